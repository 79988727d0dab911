package com.novell.nps.event;

import Snmp2.SnmpException;
import Snmp2.SnmpString;

import com.novell.nps.debug.Debug;
import com.novell.nps.sessionManager.PortalSession;
import com.novell.nps.snmp.PortalSnmpAgent;

import java.net.UnknownHostException;

/**
 * This class describes the event generated when the portal cannot log in to the eDirectory and allow
 * a user to sign in through a portal.
 */
public class PortalInitLoginPublicFailedEvent extends PortalInitFailedEvent
{
  /**
   * Create a new instance.
   */
  public PortalInitLoginPublicFailedEvent ()
  {
    super();
  } // PortalInitLoginPublicFailedEvent constructor

  /**
   * Create a new instance.
   */
  public PortalInitLoginPublicFailedEvent (PortalSession session)
  {
    // The session ends up in PortalInitFailedEvent's protected session field.
    super(session);
  } // PortalInitLoginPublicFailedEvent constructor

  /**
   * Send an SNMP trap.
   * @param trapTargetAddress IP address where the SNMP trap is to be sent.
   */
  public void SendTrap (String trapTargetAddress)
  {
    // As in the other portal traps, address and send failures are logged and swallowed.
    try {
      PortalSnmpAgent trap = new PortalSnmpAgent(trapTargetAddress);
      trap.addVarBind(".1.3.6.1.4.1.23.2.97.1.2", new SnmpString("Initial login to LDAP server as public user failed"));
      // Trap code 1 separates this event from the PCO-user login failure, which sends 2.
      trap.sendV1Trap(1);
    }catch(UnknownHostException y) {
       Debug.log("Snmp", Debug.LOG_HIGH, y);
    }catch(SnmpException x){
       Debug.log("Snmp", Debug.LOG_HIGH, x);
    }
  } // SendTrap
} // class PortalInitLoginPublicFailedEvent
