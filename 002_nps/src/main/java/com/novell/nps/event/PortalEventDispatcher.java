/*
 * Runs as the consumer thread for the queue that PortalEventManager.postEvent fills. It blocks on
 * the shared list's monitor until an event arrives, takes the oldest one under that lock, and then
 * delivers it outside the lock to each listener registered under the event's exact class name.
 * Exceptions from dispatch or from a single listener are logged and the loop goes on, so one
 * failing listener neither stops the thread nor skips the others.
 */
package com.novell.nps.event;

import com.novell.nps.debug.Debug;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.NotSerializableException;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;

import com.novell.WebServiceSDK.Base64OutputStream;

public class PortalEventDispatcher extends Thread 
	{
	static final String DT = "PortalEventDispatcher";
	private PortalEventManager portalEventMgr;

	public PortalEventDispatcher(PortalEventManager portalEventManager)
		{
		super( "PortalEventDispatcher");
		this.portalEventMgr = portalEventManager;
		// Made a daemon so that this endless loop never keeps the JVM from exiting.
		this.setDaemon(true);
		}

    public void run()
		{
		LinkedList eventList;
		while (true)
			{	     

			PortalEvent event = null;
			eventList = PortalEventManager.getEventList();
			synchronized( eventList )
				{
				// A loop rather than an if, so a spurious wakeup or a swallowed interrupt just
				// goes back to waiting.
				while (eventList.isEmpty())
					{
					try {
						eventList.wait();	
						}
					catch ( InterruptedException  z) {}
					}
				try {
					event = (PortalEvent) eventList.removeFirst();
					}
				catch ( NoSuchElementException y)
						{
						Debug.log( DT , Debug.LOG_HIGH , y);
						}
				}

			// Delivery happens after the lock is released, so slow listeners do not block callers
			// of postEvent.
			if ( null != event)
				{
				try {
					this.dispatchEvent( event);
					}
				catch (Exception xx)
					{
					// catch everything
					Debug.log( DT , Debug.LOG_HIGH , xx.getLocalizedMessage());
					Debug.log( DT , Debug.LOG_MED , xx);
					}
				}
			}
		}

	void dispatchEvent(PortalEvent event)
		{
		sendToLocalListeners(event);
		}

	void sendToLocalListeners( PortalEvent event)
		{
		Hashtable events = PortalEventManager.getEvents();
		HashSet listeners = null;
		if (events!=null)
			listeners = (HashSet)events.get(event.getClass().getName());
		if (listeners!=null)
			{
			Iterator i = listeners.iterator();
			while (i.hasNext())
				{
				PortalEventListener listener = (PortalEventListener) i.next();
				try {
					listener.onPortalEvent(event);
					}
				catch (Exception xx)
					{
					// catch everything
					Debug.log( DT , Debug.LOG_HIGH , xx);
					}
				}
			}
		}
	  
    /**
     * Java-serializes the event and returns the bytes as Base64 text. The declared exceptions are
     * IOException subtypes, so they also land in the catch, which logs them and returns null.
     */
    String encodePortalEvent(PortalEvent event) throws InvalidClassException, NotSerializableException
	    {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream( baos);
			out.writeObject(event);
			baos.close();
			String encodedPortalEvent = new String( Base64OutputStream.encode( baos.toByteArray()));
			return( encodedPortalEvent);
		    }
		catch (IOException y)
			{
			Debug.log(DT , Debug.LOG_HIGH , y);
			}
		return( null);
	    }

	}
