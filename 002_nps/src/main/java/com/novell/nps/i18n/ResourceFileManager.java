package com.novell.nps.i18n;

import com.novell.nps.WebappUtil;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.GadgetInstance;
import com.novell.nps.gadgetManager.GadgetManager;
import com.novell.nps.sessionManager.PortalSession;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Class to implement the demanded processing elements of the portal i18n support. 
 * 
 */
public class ResourceFileManager {
	
	/**
	 * Keys are "System.ResourceFileMap", gadget class names or module directory names.
	 * rebuildResourceFileMaps() replaces the whole table at once.
	 */
	static Hashtable resourceFileMaps = new Hashtable ();
	
	public static final String DT = "ResourceFileManager";
	
	/** For consumption by System-related resource lookups */
	public static final String SYSTEM_RESOURCE_FILE_MAP = "System.ResourceFileMap"; 
	
	/** Relative to the published resource path */
	public static final String MODULE_RESOURCES_BASE_PATH = "/modules";

	/**
	 * Path element separator in resource file URIs.  
	 * 
	 * <p>Example: If part of a module identifier for resource file absolute path requests is 
	 *             "moduleA/javascript/foo.js?locale=<locale>&device=<device>&skin=<skinName>.  
	 *             Note, that this is different than OS path
	 *             separator!
	 */
	public static final String MODULE_IDENTIFIER_SEPARATOR = "/";

	/** 
	 * Retrieves the path of a localized resource file from a "locator/filePath" string. 
	 * @param session the Portal Session
	 * @param locale the target Locale
	 * @param locatorAndFileName the locator (either gadget classname, "System", or module name) and 
	 * file name
	 * @return the most appropriate instance of the target resource file, or null, if none was found
	 */
	public static String getModuleResourceFile(PortalSession session, 
	                                           Locale locale, 
	                                           String locatorAndFileName)
	{
		String localizedFilePath = null;
		
		if ((session != null) && (locatorAndFileName != null) && (locale != null) ) {
			int sepIndex = locatorAndFileName.indexOf(MODULE_IDENTIFIER_SEPARATOR);
			// catch meaningless paths, too.
			if ((sepIndex == -1) || (sepIndex == locatorAndFileName.length() - 1)) {
				return null;
			}			
			// The split is at the first '/', so the locator cannot contain '/' but the file name
			// can. Example: "moduleA/javascript/foo.js" gives locator "moduleA" and file
			// "javascript/foo.js".
			String locator = locatorAndFileName.substring(0, sepIndex);
			String fileName = locatorAndFileName.substring(sepIndex + 1);
			if ((locator != null) && (fileName != null)) {
				ResourceFileMap rfm = getResourceFileMap(locator);
				if (rfm != null) {
					localizedFilePath = rfm.getLocalizedPath(fileName, session, locale);
				}
			}
		}
		return localizedFilePath;
	}
	
	/** Rebuilds resource file map for the identifier, or creates it if it is not present. 
	   @param identifier the resource file map identifier, usually a gadget class name or a module name
	 */
	public static void forceRefresh(String identifier) throws FileNotFoundException {
		// An unknown identifier is looked up only as a module directory, never under the gadgets
		// path.
		ResourceFileMap resourceFileMap = (ResourceFileMap)resourceFileMaps.get(identifier);
		if (resourceFileMap == null) {
			// is this one of the modules?
			File modulesParentDirectory = new File(getModulesBasePath());
			if (modulesParentDirectory == null || !modulesParentDirectory.isDirectory()) {
				return;
			}
			File module = new File(modulesParentDirectory, identifier);
			// If refresh() throws FileNotFoundException, it propagates before the put, so the new
			// map is not stored.
			resourceFileMap = new ResourceFileMap(module.getAbsolutePath());
			if (resourceFileMap != null) {
				resourceFileMap.refresh();
				resourceFileMaps.put(identifier, resourceFileMap);
			}
		}
		else {
			// An existing map is refreshed in place, so readers holding it may see the change.
			resourceFileMap.refresh();
		}
	}
	
	public static ResourceFileMap getResourceFileMap(String identifier) {
		// Returns null for unknown identifiers and before the first rebuild.
		return (ResourceFileMap)resourceFileMaps.get(identifier);
	}

	public static ResourceFileMap getGadgetResourceFileMap(GadgetInstance gadgetInstance) {
		ResourceFileMap rfm = null;
		if (gadgetInstance != null) {
			// Keyed by the runtime class's fully qualified name, which must equal the gadget's
			// directory name used as the key in rebuildResourceFileMaps().
			Class gadget = gadgetInstance.getClass();
			rfm = ResourceFileManager.getResourceFileMap(gadget.getName());
		}
		return rfm;
	}

	public static ResourceFileMap getSystemResourceFileMap() {
		return getResourceFileMap(SYSTEM_RESOURCE_FILE_MAP);
	}
	
