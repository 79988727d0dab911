/*
 * Base event for a gadget that failed during creation, carrying its DN; getDN is null after the
 * no-argument constructor.
 */
package com.novell.nps.event;

public class GadgetCreateFailureEvent
	extends DefaultPortalEventImpl
	{
	
	protected String gadgetDN;

	public GadgetCreateFailureEvent()
		{
		}
		
	public GadgetCreateFailureEvent( String gadgetDN)
		{
		this.gadgetDN = gadgetDN;
		}
	
	public String getDN()
		{
		return this.gadgetDN;
		}
	}
