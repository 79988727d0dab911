package com.novell.emframe.dev;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.MessageFormat;

import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the management framework's string and request helpers
 * (com.novell.emframe.dev.eMFrameUtils).
 */
public class eMFrameUtils
{
	public static byte[] getByteArray( InputStream is ) throws IOException
	{
		return is.readAllBytes();
	}

	/**
	 * @return "module" of "module/page", or "" when there is no slash
	 */
	public static String getModuleFromFullName( String sFullName )
	{
		int i = sFullName.indexOf( '/' );
		return i < 0 ? "" : sFullName.substring( 0, i );
	}

	/**
	 * @return "page" of "module/page"
	 */
	public static String getPageFromFullName( String sFullName )
	{
		return sFullName.substring( sFullName.indexOf( '/' ) + 1 );
	}

	/**
	 * @return the text escaped for a JavaScript string literal
	 */
	public static String toScript( String sText )
	{
		if ( sText == null )
			return "";
		return sText.replace( "\\", "\\\\" ).replace( "'", "\\'" ).replace( "\"", "\\\"" )
			.replace( "\n", "\\n" ).replace( "\r", "\\r" ).replace( "</", "<\\/" );
	}

	public static String urlEncode( String s, String sCharset )
	{
		try
		{
			return URLEncoder.encode( s, sCharset );
		}
		catch ( UnsupportedEncodingException e )
		{
			throw new IllegalArgumentException( e );
		}
	}

	public static String urlEncode( String s )
	{
		return urlEncode( s, "UTF-8" );
	}

	public static String urlEncode( String s, PluginContext pc )
	{
		return urlEncode( s, pc.m_sCharset );
	}

	/**
	 * @return the path with each segment encoded, the slashes kept and blanks as %20
	 */
	public static String urlEncodePath( String s, String sEncoding )
	{
		String[] saSegments = s.split( "/", -1 );
		StringBuffer sb = new StringBuffer();
		for ( int i = 0; i < saSegments.length; i++ )
			sb.append( i == 0 ? "" : "/" ).append( urlEncode( saSegments[i], sEncoding ).replace( "+", "%20" ) );
		return sb.toString();
	}

	public static String urlEncodePath( String s )
	{
		return urlEncodePath( s, "UTF-8" );
	}

	public static String urlDecode( String s, String sEncoding )
	{
		try
		{
			return URLDecoder.decode( s, sEncoding );
		}
		catch ( UnsupportedEncodingException e )
		{
			throw new IllegalArgumentException( e );
		}
	}

	public static String urlDecode( String s, PluginContext pc )
	{
		return urlDecode( s, pc.m_sCharset );
	}

	public static String formatMessage( String sPattern, Object[] params )
	{
		return MessageFormat.format( sPattern, params );
	}

	/**
	 * @return the text with every occurrence of sFind replaced
	 */
	public static String replaceWith( String sOrig, String sFind, String sReplace )
	{
		return sOrig.replace( sFind, sReplace );
	}

	public static String replaceSubString( String sText, String sFind, String sReplace )
	{
		return replaceWith( sText, sFind, sReplace );
	}

	/**
	 * @return the text escaped for display in HTML, "" for null
	 */
	public static String toDisplay( String sText )
	{
		return sText == null ? "" : XmlUtils.xmlEncode( sText );
	}

	/**
	 * @return the text as an XML name: characters a name cannot hold become '_'
	 */
	public static String toTag( String sText )
	{
		StringBuffer sb = new StringBuffer();
		for ( int i = 0; i < sText.length(); i++ )
		{
			char c = sText.charAt( i );
			boolean bOk = Character.isLetter( c ) || c == '_' || ( i > 0 && ( Character.isDigit( c ) || c == '-' || c == '.' ) );
			sb.append( bOk ? c : '_' );
		}
		return sb.toString();
	}

	/**
	 * @return the list as one string, each item URL-encoded, separated by commas
	 */
	public static String pack( String[] saList, PluginContext pc )
	{
		StringBuffer sb = new StringBuffer();
		for ( int i = 0; i < saList.length; i++ )
			sb.append( i == 0 ? "" : "," ).append( urlEncode( saList[i], pc ) );
		return sb.toString();
	}

	public static String[] unpack( String s, PluginContext pc )
	{
		if ( s.length() == 0 )
			return new String[0];
		String[] saList = s.split( ",", -1 );
		for ( int i = 0; i < saList.length; i++ )
			saList[i] = urlDecode( saList[i], pc );
		return saList;
	}

	public static void setMergeTemplate( PluginContext pc, String sTemplate )
	{
		pc.m_sMergeTemplate = sTemplate;
	}

	public static void setErrorTemplate( PluginContext pc, String sTemplate )
	{
		pc.m_sErrorTemplate = sTemplate;
	}

	public static String getErrorTemplate( PluginContext pc )
	{
		return pc.m_sErrorTemplate;
	}

	public static String getMergeTemplate( PluginContext pc )
	{
		return pc.m_sMergeTemplate;
	}

	private static String agent( HttpServletRequest req )
	{
		String sAgent = req.getHeader( "User-Agent" );
		return sAgent == null ? "" : sAgent;
	}

	public static boolean isMS55( HttpServletRequest req )
	{
		return agent( req ).indexOf( "MSIE 5.5" ) >= 0;
	}

	public static boolean isNN6( HttpServletRequest req )
	{
		return agent( req ).indexOf( "Netscape6" ) >= 0 || agent( req ).indexOf( "Netscape/6" ) >= 0;
	}

	public static boolean isPalm( HttpServletRequest req )
	{
		return agent( req ).indexOf( "Palm" ) >= 0;
	}
}
