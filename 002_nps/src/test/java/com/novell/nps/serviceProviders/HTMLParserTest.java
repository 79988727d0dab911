/*
 * Drives HTMLParser.parseURL over in-memory pages and compares the HTML it writes. Links and form
 * actions are routed through the webacc servlet with gadget ID g7, images become absolute URLs,
 * base and meta tags are consumed, USERCN tags become the user's CN, a meta charset switches
 * decoding, truncated input ends cleanly and framesets are refused. The three parse overloads
 * supply default encodings, host and folder.
 */
package com.novell.nps.serviceProviders;

import static org.junit.Assert.assertEquals;

import com.novell.nps.sessionManager.PortalSession;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Proxy;

import org.junit.Test;

public class HTMLParserTest
{
	private static String parse(String sPage) throws Exception
	{
		return parse(sPage, "ISO-8859-1", "UTF-8");
	}

	private static String parse(String sPage, String sPageEncoding, String sParserEncoding) throws Exception
	{
		return parse(sPage, sPageEncoding, sParserEncoding, "www.example.test", "/docs");
	}

	/** Parses the page of sHost (host:port) and folder sPath as bytes in sPageEncoding, read in sParserEncoding until a meta charset switches it. */
	private static String parse(String sPage, String sPageEncoding, String sParserEncoding, String sHost, String sPath) throws Exception
	{
		// A proxy session answers getUserCN with jdoe, so USERCN tags become jdoe; every other
		// call on it returns null.
		PortalSession session = (PortalSession) Proxy.newProxyInstance(PortalSession.class.getClassLoader(),
			new Class[] {PortalSession.class}, (p, m, a) -> "getUserCN".equals(m.getName()) ? "jdoe" : null);
		StringWriter sw = new StringWriter();
		BufferedWriter out = new BufferedWriter(sw);
		// The page travels as bytes in sPageEncoding, so the parser's encoding, and any meta
		// charset it meets, decide how those bytes are read back.
		HTMLParser.parseURL(out, new ByteArrayInputStream(sPage.getBytes(sPageEncoding)), "/nps/servlet/webacc",
			"g7", "http", sHost, sPath, sHost, sParserEncoding,
			false, true, false, false, false, session);
		// Flushed before sw is read, since parseURL writes through this buffer.
		out.flush();
		return sw.toString();
	}

	@Test(timeout = 10000)
	public void rewritesPageForGadget() throws Exception
	{
		// The meta Content-Type tag is removed from the output, and the unclosed bh at the end is
		// still replaced.
		String sOut = parse("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=ISO-8859-1\">"
			+ "</head><p>caf\u00e9 <bh>USERCN</bh>!</p>\n"
			+ "<a href=\"page2.html\">next</a> <img src=\"/img/logo.gif\">\n"
			+ "<form method=\"post\" action='search.cgi'><input name=\"q\"></form>\n"
			+ "<base href=\"http://other.test/docs/\"><a href=\"x.html\">x</a>\n"
			+ "<p>bye <bh>USERCN");
		assertEquals("<html><head></head><p>caf\u00e9 jdoe!</p>\n"
			+ "<a href=\"/nps/servlet/webacc?GI_ID=g7&URL=http://www.example.test/docs/page2.html\">next</a>"
			+ " <img src=\"http://www.example.test/img/logo.gif\">\n"
			+ "<form method=\"post\" action='/nps/servlet/webacc'><input type=\"hidden\" name=\"GI_ID\" value=\"g7\"/>"
			+ "<input type=\"hidden\" name=\"URL\" value=\"http://www.example.test/docs/search.cgi\"/><input name=\"q\"></form>\n"
			+ "<a href=\"/nps/servlet/webacc?GI_ID=g7&URL=http://other.test/docs/x.html\">x</a>\n"
			+ "<p>bye jdoe", sOut);
		// The page is UTF-8 but parsed as ISO-8859-1, so é survives only if each quoting style of
		// meta charset switches the decoding; each meta tag is also dropped.
		for (String sMeta : new String[] {"<meta charset=\"utf-8\">", "<meta charset='utf-8'>", "<meta charset=utf-8>"})
			assertEquals("<!DOCTYPE html><html><head></head><p>caf\u00e9</p>",
				parse("<!DOCTYPE html><html><head>" + sMeta + "</head><p>caf\u00e9</p>", "UTF-8", "ISO-8859-1"));
	}

	@Test(timeout = 10000)
	public void endsInsideATag() throws Exception
	{
		// Input cut off inside a tag writes nothing of that tag.
		assertEquals("<p>a", parse("<p>a<base href=\"http://other.test/"));
		assertEquals("<p>a", parse("<p>a<meta charset=\"utf-8\""));
		assertEquals("<p>a jdoe", parse("<p>a <nps>USERCN"));
		assertEquals("<html> ", parse("<html><body"));
		// A form cut inside its action still gets the webacc action and both hidden inputs, though
		// the attribute's quote is never closed.
		assertEquals("<form action=\"/nps/servlet/webacc<input type=\"hidden\" name=\"GI_ID\" value=\"g7\"/>"
			+ "<input type=\"hidden\" name=\"URL\" value=\"http://www.example.test/docs/search.cgi\"/>",
			parse("<form action=\"search.cgi"));
	}

	@Test(timeout = 10000)
	public void relativeBaseHref() throws Exception
	{
		// A relative base href resolves against the page folder /docs, giving /docs/sub/.
		assertEquals("<a href=\"/nps/servlet/webacc?GI_ID=g7&URL=http://www.example.test/docs/sub/x.html\">x</a>",
			parse("<base href=\"sub/\"><a href=\"x.html\">x</a>"));
		// A base href starting with / replaces the folder but keeps the page's host.
		assertEquals("<a href=\"/nps/servlet/webacc?GI_ID=g7&URL=http://www.example.test/other/x.html\">x</a>",
			parse("<base href=\"/other/\"><a href=\"x.html\">x</a>"));
	}

	@Test(timeout = 10000)
	public void parentFolderAndBasePortLinks() throws Exception
	{
		// The ../ segments are kept as written, not collapsed, and links after the base tag take
		// the base's host and port 8443 instead of the page's 8080.
		assertEquals("<a href=\"/nps/servlet/webacc?GI_ID=g7&URL=http://docs.example.test:8080/books/java/../manual/intro.html\">m</a>"
			+ " <img src=\"http://docs.example.test:8080/books/java/../img/logo.png\">"
			+ "<a href=\"/nps/servlet/webacc?GI_ID=g7&URL=http://docs.example.test:8443/faq.html\">f</a>",
			parse("<a href=\"../manual/intro.html\">m</a> <img src=\"../img/logo.png\">"
				+ "<base href=\"http://docs.example.test:8443/v2/\"><a href=\"/faq.html\">f</a>",
				"ISO-8859-1", "UTF-8", "docs.example.test:8080", "/books/java"));
	}

	@Test(expected = IOException.class)
	public void refusesFrames() throws Exception
	{
		// A frameset makes parseURL throw IOException.
		parse("<html><frameset cols=\"50%,50%\"><frame src=\"a.html\"></frameset></html>");
	}
}
