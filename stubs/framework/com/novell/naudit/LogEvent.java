package com.novell.naudit;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the audit library's event channel (com.novell.naudit.LogEvent): appends audit
 * lines to a file. A line written after LogClose opens the file again.
 */
public class LogEvent
{
	private final String m_sFile;
	private PrintWriter m_out = null;

	public LogEvent( String sFile )
	{
		m_sFile = sFile;
	}

	/**
	 * Appends one dated line.
	 */
	public synchronized void LogLine( String sSource, String sText ) throws IOException
	{
		if ( m_out == null )
			m_out = new PrintWriter( new FileWriter( m_sFile, true ) );
		m_out.println( new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" ).format( new Date() ) + " " + sSource + ": " + sText );
		m_out.flush();
	}

	public synchronized void LogClose()
	{
		if ( m_out != null )
			m_out.close();
		m_out = null;
	}
}
