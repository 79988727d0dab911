package com.novell.nps.gadgetManager;

import com.novell.nps.PortalException;
import com.novell.nps.configManager.AdminAPI;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.Scheme;
import com.novell.nps.debug.Debug;
import com.novell.nps.event.GadgetCreateFailureClassNotFoundEvent;
import com.novell.nps.event.GadgetCreateFailureIllegalAccessEvent;
import com.novell.nps.event.GadgetCreateFailureInstantiationEvent;
import com.novell.nps.event.GadgetHitGadgetEvent;
import com.novell.nps.event.GadgetHitSchemeEvent;
import com.novell.nps.event.GadgetInitFailureClassNotFoundEvent;
import com.novell.nps.event.GadgetInitFailureIllegalAccessEvent;
import com.novell.nps.event.GadgetInitFailureInstantiationEvent;
import com.novell.nps.event.GetDataBeginEvent;
import com.novell.nps.event.GetDataEndEvent;
import com.novell.nps.event.PortalEventManager;
import com.novell.nps.i18n.ResourceFileManager;
import com.novell.nps.i18n.ResourceFileMap;
import com.novell.nps.runtime.rendering.Renderer;
import com.novell.nps.sessionManager.PortalSession;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Runs the gadgets. The services the portal offers come from the configuration
 * (Service.&lt;id&gt;.Class and Service.&lt;id&gt;.&lt;setting&gt; in PortalServlet.properties);
 * each session holds one instance per service, kept under its ID in the session attribute
 * System.SessionGadgetInstances. A request names the instance by NPService, GI_ID or taskId;
 * the manager hands it to the instance (or the instance it delegated to), collects the
 * gadget's XML and renders it.
 */
public class GadgetManager
{
	public static final String DT = "GadgetManager";

	public static final String SESSION_GADGET_INSTANCES = "System.SessionGadgetInstances";
	public static final String MAIN_PAGE_GADGET_INSTANCE = "System.MainPageGadgetInstance";
	public static final String ERROR_SERVICE = "fw.ErrorService";

	/** Written after the Servlets section unless the setting "Resource String" replaces it. */
	public static String Resources_STRING = "<Resources/>";

	/** Lifecycles: 1 New and 3 Reset start a fresh instance, the others take the session's one. */
	public static final int LIFECYCLE_NEW = 1;
	public static final int LIFECYCLE_RESET = 3;

	static final int ERROR_CODE_UNKNOWN_SERVICE = 404;

	/** Parameter naming the objects of a multi-object task (mtaskservice), one value per object. */
	public static final String MTASK_OBJECT = "NPObject";

	private static final int MODE_HTML = 0;
	private static final int MODE_XML = 1;
	private static final int MODE_DATA = 2;
	private static final int MODE_CUSTOM_CONTENT = 3;

	// service id -> GadgetAssignment
	private static Hashtable sm_htServices = new Hashtable();
	private static Renderer sm_renderer = new Renderer();

	public GadgetManager()
	{
	}

	/**
	 * Reads the configured services and tries each gadget class once, posting a
	 * GadgetInitFailure event for a class that cannot be loaded or created.
	 */
	public void init()
	{
		Enumeration names = ConfigManager.getPortalProperties().propertyNames();
		while (names.hasMoreElements())
		{
			String sKey = (String) names.nextElement();
			if (sKey.startsWith("Service.") && sKey.endsWith(".Class"))
			{
				GadgetAssignment ga = getServiceAssignment(sKey.substring(8, sKey.length() - 6));
				if (ga != null)
					newGadget(ga, true);
			}
		}
	}

