package com.novell.nps;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;

/**
 * Starts the portal once and talks to it over HTTP as a browser would: each test method (each
 * instance) keeps its own session cookie.
 */
public abstract class PortalTestBase
{
	protected static String sm_sBase;
	private String m_sCookie;
	/** Status of the last answer */
	protected int m_iStatus;

	@BeforeClass
	public static void startPortal() throws Exception
	{
		sm_sBase = PortalServer.start(0);
	}

	/** GETs base/servlet/&lt;path and query&gt; and returns the body. */
	protected String get(String sPath) throws Exception
	{
		return send(open(sPath), null);
	}

	/** POSTs the name/value pairs as a form to base/servlet/&lt;path&gt;. */
	protected String post(String sPath, String... saNameValues) throws Exception
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < saNameValues.length; i += 2)
			sb.append(i == 0 ? "" : "&").append(URLEncoder.encode(saNameValues[i], "UTF-8")).append('=')
				.append(URLEncoder.encode(saNameValues[i + 1], "UTF-8"));
		HttpURLConnection c = open(sPath);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		return send(c, sb.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** The heading of a rendered page: the gadget instance it shows. */
	protected static String heading(String sHTML)
	{
		int i = sHTML.indexOf("<h1>");
		return i < 0 ? null : sHTML.substring(i + 4, sHTML.indexOf("</h1>", i));
	}

	protected HttpURLConnection open(String sPath) throws Exception
	{
		HttpURLConnection c = (HttpURLConnection) new URL(sm_sBase + "/servlet/" + sPath).openConnection();
		if (m_sCookie != null)
			c.setRequestProperty("Cookie", m_sCookie);
		return c;
	}

	protected String send(HttpURLConnection c, byte[] body) throws Exception
	{
		if (body != null)
		{
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream())
			{
				out.write(body);
			}
		}
		m_iStatus = c.getResponseCode();
		String sCookie = c.getHeaderField("Set-Cookie");
		if (sCookie != null)
			m_sCookie = sCookie.substring(0, sCookie.indexOf(';') < 0 ? sCookie.length() : sCookie.indexOf(';'));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream in = m_iStatus < 400 ? c.getInputStream() : c.getErrorStream())
		{
			if (in != null)
				in.transferTo(bytes);
		}
		return bytes.toString("UTF-8");
	}
}
