package com.novell.nps.gadgetManager;

import java.io.Serializable;

/**
 * Describes the gadget instance whose data is being fetched; carried by the GetData events.
 */
public class GadgetInfo implements Serializable
{
	private transient GadgetInstance m_gadgetInstance;

	public GadgetInfo(GadgetInstance gadgetInstance)
	{
		m_gadgetInstance = gadgetInstance;
	}

	public GadgetInstance getGadgetInstance()
	{
		return m_gadgetInstance;
	}
}
