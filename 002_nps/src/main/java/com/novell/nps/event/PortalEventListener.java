/*
 * The callback that the dispatcher thread invokes for each event whose class name the listener was
 * registered under.
 */
package com.novell.nps.event;

public interface PortalEventListener {
  public void onPortalEvent(PortalEvent portalEvent);
}
