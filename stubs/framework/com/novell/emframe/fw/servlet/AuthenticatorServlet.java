package com.novell.emframe.fw.servlet;

import com.novell.emframe.dev.ManagementServiceSet;
import com.novell.nps.sessionManager.PortalSession;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Stand-in for the management framework's servlet base class
 * (com.novell.emframe.fw.servlet.AuthenticatorServlet). Before each request is handed on it
 * makes sure the HTTP session holds the framework's ManagementServiceSet under "ManageSS" and
 * the browser's locales. It authenticates nobody: logging in is the portal's own job.
 */
public class AuthenticatorServlet extends HttpServlet
{
	public static final String MANAGEMENT_SERVICE_SET = "ManageSS";

	protected void service( HttpServletRequest req, HttpServletResponse resp )
		throws ServletException, IOException
	{
		HttpSession session = req.getSession( true );
		if ( session.getAttribute( MANAGEMENT_SERVICE_SET ) == null )
			session.setAttribute( MANAGEMENT_SERVICE_SET, new ManagementServiceSet( session ) );

		List locales = Collections.list( req.getLocales() );
		StringBuffer sb = new StringBuffer();
		for ( int i = 0; i < locales.size(); i++ )
			sb.append( i == 0 ? "" : "," ).append( locales.get( i ) );
		session.setAttribute( PortalSession.BROWSER_LOCALES, locales.toArray( new Locale[locales.size()] ) );
		session.setAttribute( PortalSession.BROWSER_LOCALES_STRING, sb.toString() );

		super.service( req, resp );
	}
}
