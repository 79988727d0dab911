package com.novell.nps.authentication;

import com.novell.nps.sessionManager.PortalSession;

import java.util.Properties;

/**
 * This interface allows an external agent to act as a single sign-on provider
 * for Novell Portal.  This implementation will be queried for user 
 * credentials.
 */
public interface SingleSignOnProvider 
{	
	/**
	 * getCredentials - Used to obtain credentials for the user.
	 * 
	 * @param resource The string that represents the resource that needs 
	 *    			authentication.
	 * @param authenticator The authenticator that represents the backend that 
	 * 				needs to be authenticated to.
	 * @param session The PortalSession object that represents the user logged 
	 * 				into Portal.
	 * @return A Properties object that contains key/value pairs that will be used 
	 * 				by the authenticator to perform the authentication. A null is 
	 * 				returned when credentials are not available.
	 */
	public Properties getCredentials(String resource, Authenticatable authenticator, PortalSession session);
	

}
