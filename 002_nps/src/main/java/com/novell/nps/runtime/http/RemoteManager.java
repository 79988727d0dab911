package com.novell.nps.runtime.http;

import com.novell.nps.gadgetManager.GadgetManager;
import com.novell.nps.sessionManager.DefaultPortalRequest;
import com.novell.nps.sessionManager.PortalSession;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

/**
 * Handles the requests another portal forwards to this one through the runtime servlet. The
 * forwarded request keeps the forwarding portal's service path as its path info
 * (e.g. /runtime/xmlservice); it is handed to the gadget manager, which renders it with the
 * renderer the runtime servlet set. A request without a known service path gets the service
 * or gadget instance it names, else the session's main page.
 */
public class RemoteManager
{
	public RemoteManager()
	{
	}

	public void processRequest(DefaultPortalRequest req, HttpServletResponse resp, PortalSession session,
		GadgetManager gadgetMan) throws ServletException, IOException
	{
		String sPath = req.getPathInfo() == null ? "" : req.getPathInfo();
		if (sPath.endsWith("/xmlservice"))
			gadgetMan.processXMLServiceRequest(req, resp, session);
		else if (sPath.endsWith("/xmldataservice"))
			gadgetMan.processXMLDataServiceRequest(req, resp, session);
		else if (sPath.endsWith("/customcontentservice"))
			gadgetMan.processCustomContentServiceRequest(req, resp, session);
		else if (sPath.endsWith("/pageservice"))
			gadgetMan.processPageServiceRequest(req, resp, session);
		else if (sPath.endsWith("/xmlpageservice"))
			gadgetMan.processXMLPageServiceRequest(req, resp, session);
		else if (GadgetManager.getGadgetInstanceID(req) != null)
			gadgetMan.processServiceRequest(req, resp, session, true);
		else
			gadgetMan.processRequest(req, resp, session);
	}
}
