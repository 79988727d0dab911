package com.novell.emframe.fw.security;

import com.novell.nps.serviceProviders.web.SSLProvider;

/**
 * Stand-in for the management framework's security provider setup
 * (com.novell.emframe.fw.security.Provider_IM): installs the portal's SSL trust manager provider.
 */
public class Provider_IM
{
	public static void init()
	{
		SSLProvider.install();
	}
}
