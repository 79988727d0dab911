package com.novell.nps.snmp.snmpBeans;

import com.novell.nps.event.DefaultPortalEventImpl;
import com.novell.nps.event.PortalEvent;
import com.novell.nps.event.PortalEventManager;
import com.novell.nps.snmp.PortalSnmpAgent;

import java.io.Serializable;

/**
 * <p>
 * Gadget Create Failure SNMP Bean class
 */
public class  GadgetCreateFailureSnmpBean extends PortalSnmpBean implements Serializable
{
    /**
     *	Default constructor for Gadget Create Failure SNMP Bean
     */
    public GadgetCreateFailureSnmpBean()
    {
        // Constructing an instance registers it at once, so every instance stays a live listener
        // until shutdown is called.
        init();
    }

    /**
     *	Initialization method for Gadget Create Failure SNMP Bean.  This method registers itself as listener for Gadget Create Failure Events.
     */
    //Initialize the Gadget Create Failure SNMP bean (registers the bean as a Gadget Create Failure event listener.
    public void init()
    {
        // Registration uses the exact class-name strings in GadgetCreateFailureEvents, so events
        // are matched by those names.
        PortalEventManager.registerEventListener( this, GadgetCreateFailureEvents );
    }

    /**
     *	Shutdown method for Gadget Create Failure SNMP Bean.  This method unregisteres itself as listener for Gadget Create Failure Events.
     */
    public void shutdown()
    {
        // Passes the same array as init so that every name registered there is unregistered.
        PortalEventManager.unRegisterEventListener( this, GadgetCreateFailureEvents );
    }

    /**
     *	Portal event call back method for Gadget Create Failure Events
     *
     *  @param  event Portal Event of type Gadget Create Failure
     */
    //handles Portal events
    public void onPortalEvent(PortalEvent event)
    {
        //delegate the handling of the SNMP specific stuff to the event.
        ((DefaultPortalEventImpl)event).SendTrap(PortalSnmpAgent.getTargetAddress());
    }


	/**
	 *	 String array of all the Gadget Create Failure events
	 */
    public static final String[] GadgetCreateFailureEvents = new String[]
    {
        "com.novell.nps.event.GadgetCreateFailureClassNotFoundEvent"
        ,"com.novell.nps.event.GadgetCreateFailureIllegalAccessEvent"
        ,"com.novell.nps.event.GadgetCreateFailureInstantiationEvent"
    };
}
