/*
 * Compares the renderer GadgetManager holds before and after requests through /runtime/, and
 * checks the HTML, gadget XML and page XML that servlet returns.
 */
package com.novell.nps.runtime.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.novell.nps.PortalTestBase;
import com.novell.nps.gadgetManager.GadgetManager;
import com.novell.nps.runtime.rendering.Renderer;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;

/**
 * Requests forwarded to the runtime servlet (/runtime/...), rendered with its renderer.
 */
public class RemoteManagerTest extends PortalTestBase
{
	/**
	 * Builds the URL from sm_sBase and /runtime/ directly, instead of the portal paths that get
	 * uses.
	 */
	private String getRuntime(String sPath) throws Exception
	{
		return send((HttpURLConnection) new URL(sm_sBase + "/runtime/" + sPath).openConnection(), null);
	}

	@Test
	public void forwardedRequestsAreRenderedByTheRuntimeServletsRenderer() throws Exception
	{
		get("service?NPService=Sample.A");
		Renderer portalRenderer = GadgetManager.getRenderer();
		String sPage = getRuntime("service?NPService=SkinSwitcher");
		Renderer remoteRenderer = GadgetManager.getRenderer();
		// The runtime request replaces GadgetManager's renderer, so it must differ from the one
		// the portal page used.
		assertNotSame(portalRenderer, remoteRenderer);
		assertEquals("SkinSwitcher", heading(sPage));
		// The form posts back to /nps/runtime, so the gadget's actions stay with the runtime
		// servlet.
		assertTrue(sPage.contains("<form class=\"skin\" method=\"post\" action=\"/nps/runtime\">"));

		assertTrue(getRuntime("xmlservice?NPService=SkinSwitcher").endsWith(
			"<com.novell.nps.gadgetManager.SkinSwitcher state=\"normal\"></com.novell.nps.gadgetManager.SkinSwitcher></portal>"));
		assertTrue(getRuntime("xmlpageservice?NPPage=Tools").contains("<page id=\"Tools\">"));
		assertEquals("Home", heading(getRuntime("")));
		// Later runtime requests keep that same renderer rather than making another.
		assertSame(remoteRenderer, GadgetManager.getRenderer());
	}
}
