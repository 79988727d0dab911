/*
 * Tests that StatLogFile writes its records into an XML log under WEB-INF, wrapped in a
 * PortalStatLog root after a StartDateString. It also checks that a second start after shutdown
 * adds the next record inside the same root.
 */
package com.novell.nps.statistics;

import static org.junit.Assert.*;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;

import org.junit.Test;

import com.novell.nps.PortalServer;
import com.novell.nps.WebappUtil;

public class StatLogFileTest
{
	@Test
	public void writesItsXMLLogUnderWEBINFWithTheNameFromThePCO() throws Exception
	{
		PortalServer.start(0);
		StatLogFile slf = new StatLogFile();
		assertEquals("npsstatlog.xml", slf.getLogFile());
		// The file on disk is expected to be the configured name with "0" appended.
		File f = new File(WebappUtil.getRealPath("/WEB-INF"), "npsstatlog.xml0");
		// Leftovers from an earlier run are removed so that only this test's records are matched.
		f.delete();
		try {
			PrintWriter pw = StatLogFile.getPrintWriter(slf.getLogFile());
			StatLogFile.writeToPrintWriter(pw, "<Stat count=\"1\"/>");
			slf.shutdown();
			// Runs of whitespace are collapsed to one blank so that indentation and line breaks
			// don't matter. This is why the pattern ends with a blank.
			String s = new String(Files.readAllBytes(f.toPath()), "UTF-8").replaceAll("\\s+", " ");
			// The start date's format is not fixed, so it is matched with .+ only.
			assertTrue(s, s.matches("<\\?xml version=\"1.0\"\\?> <PortalStatLog> <StartDateString> .+ </StartDateString> <Stat count=\"1\"/> </PortalStatLog> "));
			// started again: the next record stays inside the root element
			pw = StatLogFile.getPrintWriter(slf.getLogFile());
			StatLogFile.writeToPrintWriter(pw, "<Stat count=\"2\"/>");
			slf.shutdown();
			s = new String(Files.readAllBytes(f.toPath()), "UTF-8").replaceAll("\\s+", " ");
			assertTrue(s, s.matches("<\\?xml version=\"1.0\"\\?> <PortalStatLog> <StartDateString> .+ </StartDateString> <Stat count=\"1\"/> <Stat count=\"2\"/> </PortalStatLog> "));
		} finally {
			f.delete();
		}
	}
}
