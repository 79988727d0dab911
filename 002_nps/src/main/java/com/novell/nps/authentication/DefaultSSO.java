package com.novell.nps.authentication;

import com.novell.nps.sessionManager.PortalSession;

import java.util.Properties;

/**
 * This is the default implementation that prevents you from getting an error  
 * if you try to get credentials when no provider is loaded.
 */
public class DefaultSSO implements SingleSignOnProvider 
{
	public Properties getCredentials(String resource,
			Authenticatable authenticator, PortalSession session)
	{
		return null;	
	}

}
