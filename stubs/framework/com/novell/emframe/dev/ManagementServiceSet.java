package com.novell.emframe.dev;

import com.novell.nps.authentication.AuthenticationEventListener;
import com.novell.nps.sessionManager.PortalSession;

import java.io.Serializable;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

import javax.servlet.http.HttpSession;

/**
 * Stand-in for the management framework's per-session service set
 * (com.novell.emframe.dev.ManagementServiceSet): a session cache and the authentication broker
 * of one HTTP session. It listens to the portal's logins and logouts and empties the cache
 * when the user logs out.
 */
public class ManagementServiceSet implements AuthenticationEventListener, Serializable
{
	private static final Set sm_sets = Collections.synchronizedSet( Collections.newSetFromMap( new WeakHashMap() ) );
	private final Hashtable m_htSessionCache = new Hashtable();
	private final transient AuthenticationBroker m_broker;

	public ManagementServiceSet( HttpSession session )
	{
		m_broker = new AuthenticationBroker( session );
		sm_sets.add( this );
	}

	public Hashtable getSessionCache()
	{
		return m_htSessionCache;
	}

	public AuthenticationBroker getAuthenticationBroker()
	{
		return m_broker;
	}

	/**
	 * Empties the caches of every set, at portal shutdown.
	 */
	public static void staticDestroyAll()
	{
		synchronized ( sm_sets )
		{
			for ( Iterator i = sm_sets.iterator(); i.hasNext(); )
				( (ManagementServiceSet) i.next() ).m_htSessionCache.clear();
			sm_sets.clear();
		}
	}

	public void loginEvent( PortalSession session )
	{
	}

	public void preLogoutEvent( PortalSession session )
	{
	}

	public void postLogoutEvent( PortalSession session )
	{
		m_htSessionCache.clear();
	}
}
