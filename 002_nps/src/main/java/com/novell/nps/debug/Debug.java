package com.novell.nps.debug;

import com.novell.emframe.dev.D;
import com.novell.emframe.fw.DebugLogging;
import com.novell.nps.event.PortalEventManager;

/** 
 * This class provides a convenient way to log debug lines
 * to the REL debug facility.
 */

public class Debug
	{

    /**
     * Levels carried on each DebugLogEvent and passed to D.isDebugEnabled(int).
     */
    public static final int LOG_HIGH = 1;
    public static final int LOG_MED = 2;
    public static final int LOG_LOW = 3;
	/**
	 * Log a Throwable.  
	 * Throwables will always be logged, regardless of the debug level.
	 * @param sTag The global tag for the module of the caller.	
	 * @param e The Throwable as generated from the catch.
	 */
	public static void log(String sTag, Throwable e)
		{
		// Overload resolution picks log(String, Exception) for any Exception, so only
		// non-Exception Throwables such as Errors reach this unconditional post.
		PortalEventManager.postEvent(new DebugLogEvent(LOG_LOW, sTag, null, e));
		}	
		
	/**
	 * Log an Exception if debugging is enabled.
 	 * @param sTag The global tag for the module of the caller.	
	 * @param e The Exception as generated from the catch.
	 */
	public static void log(String sTag, Exception e)
		{		
		// Unlike the Throwable overload, this posts only when D.isDebugEnabled() returns true, and
		// the stored level is always LOG_LOW.
		if ( D.isDebugEnabled( ))			
			PortalEventManager.postEvent(new DebugLogEvent(LOG_LOW, sTag, null, e));
		}
	
	/**
	 * Log a string.
	 * @param sTag The global tag for the module of the caller.	
	 * @param sString The string to log as a debug event.
	 */
	public static void log(String sTag, String sString)
		{
		if ( D.isDebugEnabled( ))			
			PortalEventManager.postEvent(new DebugLogEvent(LOG_LOW, sTag, sString, null));
		}

	/**
	 * Log a string.
	 * @param sString The string to log as a debug event.
	 */
	public static void log(String sString)
		{
		// The tag is DEFAULT_TAG, "Unknown", the same value DebugLogEvent falls back to for a null
		// tag.
		if ( D.isDebugEnabled( ))			
			PortalEventManager.postEvent(new DebugLogEvent(LOG_LOW, DEFAULT_TAG, sString, null));
		}
	
	/**
	 * Log a string.
	 * @param sTag The global tag for the module of the caller.	
	 * @param iLevel The debug level to log at.	Follow the conventions of HIGH, MED and LOW.
	 * @param sString The string to log as a debug event.
	 */
	public static void log(String sTag, int iLevel, String sString)
		{
		// Posting only queues the event; the dispatcher thread delivers it to listeners later, so
		// this returns before any listener runs.
		if ( D.isDebugEnabled(iLevel ) )			
			PortalEventManager.postEvent(new DebugLogEvent(iLevel, sTag, sString, null));
		}
		
	/**
	 * Log a string.
	 * @param iLevel The debug level to log at.	Follow the conventions of HIGH, MED and LOW.
	 * @param sTag The global tag for the module of the caller.	
	 * @param sString The string to log as a debug event.
	 */
	public static void log(int iLevel, String sTag, String sString)
		{
		// Same as log(String, int, String) with the first two arguments swapped.
		if ( D.isDebugEnabled(iLevel ) )			
			PortalEventManager.postEvent(new DebugLogEvent(iLevel, sTag, sString, null));
		}

	/**
	 * Log a Throwable.  The caller has the option to modify the significance
	 * of this particular Exception.
	 * @param sTag The global tag for the module of the caller.	
 	 * @param iLevel The debug level to log at.	
	 * @param e The Throwable as generated from the catch.
	 */
	public static void log(String sTag, int iLevel, Throwable e)
		{
		if ( D.isDebugEnabled(iLevel) )			
			PortalEventManager.postEvent(new DebugLogEvent(iLevel, sTag, null, e));
		}
	
	/**
	 * Log a Throwable with a message if debugging is enabled.
	 * @param sTag The global tag for the module of the caller.	
	 * @param message Custom error string
	 * @param e The Throwable as generated from the catch.
	 */
	public static void log(String sTag, String message, Throwable e)
		{
		if ( D.isDebugEnabled( ))
			PortalEventManager.postEvent(new DebugLogEvent(LOG_LOW, sTag, message, e));
		}	
		
	/**
	 * Log an Exception.  The caller has the option to modify the significance
	 * of this particular Exception.
	 * @param sTag The global tag for the module of the caller.	
 	 * @param iLevel The debug level to log at.	
	 * @param e The Exception as generated from the catch.
	 */
	public static void log(String sTag, int iLevel, Exception e)
		{		
		if ( D.isDebugEnabled(iLevel) )
			PortalEventManager.postEvent(new DebugLogEvent(iLevel, sTag, null, e));
		}
	/**
	 * Provide assertion support for source modules.
	 * @param bConditional The conditional that must be true.	
	 * @param sTag The global tag for the module of the caller.	 
 	 * @param iLevel The debug level to log at.	
	 * @param sMessage the debug message to log is the conditional fails.
	 */
	public static void assrt( boolean bConditional, String sTag, int iLevel, String sMessage)
		{
		if ( D.isDebugEnabled(iLevel) )			
			{
			// The Exception is built only when the check fails, so its stack trace starts inside
			// assrt with the caller one frame below.
			if (bConditional == false)
				PortalEventManager.postEvent(new DebugLogEvent(iLevel, sTag, sMessage, new Exception("Assert")));
			}
		}	
	
	/**
	 * Tells whether debugging is enabled for the given level.
	 * Use log() with params if you can.
	 * @param iLevel The debug level to check.
	 */
	public static boolean isLoggable( int iLevel)
		{
		// Lets callers skip building a costly message when the level is off.
		return D.isDebugEnabled(iLevel);
		}
	
	/**
	 * Reads the level from DebugLogging, not from D; the two are not compared here.
	 */
	public static int getLoggingLevel()
	{
	return DebugLogging.getLoggingLevel();
	}
		
	private static final String DEFAULT_TAG = "Unknown";
	}
