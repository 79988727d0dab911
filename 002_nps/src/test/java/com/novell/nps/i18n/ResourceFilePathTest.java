/*
 * Checks that ResourceFilePath splits a skins/devices path into skin, device, language and
 * country, and strips the language suffix from the base name.
 */
package com.novell.nps.i18n;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ResourceFilePathTest
{
	@Test
	public void parsesSkinDeviceNameLanguageAndCountry()
	{
		ResourceFilePath rfp = new ResourceFilePath("skins/classic1/devices/ie5/myfile_fr_CA.xsl");
		assertEquals("myfile.xsl", rfp.getBaseFile());
		assertEquals("classic1", rfp.getSkin());
		assertEquals("ie5", rfp.getDevice());
		assertEquals("fr", rfp.getLanguageCode());
		assertEquals("CA", rfp.getCountryCode());
	}
}
