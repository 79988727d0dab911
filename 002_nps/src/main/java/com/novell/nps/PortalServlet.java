package com.novell.nps;

import com.novell.emframe.dev.config.SystemConfig;
import com.novell.emframe.fw.AuditLog;
import com.novell.emframe.fw.DebugLogging;
import com.novell.emframe.fw.FwUtils;
import com.novell.emframe.fw.config.ConfigRecordManager;
import com.novell.emframe.fw.iManager;
import com.novell.emframe.fw.security.Provider_IM;
import com.novell.emframe.fw.servlet.AuthenticatorServlet;
import com.novell.naudit.LogEvent;
import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.event.PortalEventManager;
import com.novell.nps.event.PortalRequestBeginEvent;
import com.novell.nps.event.PortalRequestEndEvent;
import com.novell.nps.event.PortalStartupEvent;
import com.novell.nps.gadgetManager.GadgetInstance;
import com.novell.nps.gadgetManager.GadgetManager;
import com.novell.nps.i18n.ResourceFileManager;
import com.novell.nps.sessionManager.DefaultPortalRequest;
import com.novell.nps.sessionManager.PortalSession;
import com.novell.nps.utils.ServletUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *
 * The PortalServlet class handles all incoming requests and dispatches them
 * to the gadget manager according to the servlet path.
 *
 */

public class PortalServlet extends AuthenticatorServlet
{
	public static final String PORTAL_PROPERTIES = "PortalServlet.properties";
	/**
	 * Setting listing the class names of the portal beans started and shut down with the portal.
	 */
	public static final String SETTING_PORTAL_BEANS = "System.PortalBeans";

	/**
	 * Chunk size in bytes for copying a static resource to the response in handleLocatorService.
	 */
	private static final int BUFFER_SIZE = 10000;
	protected static GadgetManager gadgetMan;
  protected static ResourceFileManager m_resourceFileMan;
	private static PortalServlet sm_portalServlet;
	private static Vector sm_portalBeans = new Vector();
	/**
	 * Guards the one-time setup in initCatchException and is set to true only after every step
	 * there has returned.
	 */
	private static Boolean sm_initialized = new Boolean(false);
	private static Boolean sm_bDestroyed = new Boolean(false);

	// if an initialization exception occured this is non-null and is reported upon every request on the portal
	private static Throwable sm_initException = null;

	/**
	 * Read and written through isThisEnabled and setThisEnabled.
	 */
	protected static boolean m_thisEnabled = false;

	/**
	 * Upon startup of the servlet this init method will be called.  This
	 * allows the components of the portal environment to be initialized in a
	 * standardized and controlled manner.  Any error that occurs is kept and
	 * reported when requests arrive.
	 *
	 * @exception ServletException Servlet Exception
	 */
	public void init()
		throws ServletException
	{
		// Any failure, errors included, is kept in sm_initException instead of being thrown. The
		// container keeps the servlet, and doPost answers every request with the error page.
		try
		{
			super.init();
			initCatchException(getServletConfig());
		}
		catch (Throwable e)
		{
			sm_initException = e;
			sm_initException.printStackTrace();
		}
	}

