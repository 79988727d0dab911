/*
 * Reports a login attempt made with a null password as an SNMP v1 trap carrying a message and the
 * user name. Unlike its superclass, it keeps the name in its own field rather than in Properties,
 * so this event needs no Properties at all.
 */
package com.novell.nps.event;

import Snmp2.SnmpException;
import Snmp2.SnmpString;

import com.novell.nps.debug.Debug;
import com.novell.nps.snmp.PortalSnmpAgent;

import java.net.UnknownHostException;

public class PortalLoginFailedBadCredentialsNullPasswordEvent extends PortalLoginFailedEvent
{
  protected String  username;

  /**
  * Constructor.
  */
  public PortalLoginFailedBadCredentialsNullPasswordEvent ()
  {
  }

  /**
  * Constructor specifying user name.
  */
  public PortalLoginFailedBadCredentialsNullPasswordEvent (String username)
  {
    this.username = username;
  }

  /**
   * Overrides the superclass getter, which reads props, so SendTrap gets the name from the field;
   * it is null after the no-arg constructor.
   */
  public String getUserName() {
    return this.username;
  }

  public void SendTrap (String trapTargetAddress)
  {
    try {
      String username = getUserName();
      PortalSnmpAgent trap = new PortalSnmpAgent(trapTargetAddress);
      trap.addVarBind(".1.3.6.1.4.1.23.2.97.1.2", new SnmpString("user entered a null password"));
      trap.addVarBind(".1.3.6.1.4.1.23.2.97.1.5", new SnmpString(username));
      trap.sendV1Trap(4);
    }catch(UnknownHostException y) {
       Debug.log("Snmp", Debug.LOG_HIGH, y);
    }catch(SnmpException x){
       Debug.log("Snmp", Debug.LOG_HIGH, x);
    }
  } // SendTrap
} // class PortalLoginFailedBadCredentialsNullPasswordEvent
