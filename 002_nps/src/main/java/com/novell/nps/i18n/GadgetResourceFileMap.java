package com.novell.nps.i18n;

import com.novell.nps.WebappUtil;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.gadgetManager.GadgetManager;

/**
 * Resource map for one gadget directory. Its locale, skin and device lists also take in those of
 * the system map, if one exists when it is constructed.
 */
public class GadgetResourceFileMap extends ResourceFileMap {
	public static final String SPECIFIC_GADGET_RESOURCE_BASE_PATH = "System.SpecificGadgetResourceBasePath";
	
	/* Grab the list of available locales, skins, & devices from the system 
	   resource file map once, from construction. */
	private GadgetResourceFileMap() {
		populateWithSystem ();
	}
	
	public GadgetResourceFileMap(String gadgetInstanceClassName) {
		super(buildRealPath(gadgetInstanceClassName));
		
		populateWithSystem ();
	}
	
	private static String buildRealPath(String gadgetInstanceClassName) { 
		StringBuffer sb = new StringBuffer();
		
		// We look first for a config param giving us a "real path" (not evaluated relative to context)
		sb.append(SPECIFIC_GADGET_RESOURCE_BASE_PATH);
		sb.append('.');
		sb.append(gadgetInstanceClassName);
		// The key is "System.SpecificGadgetResourceBasePath.<gadget class name>". When it is set,
		// its value is used as the path exactly as given, without WebappUtil.getRealPath().
		String specificBasePath = ConfigManager.getPortalSetting(sb.toString());
		if (specificBasePath != null) {
			return specificBasePath;
		}
		
		sb = new StringBuffer();
		// Otherwise the path is <published resource path>/gadgets/<gadget class name>, resolved
		// through WebappUtil.getRealPath().
		sb.append(GadgetManager.getPublishedResourcePathRelToCX());
		sb.append("/gadgets");
		sb.append("/");
		sb.append(gadgetInstanceClassName);
		return WebappUtil.getRealPath(sb.toString());
	}
	
	private void populateWithSystem() {
		ResourceFileMap systemRFM = GadgetManager.getSystemResourceFileMap(); 

		// With no system map yet, the lists keep only what the ResourceFileMap constructor filled
		// in.
		if (systemRFM != null) {
			availableLocales.addAll(systemRFM.getAvailableLocales());
			availableSkins.addAll(systemRFM.getAvailableSkins());
			availableDevices.addAll(systemRFM.getAvailableDevices());
		}		
	}
}