	/**
	 * Runs the startup steps in a fixed order, once per class. An exception from any step stops
	 * the rest, leaves sm_initialized false and reaches init's catch.
	 */
	private void initCatchException(ServletConfig config)
	{
		synchronized (sm_initialized)
		{
			boolean developerMode = false;
			if (!sm_initialized.booleanValue())
			{
				// Must come first, because WebappUtil.getRealPath only resolves paths after a
				// servlet or base path has been set.
				WebappUtil.init(this);
				
				// Initialize the configuration record manager.
				ConfigRecordManager.init();
				SystemConfig systemConfig = new SystemConfig();
				// Initialize the security provider.
				String useProvider = systemConfig.getSetting("Security.Provider.Initialize", "true");
				// Provider setup is skipped for any value other than "true" in any case; the
				// default is "true".
				if (useProvider.equalsIgnoreCase("true"))
					Provider_IM.init();

				// Audit the start of the servlet.
				AuditLog.logEvent("Servlet", AuditLog.LOGEVENT_SYSTEM_STARTED);

				// Only the first instance becomes the static portal servlet that getPortalServlet
				// and the static context helpers use.
				if (sm_portalServlet != null)
					log("Error:  multiple portal servlets instanciated!");
				else
					sm_portalServlet = this;

				// Setup the gadgetManager to allow it to handle all requests
				// that will be handled by gadgets.
				gadgetMan = new GadgetManager();
				m_resourceFileMan = new ResourceFileManager();

				developerMode = Boolean.valueOf(ConfigManager.getPortalSetting("DEVELOPERMODE", "false")).booleanValue();

				DebugLogging.init();

				// Initialize ConfigManager.
				ConfigManager.init();

				// Start the portal beans named in the configuration; destroy shuts them down.
				String[] beanNames = ConfigManager.getPortalSettings(SETTING_PORTAL_BEANS);
				for (int i = 0; beanNames != null && i < beanNames.length; i++)
				{
					try
					{
						PortalBean bean = (PortalBean) Class.forName(beanNames[i]).newInstance();
						bean.init();
						sm_portalBeans.add(bean);
					}
					catch (Exception e)
					{
						log("Portal bean " + beanNames[i] + " not started", e);
					}
				}

				System.gc();
				PortalStartupEvent start = new PortalStartupEvent();
				// Listeners get the startup event before gadgetMan.init runs.
				PortalEventManager.postEvent(start);

				gadgetMan.init();

				System.gc();
				m_resourceFileMan.init();

				// Determined what devices should have a limit of one gadget per page.
				FwUtils.setSingleGadgetDevices();
				FwUtils.setSpecialStylesheetDevices(systemConfig);

				AuthenticationManager.init();

				FwUtils.init();

				iManager.init(config);

				// Reached only when every step above returned, so a later init call skips the
				// whole block.
				sm_initialized = new Boolean(true);
			}
		}

	}

	/**
	 * The destroy method is part of the servlet's life cycle, it is called by
	 * the application server upon the portal's shutdown (or reboot).  This
	 * environment allows the components of the portal to be shutdown/destroyed
	 * in a controlled and predetermined fashion.
	 */
	public void destroy()
	{
		// Shutdown is audited and the audit log closed before the servlet is torn down.
		AuditLog.logEvent("Servlet", AuditLog.LOGEVENT_SYSTEM_SHUTDOWN);
		LogEvent le = AuditLog.getLogEvent();
		if (le != null)
			le.LogClose();
		
		super.destroy();

		// Shared subsystems are stopped once, even if destroy runs on several instances.
		synchronized (sm_bDestroyed)
		{
			if (!sm_bDestroyed.booleanValue())
			{
				for (int i = 0; i < sm_portalBeans.size(); i++)
					((PortalBean) sm_portalBeans.get(i)).shutdown();
				sm_portalBeans.clear();
				DebugLogging.stop();
				AuthenticationManager.destroy();
				sm_bDestroyed = Boolean.TRUE;
			}
		}
	}

	/**
	 * Returns a boolean on whether or not this Portal already handles
	 * authenticated requests.
	 *
	 * @return boolean
	 */
	public static boolean isThisEnabled()
	{
		return m_thisEnabled;
	}

	/**
	 * Sets a flag of whether or not this Portal can handle authenticated calls.
	 *
	 */
	public static void setThisEnabled( boolean enabled )
	{
		m_thisEnabled = enabled;
	}


	/**
	 * Calls doPost.
	 *
	 * @param req Derived from the HttpServletRequest class.
	 * @param resp Derived from the HttpServletResponse class.
	 */
	public void doGet(HttpServletRequest req, HttpServletResponse resp)
		throws ServletException, IOException
	{
		// GET and POST follow the same path.
		doPost(req, resp);
	}

