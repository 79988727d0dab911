package com.novell.nps.event;

import com.novell.nps.gadgetManager.GadgetInfo;

/**
 * Event marking the beginning of data fetch processing
 */
public class GetDataBeginEvent
	extends GetDataEvent
	{
	  public GetDataBeginEvent( GadgetInfo gadgetInfo)
	      {
		  super( gadgetInfo);
	      }
	  /**
	   * Leaves gadgetInfo null; listeners receiving this form must allow for that.
	   */
	  public GetDataBeginEvent( )
	      {
		  super();
	      } 
	}
