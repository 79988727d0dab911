package com.novell.emframe.fw;

import com.novell.emframe.dev.D;
import com.novell.emframe.dev.config.SystemConfig;
import com.novell.naudit.LogEvent;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the management framework's audit log (com.novell.emframe.fw.AuditLog).
 * Writes audit lines to the file the setting AuditLog.File names (by default nps-audit.log in
 * the temporary directory), opened at the first event.
 */
public class AuditLog
{
	public static final int LOGEVENT_SYSTEM_STARTED = 1;
	public static final int LOGEVENT_SYSTEM_SHUTDOWN = 2;
	private static LogEvent sm_logEvent = null;

	public static void logEvent( String sSource, int iEvent )
	{
		log( sSource, iEvent == LOGEVENT_SYSTEM_STARTED ? "system started"
			: iEvent == LOGEVENT_SYSTEM_SHUTDOWN ? "system shutdown" : "event " + iEvent );
	}

	public static void logModuleInstall( String sTitle, String sArchive )
	{
		log( "ModuleInstall", "module " + sTitle + " installed from " + sArchive );
	}

	/**
	 * @return the audit channel, null until the first event
	 */
	public static synchronized LogEvent getLogEvent()
	{
		return sm_logEvent;
	}

	private static synchronized void log( String sSource, String sText )
	{
		if ( sm_logEvent == null )
			sm_logEvent = new LogEvent( new SystemConfig().getSetting( "AuditLog.File",
				new File( System.getProperty( "java.io.tmpdir" ), "nps-audit.log" ).getPath() ) );
		try
		{
			sm_logEvent.LogLine( sSource, sText );
		}
		catch ( IOException e )
		{
			D.log( e );
		}
	}
}
