package com.novell.webaccess.common;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the web-access library's request interface
 * (com.novell.webaccess.common.I18NServletRequest): a request whose parameter reads may be
 * told whether the raw parameters may be read.
 */
public interface I18NServletRequest extends HttpServletRequest
{
	public String getParameter( String sName, boolean bAllowParamAccess );

	public Enumeration getParameterNames( boolean bAllowParamAccess );

	public String[] getParameterValues( String sName, boolean bAllowParamAccess );
}
