package com.novell.nps.serviceProviders;

import javax.servlet.http.HttpServletRequest;

/**
 * A module installer with a user interface: the XML it gives is shown through the stylesheet its
 * processing instruction names (or main.xsl) in the module's Resources folder.
 */
public interface PortalModuleUI extends PortalModuleInstaller
{
	/**
	 * @return the user interface data (XML) for the request
	 */
	public String getData(HttpServletRequest request);
}
