/*
 * Carries the PortalSession of an authentication. getUserName derives the user DN from that
 * session through FwUtils on each call instead of storing it.
 */
package com.novell.nps.event;

import com.novell.emframe.fw.FwUtils;
import com.novell.nps.sessionManager.PortalSession;

public class PortalAuthenticationEvent
	extends DefaultPortalEventImpl
	{
	
	protected PortalSession session;

	  public PortalAuthenticationEvent()
		{
		}

	  public PortalAuthenticationEvent( PortalSession session)
		{
		this.session = session;
		}
		
	  public String getUserName()
	    {
		return( FwUtils.getUserDN(session));
	    } 

	  public PortalSession getPortalSession()
		{
		  return( this.session);
		}   
	}
