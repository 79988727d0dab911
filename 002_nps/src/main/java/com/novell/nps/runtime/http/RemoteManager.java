package com.novell.nps.runtime.http;

import com.novell.nps.gadgetManager.GadgetManager;
import com.novell.nps.sessionManager.DefaultPortalRequest;
import com.novell.nps.sessionManager.PortalSession;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

/**
 * Handles the requests of the runtime servlet: the service or gadget instance the request names,
 * rendered by the gadget manager (with the renderer the runtime servlet set).
 */
public class RemoteManager
{
	public RemoteManager()
	{
	}

	public void processRequest(DefaultPortalRequest req, HttpServletResponse resp, PortalSession session,
		GadgetManager gadgetMan) throws ServletException, IOException
	{
		gadgetMan.processServiceRequest(req, resp, session, true);
	}
}
