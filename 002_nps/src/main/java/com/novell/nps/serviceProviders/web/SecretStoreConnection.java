/*
 * Adds HTTP Basic authentication to outgoing connections, using credentials found for the session.
 * doYouOwnThisURL looks the credentials up and stores them in a field that getConnection then
 * reads, so the two calls must run in that order on the same instance, and concurrent callers
 * share that field.
 */
package com.novell.nps.serviceProviders.web;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.BasicCredentials;
import com.novell.nps.authentication.sso.AuthSSProvider;
import com.novell.nps.sessionManager.PortalSession;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import com.novell.WebServiceSDK.Base64OutputStream;

public class SecretStoreConnection implements URLProvider {
	private BasicCredentials		basicCred		= null;
	private AuthSSProvider	lnkPortalAuth;
	
	public URLConnection getConnection(PortalSession session, URLConnection theCon, String tag) {
		HttpURLConnection uc = (HttpURLConnection)theCon;
		if (basicCred != null) {
			String	credentials = basicCred.getUserName()+":"+basicCred.getPassword();
			// Joins name and password as user:password, e.g. a:b, then Base64-encodes it for the
			// Basic header.
			String encoding = new String(Base64OutputStream.encode(credentials.getBytes()));
			uc.setRequestProperty("Authorization","Basic "+encoding);
		}
		return uc;
	}
	private BasicCredentials getBasicObject(PortalSession session, URL theURL, String tag) {
		Object theUser = null;
		try {
			theUser = (BasicCredentials)AuthenticationManager.getCredentials(session,"Basic",theURL.toString(),tag);
		} catch (Exception e) {}
		
		if (theUser == null) {
			try {
				theUser = (BasicCredentials)AuthenticationManager.getCredentials(session,"Basic",theURL.getHost(),tag);
			} catch (Exception e) {}
		}
		
		// The last resort is the BasicInfo session attribute, which is removed once read so it
		// serves only one lookup.
		if (theUser == null) {
			theUser = session.getAttribute("BasicInfo");
			if (theUser != null) {
				session.removeAttribute("BasicInfo");
			}
		}
		// Rejects any object whose exact class is not BasicCredentials, subclasses included.
		if (theUser != null && !theUser.getClass().getName().equals("com.novell.nps.authentication.BasicCredentials")) {
			theUser = null;
		}
		return (BasicCredentials)theUser;
	}

	public boolean doYouOwnThisURL(PortalSession session, URL theURL, String tag) {
		basicCred = getBasicObject(session, theURL, tag);
		if (basicCred != null) return true;
		return false;
	}
}
