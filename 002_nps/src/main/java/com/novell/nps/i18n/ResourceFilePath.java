package com.novell.nps.i18n;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Utility class to parse a resource file path containing
 * language and skins/device information.
 *
 */
public class ResourceFilePath implements Cloneable
{

	/**
	 * baseFile stays null until a path is parsed or set. The other fields start at the values used
	 * when a path carries no language, skin or device segment.
	 */
	private String baseFile = null;
	private String language = "en";
	private String skin = "default";
	private String device = "default";

	/**
	 * Locale's ISO lists hold country codes in upper case and language codes in lower case, and
	 * contains() matches case-sensitively. So "FI" is taken as a country and "fi" as a language.
	 */
	private static List countries = Arrays.asList(Locale.getISOCountries());
	private static List languages = Arrays.asList(Locale.getISOLanguages());

	/**
	 * Default constructor, gives default values for everything.
	 */
	public ResourceFilePath() {}

	/**
	 * Sets the baseFile, language, skin, and device for the resource file based on
	 * the given file path.
	 *
	 * @param pathToResourceFile path to be parsed into parts
	 */
	public ResourceFilePath(String pathToResourceFile)
	{
		if (pathToResourceFile != null)
		{
			// Backslashes become '/' first so every search below handles only one separator.
			// "skins\classic1\devices\ie5\myfile.xsl" parses like its forward-slash form.
			pathToResourceFile = pathToResourceFile.replace('\\', '/');

			// All three parses read the same normalized string and each writes its own fields, so
			// their order carries no dependency.
			parseBaseFileAndLang(pathToResourceFile);
			parseSkin(pathToResourceFile);
			parseDevice(pathToResourceFile);
		}
	}

    /**
     * @see java.lang.Object#clone()
     */
    public Object clone() {
       // Copies through the setters rather than super.clone(). The setters ignore null, so a null
       // baseFile simply stays at the new object's null default.
       ResourceFilePath rfp = new ResourceFilePath();
       rfp.setBaseFile(baseFile);
       rfp.setLanguage(language);
       rfp.setSkin(skin);
       rfp.setDevice(device);
       return rfp;
    }

	/**
	 * The file part is everything after the special slash. For an extended device path that
	 * includes subfolders, e.g. "OS/x.gif".
	 */
	private void parseBaseFileAndLang(String pathToResourceFile)
	{
		int slashPos = getLastSpecialSlashPos(pathToResourceFile);
		String tempFile = null;
		if (slashPos > -1) tempFile = pathToResourceFile.substring(slashPos + 1);
		else tempFile = pathToResourceFile;
		String tempLang = parseLanguage(tempFile);
		// parseLanguage has already written the stripped baseFile when it returns a code. Only the
		// no-code case keeps the file part unchanged here.
		if (tempLang != null) language = tempLang;
		else baseFile = tempFile;
	}

	/**
	 * <p>Case: <pre>/skins/[skin_name]/devices/[device_type]/[f_path]/x.ext</pre>
	 *
	 * <p>Explanation: If the path has an extended device path BEFORE
	 * the last/primary slash, then we need to omit processing
	 * of that last slash and return the next most primary slash.
	 * Otherwise, return the last slash.</p>
	 *
	 * <p>Example 1: Returning the last slash; /skins/default/devices/pocketpc/x.gif -- return the slash
	 * between pocketpc and x.gif.</p>
	 *
	 * <p>Example 2: Omitting the last slash; /skins/default/devices/pocketpc/OS/x.gif -- return the slash
	 * between pocketpc and OS.</p>
	 *
	 * @param pathToResourceFile
	 * @return pos of the primary slash.
	 */
	public static int getLastSpecialSlashPos(String pathToResourceFile) {
		int lastSlashPos = -1;
		boolean bIsExtendedPath = false;

		// First, check pathToResourceFile for an extended device path.
		int skinsPos = pathToResourceFile.indexOf("skins/");
		// Only the first "skins/" and the first "/devices/" count. "/devices/" needs a leading
		// slash, unlike the "devices/" search in parseDevice.
		int devicesPos = pathToResourceFile.indexOf("/devices/");

		// If the path has an extended device path BEFORE
		// the last slash, then we need to omit processing
		// of that last slash and return the next most primary
		// slash. Otherwise, return the last slash.
		if (skinsPos > -1 && devicesPos > -1 && (skinsPos < devicesPos)) {
			// Check for another slash between "skins" and "devices".
			String insidePath = pathToResourceFile.substring((skinsPos + 6),devicesPos);
			if (insidePath != null) {
				// A slash between "skins/" and "/devices/" means the skin spans several folders.
				// Then the plain last slash is used.
				int slashPos = insidePath.indexOf('/');
				// If no slashes were found, break into next step.
				if (slashPos == -1) {
					// Look for the slash ending the device name
					// after "/devices/".
					String remainingString = pathToResourceFile.substring((devicesPos + 9));
					if (remainingString != null) {
						int deviceEndingSlashPos = remainingString.indexOf('/');
						if (deviceEndingSlashPos > -1) {
							String extendedPath = pathToResourceFile.substring((deviceEndingSlashPos + 1));
							if (extendedPath != null) {
								int extendedPathSlashPos = extendedPath.indexOf('/');
								if (extendedPathSlashPos > -1){
									bIsExtendedPath = true;
									// Adding devicesPos + 9 turns the index inside remainingString
									// into one inside the full path. For
									// "skins/classic1/devices/ie5/OS/x.gif" it is 14 + 9 + 3 = 26,
									// the slash after "ie5".
									lastSlashPos = (devicesPos + 9) +
										deviceEndingSlashPos;
								}
							}
						}
					}
				}
			}
		}
		// Without a slash after the device name the last slash is used. -1 means the path has no
		// slash, and the whole string becomes the file part.
		if (!bIsExtendedPath) {
			lastSlashPos = pathToResourceFile.lastIndexOf('/');
		}
		return lastSlashPos;
	}


