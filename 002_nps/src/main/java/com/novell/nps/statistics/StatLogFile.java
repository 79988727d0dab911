/*
 * Writes statistics records into rotating XML log files through static state shared by every
 * instance: open PrintWriters keyed by path plus counter suffix, the counter, the base path and
 * the current file's start time. getPrintWriter opens the current file and records the base path;
 * writeToPrintWriter appends each record and, once more than a day has passed since birthTime,
 * closes that file with an end date and moves to the next suffix. shutdown closes every open file.
 */
package com.novell.nps.statistics;

import com.novell.nps.WebappUtil;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.debug.Debug;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletContext;

/**
 * <p>Stat Log file class
 */

public class StatLogFile implements Serializable
{
    public static final String LOGFILE_FOR_STATS_PCO = "StatBeansLogFile";
    /**
     * Read by init first; the portal setting named by LOGFILE_FOR_STATS_PCO is only consulted when
     * this property is absent.
     */
    public static final String LOGFILE_FOR_STATS_PROPERTIES = "Statistics.StatBeansLogFile";
    protected String logFile = "portalstatlog.xml";

    /**
     * Keyed by the full path with the counter appended, so each rotated file has its own entry.
     */
    private static transient Hashtable printWriters = null;
    /**
     * Suffix of the current file; rotation cycles it through 0 to 8, so nine files are reused in
     * turn.
     */
    private static int logFileCounter = 0;
    /**
     * Base path before the suffix, set by getPrintWriter and used by writeToPrintWriter to build
     * rotated paths.
     */
    private static String filepathstr = "";

    /**
     * Start of the current file's period, reset when a rotated file gets its header.
     */
    static long birthTime = System.currentTimeMillis();

    static long lifeTimeof1day = 86400000; //ms --> 1 day

    /**
     * <p>
     * The Empty Constructor
     */


    public StatLogFile() { init(); }

    /**
     * <p>
     * This constructor sets the Log File Name
     */


    public StatLogFile(String logFile)
    {
        // Does not call init, so this name stands unless init runs later.
        this.logFile = logFile;
    }

    /**
     * <p>
     * This method initializes the Stat Log file
     */

    public void init()
    {
        String logFile = ConfigManager.getProperty(LOGFILE_FOR_STATS_PROPERTIES);
        if(logFile==null)
            logFile = ConfigManager.getSingleSetting(LOGFILE_FOR_STATS_PCO,"portalstatlog.xml");
        this.logFile = logFile;
    }

    /**
     * <p>
     * This method shutdowns the Stat Log file
     */

    public void shutdown()
    {
        if (printWriters == null)
            return;
        Enumeration enumeration = printWriters.elements();
        if (enumeration != null)
        {
            while (enumeration.hasMoreElements())
            {
                PrintWriter pw=(PrintWriter)enumeration.nextElement();
                if (pw != null){
                    // Writes the closing root tag without an EndDateString, unlike rotation.
                    pw.println("</PortalStatLog>");
                    pw.close();
                }
            }
        }
        // Closed writers leave the table, so a later getPrintWriter opens the file again.
        printWriters.clear();
    }

    /**
     * <p>
     * This method refreshes the settings of the Stat Log file
     */

    public void refreshSettings()
    {
    }
    /**
     * <p>
     * This method sets the Stat Log file Name.
     *
     * @param	logFile
     */

    public void setLogFile(String logFile)
    {
        this.logFile = logFile;
    }
    /**
     * <p>
     * This method gets the Stat Log file Name.
     */

    public String getLogFile()
    {
        return logFile;
    }

    /**
     * <p>
     * This method gets the Printerwriter to write xml stats into file.
     */