	/**
	 * @return the assignment of a configured service, or null when there is no such service
	 */
	public static GadgetAssignment getServiceAssignment(String sServiceID)
	{
		if (sServiceID == null)
			return null;
		synchronized (sm_htServices)
		{
			GadgetAssignment ga = (GadgetAssignment) sm_htServices.get(sServiceID);
			if (ga == null)
			{
				Properties props = ConfigManager.getPortalProperties();
				String sPrefix = "Service." + sServiceID + ".";
				String sClass = props.getProperty(sPrefix + "Class");
				if (sClass == null)
					return null;
				ga = new GadgetAssignment(sServiceID, sClass.trim());
				Enumeration names = props.propertyNames();
				while (names.hasMoreElements())
				{
					String sKey = (String) names.nextElement();
					if (sKey.startsWith(sPrefix) && !sKey.equals(sPrefix + "Class"))
						ga.getSettings().setProperty(sKey.substring(sPrefix.length()), props.getProperty(sKey));
				}
				sm_htServices.put(sServiceID, ga);
			}
			return ga;
		}
	}

	/**
	 * Loads and creates the gadget class of a service; on failure posts the GadgetInitFailure
	 * (at init) or GadgetCreateFailure event and returns null.
	 */
	private static BaseGadgetInstance newGadget(GadgetAssignment ga, boolean bInit)
	{
		String sName = ga.getServiceName();
		try
		{
			Object o = Class.forName(ga.getClassName()).newInstance();
			if (o instanceof BaseGadgetInstance)
				return (BaseGadgetInstance) o;
			throw new InstantiationException(ga.getClassName() + " is not a gadget");
		}
		catch (ClassNotFoundException e)
		{
			Debug.log(DT, Debug.LOG_HIGH, e);
			PortalEventManager.postEvent(bInit ? new GadgetInitFailureClassNotFoundEvent(sName)
				: new GadgetCreateFailureClassNotFoundEvent(sName));
		}
		catch (IllegalAccessException e)
		{
			Debug.log(DT, Debug.LOG_HIGH, e);
			PortalEventManager.postEvent(bInit ? new GadgetInitFailureIllegalAccessEvent(sName)
				: new GadgetCreateFailureIllegalAccessEvent(sName));
		}
		catch (Exception | LinkageError e)
		{
			Debug.log(DT, Debug.LOG_HIGH, e);
			PortalEventManager.postEvent(bInit ? new GadgetInitFailureInstantiationEvent(sName)
				: new GadgetCreateFailureInstantiationEvent(sName));
		}
		return null;
	}

	/**
	 * Creates and initializes an instance of the service for the session and keeps it there
	 * under the service id. Returns null when the gadget class cannot be created.
	 */
	public static GadgetInstance createGadgetInstance(GadgetAssignment ga, PortalSession session)
	{
		BaseGadgetInstance gi = newGadget(ga, false);
		if (gi != null)
		{
			gi.setup(ga.getServiceName(), session, ga);
			gi.init(new String[0]);
			getSessionInstances(session).put(ga.getServiceName(), gi);
		}
		return gi;
	}

	/**
	 * @return the session's table of gadget instances
	 */
	static Hashtable getSessionInstances(PortalSession session)
	{
		synchronized (session)
		{
			Hashtable ht = (Hashtable) session.getAttribute(SESSION_GADGET_INSTANCES);
			if (ht == null)
			{
				ht = new Hashtable();
				session.setAttribute(SESSION_GADGET_INSTANCES, ht);
			}
			return ht;
		}
	}

	/**
	 * @return the id the request names: NPService, else GI_ID, else taskId
	 */
	public static String getGadgetInstanceID(HttpServletRequest req)
	{
		String sID = req.getParameter("NPService");
		if (sID == null)
			sID = req.getParameter("GI_ID");
		if (sID == null)
			sID = req.getParameter("taskId");
		return sID;
	}

	/**
	 * @return the session's instance with this id, or null
	 */
	public static GadgetInstance getGadgetInstance(String sID, PortalSession session)
	{
		if (sID == null)
			return null;
		return (GadgetInstance) getSessionInstances(session).get(sID);
	}

	/**
	 * @return the session's instance with this id, created when it is a service without one yet
	 */
	private static GadgetInstance findGadgetInstance(String sID, PortalSession session)
	{
		GadgetInstance gi = getGadgetInstance(sID, session);
		if (gi == null)
		{
			GadgetAssignment ga = getServiceAssignment(sID);
			if (ga != null)
				gi = createGadgetInstance(ga, session);
		}
		return gi;
	}

