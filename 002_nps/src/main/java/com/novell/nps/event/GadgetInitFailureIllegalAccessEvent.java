/*
 * Reports a gadget class that could not be accessed during init. SendTrap sends an SNMP v1 trap
 * with specific code 7, a fixed description and the gadget DN, and it logs host or SNMP errors at
 * LOG_HIGH instead of throwing them.
 */
package com.novell.nps.event;

import Snmp2.SnmpException;
import Snmp2.SnmpString;

import com.novell.nps.debug.Debug;
import com.novell.nps.snmp.PortalSnmpAgent;

import java.net.UnknownHostException;

public class GadgetInitFailureIllegalAccessEvent
	extends GadgetInitFailureEvent
	{
	
	/**
	 * Hides the superclass field; the constructor sets both, and SendTrap reads this one.
	 */
	protected String gadgetDN;

	public GadgetInitFailureIllegalAccessEvent()
		{
		}

	public GadgetInitFailureIllegalAccessEvent( String gadgetDN)
		{
		super( gadgetDN);
		this.gadgetDN = gadgetDN;
		}
		
    public void SendTrap( String trapTargetAddress )
	    {
	    try
			{
	        PortalSnmpAgent trap = new PortalSnmpAgent(trapTargetAddress); 
	        trap.addVarBind(".1.3.6.1.4.1.23.2.97.1.2", new SnmpString("gadget class not accessible on init"));
	        trap.addVarBind(".1.3.6.1.4.1.23.2.97.1.1", new SnmpString(this.gadgetDN));
	        trap.sendV1Trap(7); // 7 is illegal-access
		    } 
		catch (UnknownHostException y)
			{
	        Debug.log("Snmp", Debug.LOG_HIGH, y);
		    }
	    catch (SnmpException x)
			{
	        Debug.log("Snmp", Debug.LOG_HIGH, x);
			}
	    }
	}
