package com.novell.nps.event;

import com.novell.nps.sessionManager.PortalSession;

/**
 * This class describes the event generated when the portal fails to start.
 */
public class PortalInitFailedEvent extends DefaultPortalEventImpl
{
  /**
   * Create a new instance.
   */
  public PortalInitFailedEvent ()
  {
    // Used when no session is available. The session field then stays null.
    super();
  } // PortalInitFailedEvent constructor

  /**
   * Create a new instance.
   */
  public PortalInitFailedEvent (PortalSession session)
  {
    // Only the session is stored. The superclass no-arg constructor still runs implicitly first.
    this.session = session;
  } // PortalInitFailedEvent constructor

  protected PortalSession session;
} // class PortalInitFailedEvent
