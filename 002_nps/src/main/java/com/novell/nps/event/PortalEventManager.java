package com.novell.nps.event;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;

/**
 * <p><code>PortalEventManager</code>
 * Notes: This Singleton class is used to promote relationships/collaboration between unrelated loosely coupled components in JVM.
 * Events are queued and delivered to registered listeners by a dispatcher thread.
 */

public class PortalEventManager {
  
  //used to store event listeners for Events
  private static Hashtable events = new Hashtable();
  //used to store events issued by the server
  private static LinkedList eventList = new LinkedList();
  
  
  /**
   * Must come before dispatchThread because static fields initialize in textual order; otherwise
   * the dispatcher would get a null manager.
   */
  private static PortalEventManager thePortalEventManager = new PortalEventManager();
  
 private static Thread dispatchThread = new PortalEventDispatcher(PortalEventManager.thePortalEventManager);

	static 
		{
		// The dispatcher starts when this class is first initialized, for example on the first
		// postEvent.
		dispatchThread.start();
		dispatchThread.setPriority(7); 
		}


  
  /**
   * Returns the live queue; any caller must synchronize on it, as postEvent and the dispatcher do.
   */
  public static LinkedList getEventList(){
    return eventList;
  }
    
    
  /** Posts portalEvents to a (doubly) linked list queue
   *  @param  portalEvent PortalEvent
   *	notes:    appends portalEvent to LinkedList
   */ 
  public static void postEvent( PortalEvent portalEvent){
    // Null events are dropped without notice.
    if (portalEvent!=null) {
      // Stamped when posted, not when delivered, so queue delay does not show in the time; any
      // earlier stamp is overwritten.
      portalEvent.setTimeStamp(System.currentTimeMillis());
      synchronized(eventList) {
        // The queue has no size limit.
        eventList.addLast(portalEvent);
        // One notify is enough because only the single dispatcher thread waits on this list.
        eventList.notify();
      }
    }
  }
  
  /** Registers a listener for a particular event type
  *  @param  eventListener PortalEventListener  
  *  @param  javaObjectClassName String
  *	notes:    Maps javaObjectClassNames to HashSets of PortalEventListeners
  */ 
  public static synchronized void registerEventListener(
      PortalEventListener eventListener, 
      String javaObjectClassName){
    if (eventListener!=null&&javaObjectClassName!=null) {
      // Each name maps to a HashSet, so registering the same listener twice is a no-op and
      // delivery order within a name is unspecified.
      HashSet listeners = (HashSet)events.get(javaObjectClassName);
      if ( listeners==null)
        listeners = new HashSet();
      else
        // A changed copy replaces the set, so the dispatcher may go on iterating the old one.
        listeners = new HashSet(listeners);
      listeners.add(eventListener);
      events.put(javaObjectClassName, listeners);
    }
  }
  
   /** unRegister a listener for a particular event type
  *  @param  eventListener PortalEventListener  
  *  @param  javaObjectClassName String
  *	notes:    UnRegisters javaObjectClassNames from HashSets of PortalEventListeners
  */ 

  public static synchronized void unRegisterEventListener(
      PortalEventListener eventListener, 
      String javaObjectClassName){
    if (eventListener!=null&&javaObjectClassName!=null) {
      HashSet listeners = (HashSet)events.get(javaObjectClassName);
      if ( listeners!=null) {
        listeners = new HashSet(listeners);
        listeners.remove(eventListener);
        // An emptied set stays in the table, so lookups for that name still find a set, just an
        // empty one.
        events.put(javaObjectClassName, listeners);
      }
    }
  }    
  
  /** Registers a listener for several event types
  *  @param  eventListener PortalEventListener  
  *  @param  javaObjectClassNames String[]
  *	notes:    Maps javaObjectClassName to a HashSets of PortalEventListeners
  */
  
public static void registerEventListener(
    PortalEventListener eventListener, 
    String javaObjectClassNames[]){
  if (eventListener!=null&&javaObjectClassNames!=null) {
    // A null name inside the array is skipped by the single-name overload.
    for (int i = 0; i < javaObjectClassNames.length; i++) {
      registerEventListener(
          eventListener, 
          javaObjectClassNames[i]);
    }
  }
}

   /** unRegister a listener for several event types
  *  @param  eventListener PortalEventListener  
  *  @param  javaObjectClassNames String[]
  *	notes:    unRegisters javaObjectClassName's to a HashSets of PortalEventListeners
  */
  
public static void unRegisterEventListener(
    PortalEventListener eventListener, 
    String javaObjectClassNames[]){
  if (eventListener!=null&&javaObjectClassNames!=null) {
    for (int i = 0; i < javaObjectClassNames.length; i++) {
      unRegisterEventListener(
          eventListener, 
          javaObjectClassNames[i]);
    }
  }
}

/**
 * Returns the live table, not a copy; the dispatcher reads it directly on every event.
 */
public static Hashtable getEvents() {
   return PortalEventManager.events;
}	
  
    
}
