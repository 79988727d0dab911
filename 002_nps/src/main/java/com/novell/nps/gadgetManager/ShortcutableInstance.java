package com.novell.nps.gadgetManager;

import javax.servlet.http.HttpServletRequest;

/**
 * Base gadget instance that can be used as a shortcut.
 */
public class ShortcutableInstance extends BaseSSGadgetInstance
        implements Shortcutable   
{
    /**
     * False until setIsShortcut(true) is called.
     */
    private boolean shortcut = false;
    
    public boolean usesSecretStore() {
        return usesSecretStore;
    }
    
	public void resetSecretStore() throws GadgetInstanceException {
        removeSecret();
    }


	public void setIsShortcut( boolean isShortcut ) 
	{
		this.shortcut = isShortcut;
	}

	public boolean isAShortcut()
	{
		return shortcut;
	}
	
    /**
     * @return Returns "branding" if the page is a shortcut
     */
    public String getFullPageMode( HttpServletRequest req )
    {
		// The base method is still called for shortcuts, so any work it does happens even though
		// its result is then discarded.
		String currentResult = super.getFullPageMode( req );
		
		if ( shortcut )
		{
			return "branding";
		}
		else
		{
			return currentResult;
		}        
    }

}