    public synchronized static PrintWriter getPrintWriter(String logFile)
    {
        String sPath = null;
        Date dt = new Date();
        ServletContext sc = WebappUtil.getStaticServletContext();


        // Under a servlet context the file goes into the webapp's WEB-INF directory; otherwise the
        // name is used as given.
        if (sc != null)
            sPath = WebappUtil.getRealPath( "/WEB-INF" ) + File.separator + logFile ;
        else
            sPath = logFile;


        if (printWriters == null)
            printWriters = new Hashtable();

        StringBuffer filepath= new StringBuffer();
        filepath.append(sPath);

        filepathstr = filepath.toString();
        // For example, with counter 3 a path ending portalstatlog.xml becomes portalstatlog.xml3.
        sPath = new StringBuffer().append(sPath).append(Integer.toString(logFileCounter)).toString();


        PrintWriter pw=(PrintWriter)printWriters.get(sPath);


        if (pw == null)
        {
            try
            {
                // A log closed by shutdown ends with its closing root tag. It is cut off, so the
                // records appended after a restart stay inside the root element.
                RandomAccessFile raf = new RandomAccessFile(sPath, "rw");
                byte[] end = ("</PortalStatLog>" + System.lineSeparator()).getBytes();
                byte[] last = new byte[end.length];
                // Files shorter than the tag, including one just created by the rw open, are left
                // as they are.
                if (raf.length() >= end.length)
                {
                    raf.seek(raf.length() - end.length);
                    raf.readFully(last);
                    if (Arrays.equals(last, end))
                        raf.setLength(raf.length() - end.length);
                }
                raf.close();
                FileWriter fLog = new FileWriter(sPath, true);
                pw = new PrintWriter(fLog);
                File fLtest = new File(sPath);
                // The header goes only into an empty file; a reopened log continues under its old
                // start date.
                if (fLtest.length() == 0)
                {
                    pw.println("<?xml version=\"1.0\"?>");
                    pw.println("<PortalStatLog>");
                    pw.println("<StartDateString>");
                    DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
                    pw.println(df.format(dt));
                    pw.println("</StartDateString>");
                }
            }
            catch (IOException ioe)
            {
                // Returns null without caching, so the next call tries to open the file again.
                Debug.log("PortalStatLogBean",Debug.LOG_MED,ioe);
                return null;
            }
            printWriters.put(sPath,pw);
        }
        return pw;
    }

    /**
     * <p>
     * This method writes line to the Printerwriter and returns the printwriter.
     *
     * @param pwin
     * @param output
     *
     */
    public synchronized static PrintWriter writeToPrintWriter(PrintWriter pwin,String output)
    {

        Date dt = new Date();
        String sPath = null;
        PrintWriter pw = null;

        // Checked on every write; a write after the day has elapsed goes into the next file
        // instead of pwin.
        if (System.currentTimeMillis() - birthTime > lifeTimeof1day)
        {
            if (pwin != null)
            {
                // Finishes the old file with an end date and the closing root tag, then drops its
                // cache entry below.
                pwin.println("<EndDateString>");
                DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
                pwin.println(df.format(dt));
                pwin.println("</EndDateString>");
                pwin.println("</PortalStatLog>");
                pwin.close();

                if (printWriters == null)
                    printWriters = new Hashtable();

                // Removes the entry under the current counter, the key getPrintWriter stores.
                printWriters.remove(new StringBuffer().append(filepathstr).append(Integer.toString(logFileCounter)).toString());
            }

            // Post-increment: from 7 the test fails and the counter becomes 8; from 8 it passes,
            // the counter briefly becomes 9, then resets to 0.
            if (logFileCounter++ > 7){
                logFileCounter = 0;
            }

            sPath = new StringBuffer().append(filepathstr).append(Integer.toString (logFileCounter)).toString();

            if (printWriters == null)
                printWriters = new Hashtable();

            pw=(PrintWriter)printWriters.get(sPath);

            if (pw == null)
            {
                try
                {
                    // Deleting first empties a reused slot, so the file starts fresh instead of
                    // appending to records from an earlier cycle.
                    File fLtest = new File(sPath);
                    fLtest.delete();
                    FileWriter fLog = new FileWriter(sPath, true);
                    pw = new PrintWriter(fLog);


                    if (fLtest.length() == 0)
                    {
                        pw.println("<?xml version=\"1.0\"?>");
                        pw.println("<PortalStatLog>");
                        pw.println("<StartDateString>");
                        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
                        pw.println(df.format(dt));
                        pw.println("</StartDateString>");

                        birthTime = System.currentTimeMillis();
                    }
                }
                catch (IOException ioe)
                {
                    Debug.log("PortalStatLogBean",Debug.LOG_MED,ioe);
                    return pw;
                }
                printWriters.put(sPath,pw);
            }
            pw.println(output);
            // The caller's writer is closed at this point, so callers must keep the returned one
            // for later writes.
            pwin = pw;
        }
        else if (pwin != null)
        {
            pwin.println(output);
        }
        // Null when pwin was null and no rotation happened; the output is then dropped.
        return pwin;
    }
}
