package com.novell.nps.sessionManager;

import com.novell.emframe.dev.D;
import com.novell.emframe.dev.ManagementServiceSet;
import com.novell.emframe.dev.Task;
import com.novell.emframe.fw.FwUtils;
import com.novell.nps.WebappUtil;
import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.configManager.ConfigManager;
import com.novell.webaccess.common.I18NServletRequest;
import com.oreilly.servlet.MultipartRequest;
import com.oreilly.servlet.multipart.DefaultFileRenamePolicy;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class DefaultPortalRequest extends HttpServletRequestWrapper implements I18NServletRequest {

	//*************************************************************************
	// Public Variables
	//*************************************************************************
	public static final String PORTAL_SESSION_ID = "NPSID";
	public static final String SESSION_IS_NEW = "PortalSessionIsNew";
	public static String FW_LAUNCH_SERVICE = "fw.LaunchService";
	
	//*************************************************************************
	// Private Variables
	//*************************************************************************
	private static final String ALREADY_PARSED = "Req.AlreadyParsed";
	private static Hashtable sm_sessionCache = new Hashtable();
	private static boolean sm_bUseNetIdentity = false;
	
	private Properties m_parameters = null;
	private HttpServletResponse m_theResponse = null;
	
	private HashMap m_hmParamCache = new HashMap(); // Cache of parameters
	
	// in the case of no parameters this Vector is returned
	private static Vector m_vEmptyEnum = new Vector();
	
	// to keep track of files uploaded
	private Vector m_vFilesSaved = null;
	
	private static String sm_sTempDir = null;
	
	private static Map sm_hmMyHostNames = Collections.synchronizedMap(new HashMap());
	
	public DefaultPortalRequest(HttpServletRequest httpServletRequest,
			HttpServletResponse httpServletResponse,
			boolean usesCache )
	{
		super(httpServletRequest);
		init(httpServletRequest, httpServletResponse, usesCache);
	}
	
	public DefaultPortalRequest(HttpServletRequest httpServletRequest) {
		super(httpServletRequest);
		init(httpServletRequest, null, false);
	}
	
	public static void init() {
	}
	
	public static boolean isThisNameMyHostName(String testName) {
		if (sm_hmMyHostNames.containsKey(testName)) {
			return true;
		}
		return false;
	}
	
	public void setParameter(String param, String value) {
		m_hmParamCache.put(param, new String[]{value});
		setAttribute(param, value);
	}
	
	public HttpServletRequest getRealRequest() {
		return (HttpServletRequest)getRequest();
	}
	
	private void init(HttpServletRequest httpServletRequest,
			HttpServletResponse httpServletResponse,
			boolean usesCache) {
		D.assrt( getRequest() != null, "the real request cannot equal null." );
		setRequest(httpServletRequest);
		m_theResponse = httpServletResponse;

		//*******************************************************
		// Parse the multipart request if requested
		//*******************************************************
		String sContentType = getRequest().getContentType();
		if ( ( sContentType != null )
			&& ( sContentType.toLowerCase().startsWith("multipart/form-data") )
			&& ( getRequest().getParameter("Autoparse") != null ) ) {
			
			parseMultipartRequest( null );
			// log the query string for debugging
			String outputQueryString = getParameter( "Task.outputQueryString");
			if ( (outputQueryString == null) || (!outputQueryString.equalsIgnoreCase("false")) ) {
				if ( D.isDebugEnabled() ) {
					D.log(Task.buildQueryString(this, false));
				}
			}
		}
	}
	
	public PortalResponseWrapper getInstanceResponseWrapper()
	{
		PortalResponseWrapper prw = new PortalResponseWrapper(m_theResponse);
		return prw;
	}
	
	public HttpServletResponse getInstanceResponse()
	{
		return m_theResponse;
	}
	
	public String getContextPath() {
		String results = null;
		try {
			results = super.getContextPath();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		if(null == results) results = WebappUtil.getContext();
		return results;
	}
    
    public String getServletPath() {
        String servletPath = super.getServletPath();
        if (servletPath != null && servletPath.length() > 0 && servletPath.charAt(0) != '/') {
            StringBuffer sb = new StringBuffer();
            sb.append('/');
            sb.append(servletPath);
            servletPath = sb.toString();
        }
        return servletPath;
    }

	public HttpSession getSession() {
		return getSession(true);
	}
	
	public HttpSession getSession(boolean create) {
		String sessionID = getParameter(PORTAL_SESSION_ID);
		PortalSession portalSession = null;
		
		boolean bIdFromParam = false;
		if( null != sessionID ) {
			portalSession = (PortalSession)sm_sessionCache.get(sessionID);
			bIdFromParam = true;
		}
		if( null == portalSession ) {
			HttpSession session = null;
			if (getRequest() != null) {
				session = super.getSession(create);
				if (session instanceof DefaultPortalSession)	// unwrap to the real session
					session = ((DefaultPortalSession)session).getRealSession();
				if ((session != null) && ( ( getRequest().getAttribute(SESSION_IS_NEW) != null) || !session.isNew()))
					portalSession = (PortalSession)session.getAttribute("PORTAL_SESSION");
			}
			
			if(null == portalSession && create) {
				sm_hmMyHostNames.put(getRequest().getServerName(), null);
				getRequest().setAttribute( SESSION_IS_NEW, "true");
				portalSession = createPortalSession((HttpServletRequest)getRequest());
				if( bIdFromParam && null != portalSession ) {
					String id = portalSession.getId();
					sm_sessionCache.put(id, portalSession);
				}
				ManagementServiceSet mss = (ManagementServiceSet)session.getAttribute("ManageSS");
				AuthenticationManager.addAuthenticationListener(mss, portalSession);
			}
			if( null != portalSession ) {
				if (sm_bUseNetIdentity && session.getAttribute("NETIDENTITY_CREDENTIAL") != null) {
					portalSession.setAttribute("NETIDENTITY_CREDENTIAL", session.getAttribute("NETIDENTITY_CREDENTIAL"));
				}
				((DefaultPortalSession)portalSession).updateTheSession(session);
				((DefaultPortalSession)portalSession).updateLastAccessedTime();
				((DefaultPortalSession)portalSession).updateMaxInactiveInterval();
				if (super.getCookies() != null)	{
					portalSession.setAttribute("BROWSER_COOKIES", super.getCookies());
				} else {
					portalSession.removeAttribute("BROWSER_COOKIES");
				}
			}
		}
		return portalSession;
	}
	
	private static PortalSession createPortalSession(HttpServletRequest req) {
		PortalSession portalSession = null;
		HttpSession session = req.getSession(true);
		
		portalSession = new DefaultPortalSession(session);
		
		//	add the request header fields to the new session
		if (( req != null ) && (req.getAttribute(SESSION_IS_NEW) != null ))
		{
			Properties headerFields;
			headerFields = new Properties();
			Enumeration hdrNames = req.getHeaderNames();
			while( (hdrNames != null) && (hdrNames.hasMoreElements()) )
			{
				String hdrName = (String)hdrNames.nextElement();
				//	make sure the headerField is NOT one of the unnecessary ones.
				if	(	!hdrName.equalsIgnoreCase("Cookie") &&
						!hdrName.equalsIgnoreCase("Accept-Language") &&
						!hdrName.equalsIgnoreCase("Host") &&
						!hdrName.equalsIgnoreCase("Content-Type") &&
						!hdrName.equalsIgnoreCase("Accept-Encoding") &&
						!hdrName.equalsIgnoreCase("Authorization") &&
						!hdrName.equalsIgnoreCase("NovINet") &&
						!hdrName.equalsIgnoreCase("Content-Length")
					)
				{
					headerFields.put( hdrName , req.getHeader(hdrName) );
				}
			}
			//	add the request header fields hashtable to the session.
			portalSession.setAttribute("REQUEST_HEADER", headerFields);
			FwUtils.setDeviceType(portalSession);
			
			String value;
			if ((value = req.getRemoteHost()) != null)
			{
				portalSession.setAttribute("BROWSER_HOST", value);
			}
			if ((value = req.getRemoteAddr()) != null)
			{
				portalSession.setAttribute("BROWSER_ADDR", value);
			}
			if (ConfigManager.getPortalSetting("System.UseXForwardedFor","true").equalsIgnoreCase("true")) {
				if ((value = req.getHeader("X-Forwarded-For")) != null)
				{
					portalSession.setAttribute("BROWSER_ADDR", value);
				}
			}
			if ( ( value = req.getServerName() ) != null )
			{
				int iPort = req.getServerPort();
				if ( iPort != 80 )
				{
					value = value + ":" + String.valueOf( iPort );
				}
				portalSession.setAttribute("PORTAL_HOST_NAME", value);
			}
			portalSession.setAttribute("ContextPath", req.getContextPath());
			portalSession.setAttribute("ModulesPath", req.getContextPath() + "/portal/modules");
		}
		return portalSession;
	}
	
	public static void removeCachedSession(PortalSession session) {
		if( null != session && null != session.getId())
			sm_sessionCache.remove(session.getId());
	}
	
	public String getCharacterEncoding() {
		String sEncoding = null;
		
		try {
			sEncoding = getRequest().getCharacterEncoding();
		} catch (Throwable e) {
			D.log(e);
		}
		//	If there was a null encoding then we will use UTF8
		if (sEncoding == null)
			return "UTF-8";
		else
			return sEncoding;
	}
	
	public String getParameter(String name) {
		String[] values = getParameterValues(name, true);
		
		if (values == null)
			return null;
		else
			return values[0];
	}
	
	public String getParameter(String name, boolean allowParamAccess) {
		return getParameter(name);
	}
	
	public Enumeration getParameterNames() {
		return getParameterNames(true);
	}
	
	public Enumeration getParameterNames(boolean allowParamAccess) {
		if (allowParamAccess) {
			if (getRequest() != null) {
				Vector vParams = new Vector();
				
				Enumeration parameterNames = getRequest().getParameterNames();
				
				while ( parameterNames.hasMoreElements() ) {
					String s = (String) parameterNames.nextElement();
					vParams.add( s );
				}
				
				Set set = m_hmParamCache.keySet();
				Iterator i = set.iterator();
				while (i.hasNext()) {
					String key = (String) i.next();
					if (m_hmParamCache.get(key) != null && !vParams.contains(key)) {
						vParams.add(key);
					}
				}
				return vParams.elements();
			} else {
				return m_parameters.keys();
			}
		} else
			return m_vEmptyEnum.elements();
	}
	
	public String[] getParameterValues(String name) {
		
		return getParameterValues(name, true);
	}
	
	public String[] getParameterValues(String name, boolean allowParamAccess) {
		// if don't allow param access, return null
		if (allowParamAccess == false)
			return null;
		
		String[] values = null;
		
		synchronized ( m_hmParamCache ) {
			// if can't find anything in the cache, need to look elsewhere
			values = (String[]) m_hmParamCache.get(name);
			if (values != null)
				return values;
			
			values = getRequest().getParameterValues(name);
			m_hmParamCache.put( name, values );
			return values;
		}
	}
	
	public String getRealPath(String path) {
		// for now, set to default
		return null;
	}
	
	/**
	 * Return the parameters as a Map<name, values> where values
	 * is a string array.
	 */
	public Map getParameterMap() {
		HashMap hmap = new HashMap();
		Enumeration parameterNames = getParameterNames(true);
		while(parameterNames.hasMoreElements()) {
			String item = (String)parameterNames.nextElement();
			hmap.put(item, getParameterValues(item, true));
		}
		return hmap;
	}
	
	
	/**
	 * This method will parse up an incoming request and populate the parameter cache
	 * of this request.  All of the parameters that are on the
	 * form will be populated, including the file items.  A file item is extracted out into
	 * a temp file, and the getParameter(filename) method will return the name of the file
	 * that was loaded.  Next to that file item is an optional field called filename.tempFile
	 * that will return the complete path name of the temp file where the file item was stored.
	 * The original file name from the form is obtained through a use of the oreilly servlet
	 * classes.
	 * 
	 * The input parameter here is the directory where the file items should be stored.
	 * If null is passed for the directory, then the tempFiles directory below the
	 * system temporary directory is used and the files are removed on finalization.
	 * 
	 * @param sDir is the directory where the files should be written to, null = use default
	 */
	public void parseMultipartRequest( String sDir ) {
		// if this request has already been parsed, then just return
		if (getRequest().getAttribute(ALREADY_PARSED) != null) {
			return;
		}
		
		// which temp directory should we use ?
		String targetDir;
		
		if ( sDir == null ) {
			if ( sm_sTempDir == null ) {
				sm_sTempDir = System.getProperty("java.io.tmpdir");
				File fd = new File( sm_sTempDir + "/tempFiles/" );
				fd.mkdirs();
			}
			targetDir = sm_sTempDir + "/tempFiles/";
			m_vFilesSaved = new Vector();	// indicates autocleanup semantics
		} else {
			File tDir = new File( sDir );
			if( !tDir.exists() )
				if( !tDir.mkdirs() )
					throw new UnsupportedOperationException("DirectoryNotFound");
			targetDir = sDir;
		}
		
		// obtain the largest upload accepted, the setting System.MaxUploadSize in bytes, by default
		// 1 MB as in the multipart parser (as well as content type)
		int iMaxUploadSize;
		String sContentType = getRequest().getContentType();
		if ( (sContentType != null )
			&& (sContentType.toLowerCase().startsWith("multipart/form-data")) ) {
			String sMaxUploadSize = ConfigManager.getPortalSetting( "System.MaxUploadSize", "1048576" );
			iMaxUploadSize = Integer.parseInt( sMaxUploadSize );
		} else {//if this is not a multipart request, dont parse it.
			getRequest().setAttribute( ALREADY_PARSED, "true" );
			return;
		}
		
		MultipartRequest mr = null;
		
		try {
			
			String sEncoding = getRequest().getCharacterEncoding();
			if( sEncoding == null || sEncoding.length() == 0 )
				sEncoding = "UTF-8";
			
			mr = new MultipartRequest( (HttpServletRequest)getRequest(),
				targetDir, iMaxUploadSize,
				sEncoding,
				new DefaultFileRenamePolicy() );
			
			// get the file parameters and save them off, where the file parameter name
			// is the actual file name. This is the oreillyServlet behavior
			Enumeration fileNames = mr.getFileNames();
			while(fileNames.hasMoreElements())
			{
				String paramName = (String)fileNames.nextElement();
				if(mr.getOriginalFileName(paramName) == null) {
					continue; // no file was actually uploaded
				}
				String[] taParamValue = new String[1];
				taParamValue[0] = mr.getOriginalFileName(paramName);
				m_hmParamCache.put(paramName, taParamValue);
				
				File tFile = mr.getFile( paramName );
				if ( tFile != null ) {
					// make the tempFile parameter
					taParamValue = new String[1];
					taParamValue[0] = tFile.getAbsolutePath();
					m_hmParamCache.put(paramName + ".tempFile", taParamValue);
					if ( sDir == null ) {
						// temp file, clean these names up
						m_vFilesSaved.add( taParamValue[0] );
					}
					// save off the file size as well
					taParamValue = new String[1];
					taParamValue[0] = String.valueOf( tFile.length());
					m_hmParamCache.put(paramName + ".size", taParamValue);
				}
			}
			
			fileNames = mr.getParameterNames();
			while(fileNames.hasMoreElements())
			{
				String key = (String)fileNames.nextElement();
				m_hmParamCache.put(key, mr.getParameterValues(key));
			}
		} catch ( IOException e ) {
			D.log( e );
		}
		
		// set a flag to indicate that the request has already been parsed
		getRequest().setAttribute( ALREADY_PARSED, "true" );
	}
	
	/**
	 * Called by the garbage collector on an object when garbage collection determines 
	 * that there are no more references to the object. 
	 * <p>
	 * <p>This method will remove any files that were saved in temp directories.
	 */
	protected void finalize()
		throws Throwable
	{
		if ( m_vFilesSaved != null ) {
			Enumeration enumeration = m_vFilesSaved.elements();
			while (enumeration.hasMoreElements()) {
				String tempFileName = (String)enumeration.nextElement();
				File f = new File( tempFileName );
				f.delete();
			}
		}
		super.finalize();
	}
}
