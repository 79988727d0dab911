package com.novell.nps.event;

/**
 * <p><code>MemoryThresholdChangeEvent</code>
 * This event is posted when the memory usage of the Java virtual machine has moved across a threshold.
 *
 */

public class MemoryThresholdChangeEvent
	extends DefaultPortalEventImpl
	{
	/**
	 * This field indicates what the memory usage of the JVM was at the time of the event generation
	 */	
	public long eventTriggerValue;
	
	/**
	 * This field indicates what the threshold was at the time of the event generation
	 */
	public long thresholdValue;

	/**
	 * This field indicates wether the memory usage was above or below the threshold at the
	 * time of the event generation.
	 */
	public boolean aboveThreshold;
	
	} // end class
