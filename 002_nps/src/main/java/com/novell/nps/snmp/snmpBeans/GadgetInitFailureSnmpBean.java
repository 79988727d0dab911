package com.novell.nps.snmp.snmpBeans;

import com.novell.nps.event.DefaultPortalEventImpl;
import com.novell.nps.event.PortalEvent;
import com.novell.nps.event.PortalEventManager;
import com.novell.nps.snmp.PortalSnmpAgent;

import java.io.Serializable;

/**
 * <p>
 * Gadget Init Failure SNMP Bean class
 */
public class  GadgetInitFailureSnmpBean extends PortalSnmpBean implements Serializable
{
	/**
	 *	Default constructor for Gadget Init Failure SNMP Bean
	 */
    public GadgetInitFailureSnmpBean()
    {
        // Constructing an instance registers it at once, so every instance stays a live listener
        // until shutdown is called.
        init();
    }

    /**
     *	Initialization method for Gadget Init Failure SNMP Bean.  This method registers itself as listener for Gadget Init Failure Events.
     */
    public void init()
    {
        // Registration uses the exact class-name strings in GadgetInitFailureEvents, so events are
        // matched by those names.
        PortalEventManager.registerEventListener( this, GadgetInitFailureEvents );
    }

    /**
     *	Shutdown method for Gadget Init Failure SNMP Bean.  This method unregisteres itself as listener for Gadget Init Failure Events.
     */
    public void shutdown()
    {
        // Passes the same array as init so that every name registered there is unregistered.
        PortalEventManager.unRegisterEventListener( this, GadgetInitFailureEvents );
    }

    /**
     *	Portal event call back method for Gadget Init Failure Events
     *
     *  @param  event Portal Event of type Gadget Init Failure
     */
    //handles Gadget Init Failure events
    public void onPortalEvent(PortalEvent event)
    {
        //delegate the handling of the SNMP specific stuff to the event.
        ((DefaultPortalEventImpl)event).SendTrap(PortalSnmpAgent.getTargetAddress());
    }

	/**
	 *	 String array of all the Gadget Init Failure events
	 */
    public static final String[] GadgetInitFailureEvents = new String[]
    {
        "com.novell.nps.event.GadgetInitFailureClassNotFoundEvent"
        ,"com.novell.nps.event.GadgetInitFailureIllegalAccessEvent"
        ,"com.novell.nps.event.GadgetInitFailureInstantiationEvent"
    };
}
