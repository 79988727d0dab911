package com.novell.nps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppClassLoader;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.Test;

/**
 * A portal whose configuration fails its start answers every request with the startup-error
 * page. It runs in a context of its own whose class loader holds its own portal classes.
 */
public class StartupErrorTest
{
	@Test
	public void portalThatCannotStartAnswersWithTheStartupErrorPage() throws Exception
	{
		Server server = new Server(0);
		WebAppContext ctx = new WebAppContext();
		ctx.setContextPath("/nps");
		ctx.setWar(PortalServer.webappDir().getPath());
		String sClasses = new File(PortalServer.webappDir(), "../../../target/classes").getCanonicalPath();
		ctx.setExtraClasspath(sClasses);
		WebAppClassLoader loader = new WebAppClassLoader(ctx);
		loader.addClassPath(sClasses);
		ctx.setClassLoader(loader);
		// a post-authentication service setting naming a class that is no PostAuthService stops the portal's start
		Class cm = loader.loadClass("com.novell.nps.configManager.ConfigManager");
		((Properties) cm.getMethod("getPortalProperties").invoke(null))
			.setProperty("System.authentication.PostAuthServices", "java.lang.Object");
		server.setHandler(ctx);
		server.start();
		try
		{
			HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + server.getURI().getPort() + "/nps/servlet/service").openConnection();
			assertEquals(200, c.getResponseCode());
			String sPage = new String(c.getInputStream().readAllBytes(), "UTF-8");
			assertTrue(sPage, sPage.contains("There was a problem starting the servlet"));
			assertTrue(sPage.contains("/portal/stylesheets/skins/default/images/Error32.gif"));
			// the stack trace stays in the log
			assertFalse(sPage, sPage.contains("\tat "));
		}
		finally
		{
			server.stop();
		}
	}
}
