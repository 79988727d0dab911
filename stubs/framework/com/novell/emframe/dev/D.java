package com.novell.emframe.dev;

import com.novell.emframe.fw.DebugLogging;

import java.util.logging.Level;

/**
 * Stand-in for the management framework's debug facility (com.novell.emframe.dev.D).
 * Lines go to the java.util.logging logger that DebugLogging also writes the portal's
 * debug events to; the level is the one DebugLogging read from its setting.
 */
public class D
{
	/**
	 * Logs a line when debugging is enabled.
	 */
	public static void log( String sMessage )
	{
		if ( isDebugEnabled() )
			DebugLogging.getLogger().info( sMessage );
	}

	/**
	 * Logs a Throwable with its stack trace, whatever the level.
	 */
	public static void log( Throwable e )
	{
		DebugLogging.getLogger().log( Level.WARNING, String.valueOf( e ), e );
	}

	/**
	 * Logs the message when the condition does not hold.
	 */
	public static void assrt( boolean bCondition, String sMessage )
	{
		if ( !bCondition )
			log( new AssertionError( sMessage ) );
	}

	/**
	 * @return true when any debug level is set
	 */
	public static boolean isDebugEnabled()
	{
		return DebugLogging.getLoggingLevel() > 0;
	}

	/**
	 * @return true when lines of the given level (1 high ... 3 low) are logged
	 */
	public static boolean isDebugEnabled( int iLevel )
	{
		return iLevel <= DebugLogging.getLoggingLevel();
	}
}
