package com.novell.nps.event;

/**
 * This class describes the event generated when the portal starts up.
 */
public class PortalStartupEvent extends DefaultPortalEventImpl
{
    
  /**
   * Create a new instance. 
   */
  public PortalStartupEvent ()
  {
    // Carries no session or data. The type alone signals startup.
    super();
  } // PortalStartupEvent constructor

} // class PortalStartupEvent
