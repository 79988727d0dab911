package com.novell.nps;

import com.novell.emframe.dev.D;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.sessionManager.PortalSession;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

/**
 * Static holder for the portal servlet, or for a plain base directory when no servlet is set, used
 * to resolve webapp paths.
 */
public class WebappUtil
{
	private static HttpServlet portalServlet;
	private static String m_sServletPath = null;

	/**
	 * Set from PortalServlet's init; a servlet set here takes precedence over init(String) in
	 * getRealPath.
	 */
	public static void init( HttpServlet currentServlet )
	{
		portalServlet = currentServlet;
	}

	/**
	 * Base directory, used only when no servlet has been set.
	 */
	public static void init( String sServletPath )
	{
		m_sServletPath = sServletPath;
	}
	/**
	 * Return the path for the relative URI passed in.
	 *
	 * @param relativeURI Relative URI for a file
	 * @return String Return the absolute path
	 */
	public static String getRealPath(String relativeURI)
	{
		// Returns null when neither init was called, or when the container gives no real path.
		String finalPath = null;

		if (portalServlet != null)
		{
			//getRealPath("") returns <webapps>/nps and not <webapps/nps/. So when fetching for the root directory
			//pass in '/' so that, the path returned would be of the form <webapps>/nps/.
			if ( relativeURI == null || 0 == relativeURI.length() )
			{
				finalPath = getStaticServletContext().getRealPath( "/" );
			}
			else
			{
				String path = getStaticServletContext().getRealPath(relativeURI);
	
				// if we had a / at the end and the path is real and it doesn't end with a file separator then append it
				if (relativeURI.charAt( relativeURI.length()-1 ) == '/' && path != null && path.length() > 0 )
				{
					if ( path.charAt( path.length()-1 ) != File.separatorChar )
					{
						path = new StringBuffer().append(path).append(File.separator).toString();
					}
				}
				finalPath = path;
			}
		}
		else if ( m_sServletPath != null )
		{
			if ( relativeURI == null || 0 == relativeURI.length() )
			{
				finalPath = m_sServletPath;
			}
			else
			{
				// A separator is added between base and URI, e.g. base "/opt/app" and URI "img/"
				// give "/opt/app/img/".
				String path = m_sServletPath;
	
				if ( path.charAt( path.length()-1 ) != File.separatorChar )
				{
					path = new StringBuffer().append(path).append(File.separator).toString();
				}

				path = new StringBuffer().append(path).append(relativeURI).toString();

				// if we had a / at the end and the path is real and it doesn't end with a file separator then append it
				if (relativeURI.charAt( relativeURI.length()-1 ) == '/' && path != null && path.length() > 0 )
				{
					if ( path.charAt( path.length()-1 ) != File.separatorChar )
					{
						path = new StringBuffer().append(path).append(File.separator).toString();
					}
				}
				finalPath = path;
			}
		}
		else
		{
			D.log(  new Exception( "WebappUtil not correctly initialized - WebappUtil.init must be called first" ) );
		}

		return finalPath;
	}

	public static HttpServlet getPortalServlet()
	{
		return portalServlet;
	}
	/**
	 * Returns the name of the portal servlet.
	 *
	 * @return String - servlet name
	 */
	public static String getStaticServletName()
	{
		return portalServlet.getServletName();
	}

	/**
	 * This method returns the ServletContext, similar to the servletname
	 *
	 * @return ServletContext
	 */
	public static ServletContext getStaticServletContext()
	{
		return portalServlet.getServletContext();
	}

	/**
	 * This method returns the ServletConfig, similar to the servlet context.
	 *
	 * @return ServletConfig
	 */
	public static ServletConfig getStaticServletConfig()
	{
		return portalServlet.getServletConfig();
	}

	/**
	 * Returns the web application context of the portal.
	 *
	 * @return String - context
	 */
	public static String getContext()
	{
		return ConfigManager.getPortalSetting("WebApp", "/nps");
	}
	
	public static String getResourceSetPath()
	{
		return getResourceSetFile().getAbsolutePath();
	}
	
	public static File getResourceSetFile() 
	{   
		return new File(getRealPath("/"));
	}
	
	/**
	 * Return true if this application is running within a compressed WAR
	 * file.
	 * @return true = application running within a compressed WAR
	 */
	public static boolean isCompressedWar() 
	{                
		return WebappUtil.isCompressedWar(getStaticServletContext());
	}
	
	/**
	 * Return true if this application is running within a compressed WAR
	 * file.
	 * @return true = application running within a compressed WAR
	 */
	public static boolean isCompressedWar(ServletContext context) 
	{   
		// a compressed WAR has no real path for the root
		return (null == context.getRealPath("/"));   
	}
	
	/**
	 * Records the current request in the gadget instance's session cache so the task can be fired
	 * again later, after clearing any old OS.Anchor. The "BGI" request attribute must hold a
	 * BaseGadgetInstance. A null request does nothing.
	 */
	public static void saveOSRequest(HttpServletRequest tReq, PortalSession gsession)
	{
		if (tReq != null)
		{
			BaseGadgetInstance bgi = (BaseGadgetInstance)tReq.getAttribute("BGI");
			Hashtable htSessionCache = bgi.getManagementServiceSet().getSessionCache();
			
			// remove any current anchor
			htSessionCache.remove("OS.Anchor");
			
			// store the current task's URL for later usage in the anchor
			if (tReq.getRequestURI() != null)
				htSessionCache.put("LastTaskURI", tReq.getRequestURI());
				
			// Store the current task's parameters so the task can be fired back later.
			htSessionCache.put("LastTaskParams", buildParamTable(tReq));
		}
	}
	
	/**
	 * Keeps only the first value of each parameter, so "a=1&a=2" stores "a" as "1".
	 */
	private static Hashtable buildParamTable(HttpServletRequest tReq)
	{
		Hashtable htTaskParams = new Hashtable();
		Enumeration names = tReq.getParameterNames();
		String name;
		while (names.hasMoreElements())
		{
			name = (String)names.nextElement();
			String[] values = tReq.getParameterValues(name);
			if (values != null && values.length > 0)
			{
				htTaskParams.put(name, values[0]);
			}
		}
		
		return htTaskParams;
	}
}