	/**
	 * Recognizes one "_xx" code, or "_xx_YY" when the last code is a country, directly before the
	 * last dot. Returns null when there is none, and then leaves baseFile untouched.
	 */
	private String parseLanguage(String filename)
	{
		String langString = null;
		// dotPos > 3 demands at least one character before "_xx". For "x_de.xsl" dotPos is 4,
		// charAt(1) is '_' and "de" is the code, leaving "x.xsl". A name without a dot gives -1
		// and is never stripped.
		int dotPos = filename.lastIndexOf('.');

		// If this string contains an underscore
		// with a valid two-character country or
		// language code following, set the langString
		// to the two-character code.
		if (dotPos > 3 && filename.charAt(dotPos - 3) == '_')
		{
			// Check for valid two-character country code.
			String temp = filename.substring((dotPos - 2),(dotPos));
			// The country list is tried first, so case decides the branch. "myfile_lang_FI.xsl"
			// gives language "FI" while "myfile_lang_fi.xsl" gives "fi"; both leave base file
			// "myfile_lang.xsl".
			if (countries.contains(temp))
			{
				langString = temp;

				// If another underscore precedes, take the two
				// characters before the country code as the
				// language code.
				if (dotPos >=7 && filename.charAt(dotPos - 6) == '_')
				{
					// dotPos >= 7 keeps at least one character before "_xx_YY". The two characters
					// before the country are used as the language without checking the ISO
					// language list. "main_lang_pt_BR.xsl" yields "pt_BR" and "main_lang.xsl".
					temp = filename.substring((dotPos - 5),(dotPos - 3));
					langString = temp + "_" + langString;
					baseFile = filename.substring(0, (dotPos - 6)) + filename.substring(dotPos);
				}
				else
				{
					baseFile = filename.substring(0, (dotPos - 3)) + filename.substring(dotPos);
				}
			}
			else if (languages.contains(temp))
			{
				langString = temp;
				// Strip away the "_**" lang code for base file.
				baseFile = filename.substring(0, (dotPos - 3)) + filename.substring(dotPos);
			}

		}
		return langString;
	}

	private void parseSkin(String fileSysSpecificPath)
	{
		// The skin is the segment right after the first "skins/", wherever it sits in the path
		// (e.g. below "portal/gadgets/..."). Without a following slash the skin keeps its default.
		int skinsPos = fileSysSpecificPath.indexOf("skins/");
		if (skinsPos >= 0)
		{
			int nextSlashPos = fileSysSpecificPath.indexOf('/', skinsPos + 6);
			if (nextSlashPos > 0)
			{
				skin = fileSysSpecificPath.substring(skinsPos + 6, nextSlashPos);
			}
		}
	}

