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
public class  PortalLoginFailedSnmpBean extends PortalSnmpBean implements Serializable
{
	/**
	 *	Default constructor
	 */
    public PortalLoginFailedSnmpBean()
    {
        // Constructing an instance registers it at once, so it listens until shutdown is called.
        init();
    }

    /**
     *	Initialization method for PortalLoginFailedSnmpBean.  This method registers itself as listener for Portal Login Failed Events.
     */
    public void init()
    {
        // Registers for the bad-credential names in this class's PortalLoginFailedEvents, not the
        // init login names of PortalInitLoginFailedSnmpBean.
        PortalEventManager.registerEventListener( this, PortalLoginFailedEvents );
    }
    /**
     *	Shutdown method for PortalLoginFailedSnmpBean.  This method unregisteres itself as listener for Portal Login Failed Events.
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
    //handles Portal Login Failed events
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
         "com.novell.nps.event.PortalLoginFailedBadCredentialsEvent"
        ,"com.novell.nps.event.PortalLoginFailedBadCredentialsNullPasswordEvent"
    };
}
