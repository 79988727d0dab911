package com.novell.nps.event;

import com.novell.emframe.fw.FwUtils;
import com.novell.nps.sessionManager.PortalSession;

/**
 * This class describes the logout event.
 */
public class PortalLogoutEvent extends PortalAuthenticationEvent
{
  /**
   * Create a new Instance.
   */
  public PortalLogoutEvent(PortalSession session)
  {
    this.session = session;
    // Clears the login time, then captures the DN now, so later session changes don't alter
    // getUserName.
    FwUtils.clearLoginTime(session);
    this.username=FwUtils.getUserDN(session);
  }

  /**
   * Get the user's name from the event. The user who signs out through the portal normally initiates
   * this event.
   *
   * @return The user name of a user in a String.
   */
  public String getUserName()
  {
    return this.username;
  }

  public PortalLogoutEvent()
  {
    // Empty rather than null for this constructor.
    username = "";
  }

  private String username;
}
