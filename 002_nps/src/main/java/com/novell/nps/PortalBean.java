package com.novell.nps;

/**
 *
 * The PortalBean interface defines the methods a portal bean provides so it
 * can be initialized and shut down together with the portal.
 *
 */
public interface PortalBean
{

	/**
	 * Called once when the portal starts; shutdown is the matching call when it stops.
	 */
	public void init();
	public void shutdown();

}
