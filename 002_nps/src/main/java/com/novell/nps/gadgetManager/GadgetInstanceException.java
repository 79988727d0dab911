package com.novell.nps.gadgetManager;

import com.novell.nps.PortalException;

/**
 * Thrown by a gadget instance when it cannot process a request or write its data.
 */
public class GadgetInstanceException extends PortalException
{
	public GadgetInstanceException()
	{
		super();
	}

	public GadgetInstanceException(String sMessage)
	{
		super(sMessage);
	}
}
