package com.novell.nps.event;

import java.io.Serializable;

/**
 * Base for all portal events: timestamp, local flag and server routing fields. It is Serializable
 * so encodePortalEvent can write any event.
 */
public class DefaultPortalEventImpl 
     implements PortalEvent, Serializable
{

	private boolean bIsLocalEvent = true;

	private Long timeStamp = null;
	/**
	 * @see com.novell.nps.event.PortalEvent#getTimeStamp()
	 */
	public long getTimeStamp()
		{
		if (timeStamp != null)
			return(timeStamp.longValue());
		// 0 means never stamped; postEvent always overwrites it with the current time.
		return(0);
		}

	/**
	 * @see com.novell.nps.event.PortalEvent#setTimeStamp(long)
	 */
	public void setTimeStamp(long timeStamp)
		{
		this.timeStamp = new Long(timeStamp);
		}

	/**
	 * No-op by default; the gadget failure subclasses override it to send an SNMP trap.
	 */
	public void SendTrap( String trapTargetAddress )
		{
		// do nothing
		}

	private Boolean bSendToAllServers = null;
	public boolean getSendToAllServers()
		{
		if (bSendToAllServers != null)
			return(bSendToAllServers.booleanValue());
		// An unset flag reads as false.
		return(false);
		}
	public void setSendToAllServers(boolean bSendToAllServers)
		{
		this.bSendToAllServers = new Boolean(bSendToAllServers);
		}

	private String m_saSendToServers[] = null;
	public String[] getSendToServers()
		{
		// Returns the stored array itself, not a copy.
		return(m_saSendToServers);
		}
	public void setSendToServers(String saSendToServers[])
		{
		m_saSendToServers = saSendToServers;
		}


	/**
	 * This field keeps track of the server that the event originated from
	 */
	private String originServerID = null;
	/**
	 * @see com.novell.nps.event.PortalEvent#getOriginServerID()
	 */
	public String getOriginServerID()
		{
		return(originServerID);
		}
	/**
	 * @see com.novell.nps.event.PortalEvent#setOriginServerID(String)
	 */
	public void setOriginServerID(String id)
		{
		this.originServerID = id;
		}

	/**
	 * should be true unless event is restored from a message, in which case it's false
	 */
	public boolean isLocalEvent()
		{
		return(this.bIsLocalEvent);
		}
	public void setLocal( boolean bIsLocalEvent)
		{
		this.bIsLocalEvent = bIsLocalEvent;
		}
	}
