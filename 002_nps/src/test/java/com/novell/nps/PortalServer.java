package com.novell.nps;

import java.io.File;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Starts the portal webapp in Jetty at /nps, as the README's start command and the tests do.
 */
public class PortalServer
{
	private static Server sm_server;

	/**
	 * Starts the portal once per JVM on the given port (0 picks a free one) and returns the base URL.
	 */
	public static synchronized String start(int iPort) throws Exception
	{
		if (sm_server == null) {
			Server server = new Server(iPort);
			WebAppContext ctx = new WebAppContext();
			ctx.setContextPath("/nps");
			ctx.setWar(webappDir().getPath());
			ctx.setParentLoaderPriority(true);
			server.setHandler(ctx);
			server.start();
			sm_server = server;
		}
		return "http://localhost:" + sm_server.getURI().getPort() + "/nps";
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
