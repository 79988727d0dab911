package com.novell.nps.authentication;

import com.novell.nps.PortalException;
import com.novell.nps.sessionManager.PortalSession;

import java.util.List;

/**
 * This class allows objects to be activated right after a user
 * logs into Portal. A developer can extend this class and override 
 * the getPostAuthServiceDelegates function with their own implementation. 
 * This allows them to return a list of PostAuthServiceDelegates that should
 * be activated after a login into Portal.
 */
public class PostAuthService
{	
   /**
    * getPostAuthServiceDelegates returns the PostAuthService delegates to be activated after login
    *
    * \param   ps          - The PortalSession.
    * \param   portalConn  - The PortalConnection object.
    * \return  java.util.List - A List of delegates, or null if there are none.
    * @throws PostAuthServiceException
    */ 
	public List getPostAuthServiceDelegates(PortalSession ps, PortalConnection portalConn) throws PostAuthServiceException
	{
		return null;
	}
	
	/**
	 * A way for the container to initialize the class.
	 */
	public void init() throws PortalException
	{	
	}
	
	/**
	 * A way for the container to cause the class to cleanup.
	 */
	public void destroy() throws PortalException
	{	
	}
}
