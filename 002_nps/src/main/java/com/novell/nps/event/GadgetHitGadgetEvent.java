/*
 * A gadget-hit subtype that adds only its own class name for listener lookup.
 */
package com.novell.nps.event;

import com.novell.nps.configManager.GadgetAssignment;

public class GadgetHitGadgetEvent
	extends GadgetHitEvent
	{
	
	public GadgetHitGadgetEvent( String user, GadgetAssignment ga, String action)
		{
		super( user, ga, action);
		}
	}
