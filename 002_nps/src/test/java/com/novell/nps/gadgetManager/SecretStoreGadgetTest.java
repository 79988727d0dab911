package com.novell.nps.gadgetManager;

import static org.junit.Assert.assertTrue;

import com.novell.nps.PortalTestBase;

import org.junit.Test;

public class SecretStoreGadgetTest extends PortalTestBase
{
	@Test
	public void promptTakesTheLoginFormAndResetForgetsIt() throws Exception
	{
		String sPage = get("service?NPService=Sample.SecretStore");
		assertTrue(sPage.contains("<input type=\"hidden\" name=\"GADGETINSTANCE\" value=\"Sample.SecretStore\">"));
		sPage = post("service", "GI_ID", "Sample.SecretStore", "GADGETINSTANCE", "Sample.SecretStore", "SSLogin", "true",
			"BASIC", "false", "ENTRY", "Sample.SecretStore", "username", "jdoe", "password", "secret");
		assertTrue(sPage.contains("Signed in as jdoe"));
		assertTrue(get("service?GI_ID=Sample.SecretStore").contains("Signed in as jdoe"));
		assertTrue(get("service?GI_ID=Sample.SecretStore&NPAction=ResetGadgetSS").contains("name=\"GADGETINSTANCE\""));
	}
}
