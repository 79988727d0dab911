package com.novell.nps.i18n;

import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.debug.Debug;

import java.io.File;
import java.io.FileFilter;
import java.util.Enumeration;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Filter to reject various files and directories from strings file scanning operations.
 */
public class ResourceFileFilter implements FileFilter {
	
	public static final String DT = "ResourceFileFilter";
	
	public static final String CONFIG_RESOURCE_EXCLUSION_PREFIX = "ResourceExclusion";
	
	/**
	 * Excludes any path containing portal/modules/<name>/ followed by help, install, images,
	 * plugins, javascripts or errors, using either separator. Example:
	 * "C:\\p\\portal\\modules\\abc\\images\\a.gif". The module name part matches only lowercase
	 * letters, digits and spaces.
	 */
	private static final String DEFAULT_EXCLUSION_EXPRESSION = 
        ".*portal(\\\\|/)modules(\\\\|/)[a-z0-9 ]*(\\\\|/)(help|install|images|plugins|javascripts|errors).*";
	
	/**
	 * Static, so each new filter recompiles the pattern from the current properties and replaces
	 * it for every instance.
	 */
	private static Pattern excludePattern = null; 
	
	/** Build a ResourceFileFilter */
	public ResourceFileFilter() {
		Properties portalProperties = ConfigManager.getPortalProperties();
		addPatterns(portalProperties);
	}

	/**
	 * Tests File/Directory for acceptance.
	 * 
	 * @param pathname the File to examine
	 * @return true if file should be processed, false otherwise
	 * 
	 */
	public boolean accept(File pathname) {
		// look for a match with any of the regular expressions
		return !exclude(pathname.getAbsolutePath());
	}
	
	private boolean exclude(String filePath) {
		// now test against defined patterns until we find a match
		Matcher matcher =  excludePattern.matcher(filePath);
		// matches() must cover the whole absolute path, so each configured expression needs its
		// own leading and trailing ".*" to exclude by substring.
		return matcher.matches();
	}
	
	/* 
	 * Finds all of the exclusion list config params, builds a regular expression for them, and 
	 * sets our excludePattern.  If anything is wrong with the properties, the pattern will use
	 * only the built-in ignore expression.
	 * 
	 * NOTE: The exclusion list config params must be named ResourceExclusion<foo>
	 * e.g., ResourceExclusion.1=... ResourceExclusion.foo=...
	 * The regular expressions must follow regular expression rules.
	 */
	private void addPatterns(Properties properties) {
		StringBuffer sb = new StringBuffer();
		sb.append(DEFAULT_EXCLUSION_EXPRESSION);			

		if (properties != null) {
			Enumeration names = properties.propertyNames();
			while (names.hasMoreElements()) {
				String name = (String)names.nextElement();
				// This is a plain prefix test, so "ResourceExclusion.1" and "ResourceExclusionFoo"
				// both count. Each value is joined as another "|" alternative, so their order does
				// not matter.
				if (name.startsWith(CONFIG_RESOURCE_EXCLUSION_PREFIX)) {
					String regExp = properties.getProperty(name);
					sb.append("|");
					sb.append(regExp);
				}
			}
		}

		try {
			excludePattern = Pattern.compile(sb.toString());
			if (Debug.isLoggable(Debug.LOG_LOW)) {
				Debug.log(3, DT, "Exclude pattern: " + excludePattern.pattern());
			}
		}
		catch (PatternSyntaxException e) {
			// configuration failure -- log it and use the built-in exclusion expression
			Debug.log(DT, e);
			// One invalid configured expression discards all configured expressions, not only the
			// bad one.
			excludePattern = Pattern.compile(DEFAULT_EXCLUSION_EXPRESSION);
		}
	}
}