	/**
	 * This method is the entry point to the handling of HTTP requests and
	 * will determine the course of action to be taken for the request.
	 *
	 * @param req Derived from the HttpServletRequest class.
	 * @param resp Derived from the HttpServletResponse class.
	 */
	public void doPost(HttpServletRequest req, HttpServletResponse resp)
		throws ServletException, IOException
	{
	  // After a failed init no request reaches processRequest; each one gets the error page
	  // instead.
	  if (sm_initException == null)
	  {
	    // Store response object for retrieval by session.
	    FwUtils.setFwRequestAttribute("system.response", resp, req);

	    processRequest(req, resp);
	  }
	  else
	  {
	    // Attempt to load text in user's locale, otherwise default to english.
	    String sProblemTitle = null;
	    String sDescription = null;

	    // A missing bundle or a missing key in the request locale both land in the catch and use
	    // the English text.
	    try
	    {
	      Locale loc = req.getLocale();
	      ResourceBundle res = ResourceBundle.getBundle("com.novell.nps.configManager.ConfigManagerRes", loc);
	      sProblemTitle = res.getString("ProblemStartingServlet");
	      sDescription = res.getString("ProblemStartupServletDescription");
	    }
	    catch (Exception e)
	    {
	      sProblemTitle = "There was a problem starting the servlet:";
	      sDescription = "Most problems starting up are related to missing information in the "
	        + "PortalServlet.properties file.  If this is the second server you are installing "
	        + "into the same eDirectory tree, please copy the PortalServlet.properties file from "
	        + "another server to remedy the problem (making sure to update IP addresses of "
	        + "settings to match the new server such as the Custom_Backend_Renderer_Portal_"
	        + "Location setting).  The PortalServlet.properties file is generally found in "
	        + "webapps/nps/WEB-INF of your web servlet directory.";
	    }

	    resp.setContentType("text/html; charset=UTF-8");

	    BufferedWriter out = new BufferedWriter(resp.getWriter());
	    PrintWriter pout = new PrintWriter(out);
	    pout.write(
	        "<html><body>"
	      + "<table border=\"0\" cellpadding=\"3\" cellspacing=\"0\">"
	      + "<tr valign=\"bottom\">"
	      + "<td valign=\"bottom\">"
	      + "<img border=\"0\" alt=\"");
	    pout.write(sProblemTitle);
	    pout.write(
	      "\""
	      + "src=\""
	      + WebappUtil.getContext()
	      + "/portal/stylesheets/skins/default/images/Error32.gif\"/>"
	      + "</td>"
	      + "<td valign=\"bottom\" width=\"100%\"><b>"
	      + sProblemTitle
	      + "</b></td>"
	      + "</tr>"
	      + "<tr><td colspan=\"2\"><b>"
	      + sm_initException.getLocalizedMessage()
	      + "</b></td></tr>"
	      + "<tr><td colspan=\"2\">"
	      + sDescription
	      + "</td></tr>"
	      + "</table></body></html>");
	    pout.close();
	    out.close();
	  }
	}

