package com.novell.nps.i18n;

import com.novell.nps.WebappUtil;
import com.novell.nps.sessionManager.PortalSession;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Index of the resource files of one folder (a module, a gadget or the system stylesheets).
 * A file is laid out as <code>skins/&lt;skin&gt;/[devices/&lt;device&gt;/]&lt;name&gt;[_&lt;ll&gt;[_&lt;CC&gt;]].&lt;ext&gt;</code>,
 * where the name may hold folders; a file outside "skins/" belongs to the default skin and device.
 */
public class ResourceFileMap {

	/** Languages ("fr", "pt_BR"; "en" for unsuffixed files), skins and devices seen in the folder */
	protected Collection availableLocales = Collections.synchronizedSet(new HashSet());
	protected Collection availableSkins = Collections.synchronizedSet(new HashSet());
	protected Collection availableDevices = Collections.synchronizedSet(new HashSet());

	/** Absolute path of the indexed folder */
	protected String m_sBasePath;

	/** ResourceFilePath.toHashString() of each file -> its context-relative URI; swapped whole by refresh() */
	private Hashtable m_htFiles = new Hashtable();

	public ResourceFileMap() {
	}

	/**
	 * @param sBasePath absolute path of the folder to index
	 */
	public ResourceFileMap(String sBasePath) {
		m_sBasePath = sBasePath;
	}

	/**
	 * Indexes the folder anew, adding its languages, skins and devices to the available ones.
	 * @throws FileNotFoundException if the folder does not exist
	 */
	public void refresh() throws FileNotFoundException {
		File base = (m_sBasePath == null) ? null : new File(m_sBasePath);
		if (base == null || !base.isDirectory()) {
			throw new FileNotFoundException("Resource folder not found: " + m_sBasePath);
		}
		String sBaseURI = getContextURI(base);
		Hashtable htFiles = new Hashtable();
		addFiles(base, "", new ResourceFileFilter(), sBaseURI, htFiles);
		m_htFiles = htFiles;
	}

	private void addFiles(File dir, String sRelDir, ResourceFileFilter filter, String sBaseURI, Hashtable htFiles) {
		File[] files = dir.listFiles(filter);
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		for (int i = 0; i < files.length; i++) {
			String sRelPath = sRelDir + files[i].getName();
			if (files[i].isDirectory()) {
				addFiles(files[i], sRelPath + "/", filter, sBaseURI, htFiles);
				continue;
			}
			ResourceFilePath rfp = new ResourceFilePath(sRelPath);
			// the name of a file is its path after "skins/<skin>/[devices/<device>/]", less its language
			String sPrefix = "skins/" + rfp.getSkin() + "/";
			if (!sRelPath.startsWith(sPrefix)) {
				sPrefix = "";
				rfp.setSkin("default");
				rfp.setDevice("default");
			}
			else if (sRelPath.startsWith(sPrefix + "devices/" + rfp.getDevice() + "/")) {
				sPrefix += "devices/" + rfp.getDevice() + "/";
			}
			String sRest = sRelPath.substring(sPrefix.length());
			String sBaseFile = rfp.getBaseFile();
			rfp.setBaseFile(sRest.substring(0, sRest.lastIndexOf('/') + 1) + sBaseFile.substring(sBaseFile.lastIndexOf('/') + 1));
			availableLocales.add(rfp.getLanguage());
			availableSkins.add(rfp.getSkin());
			availableDevices.add(rfp.getDevice());
			if (sBaseURI != null) {
				htFiles.put(rfp.toHashString(), sBaseURI + sRelPath);
			}
		}
	}

	/** The URI of a folder relative to the web application root, ending in "/"; null if outside it */
	private static String getContextURI(File dir) {
		String sRoot = WebappUtil.getRealPath("/");
		if (sRoot != null) {
			try {
				String sRootPath = new File(sRoot).getCanonicalPath();
				String sDirPath = dir.getCanonicalPath();
				if (sDirPath.equals(sRootPath) || sDirPath.startsWith(sRootPath + File.separator)) {
					String sURI = sDirPath.substring(sRootPath.length()).replace(File.separatorChar, '/');
					return sURI.endsWith("/") ? sURI : sURI + "/";
				}
			}
			catch (IOException e) {
			}
		}
		return null;
	}

	/**
	 * Finds the file that best suits the session's skin and device and the locale: "ll_CC", then
	 * "ll", then the unsuffixed file, first in the session's skin and device, then in the default ones.
	 * @param sFileName file name in the folder, e.g. "main.xsl" or "jsp/page.jsp"
	 * @param session the portal session (skin, device)
	 * @param locale the wanted locale
	 * @return the context-relative URI of the file, or null if there is none
	 */
	public String getLocalizedPath(String sFileName, PortalSession session, Locale locale) {
		String[] saSkins = { session.getSkin(), "default" };
		String[] saDevices = { session.getDeviceType(), "default" };
		ResourceFilePath rfp = new ResourceFilePath();
		rfp.setLanguage(locale);
		// "en" is the language ResourceFilePath gives an unsuffixed file
		String[] saLanguages = { rfp.getLanguage(), locale.getLanguage(), "en" };
		rfp.setBaseFile(sFileName);
		Hashtable htFiles = m_htFiles;
		for (int s = 0; s < saSkins.length; s++) {
			for (int d = 0; d < saDevices.length; d++) {
				for (int l = 0; l < saLanguages.length; l++) {
					rfp.setSkin(saSkins[s]);
					rfp.setDevice(saDevices[d]);
					rfp.setLanguage(saLanguages[l]);
					String sURI = (String)htFiles.get(rfp.toHashString());
					if (sURI != null) {
						return sURI;
					}
				}
			}
		}
		return null;
	}

	public Collection getAvailableLocales() {
		return availableLocales;
	}

	public Collection getAvailableSkins() {
		return availableSkins;
	}

	public Collection getAvailableDevices() {
		return availableDevices;
	}
}
