/*
 * Walks the secret store sample gadget through its prompt: the first answer is a login form,
 * posting that form's fields signs the user in, and a later request still shows the user.
 * ResetGadgetSS then brings the form back. A second test binds a service whose custom provider
 * class cannot be loaded and expects the prompt again.
 */
package com.novell.nps.gadgetManager;

import static org.junit.Assert.assertTrue;

import com.novell.nps.PortalTestBase;
import com.novell.nps.configManager.ConfigManager;

import java.util.Properties;

import org.junit.Test;

public class SecretStoreGadgetTest extends PortalTestBase
{
	@Test
	public void promptTakesTheLoginFormAndResetForgetsIt() throws Exception
	{
		String sPage = get("service?NPService=Sample.SecretStore");
		assertTrue(sPage.contains("<input type=\"hidden\" name=\"GADGETINSTANCE\" value=\"Sample.SecretStore\">"));
		// The fields follow the prompt form, with the instance in both GI_ID and GADGETINSTANCE.
		sPage = post("service", "GI_ID", "Sample.SecretStore", "GADGETINSTANCE", "Sample.SecretStore", "SSLogin", "true",
			"BASIC", "false", "ENTRY", "Sample.SecretStore", "username", "jdoe", "password", "secret");
		assertTrue(sPage.contains("Signed in as jdoe"));
		// A plain GET shows that the sign-in lasts past the posting request.
		assertTrue(get("service?GI_ID=Sample.SecretStore").contains("Signed in as jdoe"));
		assertTrue(get("service?GI_ID=Sample.SecretStore&NPAction=ResetGadgetSS").contains("name=\"GADGETINSTANCE\""));
	}

	@Test
	public void customProviderThatCannotBeLoadedLeavesThePrompt() throws Exception
	{
		Properties props = ConfigManager.getPortalProperties();
		props.setProperty("Service.Test.Custom.Class", SecretStoreSample.class.getName());
		props.setProperty("Service.Test.Custom.CustomSSClass", "com.novell.nps.NoSuchProvider");
		assertTrue(get("service?NPService=Test.Custom").contains("name=\"GADGETINSTANCE\""));
	}
}
