/*
 * A gadget-hit subtype whose distinct class name alone separates its listeners.
 */
package com.novell.nps.event;

import com.novell.nps.configManager.GadgetAssignment;

public class GadgetHitSchemeEvent
	extends GadgetHitEvent
	{
	
	public GadgetHitSchemeEvent( String user, GadgetAssignment ga, String action)
		{
		super( user, ga, action);
		}
	}