	private void parseDevice(String fileSysSpecificPath)
	{
		// devicesPos > 0 ignores a path that starts with "devices/". A "devices/" with no later
		// slash, as in "skins/i-login/devices/main_lang_pt_BR.xsl", leaves the device at
		// "default".
		int devicesPos = fileSysSpecificPath.indexOf("devices/");
		if (devicesPos > 0)
		{
			int nextSlashPos = fileSysSpecificPath.indexOf('/', devicesPos + 8);
			if (nextSlashPos > 0)
			{
				device = fileSysSpecificPath.substring(devicesPos + 8, nextSlashPos);
			}
		}
	}

	public String getBaseFile()
	{
		return baseFile;
	}
	public void setBaseFile(String newBaseFile)
	{
		// Null is ignored here and in the other setters, so language, skin and device never become
		// null. baseFile is null only when no path was parsed and none was set.
		if (newBaseFile != null)
		{
			baseFile = newBaseFile;
		}
	}

	public String getLanguage()
	{
		return language;
	}
	public void setLanguage(String newLanguage)
	{
		if (newLanguage != null)
		{
			language = newLanguage;
		}
	}
	/**
	 * This method takes a {@link Locale} and sets this object's
	 * language accordingly.
	 *
	 * @param newLocale
	 */
	public void setLanguage(Locale newLocale)
	{
		if (newLocale != null)
		{
			// Builds the same "language_COUNTRY" form that file names carry: Locale("pt", "BR")
			// gives "pt_BR", Locale("de") gives "de". A Locale with neither part leaves the
			// language unchanged.
			StringBuffer sb = new StringBuffer();
			String langStr = newLocale.getLanguage();
			String countryStr = newLocale.getCountry();
			if (langStr != null && langStr.length() > 0) sb.append(langStr);
			if (countryStr != null && countryStr.length() > 0)
			{
				sb.append("_");
				sb.append(countryStr);
			}
			if (sb.length() > 0) language = sb.toString();
		}
	}

	public String getSkin()
	{
		return skin;
	}
	public void setSkin(String newSkin)
	{
		if (newSkin != null)
		{
			skin = newSkin;
		}
	}

	public String getDevice()
	{
		return device;
	}
	public void setDevice(String newDevice)
	{
		if (newDevice != null)
		{
			device = newDevice;
		}
	}

	/**
	 * Returns a {@link String} made of
	 * BaseFile + Language + Skin + Device, separated by '+'.
	 * A missing language is written as "en".
	 *
	 * @return a formatted {@link String}.
	 */
	public String toHashString()
	{
		// Example: "myfile.xsl+fi_FI+i-login+default". A null baseFile is appended by StringBuffer
		// as the text "null".
		StringBuffer hashString = new StringBuffer();
		hashString.append(baseFile);
		hashString.append('+');
		if (language != null)
		{
			hashString.append(language);
		}
		else
		{
			hashString.append("en");
		}
		hashString.append('+');
		hashString.append(skin);
		hashString.append('+');
		hashString.append(device);
		return hashString.toString();
	}

	/**
	 * Returns the two-character language code from the
	 * 'language_COUNTRY' format of the Language attribute
	 * of this object.
	 *
	 * @return the extracted two-character language code,
	 * or an empty {@link String} if no valid language code
	 * is specified in this object. NOTE: '_' or similar delimiters
	 * will not be returned. Only a valid ISO
	 * language code will be returned.
	 *
	 */
	public String getLanguageCode()
	{
		String lang = "";
		if (language != null)
		{
			String possibleLang = language;
			// Takes the first two characters, so "pt_BR" gives "pt". An upper-case value such as
			// "FI" is not in the lower-case ISO list and yields "".
			if (language.length() > 2 ) possibleLang = language.substring(0,2);
			if (languages.contains(possibleLang)) lang = possibleLang;
		}
		return lang;
	}

	/**
	 * Returns the two-character country code from the
	 * 'language_COUNTRY' format of the Language attribute
	 * of this object.
	 *
	 * @return the extracted two-character country code,
	 * or an empty {@link String} if no valid country code
	 * is specified in this object. NOTE: '_' or similar delimiters
	 * will not be returned. Only a valid ISO
	 * country code will be returned.
	 *
	 */
	public String getCountryCode()
	{
		String country = "";
		if (language != null)
		{
			// Some language strings may not have the 2-char
			// country code suffix. Account for that.
			String possibleCountry = language;
			// A value longer than two characters is taken as "xx_YY", and substring(3) skips
			// "xx_": "pt_BR" gives "BR". A two-character value is tested whole, so "FI" gives "FI"
			// and "fi" gives "".
			if (language.length() > 2) possibleCountry = language.substring(3);
			if (countries.contains(possibleCountry)) country = possibleCountry;
		}
		return country;
	}


