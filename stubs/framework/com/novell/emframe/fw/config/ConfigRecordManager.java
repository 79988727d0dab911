package com.novell.emframe.fw.config;

/**
 * Stand-in for the management framework's configuration record manager
 * (com.novell.emframe.fw.config.ConfigRecordManager). The framework keeps no records of its
 * own here: its settings are the portal's (see SystemConfig), so there is nothing to load.
 */
public class ConfigRecordManager
{
	public static void init()
	{
	}
}
