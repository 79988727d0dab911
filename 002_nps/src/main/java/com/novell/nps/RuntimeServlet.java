package com.novell.nps;

import com.novell.nps.event.PortalEventManager;
import com.novell.nps.event.PortalRequestBeginEvent;
import com.novell.nps.event.PortalRequestEndEvent;
import com.novell.nps.gadgetManager.GadgetManager;
import com.novell.nps.runtime.http.RemoteManager;
import com.novell.nps.runtime.rendering.Renderer;
import com.novell.nps.sessionManager.DefaultPortalRequest;
import com.novell.nps.sessionManager.PortalSession;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * The RuntimeServlet class handles all incoming requests through the
 * remote manager.
 * 
 */

public class RuntimeServlet extends PortalServlet
{
	/** Remote manager instance */
	private RemoteManager remoteMan;
	
	/** Renderer object - Used in all transactions that require rendering. */
	private Renderer currentRenderer;

	
	/**
	 * Hides PortalServlet.PORTAL_PROPERTIES; this value is a webapp-relative path.
	 */
	public static final String PORTAL_PROPERTIES = "/WEB-INF/PortalServlet.properties";
	
	/**
	 * Replaces the parent's path-based dispatch, so every request goes to the remote manager
	 * between the same begin and end events.
	 */
	void processRequest(HttpServletRequest req, HttpServletResponse resp)
		throws ServletException, IOException
	{
		// Unlike the parent, a new wrapper is always created, even when req already is a
		// DefaultPortalRequest.
		DefaultPortalRequest reqWrapper = new DefaultPortalRequest(req, resp, true);

		// grab the session associated to this request
		PortalSession session = (PortalSession)reqWrapper.getSession();
		PortalRequestBeginEvent b = new PortalRequestBeginEvent(session);
		PortalEventManager.postEvent(b);

		// Make sure we use the remote renderer
		GadgetManager.setRenderer(currentRenderer);

		try
		{
			// handle remote requests for this Portal
			remoteMan.processRequest(reqWrapper, resp, session, gadgetMan);
		}
		finally
		{
			PortalRequestEndEvent e = new PortalRequestEndEvent(session);
			PortalEventManager.postEvent(e);
		}
	}
	
	/**
	 * Parent setup runs first; the renderer set here is set again on every request in
	 * processRequest.
	 */
	public void init(ServletConfig config)
		throws ServletException
	{
		super.init(config);
		currentRenderer = new Renderer();
		GadgetManager.setRenderer(currentRenderer);
		remoteMan = new RemoteManager();
	}
}
