package com.novell.nps.event;

import com.novell.nps.sessionManager.PortalSession;

/**
 * This class describes the event generated at the end of a portal request.
 */
public class PortalRequestEndEvent extends PortalRequestEvent
{
  /**
   * Create a new instance. 
   */
  public PortalRequestEndEvent (PortalSession session)
  {
    // Same as the begin event. Only the class type tells the two apart.
    super(session);
  } // PortalRequestEndEvent constructor

  /**
   * Create a new instance. 
   */
  public PortalRequestEndEvent ()
  {
    super();
  } // PortalRequestEndEvent constructor

} // class PortalRequestEndEvent
