/*
 * Mutable per-parse state that HTMLParser.parseURL fills in and passes to each letter handler,
 * which reads options from it and updates it as tags are seen.
 */
package com.novell.nps.serviceProviders;

import com.novell.nps.sessionManager.PortalSession;

import java.io.BufferedWriter;
import java.io.InputStream;

public class HTMLParserConfig {
	public BufferedWriter out;
	public String urlString;
	public InputStream in;
	public String servletPath;
	public String gadgetInstanceID;
	public String protocol;
	public String host;
	public String baseDomain;
	public String encoding;
	public boolean launchInSepWin;
	public boolean redirURL;
	public boolean linkFullPage;
	public boolean wizardEntry;
	public boolean forwardCookies;
	public PortalSession session;
	public String pathString;
	public boolean doForm = false;
	public String formURL;
	/**
	 * Set on each '<'; while true, that tag's '<' has not been written yet.
	 */
	public boolean firstTime = false;
	public boolean finishWhile = false;
}
