package com.novell.nps.sessionManager;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * Unbinds the portal session first when its HttpSession ends, so that its logout
 * (DefaultPortalSession.valueUnbound) runs while the session still holds the user's
 * connection and state; the container removes the other attributes afterwards in no
 * set order.
 */
public class PortalSessionListener implements HttpSessionListener
{
    public void sessionCreated( HttpSessionEvent event )
    {
    }

    public void sessionDestroyed( HttpSessionEvent event )
    {
        event.getSession().removeAttribute( PortalSession.PORTAL_SESSION_ATTR_NAME );
    }
}