	void processRequest(HttpServletRequest req, HttpServletResponse resp)
		throws ServletException, IOException
	{
		// check the servlet type to see what kind of request we have
		String sServletPath = getServletPath(req);

		DefaultPortalRequest reqWrapper = null;

		// reuse the request if it already is a portal request
		if (req instanceof DefaultPortalRequest)
			reqWrapper = (DefaultPortalRequest)req;
		else
			reqWrapper = new DefaultPortalRequest(req, resp, true);

		// grab the session associated to this request
		PortalSession session = (PortalSession)reqWrapper.getSession();
		// The begin event is posted before dispatch. The end event is posted only after the
		// handler returns normally, so a thrown exception skips it.
		PortalRequestBeginEvent b = new PortalRequestBeginEvent(session);
		PortalEventManager.postEvent(b);

		try
		{
			// Each suffix starts with '/', so it matches only a whole last path segment. For
			// example "/xmlservice" does not end with "/service", so the order of these tests does
			// not decide which handler runs.
			if ( sServletPath.endsWith( "/frameservice" ) ||
					sServletPath.endsWith( "/jspincludeservice" ) ||
					sServletPath.endsWith( "/mtaskservice" ) ||
					sServletPath.endsWith( "/xmlframeservice" ) )
			{
				handleFrameService( reqWrapper, resp, session, sServletPath );
			}
			else if (sServletPath.endsWith("/imanagerservice"))
			{
				handleiManagerService(reqWrapper, resp, session, false);
			}
			else if (sServletPath.endsWith("/xmlimanagerservice"))
			{
				handleiManagerService(reqWrapper, resp, session, true);
			}
			else if (sServletPath.endsWith("/customcontentservice"))
			{
				// This is used for content download.
				gadgetMan.processCustomContentServiceRequest( reqWrapper, resp, session );
			}
			else if (sServletPath.endsWith("/fullpageservice"))
			{
				gadgetMan.processFullpageServiceRequest(reqWrapper, resp, session);
			}
			else if (sServletPath.endsWith("/xmlfullpageservice"))
			{
				reqWrapper.setAttribute("NPFullpage", Boolean.TRUE);
				gadgetMan.processXMLFullpageServiceRequest(reqWrapper, resp, session);
			}
			else if (sServletPath.endsWith("/normalfullpageservice"))
			{
				gadgetMan.processNormalFullpageServiceRequest(reqWrapper, resp, session);
			}
			else if (sServletPath.endsWith("/xmlnormalfullpageservice"))
			{
				reqWrapper.setAttribute("NPFullpage", Boolean.TRUE);
				gadgetMan.processXMLNormalFullpageServiceRequest(reqWrapper, resp, session);
			}
			else if (sServletPath.endsWith("/locatorservice"))
			{
				// Handle jsp dispatch before we push request into gadgetManager
				handleLocatorService( req, reqWrapper, resp, session );
			}
			else if (sServletPath.endsWith("/pageservice"))
			{
				gadgetMan.processPageServiceRequest(reqWrapper, resp, session);
			}
			else if (sServletPath.endsWith("/xmlpageservice"))
			{
				// XML page requests are marked as service requests, unlike plain /pageservice
				// requests.
				FwUtils.setFwRequestAttribute("NPService", Boolean.TRUE, reqWrapper);
				gadgetMan.processXMLPageServiceRequest(reqWrapper, resp, session);
			}
			else if (sServletPath.endsWith("/portalservice"))
			{
				gadgetMan.processPortalServiceRequest( reqWrapper, resp, session );
			}
			else if (sServletPath.endsWith("/xmlportalservice"))
			{
				gadgetMan.processXMLPortalServiceRequest( reqWrapper, resp, session );
			}
			else if (sServletPath.endsWith("/service"))
			{
				FwUtils.setFwRequestAttribute("NPService", Boolean.TRUE, reqWrapper);
				gadgetMan.processServiceRequest(reqWrapper, resp, session, true);
			}
			else if (sServletPath.endsWith("/xmlservice")) 
			{
				FwUtils.setFwRequestAttribute("NPService", Boolean.TRUE, reqWrapper);
				gadgetMan.processXMLServiceRequest( reqWrapper, resp, session );
			}
			else if (sServletPath.endsWith("/xmldataservice"))
			{
				gadgetMan.processXMLDataServiceRequest( reqWrapper, resp, session );
			}
			else
				gadgetMan.processRequest(reqWrapper, resp, session);
		}
		catch(Throwable e)
		{
			throw e;
		}

		PortalRequestEndEvent e = new PortalRequestEndEvent(session);
		PortalEventManager.postEvent(e);
	}

	/**
	 * Paths ending in /webacc are mapped onto service paths. taskId=fw.DownloadFile goes to
	 * customcontentservice; any other taskId, or none, goes to frameservice.
	 */
	private String getServletPath(HttpServletRequest req)
	{
		String sServletPath = req.getServletPath();

		if (sServletPath.endsWith("/webacc"))
		{
			String taskId = req.getParameter("taskId");
			if (taskId != null && taskId.equals("fw.DownloadFile"))
			{
				sServletPath = "/servlet/customcontentservice";
			}
			else
			{
				sServletPath = "/servlet/frameservice";
			}
		}

		return sServletPath;
	}

/**
 * Shared by the frameservice, jspincludeservice, mtaskservice and xmlframeservice paths, and
 * jspincludeservice falls through to the plain service handler. The flags are set before dispatch
 * so the handler sees them.
 */
private void handleFrameService(DefaultPortalRequest reqWrapper, HttpServletResponse resp, PortalSession session, String sServletPath)
	throws ServletException
{
	FwUtils.setFwRequestAttribute("NPService", Boolean.TRUE, reqWrapper);
	FwUtils.setFwRequestAttribute("System.DontUseSystemStylesheets", Boolean.TRUE, reqWrapper);
	FwUtils.setFwRequestAttribute("System.IncludeGlobalVariables", Boolean.TRUE, reqWrapper);
	FwUtils.setFwRequestAttribute("FrameServiceRequest", Boolean.TRUE, reqWrapper);

	if (sServletPath.endsWith("/mtaskservice"))
	{
		gadgetMan.processMTaskRequest(reqWrapper, resp, session);
	}
	else if (sServletPath.endsWith("/xmlframeservice"))
	{
		gadgetMan.processXMLServiceRequest(reqWrapper, resp, session);
	}
	else
	{
		gadgetMan.processServiceRequest(reqWrapper, resp, session, true);
	}
}

