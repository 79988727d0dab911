/*
 * Base for failed-login events: it holds request Properties and returns three of their entries by
 * key, giving null for an absent key.
 */
package com.novell.nps.event;

import java.util.Properties;

public class PortalLoginFailedEvent extends DefaultPortalEventImpl
{
  protected Properties props;

  public PortalLoginFailedEvent ()
  {
  }

  public PortalLoginFailedEvent (Properties props)
  {
    this.props = props;
  }

  /**
   * props is null after the no-arg constructor, so each getter then throws NullPointerException.
   */
  public String getUserName() {
    return this.props.getProperty("Username");
  }

        public String getDirectory() {
                return this.props.getProperty("Directory");
        }

  public String getBrowserAddr() {
    return this.props.getProperty("BROWSER_ADDR");
  }
} // class PortalLoginFailedEvent
