package com.novell.nps.event;

/**
 * This event is posted when the average portal access time has moved across a threshold.
 */
public class PortalAveAccessThresholdEvent
	extends DefaultPortalEventImpl
	{

	/**
	 * This field indicates what the average data fetch latency was at the time of the event generation
	 */	
	public long eventTriggerValue;
	
	/**
	 * This field indicates what the threshold was at the time of the event generation
	 */
	public long thresholdValue;

	/**
	 * This field indicates wether the threshold value was exceeded at the
	 * time of the event generation.
	 */
	public boolean aboveThreshold;
	
	} // end class
