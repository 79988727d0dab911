package com.novell.nps.configManager;

import static org.junit.Assert.*;

import org.junit.Test;

public class ConfigManagerTest extends DirectoryTestBase
{
	@Test
	public void settingsComeFromPropertiesThenPCOThenDefault()
	{
		assertEquals("/nps", ConfigManager.getPortalSetting("WebApp", "/other"));
		assertEquals("100", ConfigManager.getPortalSetting("Admin.SearchLimit"));
		assertEquals("true", ConfigManager.getPortalSetting("System.UseXForwardedFor", "true"));
		assertNull(ConfigManager.getPortalSetting("System.UseXForwardedFor"));
		assertArrayEquals(new String[] {".*/CVS/.*", ".*\\.bak"}, ConfigManager.getPortalSettings("ResourceExclusion"));
		assertEquals("5F0C2A9E4B7D41A3B86E0D9C7F312A6B", ConfigManager.getPCOID());
	}

	@Test
	public void aPropertyWinsOverThePCOAndHoldsSeveralValues()
	{
		ConfigManager.getPortalProperties().setProperty("ResourceExclusion", "a, b");
		try {
			assertArrayEquals(new String[] {"a", "b"}, ConfigManager.getPortalSettings("ResourceExclusion"));
			assertEquals(".*/CVS/.*", ConfigManager.getSingleSetting("ResourceExclusion"));
		} finally {
			ConfigManager.getPortalProperties().remove("ResourceExclusion");
		}
	}
}