	/**
	 * @return the instance currently answering for the id: the instance itself, or the one it
	 * delegated to; null for an unknown id
	 */
	public static GadgetInstance getExactGadgetInstance(String sID, PortalSession session)
	{
		GadgetInstance gi = findGadgetInstance(sID, session);
		return gi == null ? null : gi.getRedirectionOrSelf();
	}

	/**
	 * @return a gadget showing that sBadID names no service or instance
	 */
	public static GadgetInstance getErrorService(PortalSession session, String sBadID)
	{
		ErrorService es = new ErrorService(sBadID);
		es.setup(ERROR_SERVICE, session, null);
		return es;
	}

	private static GadgetInstance getLifecycleInstance(String sServiceName, PortalSession session, int iLifecycle)
		throws PortalException
	{
		GadgetInstance gi = null;
		if (iLifecycle != LIFECYCLE_NEW && iLifecycle != LIFECYCLE_RESET)
			gi = getGadgetInstance(sServiceName, session);
		if (gi == null)
		{
			GadgetAssignment ga = getServiceAssignment(sServiceName);
			if (ga != null)
				gi = createGadgetInstance(ga, session);
		}
		if (gi == null)
			throw new PortalException("Service not available: " + sServiceName);
		return gi;
	}

	/**
	 * The service's instance replaces the primary's view until it returns
	 * (returnToDelegator); it processes the request at once.
	 */
	public static GadgetInstance delegateToGadget(GadgetInstance primary, PortalSession session, HttpServletRequest req,
		String sServiceName, int iLifecycle) throws PortalException
	{
		GadgetInstance secondary = getLifecycleInstance(sServiceName, session, iLifecycle);
		((BaseGadgetInstance) secondary).setPrimary(primary, BaseGadgetInstance.LAUNCH_TYPE_DELEGATED);
		if (primary instanceof BaseGadgetInstance)
			((BaseGadgetInstance) primary).setRedirectionOrSelf(secondary);
		secondary.processRequest(req);
		return secondary;
	}

	/**
	 * The service's instance is opened beside the launcher (in its own window) and processes
	 * the request; returnToLauncher hands its results back.
	 */
	public static GadgetInstance launchGadget(GadgetInstance launcher, PortalSession session, HttpServletRequest req,
		String sServiceName, int iLifecycle) throws PortalException
	{
		GadgetInstance secondary = getLifecycleInstance(sServiceName, session, iLifecycle);
		((BaseGadgetInstance) secondary).setPrimary(launcher, BaseGadgetInstance.LAUNCH_TYPE_LAUNCHED);
		secondary.processRequest(req);
		return secondary;
	}

	public static void returnToDelegator(GadgetInstance secondary, String status, Object results, HttpServletRequest req)
	{
		returnToDelegator(secondary, status, results, req, false);
	}

	/**
	 * Ends the delegation to secondary, so its primary shows itself again, and gives the
	 * primary the results. With bActiveOnly (while unwinding) a secondary that has already
	 * returned is left alone.
	 */
	public static void returnToDelegator(GadgetInstance secondary, String status, Object results, HttpServletRequest req,
		boolean bActiveOnly)
	{
		GadgetInstance primary = secondary.getPrimary();
		if (primary == null)
			return;
		boolean bActive = primary instanceof BaseGadgetInstance
			&& ((BaseGadgetInstance) primary).getRedirection() == secondary;
		if (bActiveOnly && !bActive)
			return;
		if (bActive)
			((BaseGadgetInstance) primary).setRedirectionOrSelf(null);
		primary.processSecondaryGadgetResults(req, secondary, status, results);
	}

	/**
	 * Gives the launcher of secondary its results.
	 */
	public static void returnToLauncher(GadgetInstance secondary, String status, Object results, HttpServletRequest req)
	{
		GadgetInstance primary = secondary.getPrimary();
		if (primary != null)
			primary.processSecondaryGadgetResults(req, secondary, status, results);
	}

