package com.novell.nps.i18n;

/**
 * Resource map of the system stylesheet folder. Its skins are the skins the portal offers, and
 * its languages, skins and devices are taken into every gadget map.
 */
public class SystemResourceFileMap extends ResourceFileMap {

	/**
	 * @param sRealPath absolute path of the system stylesheet folder
	 */
	public SystemResourceFileMap(String sRealPath) {
		super(sRealPath);
	}
}
