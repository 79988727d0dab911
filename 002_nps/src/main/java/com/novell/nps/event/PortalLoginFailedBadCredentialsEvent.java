/*
 * Reports a login rejected for a wrong user name or password as an SNMP v2 trap. The user name and
 * directory come from the Properties given at construction, read through the inherited getters.
 * Each send builds a fresh agent for the given address, and only host and SNMP failures are caught
 * and logged.
 */
package com.novell.nps.event;

import Snmp2.SnmpException;
import Snmp2.SnmpOID;
import Snmp2.SnmpString;

import com.novell.nps.debug.Debug;
import com.novell.nps.snmp.PortalSnmpAgent;

import java.net.UnknownHostException;
import java.util.Properties;

public class PortalLoginFailedBadCredentialsEvent extends PortalLoginFailedEvent
{
  public PortalLoginFailedBadCredentialsEvent ()
  {
  }

  public PortalLoginFailedBadCredentialsEvent (Properties props)
  {
    this.props = props;
  }

  public void SendTrap (String trapTargetAddress)
  {
    try {
      // Both getters read props, so an event made with the no-arg constructor has null props and
      // throws NullPointerException here, outside the two catches.
      String username = getUserName();
      String pathname = getDirectory();
      PortalSnmpAgent trap = new PortalSnmpAgent(trapTargetAddress);
      trap.addVarBind(".1.3.6.1.4.1.23.2.97.1.2", new SnmpString("user entered a bad username or password"));
      trap.addVarBind(".1.3.6.1.4.1.23.2.97.1.5", new SnmpString(username));
      trap.addVarBind(".1.3.6.1.4.1.23.2.97.1.3", new SnmpString(pathname));
      trap.sendV2Trap(new SnmpOID(".1.3.6.1.4.1.23.2.97.2.1.1.3"));
    }catch(UnknownHostException y) {
       Debug.log("Snmp", Debug.LOG_HIGH, y);
    }catch(SnmpException x){
       Debug.log("Snmp", Debug.LOG_HIGH, x);
    }
  } // SendTrap
} // class PortalLoginFailedBadCredentialsEvent
