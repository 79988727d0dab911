package com.novell.nps.event;

import com.novell.nps.sessionManager.PortalSession;

/**
 * This class describes the event generated when a user makes a request to the portal.
 */
public class PortalRequestEvent extends DefaultPortalEventImpl
{
    
  /**
   * Create a new instance. 
   * @param session current portal session
   */
  public PortalRequestEvent (PortalSession session)
  {
	// Calls an overridable method from the constructor, so an override would run before subclass
	// fields are initialised.
	setSession(session);
  } // PortalRequestEvent constructor

  /**
   * Create a new instance. 
   */
  public PortalRequestEvent ()
  {
	super();
  } // PortalRequestEvent constructor
  
  /**
   * Set the portal session for this request.
   * @param session The new session
   */
  public void setSession(PortalSession session)
  {
	theSession = session;
  } // setSession

  /**
   * Get the portal session for this request.
   * @return The current session
   */
  public PortalSession getSession()
  {
	return theSession;
  } // getSession

  /**
   * Null until a session is passed to the constructor or to setSession.
   */
  protected PortalSession theSession = null;

} // class PortalRequestEvent
