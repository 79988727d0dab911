package com.novell.nps.authentication;

import com.novell.nps.PortalTestBase;
import com.novell.nps.configManager.DirectoryTestBase;
import com.novell.nps.event.PortalAuthenticationEvent;
import com.novell.nps.event.PortalEvent;
import com.novell.nps.event.PortalEventManager;
import com.novell.nps.event.PortalLoginEvent;
import com.novell.nps.event.PortalLoginFailedEvent;
import com.novell.nps.sessionManager.PortalSession;

import java.util.Vector;

/**
 * Logs in to the running portal over HTTP (service Login) as users made for each test, and
 * records the login and logout events the portal posts.
 */
public abstract class LoginTestBase extends PortalTestBase
{
	protected static final Vector<Object[]> sm_events = new Vector<Object[]>();
	private static int sm_iUsers = 0;

	static
	{
		for (String s : new String[] {"PortalLoginEvent", "PortalLogoutEvent", "PortalLoginFailedBadCredentialsEvent",
			"PortalLoginFailedBadCredentialsNullPasswordEvent"})
			PortalEventManager.registerEventListener(LoginTestBase::record, "com.novell.nps.event." + s);
	}

	/** Makes a new directory user with the password and returns its short name. */
	protected static String newUser(String sPassword) throws Exception
	{
		String sCN = "user" + (++sm_iUsers) + "x" + System.nanoTime() % 100000;
		PortalConnection pc = DirectoryTestBase.login("cn=admin,ou=Users,o=nps", "adminpw");
		Vector attrs = new Vector();
		for (String[] sa : new String[][] {{"cn", sCN}, {"sn", sCN}, {"userPassword", sPassword}})
		{
			Vector v = new Vector();
			v.add(sa[1]);
			attrs.add(new PortalObjectAttribute(sa[0], PortalObjectAttribute.ATTR_TYPE_STRING, v));
		}
		pc.createObject(dn(sCN), "inetOrgPerson", attrs);
		pc.logout();
		return sCN;
	}

	protected static String dn(String sCN)
	{
		return "cn=" + sCN + ",ou=Users,o=nps";
	}

	/** Posts the login form; returns the page. */
	protected String login(String sUser, String sPassword) throws Exception
	{
		return post("service", "GI_ID", "Login", "NPService", "Login", "NPAction", "Login", "username", sUser,
			"password", sPassword);
	}

	/** Logs out with the login service's action. */
	protected void logout() throws Exception
	{
		get("service?GI_ID=Login&NPAction=Logout");
	}

	/** Logs in and returns the portal session of the login event. */
	protected PortalSession loggedIn(String sUser, String sPassword) throws Exception
	{
		String sPage = login(sUser, sPassword);
		if (!sPage.contains("Logged in as " + sUser))
			throw new AssertionError(sPage);
		return ((PortalLoginEvent) event("PortalLoginEvent", dn(sUser))).getPortalSession();
	}

	/** Waits for the event of the class (simple name) whose user (DN, or name for a failed login) or session is o. */
	protected static PortalEvent event(String sClass, Object o) throws Exception
	{
		for (int i = 0; i < 100; i++, Thread.sleep(50))
			synchronized (sm_events)
			{
				for (Object[] ao : sm_events)
				{
					PortalEvent e = (PortalEvent) ao[0];
					if (e.getClass().getSimpleName().equals(sClass) && (o.equals(ao[1]) || o == session(e)))
					{
						sm_events.remove(ao);
						return e;
					}
				}
			}
		return null;
	}

	private static PortalSession session(PortalEvent e)
	{
		return e instanceof PortalAuthenticationEvent ? ((PortalAuthenticationEvent) e).getPortalSession() : null;
	}

	/* the user of the event when it is delivered */
	private static void record(PortalEvent e)
	{
		String sUser = null;
		try
		{
			sUser = e instanceof PortalLoginFailedEvent ? ((PortalLoginFailedEvent) e).getUserName()
				: ((PortalAuthenticationEvent) e).getUserName();
		}
		catch (RuntimeException x)
		{
			// the session is gone
		}
		sm_events.add(new Object[] {e, sUser});
	}
}