	/** 
	 * Builds resource file maps for the system, all modules & gadgets present at the time of invocation.
	 * New I18N ResourceFileMaps are stored in a local (nonstatic) map under the base path of
	 * each module or gadget, & indexed by that parent dir's name.  If a map cannot be
	 * refreshed, then we do not add it to the map.
	 * 
	 * The new resourceFileMaps is then swapped for the existing resourceFileMaps. </p>
	 * 
	 * Note, we don't (in the gadget case) do any kind of validation that files are in the right
	 * relative location to their gadget class file. 
	 */
	public static void rebuildResourceFileMaps() {
		Hashtable newResourceFileMaps = new Hashtable ();

		// System
		ResourceFileMap systemResourceFileMap = new SystemResourceFileMap(WebappUtil.getRealPath(GadgetManager.getSystemStyleSheetPath()));
		if (systemResourceFileMap != null) {
			try {
				systemResourceFileMap.refresh();
			} catch (FileNotFoundException e) {
				Debug.log(1, DT, 
				        "System ResourceFileMap could not be built!  Verify that the system's " + 
				        "\"/portal/stylesheets\" directory exists.");
			}
			// The system map is stored even if refresh() failed, so system lookups still find a
			// map.
			newResourceFileMaps.put(SYSTEM_RESOURCE_FILE_MAP, systemResourceFileMap);
			// It is also written into the live table now, ahead of the swap below, so
			// getSystemResourceFileMap() already returns the new system map while the gadget maps
			// are built.
			resourceFileMaps.put(SYSTEM_RESOURCE_FILE_MAP, systemResourceFileMap);
		}
		
		// populate gadgets:
		File gadgetsParentDirectory = new File(getGadgetsBasePath());
		if (gadgetsParentDirectory != null && gadgetsParentDirectory.isDirectory()) {
			// grab each gadget subdir; note that we must tolerate non-directories here
			// the gadgets subdir should contain only gadget subdirs, but anything may be there
			File[] gadgetDirectories = gadgetsParentDirectory.listFiles();
			if (gadgetDirectories != null) {
				for (int i=0; i<gadgetDirectories.length; i++) {
				    File gadgetDirectory = gadgetDirectories[i];
				    if (gadgetDirectory.isDirectory()) {
				    	String gadgetName = gadgetDirectory.getName();
				        GadgetResourceFileMap gadgetRFM = new GadgetResourceFileMap(gadgetName);
				        if (gadgetRFM != null) {
					        try {
								gadgetRFM.refresh();
								// A gadget map is only stored if refresh() succeeded. A failed
								// gadget is logged and left out.
								newResourceFileMaps.put(gadgetName, gadgetRFM);
							} catch (FileNotFoundException e) {
								Debug.log(DT, Debug.LOG_HIGH, e);
							}
				        }
				    }
				}
			}
		}
		
		// populate modules
		
		File modulesParentDirectory = new File(getModulesBasePath());
		if (modulesParentDirectory != null && modulesParentDirectory.isDirectory()) {
			// grab each module subdir; note that we must tolerate non-directories here
			File[] moduleDirectories = modulesParentDirectory.listFiles();
			if (moduleDirectories != null) {
				for (int i=0; i<moduleDirectories.length; i++) {
				    File moduleDirectory = moduleDirectories[i];
				    if (moduleDirectory.isDirectory()) {
				    	String moduleName = moduleDirectory.getName();
				    	ResourceFileMap moduleRFM = new ResourceFileMap(moduleDirectory.getAbsolutePath());
				    	if (moduleRFM != null) {
							try {
								moduleRFM.refresh();
								// Modules are added after gadgets, so a module directory with the
								// same name as a gadget replaces the gadget's map.
								newResourceFileMaps.put(moduleName, moduleRFM);
							} catch (FileNotFoundException e) {
								Debug.log(DT, Debug.LOG_HIGH, e);
							}
				        }
		 		    }
				}
			}
		}
		// Until this swap, lookups other than the system map use the previous maps. Entries added
		// by forceRefresh() since then are dropped.
		resourceFileMaps = newResourceFileMaps;
	}
	
	/**
	 * Gets the full path to the portal-relative location of the portal's modules.  
	 * 
	 * @return the full path to the portal-relative location of the portal's modules
	 */
	public static String getModulesBasePath() {
		StringBuffer sb = new StringBuffer();
		sb.append(GadgetManager.getPublishedResourcePathRelToCX());
		sb.append(MODULE_RESOURCES_BASE_PATH);
		// <published resource path>/modules, resolved through WebappUtil.getRealPath().
		return WebappUtil.getRealPath(sb.toString());
	}
	
	/**
	 * Gets the full path to the portal-relative location of the portal's gadgets.  
	 * 
	 * @return the full path to the portal-relative location of the portal's gadgets
	 */
	public static String getGadgetsBasePath() {
		StringBuffer sb = new StringBuffer();
		sb.append(GadgetManager.getPublishedResourcePathRelToCX());
		sb.append("/gadgets");
		return WebappUtil.getRealPath(sb.toString());
	}
	
	/** Builds all resource file maps and logs the time taken. */
	public void init() {
		// Wall-clock milliseconds, used only for the log message below.
		long startTime = System.currentTimeMillis();
		rebuildResourceFileMaps();
		long endTime = System.currentTimeMillis();
		Debug.log(DT, Debug.LOG_LOW, 
			"Total time to build ResourceFileMaps: " + String.valueOf(endTime - startTime) + "ms");
	}
}
