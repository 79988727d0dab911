package com.novell.emframe.fw;

import com.novell.emframe.dev.config.SystemConfig;
import com.novell.nps.sessionManager.PortalSession;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Stand-in for the management framework's utilities (com.novell.emframe.fw.FwUtils).
 * Keeps the per-session portal state in the HttpSession under the PortalSession key names
 * and the device lists read from the settings Devices, SingleGadgetDevices and
 * SpecialStylesheetDevices. It keeps no framework request flags, because nothing here reads them.
 * <p>
 * Devices is a comma separated list of <code>deviceType:User-Agent substring</code> pairs; a
 * session whose User-Agent contains none of them has the device type "default". The two other
 * settings list device types. The content type of a device is the setting
 * <code>&lt;deviceType&gt;.ContentType</code>, "text/html" by default.
 */
public class FwUtils
{
	public static final String DEFAULT_DEVICE = "default";
	private static final String CONTENT_TYPE = "FwUtils.ContentType";
	private static final String LOGIN_TIME = "FwUtils.LoginTime";
	private static final String SKIN = "FwUtils.Skin";

	private static long sm_lStartTime = System.currentTimeMillis();
	private static boolean sm_bGlobalRenderOverride = true;
	private static boolean sm_bUseGlobalRenderOverride = false;
	private static Set sm_singleGadgetDevices = new HashSet();
	private static Set sm_specialStylesheetDevices = new HashSet();

	/**
	 * Marks the start of the portal for getAppUpTime.
	 */
	public static void init()
	{
		sm_lStartTime = System.currentTimeMillis();
	}

	/**
	 * @return the milliseconds since the portal started
	 */
	public static long getAppUpTime()
	{
		return System.currentTimeMillis() - sm_lStartTime;
	}

	public static void setSingleGadgetDevices()
	{
		sm_singleGadgetDevices = readList( new SystemConfig(), "SingleGadgetDevices" );
	}

	public static void setSpecialStylesheetDevices( SystemConfig sc )
	{
		sm_specialStylesheetDevices = readList( sc, "SpecialStylesheetDevices" );
	}

	private static Set readList( SystemConfig sc, String sSetting )
	{
		Set set = new HashSet();
		String[] saItems = sc.getSetting( sSetting, "" ).split( "," );
		for ( int i = 0; i < saItems.length; i++ )
		{
			if ( saItems[i].trim().length() > 0 )
				set.add( saItems[i].trim().toLowerCase() );
		}
		return set;
	}

	/**
	 * Does nothing: this stand-in keeps no framework request flags, because nothing here
	 * reads them.
	 */
	public static void setFwRequestAttribute( String sName, Object value, HttpServletRequest req )
	{
	}

	/**
	 * Binds the portal session to its HttpSession; unbinding it logs the user out.
	 */
	public static void savePortalSession( HttpSession session, PortalSession portalSession )
	{
		if ( session != null )
			session.setAttribute( PortalSession.PORTAL_SESSION_ATTR_NAME, portalSession );
	}

	private static Object get( HttpSession session, String sKey )
	{
		return session == null ? null : session.getAttribute( sKey );
	}

	public static String getUserDN( HttpSession session )
	{
		return (String) get( session, PortalSession.USERDN );
	}

	public static String getUserCN( HttpSession session )
	{
		return (String) get( session, PortalSession.USERCN );
	}

	/**
	 * @return whether the browser renders XSL itself; the global override wins when it is in use
	 */
	public static boolean isXslSupported( HttpSession session )
	{
		if ( sm_bUseGlobalRenderOverride )
			return sm_bGlobalRenderOverride;
		return get( session, PortalSession.XMLNOTSUPPORTED ) == null;
	}

	public static void setXslSupported( HttpSession session, boolean bSupported )
	{
		if ( bSupported )
			session.removeAttribute( PortalSession.XMLNOTSUPPORTED );
		else
			session.setAttribute( PortalSession.XMLNOTSUPPORTED, Boolean.TRUE );
	}

	public static void clearTestXslSupport( HttpSession session )
	{
		session.removeAttribute( PortalSession.XMLNOTSUPPORTED );
	}

	public static void setGlobalRenderOverride( boolean bXslSupported )
	{
		sm_bGlobalRenderOverride = bXslSupported;
	}

	public static void setUseGlobalRenderOverride( boolean bUseGlobal )
	{
		sm_bUseGlobalRenderOverride = bUseGlobal;
	}

