/*
 * Records a gadget hit: the user name, the GadgetAssignment and the action string given to the
 * constructor, which are exposed through getters only. The no-argument constructor leaves all
 * three null.
 */
package com.novell.nps.event;

import com.novell.nps.configManager.GadgetAssignment;

public class GadgetHitEvent
	extends DefaultPortalEventImpl
	{
	
	protected String userName;
	protected GadgetAssignment gadgetAssignment;
	protected String gadgetAction;

	public GadgetHitEvent()
		{
		}
		
	public GadgetHitEvent( String user, GadgetAssignment ga, String action)
		{
		this.userName = user;
		this.gadgetAssignment = ga;
		this.gadgetAction = action;
		}
		
	  public String getAction()
		{
		  return( this.gadgetAction);
		}
		
	  public String getUserName()
		{
		  return( this.userName);
		}
		
	  public GadgetAssignment getAssignment()
		{
		  return( this.gadgetAssignment);
		}   
	}
