package com.novell.nps.event;

import com.novell.emframe.fw.FwUtils;
import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.sessionManager.PortalSession;

import java.util.Date;

/**
 * This class describes the event generated when a user succeeds to sign in through the portal.
 */
public class PortalLoginEvent extends PortalAuthenticationEvent
{
  /**
   * Create a new Instance. Created upon sign in; records the login time in the session.
   *
   * @param session The portal session of the user who signed in.
   */
  public PortalLoginEvent(PortalSession session)
  {
    this.session = session;
    // The login time is taken at construction, so create this event at sign-in.
    FwUtils.setLoginTime(session, new Date());
  }

  /**
   * Sets neither the session nor a login time.
   */
  public PortalLoginEvent()
  {
  }

  /**
   * Get the IP address of the browser of the user who succeeded in the signing in through the portal.
   *
   * @return IP address of the user's browser in a String.
   */
  public String getBrowserAddr() {
  	// Uses the session given at construction. It is unset after the no-arg constructor.
  	return AuthenticationManager.getUserIPAddress(this.session);
  }
}
