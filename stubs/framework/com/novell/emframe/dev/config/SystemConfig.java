package com.novell.emframe.dev.config;

import com.novell.nps.configManager.ConfigManager;

/**
 * Stand-in for the management framework's system configuration
 * (com.novell.emframe.dev.config.SystemConfig). Its settings are the portal's own settings.
 */
public class SystemConfig
{
	/**
	 * @return the setting's value, or the default when it is not set
	 */
	public String getSetting( String sName, String sDefault )
	{
		return ConfigManager.getPortalSetting( sName, sDefault );
	}
}
