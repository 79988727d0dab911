/*
 * Configurable gadget contract for getting and setting a WebContentConfig and returning a
 * gadget-code string.
 */
package com.novell.nps.gadgetManager;

import com.novell.nps.configManager.Configurable;

public interface WebContentGadget extends Configurable
{
	public void setWebContentConfig( WebContentConfig config );
	
	public WebContentConfig getWebContentConfig();
	
	public String getGadgetCode();
}
