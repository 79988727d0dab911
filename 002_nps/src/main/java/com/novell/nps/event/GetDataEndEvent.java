package com.novell.nps.event;

import com.novell.nps.gadgetManager.GadgetInfo;

/**
 * Event marking the end of data fetch processing
 */
public class GetDataEndEvent
	extends GetDataEvent
	{
	  public GetDataEndEvent( GadgetInfo gadgetInfo)
		{
		super( gadgetInfo);
		}
	  /**
	   * Leaves gadgetInfo null; listeners receiving this form must allow for that.
	   */
	  public GetDataEndEvent( )
		{
		super();
		} 
	}
