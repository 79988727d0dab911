/*
 * Checks, through the base class's HTTP helpers, that posting setSkin to the SkinSwitcher gadget
 * moves later pages to that skin's stylesheet.
 */
package com.novell.nps.gadgetManager;

import static org.junit.Assert.assertTrue;

import com.novell.nps.PortalTestBase;

import org.junit.Test;

public class SkinSwitcherTest extends PortalTestBase
{
	@Test
	public void aKnownSkinIsUsedByLaterPagesAnUnknownOneIsIgnored() throws Exception
	{
		assertTrue(get("service?NPService=Sample.A").contains("skins/default/portal.css"));
		post("service", "GI_ID", "SkinSwitcher", "NPAction", "setSkin", "name", "classic");
		assertTrue(get("service?NPService=Sample.A").contains("skins/classic/portal.css"));
		// An unknown skin name is ignored, so pages keep the classic stylesheet chosen before.
		post("service", "GI_ID", "SkinSwitcher", "NPAction", "setSkin", "name", "nosuchskin");
		assertTrue(get("service?NPService=Sample.A").contains("skins/classic/portal.css"));
	}
}
