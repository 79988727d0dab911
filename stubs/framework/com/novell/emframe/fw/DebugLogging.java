package com.novell.emframe.fw;

import com.novell.emframe.dev.config.SystemConfig;
import com.novell.nps.debug.DebugLogEvent;
import com.novell.nps.event.PortalEvent;
import com.novell.nps.event.PortalEventListener;
import com.novell.nps.event.PortalEventManager;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for the management framework's debug logging (com.novell.emframe.fw.DebugLogging).
 * init() reads the level from the setting DebugLevel (0 none, 1 high, 2 medium, 3 low) and
 * registers a listener for the portal's DebugLogEvents that writes them to the "nps" logger;
 * stop() removes it.
 */
public class DebugLogging
{
	public static final String DEBUG_LEVEL_SETTING = "DebugLevel";
	private static final String DEBUG_EVENT = DebugLogEvent.class.getName();
	private static final Logger sm_logger = Logger.getLogger( "nps" );
	private static int sm_iLevel = 1;
	private static PortalEventListener sm_listener = null;

	public static synchronized void init()
	{
		try
		{
			sm_iLevel = Integer.parseInt( new SystemConfig().getSetting( DEBUG_LEVEL_SETTING, "1" ).trim() );
		}
		catch ( NumberFormatException e )
		{
			sm_logger.warning( "DebugLogging: bad " + DEBUG_LEVEL_SETTING + ", " + e.getMessage() );
		}
		if ( sm_listener == null )
		{
			sm_listener = new PortalEventListener()
			{
				public void onPortalEvent( PortalEvent event )
				{
					DebugLogEvent dle = (DebugLogEvent) event;
					sm_logger.log( dle.getException() == null ? Level.INFO : Level.WARNING,
						dle.getSourceTag() + ": " + dle, dle.getException() );
				}
			};
			PortalEventManager.registerEventListener( sm_listener, DEBUG_EVENT );
		}
	}

	public static synchronized void stop()
	{
		if ( sm_listener != null )
			PortalEventManager.unRegisterEventListener( sm_listener, DEBUG_EVENT );
		sm_listener = null;
	}

	public static int getLoggingLevel()
	{
		return sm_iLevel;
	}

	/**
	 * @return the logger debug lines are written to
	 */
	public static Logger getLogger()
	{
		return sm_logger;
	}
}
