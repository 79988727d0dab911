/*
 * Adds secret-store usage, secret reset and a shortcut flag to SecretStoreGadget.
 */
package com.novell.nps.gadgetManager;

import com.novell.nps.authentication.SecretStoreGadget;

/**
 * Interface for shortcutable gadgets
 */
public interface Shortcutable extends SecretStoreGadget
{

    public boolean usesSecretStore();
    
	/**
	 * ShortcutableInstance implements this by removing the stored secret.
	 */
	public void resetSecretStore() throws GadgetInstanceException;

	public void setIsShortcut( boolean isShortcut );
}
