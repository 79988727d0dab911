/*
 * Writes a module folder into the test portal's webapp before the tests and deletes it after them.
 * In between, files are requested through the locator service to check language choice by
 * Accept-Language, skin overrides, 404 for missing files, conditional GETs and JSP execution.
 * locate keeps its connection in m_connection so a test can read that response's headers
 * afterwards, while send and m_iStatus come from PortalTestBase.
 */
package com.novell.nps.i18n;

import static org.junit.Assert.*;

import java.io.File;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.Locale;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.novell.nps.PortalServer;
import com.novell.nps.PortalTestBase;
import com.novell.nps.utils.ServletUtils;

/**
 * The locator service /servlet/locatorservice/&lt;module&gt;/&lt;file&gt; over a module folder the
 * test lays in the webapp and has indexed.
 */
public class LocatorServiceTest extends PortalTestBase
{
	private static final String MODULE = "locatortest";
	private static File sm_module;

	@BeforeClass
	public static void addModule() throws Exception
	{
		sm_module = new File(PortalServer.webappDir(), "portal/modules/" + MODULE);
		write("hello.txt", "hello");
		write("hello_fr.txt", "bonjour");
		write("skins/classic/hello.txt", "classic hello");
		// The JSP prints the path the portal resolves for hello.txt, so its output shows which
		// localized copy the request's language selects.
		write("page.jsp", "<%= new com.novell.nps.utils.Utils(request).getPath(\"" + MODULE + "/hello.txt\") %>");
		// The newly written files are indexed before any test requests them.
		ResourceFileManager.forceRefresh(MODULE);
	}

	@AfterClass
	public static void removeModule()
	{
		delete(sm_module);
	}

	@Test
	public void fileForTheBrowsersLanguage() throws Exception
	{
		// fr-FR and fr pick hello_fr.txt; de has no file of its own and falls back to the base
		// hello.txt.
		assertEquals("bonjour", locate("hello.txt", "fr-FR,fr;q=0.8"));
		assertEquals("text/plain", m_connection.getContentType());
		assertEquals("hello", locate("hello.txt", "de"));
	}

	@Test
	public void fileOfTheSkinAfterASkinSwitch() throws Exception
	{
		// After the switch, the skins/classic copy is served in place of the module's base
		// hello.txt.
		post("service", "GI_ID", "SkinSwitcher", "NPAction", "setSkin", "name", "classic");
		assertEquals("classic hello", locate("hello.txt", "de"));
	}

	@Test
	public void missingFileNotFound() throws Exception
	{
		locate("nosuch.txt", "de");
		assertEquals(404, m_iStatus);
	}

	@Test
	public void notModifiedSinceLastModified() throws Exception
	{
		locate("hello.txt", "de");
		Date lastModified = ServletUtils.parseHttpDate(m_connection.getHeaderField("Last-Modified"), Locale.US);
		// HTTP dates carry whole seconds, so both times are compared after dividing their
		// milliseconds by 1000.
		assertEquals(new File(sm_module, "hello.txt").lastModified() / 1000, lastModified.getTime() / 1000);
		HttpURLConnection c = open("locatorservice/" + MODULE + "/hello.txt");
		c.setRequestProperty("If-Modified-Since", m_connection.getHeaderField("Last-Modified"));
		// Sending back the same Last-Modified as If-Modified-Since gives an empty body with status
		// 304.
		assertEquals("", send(c, null));
		assertEquals(304, m_iStatus);
		// a copy cached before the file's last change is sent again
		c = open("locatorservice/" + MODULE + "/hello.txt");
		c.setRequestProperty("Accept-Language", "de");
		// A date 60000 ms, or one minute, before the file's time.
		c.setRequestProperty("If-Modified-Since", ServletUtils.formatHttpDate(new Date(lastModified.getTime() - 60000), Locale.US, null));
		assertEquals("hello", send(c, null));
		assertEquals(200, m_iStatus);
	}

	@Test
	public void moduleJspRunsInThePortalSession() throws Exception
	{
		// With fr, the JSP's lookup of hello.txt resolves to hello_fr.txt, so the JSP saw the
		// request's language.
		assertEquals("/portal/modules/" + MODULE + "/hello_fr.txt", locate("page.jsp", "fr").trim());
	}

	/**
	 * Connection of the latest locate call, kept so a test can read its content type and headers.
	 */
	private HttpURLConnection m_connection;

	private String locate(String sFile, String sLanguages) throws Exception
	{
		m_connection = open("locatorservice/" + MODULE + "/" + sFile);
		m_connection.setRequestProperty("Accept-Language", sLanguages);
		return send(m_connection, null);
	}

	private static void write(String sPath, String sText) throws Exception
	{
		File file = new File(sm_module, sPath);
		// Creates missing folders such as skins/classic before writing.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), sText.getBytes(StandardCharsets.UTF_8));
	}

	private static void delete(File file)
	{
		// listFiles gives null for a plain file, which ends the recursion; children are deleted
		// first so each folder is empty when its own delete runs.
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
			delete(files[i]);
		file.delete();
	}
}
