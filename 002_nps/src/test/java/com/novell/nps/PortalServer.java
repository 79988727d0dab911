package com.novell.nps;

import java.io.File;
import java.util.Collections;

import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;

import com.novell.nps.configManager.ConfigManager;

import ldapstub.DirectoryStandIn;

/**
 * Starts the directory stand-in and the portal webapp in Jetty at /nps, as the README's start
 * command and the tests do.
 */
public class PortalServer
{
	private static Server sm_server;

	/**
	 * Starts the portal once per JVM on the given port (0 picks a free one) and returns the base URL.
	 * The directory goes first: on the port of the Directory setting, or on a free one with port 0.
	 */
	public static synchronized String start(int iPort) throws Exception
	{
		if (sm_server == null) {
			startDirectory(iPort == 0);
			Server server = new Server(iPort);
			WebAppContext ctx = new WebAppContext();
			ctx.setContextPath("/nps");
			ctx.setWar(webappDir().getPath());
			ctx.setParentLoaderPriority(true);
			// JSP support (the fw module JSPs)
			ctx.setAttribute("org.eclipse.jetty.containerInitializers",
				Collections.singletonList(new ContainerInitializer(new JettyJasperInitializer(), null)));
			ctx.addBean(new ServletContainerInitializersStarter(ctx), true);
			server.setHandler(ctx);
			server.start();
			sm_server = server;
		}
		return "http://localhost:" + sm_server.getURI().getPort() + "/nps";
	}

	/**
	 * Starts the directory stand-in once per JVM (at the Directory setting's port, or at a free one)
	 * and points the portal's Directory setting at it. Until the portal servlet runs, the settings
	 * are read from the webapp's folder.
	 */
	public static synchronized void startDirectory(boolean bFreePort) throws Exception
	{
		if (WebappUtil.getPortalServlet() == null)
			WebappUtil.init(webappDir().getAbsolutePath());
		String sDirectory = ConfigManager.getProperty(ConfigManager.DIRECTORY, "localhost:10389");
		int iPort = DirectoryStandIn.start(bFreePort ? 0 : Integer.parseInt(sDirectory.substring(sDirectory.lastIndexOf(':') + 1)));
		ConfigManager.getPortalProperties().setProperty(ConfigManager.DIRECTORY, "localhost:" + iPort);
	}

	public static File webappDir()
	{
		File dir = new File("src/main/webapp");
		return dir.isDirectory() ? dir : new File("002_nps/src/main/webapp");
	}

	public static void main(String[] args) throws Exception
	{
		System.out.println("Portal at " + start(Integer.getInteger("port", 8080)) + "/servlet/service");
		sm_server.join();
	}
}
