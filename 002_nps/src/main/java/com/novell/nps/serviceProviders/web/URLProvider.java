package com.novell.nps.serviceProviders.web;

import com.novell.nps.sessionManager.PortalSession;

import java.net.URL;
import java.net.URLConnection;

public interface URLProvider {
	/**
	 * This method returns a URLConnection on the real URL requested by the user
	 *
	 * @param	session		PortalSession context to use
	 * @param	theCon		URLConnection to use to get the actual connection
	 * @param	tag			Nickname for the specific credential object
	 */
	public URLConnection getConnection(PortalSession session, URLConnection theCon, String tag);

	/**
	 * This method returns true if the receiving URLProvider has a valid credential object for this URL
	 *
	 * @param	session		PortalSession context to use
	 * @param	theURL		URL to be accessed
	 * @param	tag			Nickname for the specific credential object
	 * @return	boolean 	True if the receiver does own this URL
	 */
	public boolean doYouOwnThisURL(PortalSession session, URL theURL, String tag);
}