	private void handleLocatorService(HttpServletRequest req, DefaultPortalRequest reqWrapper, HttpServletResponse resp, PortalSession session)
	{
		// substring(1) strips the path info's leading '/', e.g. "/x/y.jsp" becomes "x/y.jsp"; a
		// request without path info finds no resource and gets 404.
		String path = req.getPathInfo();
		String resourceURI = ResourceFileManager.getModuleResourceFile(session, FwUtils.getCurrentLocale(session), path == null ? null : path.substring(1));

		// See if need to do a jsp
		if (resourceURI != null)
		{
			// Only resources ending in "jsp", in any case, are forwarded to a dispatcher;
			// everything else is streamed as a file below.
			if (resourceURI.toLowerCase().endsWith("jsp"))
			{
				dispatchJSP(reqWrapper, resp, resourceURI);
				 return;
			}
		}
		else
		{
			resp.setStatus(HttpServletResponse.SC_NOT_FOUND);
			return;
		}

		// Else, it's another resource to deliver
		String sUseBrowserCache = req.getHeader("If-Modified-Since");
		Date dUseBrowserCache = sUseBrowserCache == null ? null : ServletUtils.parseHttpDate(sUseBrowserCache, Locale.US);

		// An If-Modified-Since date not older than the file's last change (in whole seconds, as HTTP
		// dates go) is answered with 304 and no body.
		if (dUseBrowserCache != null
			&& new File(WebappUtil.getRealPath(resourceURI)).lastModified() / 1000 <= dUseBrowserCache.getTime() / 1000)
		{
			resp.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
			return;
		}

		try
		{
			String resourcePath = WebappUtil.getRealPath(resourceURI);
			File file = new File(resourcePath);

			// Files that resolve outside the webapp root, for example through "../" segments, get
			// 404.
			if (!isInsideWebapp(file))
			{
				resp.sendError(HttpServletResponse.SC_NOT_FOUND);
				return;
			}

			InputStream is = new FileInputStream(file);
			try
			{
				resp.setDateHeader("Last-Modified", file.lastModified());
				resp.setContentLength((int)file.length());
				String sMimeType = WebappUtil.getStaticServletContext().getMimeType(resourceURI);
				// Types the container does not know are sent as a generic byte stream.
				if (sMimeType == null)
					sMimeType = "application/octet-stream";
				resp.setContentType(sMimeType);
				OutputStream os = resp.getOutputStream();

				byte buffer[] = new byte[BUFFER_SIZE];
				int bytesRead = 0;

				// read returns -1 at end of file, and only the bytes actually read are written.
				while (bytesRead != -1)
				{
					bytesRead = is.read(buffer);

					if (bytesRead != -1)
						os.write(buffer, 0, bytesRead);
				}
			}
			finally
			{
				// The file is closed even when writing the response fails.
				is.close();
			}
		}
		catch (IOException ex)
		{
			// I/O errors are only logged, and part of the response may already have been sent.
			ex.printStackTrace();
		}
	}

	/**
	 * True when file is the webapp root or lies under it. Canonical paths resolve "..", so
	 * "/app/../etc" compares as "/etc". Adding the separator keeps "/app2/x" from matching root
	 * "/app". With no real root path, as in a compressed WAR, the check passes.
	 */
	private static boolean isInsideWebapp(File file) throws IOException
	{
		String base = WebappUtil.getRealPath("/");
		if (base == null)
			return true;
		String basePath = new File(base).getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.equals(basePath) || filePath.startsWith(prefix);
	}

