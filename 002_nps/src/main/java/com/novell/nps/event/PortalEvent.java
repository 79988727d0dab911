package com.novell.nps.event;

import java.io.Serializable;

/**
 * Extends Serializable so whole events can be written by ObjectOutputStream. Every non-transient
 * field of an implementing class must be serializable for that to succeed.
 */
public interface PortalEvent extends Serializable
{
    public long getTimeStamp();
    public void setTimeStamp(long timeStamp);


    /**
     * This field keeps track of the server that the event originated from
     */
    public String getOriginServerID();
    public void setOriginServerID(String id);

    /**
     * should be true unless event is restored from a message, in which case it's false
     */
    public boolean isLocalEvent();
    public void setLocal( boolean bIsLocalEvent);

} // end interface
