package com.novell.nps.snmp.snmpBeans;

import com.novell.nps.PortalBean;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.debug.Debug;
import com.novell.nps.event.PortalEvent;
import com.novell.nps.event.PortalEventListener;
import com.novell.nps.snmp.PortalSnmpAgent;

import java.io.Serializable;

/**
 * <p>
 * Base Portal SNMP Bean class
 */
public class  PortalSnmpBean implements PortalEventListener, Serializable, PortalBean
{
    /**
     *	Default constructor for the Base Portal SNMP Bean class
     */
    public PortalSnmpBean()
    {
        // The management system to send traps to is configured for the portal.
        setTargetAddress(ConfigManager.getPortalSetting(SETTING_TARGET_ADDRESS, targetAddress));
        setTrapPort(Long.parseLong(ConfigManager.getPortalSetting(SETTING_TRAP_PORT, Long.toString(trapPort))));
    }

    /**
     *	Custom constructor for the Base Portal SNMP Bean class
     *
     *  @param  targetAddress the target address of the remote host management system
     *  @param  trapPort The port on the remote host management system to send traps to
     */

    public PortalSnmpBean(String targetAddress, long trapPort)
    {
        // Both values are stored as given, with no check on the address or the port range.
        setTargetAddress(targetAddress);
        setTrapPort(trapPort);
    }

    /**
     *	Initialization method for the Base Portal SNMP Bean class
     */
    public void init()
    {

    }

    /**
     *	Shutdown method for the Base Portal SNMP Bean class
     */
    public void shutdown()
    {
	}

    /**
     *	This method refreshes the settings the Base Portal SNMP Bean class
     */

    public void refreshSettings() { }

    /**
     *	Returns the Portal Uptime
     */
    public synchronized long getPortalUptime()
    {
        // Zero marks an unknown startup time. Returning 0 here avoids reporting the whole current
        // clock value in milliseconds as uptime.
        if (portalStartupTime == 0)
        {
            Debug.log("PortalSnmpBean",Debug.LOG_LOW,"The Portal Startup Time is not available.");
            // Callers cannot tell an unknown startup time from zero uptime.
            return 0;
        }
        else
            return (System.currentTimeMillis() - portalStartupTime);
    }

    /**
     *	Portal event call back method; does nothing here, subclasses handle their specific events
     *
     *  @param  event Portal Event
     */
    public void onPortalEvent(PortalEvent event)
    {
    }

    /**
     *	Returns the target address of the management system to send traps to
     */
    public String getTargetAddress()
    {
        return targetAddress;
    }

    /**
     *	Returns the port on the target address of the management system to send traps to
     */
    public long getTrapPort()
    {
        return trapPort;
    }

    /**
     *	Sets the target address of the management system to send traps to
     */

    public void setTargetAddress(String newTargetAddress)
    {
        targetAddress = newTargetAddress;
        // The events send their traps to the agent's target.
        PortalSnmpAgent.setTargetAddress(newTargetAddress);
    }

    /**
     *	Sets the port on the target address of the management system to send traps to
     */

    public void setTrapPort(long newTrapPort)
    {
        trapPort = newTrapPort;
        PortalSnmpAgent.setTargetPort((int) newTrapPort);
    }

    /**
     * Static, so one startup time is shared by every SNMP bean: the time the portal's start
     * loaded the first of them.
     */
    private static long portalStartupTime = System.currentTimeMillis();
    /**
     * Settings naming the management system's address and trap port.
     */
    public static final String SETTING_TARGET_ADDRESS = "SNMP.TargetAddress";
    public static final String SETTING_TRAP_PORT = "SNMP.TrapPort";
    /**
     * Handed on to PortalSnmpAgent, which the subclasses' traps go to.
     */
    protected String targetAddress = "localHost";
    /**
     * 162 is the standard SNMP trap port.
     */
    protected long trapPort = 162L;
}
