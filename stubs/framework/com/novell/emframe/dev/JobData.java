package com.novell.emframe.dev;

import com.novell.nps.gadgetManager.GadgetInstance;
import com.novell.nps.gadgetManager.JobGadget;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Stand-in for the management framework's job data (com.novell.emframe.dev.JobData): the
 * objects a job works on and the values its steps share.
 */
public class JobData implements Serializable
{
	private String[] m_saObjectNames = null;
	private final Hashtable m_htData = new Hashtable();

	/**
	 * @return the data of the job the gadget runs in (the first JobGadget among the gadget and
	 *         its primaries), or null when it runs in none
	 */
	public static JobData getJobData( GadgetInstance gadget )
	{
		for ( GadgetInstance gi = gadget; gi != null; gi = gi.getPrimary() )
		{
			if ( gi instanceof JobGadget )
				return ( (JobGadget) gi ).getJobData();
		}
		return null;
	}

	public String[] getObjectNames()
	{
		return m_saObjectNames;
	}

	public void setObjectNames( String[] saNames )
	{
		m_saObjectNames = saNames;
	}

	public Object get( Object key )
	{
		return m_htData.get( key );
	}

	public void put( Object key, Object value )
	{
		m_htData.put( key, value );
	}
}