	/**
	 * Marks the request as an iManager frame service request, then hands it to the XML or plain
	 * service handler according to bIsXml.
	 */
	private void handleiManagerService(
		DefaultPortalRequest reqWrapper,
		HttpServletResponse resp,
		PortalSession session,
		boolean bIsXml) throws ServletException
	{
		FwUtils.setFwRequestAttribute("NPService", Boolean.TRUE, reqWrapper);
		FwUtils.setFwRequestAttribute("System.DontUseSystemStylesheets", Boolean.TRUE, reqWrapper);
		FwUtils.setFwRequestAttribute("System.IncludeGlobalVariables", Boolean.TRUE, reqWrapper);
		FwUtils.setFwRequestAttribute("FrameServiceRequest", Boolean.TRUE, reqWrapper);
		FwUtils.setFwRequestAttribute("iManagerServiceRequest", Boolean.TRUE, reqWrapper);

		// find out how we are being launched
		String sID = GadgetManager.getGadgetInstanceID(reqWrapper);

		// A gadget instance with no primary is reopened through fw.LaunchService. Requests that
		// name no instance, or already target the launch service, pass through unchanged.
		if ( sID != null && !sID.equalsIgnoreCase("fw.LaunchService") )
		{
			GadgetInstance requestedInstance = GadgetManager.getGadgetInstance(sID, session);
			if (requestedInstance != null && requestedInstance.getPrimary() == null)
			{
				// the instance has no primary, so launch it through the launch service

				reqWrapper.setParameter("NPService", "fw.LaunchService");
				reqWrapper.setParameter("NPAction", "Launch");
				reqWrapper.setParameter("launch", sID);
				reqWrapper.setParameter("launcher", "fw.CloseWindow");
				reqWrapper.setParameter("lifecycle", "Recreate");
				reqWrapper.setParameter("repeatable", "true");
			}
		}

		if (bIsXml)
			gadgetMan.processXMLServiceRequest(reqWrapper, resp, session);
		else
			gadgetMan.processServiceRequest(reqWrapper, resp, session, true);
	}

	// Dispatching a JSP page
	private void dispatchJSP(HttpServletRequest req, HttpServletResponse resp, String sJSPPage)
	{
		try
		{

			RequestDispatcher rd = null;

			// A path without a leading '/' would resolve against the current request, so adding
			// one makes it relative to the webapp root.
			if (sJSPPage.startsWith( "/" ))
			{
				rd = req.getRequestDispatcher(sJSPPage);
			}
			else
			{
				rd = req.getRequestDispatcher( new StringBuffer().append("/").append(sJSPPage).toString());
			}

			// catch any exceptions that may happen as a result of the forward
			try
			{
				// Exceptions from the forward are logged and swallowed, so the caller never sees a
				// failed dispatch.
				rd.forward(req, resp);
				resp.flushBuffer();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	* Returns a boolean on whether or not this Portal is in a disconnected state.
	* This implementation is never disconnected.
	*
	* @return boolean
	*/

	public static boolean isDisconnected()
	{
		return false;
	}

	/**
	 * Return the path for the relative URI passed in.
	 *
	 * @param relativeURI Relative URI for a file
	 * @return String Return the absolute path
	 */

	public static String getRealPath(String relativeURI)
	{
		// A URI not ending in '/' is resolved as it is. For one ending in '/', or a null or empty
		// one, a separator is added to the result, e.g. "/img/" gives ".../img/" rather than
		// ".../img".
		if ( relativeURI != null && relativeURI.length() > 0 && relativeURI.charAt( relativeURI.length()-1 ) != '/' )
		{
			return getStaticServletContext().getRealPath(relativeURI);
		}

		String path = getStaticServletContext().getRealPath(relativeURI);

		// if the path is real and it doesn't end with a file separator then append it
		if ( path != null && path.length() > 0 )
		{
			if ( path.charAt( path.length()-1 ) != File.separatorChar )
			{
				path = new StringBuffer().append(path).append(File.separator).toString();
			}
		}

		return path;
	}

	/**
	 * This returns the current HttpServlet in this server environment.
	 *
	 * @return HttpServlet
	 */
	public static HttpServlet getPortalServlet()
	{
		return sm_portalServlet;
	}

	/**
	 * Returns the name of the portal servlet.
	 *
	 * @return String - servlet name
	 */
	public static String getStaticServletName()
	{
		// This and the other static accessors need sm_portalServlet, which is set during the first
		// init.
		return sm_portalServlet.getServletName();
	}

	/**
	 * Returns the web application context of the portal.
	 *
	 * @return String - context
	 */
	public static String getContext()
	{
		// Defaults to "/nps" when the WebApp setting is absent.
		return ConfigManager.getPortalSetting("WebApp", "/nps");
	}

	/**
	 * This method returns the ServletContext, similar to the servletname
	 *
	 * @return ServletContext
	 */
	public static ServletContext getStaticServletContext()
	{
		return sm_portalServlet.getServletContext();
	}

	/**
	 * This method returns the ServletConfig, similar to the servlet context.
	 *
	 * @return ServletConfig
	 */
	public static ServletConfig getStaticServletConfig()
	{
		return sm_portalServlet.getServletConfig();
	}

	/**
	 * This method returns whether the servlet initialization is already done or not
	 *
	 * @return boolean
	 */
	public static boolean isInitialized()
	{
		return sm_initialized;
	}
}
