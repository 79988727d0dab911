package com.novell.nps.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Date;

public class Log {

    /**
     * Current logging level
     */
    private static int m_iDebugLevel = Log.LOG_NONE;

    /**
     * The PrintStream Log messages are sent to
     */
    private static PrintStream m_printstreamDebugOut = System.err;

    /**
     * Sets the logging level, given as a number or a level name. Valid levels
     * are: LOG_NONE - 0, LOG_HIGH - 1, LOG_MED - 2, LOG_LOW - 3,
     */
    public static void setLevel(String psLevel) {
	if (null != psLevel) {
	    try {
		setLevel(Integer.parseInt(psLevel));
	    } catch (Exception except) {
		for (int i = 0; i < LOG_STRINGS.length; i++) {
		    if (LOG_STRINGS[i].equalsIgnoreCase(psLevel)) {
			setLevel(i);
			break;
		    }
		}
	    }
	}
    }

    /**
     * Sets the logging level. Valid levels are: LOG_NONE - 0, LOG_HIGH - 1,
     * LOG_MED - 2, LOG_LOW - 3,
     *
     * @param iLevel
     */
    public static void setLevel(int iLevel) {
	m_iDebugLevel = iLevel;

	Log.log("Logging", m_iDebugLevel, "Level set to: "
		+ (m_iDebugLevel >= 0 && m_iDebugLevel < LOG_STRINGS.length ? LOG_STRINGS[m_iDebugLevel]
			: Integer.toString(m_iDebugLevel)));
    }

    /**
     * Gets the PrintStream Log Messages are sent to. By default the output is
     * System.err.
     *
     * @return The PrintStream Log Messages are sent to
     */
    public static PrintStream getOutput() {
	return m_printstreamDebugOut;
    }

    /**
     * Sets the PrintStream Log Messages are sent to. By default the output is
     * System.err.
     */
    public static void setOutput(PrintStream printstreamOut) {
	m_printstreamDebugOut = printstreamOut;
    }

    /**
     * Sets the OutputStream Log Messages are sent to. By default the output is
     * System.err.
     */
    public static void setOutput(OutputStream outputStreamOut) {
	setOutput(new PrintStream(outputStreamOut, true));
    }

    /**
     * Sets the File Log Messages are sent to. By default the output is
     * System.err.
     *
     * @throws FileNotFoundException
     */
    public static void setOutput(File fOut) throws FileNotFoundException {
	setOutput(new FileOutputStream(fOut));
    }

    /**
     * Sets the File Log Messages are sent to. By default the output is
     * System.err.
     *
     * @throws FileNotFoundException
     */
    public static void setOutput(String sOut) throws FileNotFoundException {
	setOutput(new File(sOut));
    }

    /**
     * Destination for all log messages. A message is recorded when its level
     * is not above the current logging level.
     *
     * @param psTag
     *            (Tag printed before the message)
     * @param iLevel
     *            (Level of the message)
     * @param pstrMsg
     *            (Text Message)
     * @param except
     *            (Exception to print the stack trace)
     */
    public static synchronized void log(String psTag, int iLevel,
	    String pstrMsg, Throwable except) {
	if (iLevel <= m_iDebugLevel) {
	    if (null == psTag) {
		psTag = "";
	    }

	    m_printstreamDebugOut.print("---(" + (new Date().toString()) + ") "
		    + psTag + ": ");
	    if (null != pstrMsg) {
		m_printstreamDebugOut.println(pstrMsg);
	    } else {
		m_printstreamDebugOut.println();
	    }
	    if (null != except) {
		m_printstreamDebugOut.println(except.getLocalizedMessage());
		except.printStackTrace(m_printstreamDebugOut);
	    }
	}
    }

    /**
     * Destination for all log messages.
     *
     * @param sTag
     * @param iLevel
     * @param strMsg
     *            (Text Message)
     */
    public static synchronized void log(String sTag, int iLevel, String strMsg) {
	log(sTag, iLevel, strMsg, null);
    }

    /**
     * Destination for all log messages.
     *
     * @param sTag
     * @param iLevel
     * @param except
     *            ( Exception to print the stack trace )
     */
    public static synchronized void log(String sTag, int iLevel, Throwable except) {
	log(sTag, iLevel, null, except);
    }

    /**
     * Strings Log levels are mapped to
     */
    private static final String[] LOG_STRINGS = { "LOG_NONE", "LOG_HIGH",
	    "LOG_MED", "LOG_LOW" };

    /**
     * No Messages Recorded
     */
    public static final int LOG_NONE = 0;

    /**
     * Only High Level Messages Recorded
     */
    public static final int LOG_HIGH = 1;

    /**
     * Only Medium Level Messages Recorded
     */
    public static final int LOG_MED = 2;

    /**
     * Only Low Level Messages Recorded
     */
    public static final int LOG_LOW = 3;

    /**
     * These messages are always Recorded.
     */
    public static final int LOG_DEBUG = -999;

    /**
     * Level of error messages (recorded from LOG_HIGH on)
     */
    public static final int DL_ERROR = LOG_HIGH;

    /**
     * Level of informational messages (recorded at LOG_LOW)
     */
    public static final int DL_INFO = LOG_LOW;

}