	/**
	 * Main method, demonstrates the use of this class. Prints
	 * "Passed" or "Failed" to System.out for a number of
	 * path-parsing examples.
	 *
	 * @param args
	 */
	public static void main(String[] args)
	{
		// main only prints the counts and never sets an exit status, so failures show only in the
		// output.
		int pass = 0;
		int fail = 0;

		/**************************
		 NOTE: backslash separators
		 with skin and device.
		**************************/
		String testString = "skins\\classic1\\devices\\ie5\\myfile.xsl";
		ResourceFilePath rfp = new ResourceFilePath(testString);
		System.out.println("Testing \"" + testString + "\"");

		String baseFile = rfp.getBaseFile();
		String language = rfp.getLanguage();
		String skin = rfp.getSkin();
		String device = rfp.getDevice();

		System.out.print("\tBase File: " + baseFile);
		if (baseFile.equalsIgnoreCase("myfile.xsl"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		System.out.print("\tLanguage: " + language);
		if (language != null && language.equalsIgnoreCase("en"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		System.out.print("\tSkin: " + skin);
		if (skin != null && skin.equalsIgnoreCase("classic1"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		System.out.print("\tDevice: " + device);
		if (device != null && device.equalsIgnoreCase("ie5"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}


		/**************************
		 NOTE: language_COUNTRY
		 suffix on the file name.
		**************************/
		testString = "skins/i-login/devices/default/myfile_fi_FI.xsl";
		rfp = new ResourceFilePath(testString);
		System.out.println("\nTesting \"" + testString + "\"");

		baseFile = rfp.getBaseFile();
		language = rfp.getLanguage();
		skin = rfp.getSkin();
		device = rfp.getDevice();

		System.out.print("\tBase File: " + baseFile);
		if (baseFile != null && baseFile.equalsIgnoreCase("myfile.xsl"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		System.out.print("\tLanguage: " + language);
		if (language != null && language.equalsIgnoreCase("fi_FI"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		System.out.print("\tSkin: " + skin);
		if (skin != null && skin.equalsIgnoreCase("i-login"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		System.out.print("\tDevice: " + device);
		if (device != null && device.equalsIgnoreCase("default"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}

		/**************************
		 NOTE: only the last "_fi"
		 is stripped, "_lang" stays
		 in the base file.
		**************************/
		testString = "portal/gadgets/com.novell.nps.gadgets.file.NetworkFileGadgetInstance/skins/default/devices/pocketpc/myfile_lang_fi.xsl";
		rfp = new ResourceFilePath(testString);
		System.out.println("\nTesting \"" + testString + "\"");

		baseFile = rfp.getBaseFile();
		language = rfp.getLanguage();
		skin = rfp.getSkin();
		device = rfp.getDevice();

		System.out.print("\tBase File: " + baseFile);
		if (baseFile != null && baseFile.equalsIgnoreCase("myfile_lang.xsl"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		System.out.print("\tLanguage: " + language);
		if (language != null && language.equalsIgnoreCase("fi"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		System.out.print("\tSkin: " + skin);
		if (skin != null && skin.equalsIgnoreCase("default"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		System.out.print("\tDevice: " + device);
		if (device != null && device.equalsIgnoreCase("pocketpc"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}

		/**************************
		 NOTE: a capitalized code
		 on the file is matched as
		 a country code; the result
		 is compared case-insensitive.
		**************************/
		testString = "portal/gadgets/com.novell.nps.gadgets.file.NetworkFileGadgetInstance/skins/default/devices/pocketpc/myfile_lang_FI.xsl";
		rfp = new ResourceFilePath(testString);
		System.out.println("\nTesting \"" + testString + "\"");

		baseFile = rfp.getBaseFile();
		language = rfp.getLanguage();
		skin = rfp.getSkin();
		device = rfp.getDevice();

		System.out.print("\tBase File: " + baseFile);
		if (baseFile != null && baseFile.equalsIgnoreCase("myfile_lang.xsl"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		System.out.print("\tLanguage: " + language);
		if (language != null && language.equalsIgnoreCase("fi"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		System.out.print("\tSkin: " + skin);
		if (skin != null && skin.equalsIgnoreCase("default"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		System.out.print("\tDevice: " + device);
		if (device != null && device.equalsIgnoreCase("pocketpc"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}

		/**************************
		 NOTE: do not strip the x
		 in the file name. "_de" is
		 recognized as a two-
		 character language code
		 and the rest of the base
		 file stays intact.
		**************************/
		testString = "portal/gadgets/com.novell.nps.gadgets.file.NetworkFileGadgetInstance/skins/default/devices/pocketpc/x_de.xsl";
		rfp = new ResourceFilePath(testString);
		System.out.println("\nTesting \"" + testString + "\"");

		baseFile = rfp.getBaseFile();
		language = rfp.getLanguage();
		skin = rfp.getSkin();
		device = rfp.getDevice();

		System.out.print("\tBase File: " + baseFile);
		if (baseFile != null && baseFile.equalsIgnoreCase("x.xsl"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		System.out.print("\tLanguage: " + language);
		if (language != null && language.equalsIgnoreCase("de"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		System.out.print("\tSkin: " + skin);
		if (skin != null && skin.equalsIgnoreCase("default"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		System.out.print("\tDevice: " + device);
		if (device != null && device.equalsIgnoreCase("pocketpc"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}

		/**************************
		 NOTE: strip off "_pt_BR"
		 and keep "main_lang" as
		 the base file.
		*/
		testString = "portal/gadgets/com.novell.nps.gadgets.file.NetworkFileGadgetInstance/skins/default/devices/pocketpc/main_lang_pt_BR.xsl";
		rfp = new ResourceFilePath(testString);
		System.out.println("\nTesting \"" + testString + "\"");

		baseFile = rfp.getBaseFile();
		language = rfp.getLanguage();
		skin = rfp.getSkin();
		device = rfp.getDevice();

		System.out.print("\tBase File: " + baseFile);
		if (baseFile != null && baseFile.equalsIgnoreCase("main_lang.xsl"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		System.out.print("\tLanguage: " + language);
		if (language != null && language.equalsIgnoreCase("pt_BR"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		System.out.print("\tSkin: " + skin);
		if (skin != null && skin.equalsIgnoreCase("default"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		System.out.print("\tDevice: " + device);
		if (device != null && device.equalsIgnoreCase("pocketpc"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}

		/**************************
		 NOTE: strip off "_pt_BR";
		 without a devices folder
		 the device keeps its
		 default value.
		*/
		testString = "testing/main_lang_pt_BR.xsl";
		rfp = new ResourceFilePath(testString);
		System.out.println("\nTesting \"" + testString + "\"");

		baseFile = rfp.getBaseFile();
		language = rfp.getLanguage();
		skin = rfp.getSkin();
		device = rfp.getDevice();

		System.out.print("\tBase File: " + baseFile);
		if (baseFile != null && baseFile.equalsIgnoreCase("main_lang.xsl"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		System.out.print("\tLanguage: " + language);
		if (language != null && language.equalsIgnoreCase("pt_BR"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		System.out.print("\tSkin: " + skin);
		if (skin != null && skin.equalsIgnoreCase("default"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		// This device check is inverted because the device must stay at its default. Any value
		// except "pocketpc" passes.
		System.out.print("\tDevice: " + device);
		if (device != null && device.equalsIgnoreCase("pocketpc"))
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		else
		{
			pass++;
			System.out.println("\t\tPassed");
		}

		/**************************
		 NOTE: strip off "_pt_BR"
		 from a bare file name.
		*/
		testString = "main_lang_pt_BR.xsl";
		rfp = new ResourceFilePath(testString);
		System.out.println("\nTesting \"" + testString + "\"");

		baseFile = rfp.getBaseFile();
		language = rfp.getLanguage();
		skin = rfp.getSkin();
		device = rfp.getDevice();

		System.out.print("\tBase File: " + baseFile);
		if (baseFile != null && baseFile.equalsIgnoreCase("main_lang.xsl"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		System.out.print("\tLanguage: " + language);
		if (language != null && language.equalsIgnoreCase("pt_BR"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		System.out.print("\tSkin: " + skin);
		if (skin != null && skin.equalsIgnoreCase("default"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		System.out.print("\tDevice: " + device);
		if (device != null && device.equalsIgnoreCase("pocketpc"))
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		else
		{
			pass++;
			System.out.println("\t\tPassed");
		}

		/**************************
		 NOTE: strip off "_pt_BR"
		 inside a skin folder
		 without devices.
		*/
		testString = "skins/i-login/main_lang_pt_BR.xsl";
		rfp = new ResourceFilePath(testString);
		System.out.println("\nTesting \"" + testString + "\"");

		baseFile = rfp.getBaseFile();
		language = rfp.getLanguage();
		skin = rfp.getSkin();
		device = rfp.getDevice();

		System.out.print("\tBase File: " + baseFile);
		if (baseFile != null && baseFile.equalsIgnoreCase("main_lang.xsl"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		System.out.print("\tLanguage: " + language);
		if (language != null && language.equalsIgnoreCase("pt_BR"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		System.out.print("\tSkin: " + skin);
		if (skin != null && skin.equalsIgnoreCase("i-login"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		System.out.print("\tDevice: " + device);
		if (device != null && device.equalsIgnoreCase("pocketpc"))
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		else
		{
			pass++;
			System.out.println("\t\tPassed");
		}

		/**************************
		 NOTE: strip off "_pt_BR";
		 a devices folder without
		 a device name leaves the
		 device at its default.
		*/
		testString = "skins/i-login/devices/main_lang_pt_BR.xsl";
		rfp = new ResourceFilePath(testString);
		System.out.println("\nTesting \"" + testString + "\"");

		baseFile = rfp.getBaseFile();
		language = rfp.getLanguage();
		skin = rfp.getSkin();
		device = rfp.getDevice();

		System.out.print("\tBase File: " + baseFile);
		if (baseFile != null && baseFile.equalsIgnoreCase("main_lang.xsl"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		System.out.print("\tLanguage: " + language);
		if (language != null && language.equalsIgnoreCase("pt_BR"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		System.out.print("\tSkin: " + skin);
		if (skin != null && skin.equalsIgnoreCase("i-login"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		System.out.print("\tDevice: " + device);
		if (device != null && device.equalsIgnoreCase("pocketpc"))
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		else
		{
			pass++;
			System.out.println("\t\tPassed");
		}

		// Repeats the first backslash path but checks only the base file.
		testString = "skins\\classic1\\devices\\ie5\\myfile.xsl";
		rfp = new ResourceFilePath(testString);
		System.out.println("Testing \"" + testString + "\"");

		baseFile = rfp.getBaseFile();
		language = rfp.getLanguage();
		skin = rfp.getSkin();
		device = rfp.getDevice();

		System.out.print("\tBase File: " + baseFile);
		if (baseFile != null && baseFile.equalsIgnoreCase("myfile.xsl"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}

		/**************************
		 NOTE: extended device path
		 is kept in the base file.
		**************************/
		testString = "skins\\classic1\\devices\\ie5\\OS\\x.gif";
		// "OS/x.gif" is expected because the special slash after "ie5" keeps the subfolder in the
		// base file.
		rfp = new ResourceFilePath(testString);
		System.out.println("Testing \"" + testString + "\"");

		baseFile = rfp.getBaseFile();
		language = rfp.getLanguage();
		skin = rfp.getSkin();
		device = rfp.getDevice();

		System.out.print("\tBase File: " + baseFile);
		if (baseFile != null && baseFile.equalsIgnoreCase("OS/x.gif"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}

		// Every folder after "ie5" stays in the base file, however deep the path goes.
		testString = "skins\\classic1\\devices\\ie5\\some\\very\\long\\special\\extended\\path\\x.gif";
		rfp = new ResourceFilePath(testString);
		System.out.println("Testing \"" + testString + "\"");

		baseFile = rfp.getBaseFile();
		language = rfp.getLanguage();
		skin = rfp.getSkin();
		device = rfp.getDevice();

		System.out.print("\tBase File: " + baseFile);
		if (baseFile != null && baseFile.equalsIgnoreCase("some/very/long/special/extended/path/x.gif"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}

		/**************************
		 NOTE: without a devices
		 folder only the file name
		 is the base file.
		**************************/
		testString = "skins\\classic1\\ie5\\some\\very\\long\\special\\extended\\path\\x.gif";
		// Without "/devices/" the last slash is used, so only "x.gif" remains and the folders
		// after the skin are dropped.
		rfp = new ResourceFilePath(testString);
		System.out.println("Testing \"" + testString + "\"");

		baseFile = rfp.getBaseFile();
		language = rfp.getLanguage();
		skin = rfp.getSkin();
		device = rfp.getDevice();

		System.out.print("\tBase File: " + baseFile);
		if (baseFile != null && baseFile.equalsIgnoreCase("x.gif"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}

		System.out.println("\n\nTotal Number of Tests Performed: " + String.valueOf(pass + fail));
		System.out.println("Passed Tests: " + String.valueOf(pass));
		System.out.println("Failed Tests: " + String.valueOf(fail));
	}

}