	/**
	 * Posts the hit of a gadget by a request (bScheme: as part of a page).
	 */
	public static void postGadgetHit(PortalSession session, GadgetInstance gi, String sAction, boolean bScheme)
	{
		GadgetAssignment ga = gi.getGadgetAssignment();
		if (ga != null)
			PortalEventManager.postEvent(bScheme ? new GadgetHitSchemeEvent(session.getUserDN(), ga, sAction)
				: new GadgetHitGadgetEvent(session.getUserDN(), ga, sAction));
	}

	public static void setRenderer(Renderer renderer)
	{
		sm_renderer = renderer;
	}

	public static Renderer getRenderer()
	{
		return sm_renderer;
	}

	/**
	 * @return the page the request names (NPPage), else the setting Page.Default
	 */
	public static String getPageID(HttpServletRequest req)
	{
		String sPage = req.getParameter("NPPage");
		return sPage != null ? sPage : ConfigManager.getPortalSetting("Page.Default", null);
	}

	/**
	 * @return the context relative folder of the system stylesheets
	 */
	public static String getSystemStyleSheetPath()
	{
		return "/portal/stylesheets";
	}

	/**
	 * @return the context relative folder of the gadget and module resources
	 */
	public static String getPublishedResourcePathRelToCX()
	{
		return "/portal";
	}

	public static ResourceFileMap getSystemResourceFileMap()
	{
		return ResourceFileManager.getSystemResourceFileMap();
	}

	//------------------------------------------------------------------------
	// Requests
	//------------------------------------------------------------------------

	/**
	 * Renders the service or instance the request names as HTML (the servlet always passes
	 * true for the last argument).
	 */
	public void processServiceRequest(HttpServletRequest req, HttpServletResponse resp, PortalSession session,
		boolean bRender) throws ServletException
	{
		serve(req, resp, session, MODE_HTML);
	}

	public void processXMLServiceRequest(HttpServletRequest req, HttpServletResponse resp, PortalSession session)
		throws ServletException
	{
		serve(req, resp, session, MODE_XML);
	}

	public void processXMLDataServiceRequest(HttpServletRequest req, HttpServletResponse resp, PortalSession session)
		throws ServletException, IOException
	{
		serve(req, resp, session, MODE_DATA);
	}

	public void processCustomContentServiceRequest(HttpServletRequest req, HttpServletResponse resp,
		PortalSession session) throws ServletException, IOException
	{
		serve(req, resp, session, MODE_CUSTOM_CONTENT);
	}

	/**
	 * Runs a task over several objects: the objects the request names (NPObject, one value per
	 * object) become the object names of the job data of the task's job, then the task is served.
	 */
	public void processMTaskRequest(HttpServletRequest req, HttpServletResponse resp, PortalSession session)
		throws ServletException
	{
		String[] saObjects = req.getParameterValues(MTASK_OBJECT);
		if (saObjects != null)
		{
			synchronized (getSessionInstances(session))
			{
				GadgetInstance gi = findGadgetInstance(getGadgetInstanceID(req), session);
				JobData jd = gi == null ? null : JobData.getJobData(gi.getRedirectionOrSelf());
				if (jd != null)
					jd.setObjectNames(saObjects);
			}
		}
		serve(req, resp, session, MODE_HTML);
	}

	/**
	 * Shows the gadget the request names alone on the page (NPPage, else the default page).
	 */
	public void processFullpageServiceRequest(HttpServletRequest req, HttpServletResponse resp, PortalSession session)
		throws ServletException, IOException
	{
		serveFullpage(req, resp, session, false, MODE_HTML);
	}

	public void processXMLFullpageServiceRequest(HttpServletRequest req, HttpServletResponse resp,
		PortalSession session) throws ServletException, IOException
	{
		serveFullpage(req, resp, session, false, MODE_XML);
	}

