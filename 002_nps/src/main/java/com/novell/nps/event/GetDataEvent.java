/*
 * Base for the data-fetch begin and end events, carrying the GadgetInfo of the fetch; it stays
 * null when built without one.
 */
package com.novell.nps.event;

import com.novell.nps.gadgetManager.GadgetInfo;

public class GetDataEvent
	extends DefaultPortalEventImpl
	{
	  public GetDataEvent( GadgetInfo gadgetInfo)
		{
		this.gadgetInfo = gadgetInfo;
		}
	  public GetDataEvent( )
		{
		} 

	  public GadgetInfo getGadgetInfo()
		{
		  return( this.gadgetInfo);
		}
	  protected GadgetInfo gadgetInfo = null;
	}
