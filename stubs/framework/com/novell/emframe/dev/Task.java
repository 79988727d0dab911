package com.novell.emframe.dev;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the management framework's task helper (com.novell.emframe.dev.Task).
 */
public class Task
{
	/**
	 * @param bEncode whether names and values are URL-encoded
	 * @return the request's parameters as a query string, "a=1&amp;b=2"
	 */
	public static String buildQueryString( HttpServletRequest req, boolean bEncode )
	{
		StringBuffer sb = new StringBuffer();
		for ( Enumeration e = req.getParameterNames(); e.hasMoreElements(); )
		{
			String sName = (String) e.nextElement();
			String[] saValues = req.getParameterValues( sName );
			for ( int i = 0; saValues != null && i < saValues.length; i++ )
			{
				sb.append( sb.length() == 0 ? "" : "&" );
				sb.append( bEncode ? URLEncoder.encode( sName, StandardCharsets.UTF_8 ) : sName ).append( '=' );
				sb.append( bEncode ? URLEncoder.encode( saValues[i], StandardCharsets.UTF_8 ) : saValues[i] );
			}
		}
		return sb.toString();
	}
}