	/**
	 * Shows the gadget the request names alone in the page's normal frame: the page's Header and
	 * Footer gadgets stay around it.
	 */
	public void processNormalFullpageServiceRequest(HttpServletRequest req, HttpServletResponse resp,
		PortalSession session) throws ServletException, IOException
	{
		serveFullpage(req, resp, session, true, MODE_HTML);
	}

	public void processXMLNormalFullpageServiceRequest(HttpServletRequest req, HttpServletResponse resp,
		PortalSession session) throws ServletException, IOException
	{
		serveFullpage(req, resp, session, true, MODE_XML);
	}

	/**
	 * Shows the page the request names (NPPage, else the default page), after the gadget the
	 * request names (if any) has processed it.
	 */
	public void processPageServiceRequest(HttpServletRequest req, HttpServletResponse resp, PortalSession session)
		throws ServletException, IOException
	{
		servePage(req, resp, session, false, MODE_HTML);
	}

	public void processXMLPageServiceRequest(HttpServletRequest req, HttpServletResponse resp, PortalSession session)
		throws ServletException, IOException
	{
		servePage(req, resp, session, false, MODE_XML);
	}

	/**
	 * Shows the session's main page (System.MainPageGadgetInstance, or what it delegated to),
	 * else the page the request names or the default page, which becomes the main page.
	 */
	public void processPortalServiceRequest(HttpServletRequest req, HttpServletResponse resp, PortalSession session)
		throws ServletException, IOException
	{
		servePage(req, resp, session, true, MODE_HTML);
	}

	public void processXMLPortalServiceRequest(HttpServletRequest req, HttpServletResponse resp,
		PortalSession session) throws ServletException, IOException
	{
		servePage(req, resp, session, true, MODE_XML);
	}

	public void processRequest(HttpServletRequest req, HttpServletResponse resp, PortalSession session)
		throws ServletException, IOException
	{
		processPortalServiceRequest(req, resp, session);
	}

	/**
	 * @return the session's instance of the page, created when the page is configured; else null
	 */
	private static GadgetInstance getPage(String sPageID, PortalSession session)
	{
		GadgetInstance gi = getGadgetInstance(sPageID, session);
		if (gi instanceof PageInstance)
			return gi;
		Scheme scheme = PageInstance.getPageScheme(sPageID);
		if (scheme == null)
			return null;
		PageInstance page = new PageInstance(scheme, null, false);
		page.setup(sPageID, session, null);
		getSessionInstances(session).put(sPageID, page);
		return page;
	}

	/**
	 * Lets the instance answering for the id the request names process the request (bScheme:
	 * as a gadget of a page).
	 *
	 * @return that instance, or the one it answers by after the request; null for an unknown id
	 */
	private static GadgetInstance processNamedInstance(HttpServletRequest req, PortalSession session, boolean bScheme)
	{
		GadgetInstance gi = getExactGadgetInstance(getGadgetInstanceID(req), session);
		if (gi == null)
			return null;
		postGadgetHit(session, gi, req.getParameter("NPAction"), bScheme);
		try
		{
			gi.processRequest(req);
		}
		catch (GadgetInstanceException e)
		{
			Debug.log(DT, Debug.LOG_HIGH, e);
		}
		return gi.getRedirectionOrSelf();
	}

	private void servePage(HttpServletRequest req, HttpServletResponse resp, PortalSession session, boolean bMain,
		int iMode) throws ServletException, IOException
	{
		synchronized (getSessionInstances(session))
		{
			processNamedInstance(req, session, true);
			GadgetInstance page = bMain ? (GadgetInstance) session.getAttribute(MAIN_PAGE_GADGET_INSTANCE) : null;
			if (page == null)
			{
				page = getPage(getPageID(req), session);
				if (page == null)
					page = getErrorService(session, getPageID(req));
				else if (bMain)
					session.setAttribute(MAIN_PAGE_GADGET_INSTANCE, page);
			}
			render(page, req, resp, session, iMode);
		}
	}

