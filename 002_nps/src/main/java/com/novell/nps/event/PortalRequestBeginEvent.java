package com.novell.nps.event;

import com.novell.nps.sessionManager.PortalSession;

/**
 * This class describes the event generated at the start of a portal request.
 */
public class PortalRequestBeginEvent extends PortalRequestEvent
{
  
  /**
   * Create a new instance. 
   * @param session Portal session.
   */
  public PortalRequestBeginEvent (PortalSession session)
  {
    // The session lands in PortalRequestEvent's theSession via setSession. This class adds no
    // other state.
    super(session);
  } // PortalRequestBeginEvent constructor

  /**
   * Create a new instance. 
   */
  public PortalRequestBeginEvent ()
  {
    super();
  } // PortalRequestBeginEvent constructor

} // class PortalRequestBeginEvent
