package com.novell.nps.sessionManager;

import com.novell.nps.event.DefaultPortalEventImpl;

/**
 * Event posted when a portal session times out.
 */
public class PortalSessionTimeoutEvent extends DefaultPortalEventImpl
{
  
    /**
        * @param session the portal session that timed out
    */
    public PortalSessionTimeoutEvent( PortalSession session )
    {
        // This calls the overridable setSession, so a subclass override runs before that
        // subclass's field initialisers.
        this.setSession( session );

    } // end constructor

  
    public PortalSession getSession()
    {
        return theSession;
    }

    
    public void setSession( PortalSession session )
    {
        theSession = session;
    }


    protected PortalSession theSession = null;


}