	private void serveFullpage(HttpServletRequest req, HttpServletResponse resp, PortalSession session,
		boolean bNormal, int iMode) throws ServletException, IOException
	{
		PageInstance.getServletManager(iMode == MODE_XML ? "text/xml" : "text/html").overrideFullpageRequest(req);
		synchronized (getSessionInstances(session))
		{
			Scheme scheme = PageInstance.getPageScheme(getPageID(req));
			GadgetInstance gi = scheme == null ? null : processNamedInstance(req, session, false);
			if (gi == null)
			{
				render(getErrorService(session, scheme == null ? getPageID(req) : getGadgetInstanceID(req)), req, resp,
					session, iMode);
				return;
			}
			// a gadget may ask for the portal's branding around its full page
			boolean bFramed = bNormal
				|| gi instanceof BaseGadgetInstance && "branding".equals(((BaseGadgetInstance) gi).getFullPageMode(req));
			PageInstance page = new PageInstance(scheme, gi.getGadgetInstanceID(), bFramed);
			page.setup(gi.getGadgetInstanceID(), session, null);
			render(page, req, resp, session, iMode);
		}
	}

	/**
	 * Finds the instance the request names (or the session's main page instance), lets the
	 * instance answering for it process the request, and renders.
	 */
	private void serve(HttpServletRequest req, HttpServletResponse resp, PortalSession session, int iMode)
		throws ServletException
	{
		String sID = getGadgetInstanceID(req);
		try
		{
			// a session's gadgets take one request at a time
			synchronized (getSessionInstances(session))
			{
				GadgetInstance gi = sID == null ? (GadgetInstance) session.getAttribute(MAIN_PAGE_GADGET_INSTANCE)
					: findGadgetInstance(sID, session);
				if (gi == null)
					gi = getErrorService(session, sID);
				GadgetInstance target = gi.getRedirectionOrSelf();
				postGadgetHit(session, target, req.getParameter("NPAction"), false);
				try
				{
					target.processRequest(req);
				}
				catch (GadgetInstanceException e)
				{
					Debug.log(DT, Debug.LOG_HIGH, e);
					gi = new ErrorService(sID, e.getLocalizedMessage());
					((BaseGadgetInstance) gi).setup(ERROR_SERVICE, session, null);
				}
				render(gi, req, resp, session, iMode);
			}
		}
		catch (IOException e)
		{
			throw new ServletException(e);
		}
	}

