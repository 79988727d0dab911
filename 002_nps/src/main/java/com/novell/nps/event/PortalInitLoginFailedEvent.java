package com.novell.nps.event;

import Snmp2.SnmpException;
import Snmp2.SnmpString;

import com.novell.nps.debug.Debug;
import com.novell.nps.snmp.PortalSnmpAgent;

import java.net.UnknownHostException;

/**
 * This class describes the event generated when the portal cannot log in to the eDirectory and allow
 * a user to sign in through a portal.
 */
public class PortalInitLoginFailedEvent extends PortalInitFailedEvent
{
  /**
   * Send an SNMP trap.
   * @param trapTargetAddress IP address where the SNMP trap is to be sent.
   */
  public void SendTrap (String trapTargetAddress)
  {
    // Failures to resolve the address or send the trap are only logged, so they never reach the
    // caller.
    try {
      PortalSnmpAgent trap = new PortalSnmpAgent(trapTargetAddress);
      trap.addVarBind(".1.3.6.1.4.1.23.2.97.1.2", new SnmpString("The initial login to LDAP as PCO user failed"));
      // Trap code 2. The public-user variant sends 1 with the same message OID.
      trap.sendV1Trap(2);
    }catch(UnknownHostException y) {
       Debug.log("Snmp", Debug.LOG_HIGH, y);
    }catch(SnmpException x){
       Debug.log("Snmp", Debug.LOG_HIGH, x);
    }
  } // SendTrap
} // class PortalInitLoginFailedEvent
