package com.novell.nps.authentication;

import com.novell.nps.sessionManager.PortalSession;

/*******************************************************************************
   Interface that is implemented by classes that listen for login, 
   preLogout and postLogout events.
*******************************************************************************/

public interface AuthenticationEventListener 
{

    /**
	 * Defines methods that fire after a successful login
	 */
	public void loginEvent(PortalSession session);

	/**
	 * Defines methods that fire prior to a logout
	 */
	public void preLogoutEvent(PortalSession session);

	/**
	 * Defines methods that fire after a logout
	 */
	public void postLogoutEvent(PortalSession session);

}
