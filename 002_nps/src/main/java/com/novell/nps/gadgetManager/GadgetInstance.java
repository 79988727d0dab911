package com.novell.nps.gadgetManager;

import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.sessionManager.PortalSession;

import java.io.BufferedWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

/**
 * A gadget as the GadgetManager drives it: one instance of a service per session.
 * BaseGadgetInstance implements it; gadgets extend that class.
 */
public interface GadgetInstance
{
	/**
	 * Called once after the instance has its session and assignment.
	 */
	public void init(String[] initArgs);

	/**
	 * @return the ID the instance is kept under in the session
	 */
	public String getGadgetInstanceID();

	public PortalSession getSession();

	public GadgetAssignment getGadgetAssignment();

	/**
	 * @return the instance that delegated to or launched this one, null at the top
	 */
	public GadgetInstance getPrimary();

	/**
	 * @return 2 when this instance was delegated to, 1 when launched, 0 otherwise
	 */
	public int getLaunchType();

	/**
	 * @return the instance that answers and renders for this one (the end of its redirections)
	 */
	public GadgetInstance getRedirectionOrSelf();

	/**
	 * @return the id of the top of the primary chain
	 */
	public String getRootDelegator();

	public void setRepeatParams(Map repeatParams);

	public void processRequest(HttpServletRequest req) throws GadgetInstanceException;

	public void handleAction(String sAction, HttpServletRequest req) throws GadgetInstanceException;

	public void getStylesheetAndResourceSets(HttpServletRequest req, StylesheetSetMap ssMap, ResourceSetMap rsMap);

	/**
	 * @return the module JSP (e.g. "fw/Close.jsp") that renders this request instead of the XSL, or null
	 */
	public String getModuleStylesheet();

	public void callGetData(GadgetInstance gInst, HttpServletRequest req, BufferedWriter out, Document dom)
		throws GadgetInstanceException;

	public String getPreferredDataType();

	public void setRequestedDataType(String sDataType);

	/**
	 * Called on the primary when a secondary returns to it.
	 */
	public void processSecondaryGadgetResults(HttpServletRequest req, GadgetInstance secondary, String status, Object results);
}