	/**
	 * Sets browser id, device type and content type from the User-Agent among the request
	 * headers stored in the session.
	 */
	public static void setDeviceType( HttpSession session )
	{
		String sAgent = "";
		Properties headers = (Properties) session.getAttribute( PortalSession.REQUEST_HEADER );
		if ( headers != null )
		{
			for ( Enumeration e = headers.propertyNames(); e.hasMoreElements(); )
			{
				String sName = (String) e.nextElement();
				if ( sName.equalsIgnoreCase( "User-Agent" ) )
					sAgent = headers.getProperty( sName );
			}
		}
		String sBrowser = sAgent.indexOf( PortalSession.MICROSOFT_IE6 ) >= 0 ? PortalSession.MICROSOFT_IE6
			: sAgent.indexOf( PortalSession.MICROSOFT_IE5 ) >= 0 ? PortalSession.MICROSOFT_IE5
			: sAgent.split( "[/ ]" )[0];
		String sDevice = DEFAULT_DEVICE;
		SystemConfig sc = new SystemConfig();
		String[] saDevices = sc.getSetting( "Devices", "" ).split( "," );
		for ( int i = 0; i < saDevices.length; i++ )
		{
			int iColon = saDevices[i].indexOf( ':' );
			if ( iColon > 0 && sAgent.indexOf( saDevices[i].substring( iColon + 1 ).trim() ) >= 0 )
			{
				sDevice = saDevices[i].substring( 0, iColon ).trim().toLowerCase();
				break;
			}
		}
		session.setAttribute( PortalSession.BROWSER_PLATFORM, sBrowser );
		session.setAttribute( PortalSession.DEVICE_TYPE, sDevice );
		session.setAttribute( PortalSession.DEVICETYPE_IMANAGER, sDevice );
		session.setAttribute( CONTENT_TYPE, sc.getSetting( sDevice + ".ContentType", "text/html" ) );
	}

	public static String getBrowserId( HttpSession session )
	{
		return (String) get( session, PortalSession.BROWSER_PLATFORM );
	}

	public static String getDeviceType( HttpSession session )
	{
		String sDevice = (String) get( session, PortalSession.DEVICE_TYPE );
		return sDevice == null ? DEFAULT_DEVICE : sDevice;
	}

	public static String getContentType( HttpSession session )
	{
		String sType = (String) get( session, CONTENT_TYPE );
		return sType == null ? "text/html" : sType;
	}

	public static boolean isSpecialStylesheetDevice( HttpSession session )
	{
		return sm_specialStylesheetDevices.contains( getDeviceType( session ) );
	}

	public static boolean isSingleGadgetDevice( HttpSession session )
	{
		return sm_singleGadgetDevices.contains( getDeviceType( session ) );
	}

	/**
	 * @return the locale the client chose, else the browser's first, else the system locale
	 */
	public static Locale getCurrentLocale( HttpSession session )
	{
		Locale locale = (Locale) get( session, PortalSession.CLIENT_LOCALE );
		Locale[] locales = getLocales( session );
		if ( locale == null && locales != null && locales.length > 0 )
			locale = locales[0];
		return locale == null ? Locale.getDefault() : locale;
	}

	/**
	 * @return the browser's locales, as "en_US,de"
	 */
	public static String getLocaleString( HttpSession session )
	{
		return (String) get( session, PortalSession.BROWSER_LOCALES_STRING );
	}

	/**
	 * @return the browser's locales followed by the system locale
	 */
	public static Locale[] getAllLocales( HttpSession session )
	{
		Locale[] locales = getLocales( session );
		if ( locales == null )
			return new Locale[] { Locale.getDefault() };
		if ( Arrays.asList( locales ).contains( Locale.getDefault() ) )
			return locales;
		Locale[] all = Arrays.copyOf( locales, locales.length + 1 );
		all[locales.length] = Locale.getDefault();
		return all;
	}

	/**
	 * @return the browser's locales, most preferred first, or null
	 */
	public static Locale[] getLocales( HttpSession session )
	{
		return (Locale[]) get( session, PortalSession.BROWSER_LOCALES );
	}

	public static Date getLoginTime( HttpSession session )
	{
		return (Date) get( session, LOGIN_TIME );
	}

	public static void setLoginTime( HttpSession session, Date loginTime )
	{
		if ( session != null )
			session.setAttribute( LOGIN_TIME, loginTime );
	}

	public static void clearLoginTime( HttpSession session )
	{
		if ( session != null )
			session.removeAttribute( LOGIN_TIME );
	}

	public static void setSkin( HttpSession session, String sSkin )
	{
		session.setAttribute( SKIN, sSkin );
	}

	/**
	 * @return the session's skin, "default" when none was chosen
	 */
	public static String getSkin( HttpSession session )
	{
		String sSkin = (String) get( session, SKIN );
		return sSkin == null ? "default" : sSkin;
	}

	/**
	 * @return the document as XML text
	 */
	public static String getDocStr( Document doc )
	{
		StringWriter sw = new StringWriter();
		try
		{
			TransformerFactory.newInstance().newTransformer().transform( new DOMSource( doc ), new StreamResult( sw ) );
		}
		catch ( Exception e )
		{
			throw new IllegalArgumentException( e );
		}
		return sw.toString();
	}
}