	/**
	 * Writes the data of the instance answering for gi: raw (custom content), as XML, or
	 * through its stylesheets or its module stylesheet JSP.
	 */
	private void render(GadgetInstance gi, HttpServletRequest req, HttpServletResponse resp, PortalSession session,
		int iMode) throws ServletException, IOException
	{
		GadgetInstance view = gi.getRedirectionOrSelf();
		view.setRequestedDataType(iMode == MODE_HTML ? "text/html" : "text/xml");
		StylesheetSetMap ssMap = new StylesheetSetMap();
		view.getStylesheetAndResourceSets(req, ssMap, new ResourceSetMap());
		// read before callGetData, which may clear it
		String sModuleStylesheet = view.getModuleStylesheet();

		req.removeAttribute(BaseGadgetInstance.REQ_ATTR_BGI);
		StringWriter sw = new StringWriter();
		BufferedWriter out = new BufferedWriter(iMode == MODE_CUSTOM_CONTENT ? new ResponseWriter(resp) : sw);
		GadgetInfo info = new GadgetInfo(view);
		PortalEventManager.postEvent(new GetDataBeginEvent(info));
		try
		{
			view.callGetData(view, req, out, newDocument());
		}
		catch (GadgetInstanceException e)
		{
			Debug.log(DT, Debug.LOG_HIGH, e);
			out.flush();
			sw.getBuffer().setLength(0);
			AdminAPI.writeErrorData(out, e.getLocalizedMessage(), null, 500);
		}
		out.flush();
		PortalEventManager.postEvent(new GetDataEndEvent(info));
		if (iMode == MODE_CUSTOM_CONTENT)
			return;

		if (sModuleStylesheet != null)
		{
			sm_renderer.renderModuleStylesheet(req, resp, session, sModuleStylesheet);
			return;
		}
		if (iMode == MODE_DATA)
		{
			sm_renderer.renderXML(resp, sw.toString());
			return;
		}

		// the portal element names the instance whose data it holds
		GadgetInstance shown = (GadgetInstance) req.getAttribute(BaseGadgetInstance.REQ_ATTR_BGI);
		if (shown == null)
			shown = view;
		Properties attrs = new Properties();
		attrs.setProperty("context", req.getContextPath());
		attrs.setProperty("servlet", req.getContextPath() + req.getServletPath());
		attrs.setProperty("instance", shown.getGadgetInstanceID());
		if (session.getSkin() != null)
			attrs.setProperty("skin", session.getSkin());
		StringWriter swPortal = new StringWriter();
		BufferedWriter outPortal = new BufferedWriter(swPortal);
		XmlUtil.writeStartTag("portal", attrs, outPortal);
		if (iMode == MODE_XML)
		{
			XmlUtil.writeStartTag("Stylesheets", outPortal);
			Iterator iter = sm_renderer.getStylesheetPaths(session, ssMap).iterator();
			while (iter.hasNext())
				XmlUtil.writeTag("Stylesheet", req.getContextPath() + iter.next(), outPortal);
			XmlUtil.writeEndTag("Stylesheets", outPortal);
		}
		outPortal.write(sw.toString());
		XmlUtil.writeEndTag("portal", outPortal);
		outPortal.flush();
		if (iMode == MODE_XML)
			sm_renderer.renderXML(resp, swPortal.toString());
		else
			sm_renderer.render(req, resp, session, swPortal.toString(), ssMap);
	}

	private static Document newDocument() throws ServletException
	{
		try
		{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		}
		catch (Exception e)
		{
			throw new ServletException(e);
		}
	}

	/**
	 * Writes a gadget's custom content to the response, taking the response's writer only when
	 * the gadget writes to it (a gadget may stream through the response itself instead).
	 */
	private static class ResponseWriter extends Writer
	{
		private HttpServletResponse m_resp;
		private Writer m_out;

		ResponseWriter(HttpServletResponse resp)
		{
			m_resp = resp;
		}

		public void write(char[] cbuf, int off, int len) throws IOException
		{
			if (m_out == null)
			{
				if (m_resp.getContentType() == null)
					m_resp.setContentType("text/xml; charset=UTF-8");
				m_out = m_resp.getWriter();
			}
			m_out.write(cbuf, off, len);
		}

		public void flush() throws IOException
		{
			if (m_out != null)
				m_out.flush();
		}

		public void close() throws IOException
		{
			flush();
		}
	}

	/**
	 * Shows the error message for an id that names no service or instance, or for a failed
	 * request.
	 */
	static class ErrorService extends BaseGadgetInstance
	{
		private String m_sBadID;
		private String m_sMessage;

		ErrorService(String sBadID)
		{
			this(sBadID, null);
		}

		ErrorService(String sBadID, String sMessage)
		{
			m_sBadID = sBadID;
			m_sMessage = sMessage;
		}

		public void getStylesheetAndResourceSets(HttpServletRequest req, StylesheetSetMap ssMap, ResourceSetMap rsMap)
		{
		}

		public void getData(HttpServletRequest req, BufferedWriter out, Document domDocument)
			throws GadgetInstanceException
		{
			try
			{
				if (m_sMessage == null)
					AdminAPI.writeErrorData(out, m_sBadID == null ? "No service or gadget instance named"
						: "No service or gadget instance " + m_sBadID, null, ERROR_CODE_UNKNOWN_SERVICE);
				else
					AdminAPI.writeErrorData(out, m_sMessage, null, 500);
			}
			catch (IOException e)
			{
				throw new GadgetInstanceException(e.getLocalizedMessage());
			}
		}
	}
}
