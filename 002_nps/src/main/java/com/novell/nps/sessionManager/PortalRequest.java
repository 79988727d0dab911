package com.novell.nps.sessionManager;

import javax.servlet.http.HttpServletRequest;

/**
* This is used to contain the
* portal information about a <code>HttpServletRequest</code>.
*
* @see PortalSession
* @see DefaultPortalRequest
* @see javax.servlet.http.HttpServletRequest
*/
public interface PortalRequest
    extends HttpServletRequest
{}
