package com.novell.nps.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ServletUtils {

    /**
     * Parses an HTTP time format into a java.util.Date object
     */
    public static Date parseHttpDate(String strDate, Locale locale) {
	Date dateRet = null;
	/*
	 * Try parsing the date using all known formats until sucessfull or no
	 * formats left
	 */
	SimpleDateFormat parser = new SimpleDateFormat("", locale);
	for (int i = 0; i < ms_saTimePatterns.length; i++) {
	    try {
		/*
		 * Set the pattern, note: may throw an exception if the
		 * pattern was invalid
		 */
		parser.applyPattern(ms_saTimePatterns[i]);
		/*
		 * Allow the parser to throw an exception - caught and the
		 * next pattern applied
		 */
		dateRet = parser.parse(strDate);
	    } catch (Exception except) {
		continue;
	    }
	    // the date was parsed with success
	    break;
	}
	return dateRet;
    }

    /**
     * Converts a java.util.Date object into an HTTP time format String. The
     * GMT-TimeZone and Default Locale are used when none are given.
     */
    public static String formatHttpDate(Date date, Locale locale,
					String sTimeZone) {
	String strRet = null;
	if (null == locale) {
	    locale = Locale.getDefault();
	}
	if (null == sTimeZone) {
	    sTimeZone = TIME_ZONE_DEFAULT;
	}
	/*
	 * Default - Prefered http time format
	 */
	SimpleDateFormat formatter = new SimpleDateFormat(ms_saTimePatterns[0],
							  locale);
	formatter.setTimeZone(TimeZone.getTimeZone(sTimeZone));
	strRet = formatter.format(date);
	return strRet;
    }

    /**
     * Time zone used when formatting without one
     */
    private static final String TIME_ZONE_DEFAULT = "GMT";

    /**
     * The possible time formats which can be parsed using the
     * parseHttpDate method. These constant strings follow the patterns
     * used by the java.text.SimpleDateFormat.
     */
    private static final String[] ms_saTimePatterns =
    {
	"EEE, dd MMM yyyy HH:mm:ss z",
	"EEEEEEEEE, dd-MMM-yy HH:mm:ss z",
	"EEE MMM d HH:mm:ss yyyyy",
	};

}
