package com.novell.nps.snmp.snmpBeans;

import com.novell.nps.event.DefaultPortalEventImpl;
import com.novell.nps.event.PortalEvent;
import com.novell.nps.event.PortalEventManager;
import com.novell.nps.snmp.PortalSnmpAgent;

import java.io.Serializable;

/**
 * <p>
 * Portal Login Failed SNMP Bean class
 */
public class  PortalInitLoginFailedSnmpBean extends PortalSnmpBean implements Serializable
{
	/**
	 *	Default constructor
	 */
    public PortalInitLoginFailedSnmpBean()
    {
        // Constructing an instance registers it at once, so it listens until shutdown is called.
        init();
    }

    /**
     *	Initialization method for PortalInitLoginFailedSnmpBean.  This method registers itself as listener for Portal Login Failed Events.
     */
    public void init()
    {
        // This is the class's own PortalLoginFailedEvents, holding the init login names.
        // PortalLoginFailedSnmpBean has an array with the same name but different entries.
        PortalEventManager.registerEventListener( this, PortalLoginFailedEvents );
    }

    /**
     *	Shutdown method for PortalInitLoginFailedSnmpBean.  This method unregisteres itself as listener for Portal Login Failed Events.
     */
    public void shutdown()
    {
        // Passes the same array as init so that every name registered there is unregistered.
        PortalEventManager.unRegisterEventListener( this, PortalLoginFailedEvents );
    }

    /**
     *	Portal event call back method for Portal Login Failed Events
     *
     *  @param  event Portal Event of type Portal Login Failed
     */
    //handles Portal Init Login Failed events
    public void onPortalEvent(PortalEvent event)
    {
        //delegate the handling of the SNMP specific stuff to the event.
        ((DefaultPortalEventImpl)event).SendTrap(PortalSnmpAgent.getTargetAddress());
    }

	/**
	 *	 String array of all the Portal Login Failed events
	 */
    public static final String[] PortalLoginFailedEvents = new String[]
    {
         "com.novell.nps.event.PortalInitLoginFailedEvent"
        ,"com.novell.nps.event.PortalInitLoginPublicFailedEvent"
    };
}
