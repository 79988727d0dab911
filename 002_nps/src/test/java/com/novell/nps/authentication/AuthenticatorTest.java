/*
 * Drives the portal's login over HTTP through LoginTestBase and checks the resulting
 * PortalSession, admin access, login and logout events, and post-authentication services. Tests
 * that change session state make fresh directory users, because event() removes what it matches
 * and a fresh name keeps earlier events from matching. The two post-authentication tests install
 * their services through the portal properties and re-run AuthenticationManager.init, then set the
 * list back to empty and re-run init in finally so other tests sharing the portal log in without a
 * delegate.
 */
package com.novell.nps.authentication;

import static org.junit.Assert.*;

import com.novell.nps.configManager.AdminAPI;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.sessionManager.PortalSession;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

import org.junit.Test;

public class AuthenticatorTest extends LoginTestBase
{
	@Test
	public void goodCredentialsLogTheSessionIn() throws Exception
	{
		// The Login page must offer a password field before any credentials are posted.
		assertTrue(get("service?NPService=Login").contains("name=\"password\""));
		PortalSession session = loggedIn("admin", "adminpw");
		assertEquals(AuthenticationManager.STATE_LOGGED_IN, session.getAttribute(AuthenticationManager.STATE_VALUE));
		assertEquals("cn=admin,ou=Users,o=nps", session.getUserDN());
		assertNotNull(AuthenticationManager.getConnection(session));
		assertTrue(AdminAPI.hasAdminAccess(session));
		logout();
		// The same browser session logs in again as another user after logout, so the test expects
		// the very same PortalSession object, now without admin access.
		assertSame(session, loggedIn("jdoe", "jdoepw"));
		assertFalse(AdminAPI.hasAdminAccess(session));
	}

	@Test
	public void wrongOrEmptyPasswordIsRefused() throws Exception
	{
		String sPage = login("jdoe", "wrong");
		// A bad password re-renders the form with the error text and posts a bad-credentials event
		// keyed by the user name.
		assertTrue(sPage.contains("The user name or password is not valid.") && sPage.contains("name=\"password\""));
		assertNotNull(event("PortalLoginFailedBadCredentialsEvent", "jdoe"));
		String sUser = newUser("pw");
		// An empty password posts the separate null-password event, and no plain bad-credentials
		// event may exist for that user.
		assertTrue(login(sUser, "").contains("name=\"password\""));
		assertNotNull(event("PortalLoginFailedBadCredentialsNullPasswordEvent", sUser));
		assertNull(event("PortalLoginFailedBadCredentialsEvent", sUser));
	}

	@Test
	public void secondLoginIsRefused() throws Exception
	{
		String sUser = newUser("pw");
		PortalSession session = loggedIn(sUser, "pw");
		String sPage = login("jdoe", "jdoepw");
		// A second login in the same session is refused; the page still names the first user and
		// the session DN stays the first user's.
		assertTrue(sPage.contains("You are already logged in.") && sPage.contains("Logged in as " + sUser));
		assertEquals(dn(sUser), session.getUserDN());
	}

	@Test
	public void sessionInvalidationLogsOut() throws Exception
	{
		String sUser = newUser("pw");
		final PortalSession session = loggedIn(sUser, "pw");
		PortalConnection pc = AuthenticationManager.getConnection(session);
		final Vector<String> calls = new Vector<String>();
		// The listener records the order of the logout callbacks and whether credentials can still
		// be read once the logout is over.
		AuthenticationManager.addAuthenticationListener(new AuthenticationEventListener()
		{
			public void loginEvent(PortalSession ps)
			{
			}

			public void preLogoutEvent(PortalSession ps)
			{
				calls.add("pre " + ps.getUserDN());
			}

			public void postLogoutEvent(PortalSession ps)
			{
				calls.add("post " + ps.getUserDN());
				try
				{
					AuthenticationManager.getCredentials(ps, "Portal", "USER", "Portal_2000");
				}
				catch (Exception e)
				{
					calls.add("store closed");
				}
			}
		}, session);
		session.invalidate();
		// Expected trace: the pre-logout call still sees the user DN, the post-logout call sees an
		// empty DN, and reading credentials then throws, recorded as "store closed".
		assertEquals("[pre " + dn(sUser) + ", post , store closed]", calls.toString());
		// The connection taken before invalidation is no longer authenticated afterwards.
		assertFalse(pc.isAuthenticated());
		assertNotNull(event("PortalLogoutEvent", session));
	}

	/** Delegates each login to the service Test.Terms. */
	public static class TermsService extends PostAuthService
	{
		/**
		 * Returns one delegate naming Test.Terms, which the test maps to the Terms class through
		 * the Service.Test.Terms.Class setting.
		 */
		public List getPostAuthServiceDelegates(PortalSession ps, PortalConnection pc)
		{
			return Arrays.asList(new PostAuthServiceDelegateInfo("Test.Terms"));
		}
	}

	/** Returns to the login when its terms are agreed to. */
	public static class Terms extends BaseGadgetInstance
	{
		public Terms()
		{
			// Registers the Agree action, handled by onAgreeAction; the test triggers it with
			// NPAction=Agree.
			addActionListener(this, "Agree");
		}

		public void onAgreeAction(HttpServletRequest req) throws GadgetInstanceException
		{
			// Hands control back to the login that delegated here, after which the page shows the
			// user as logged in.
			returnToPrimary(req, null);
		}

		public void getData(HttpServletRequest req, BufferedWriter out, Document dom) throws GadgetInstanceException
		{
			try
			{
				// Writes a minimal element; the test checks only the page heading, not this data.
				out.write("<Terms/>");
			}
			catch (IOException e)
			{
				throw new GadgetInstanceException(e.getMessage());
			}
		}
	}

	@Test
	public void postAuthDelegateIsShownBeforeTheLoginFinishes() throws Exception
	{
		Properties props = ConfigManager.getPortalProperties();
		props.setProperty("Service.Test.Terms.Class", Terms.class.getName());
		props.setProperty("System.authentication.PostAuthServices", TermsService.class.getName());
		// Both settings are written before init so that init reads the new post-authentication
		// service list.
		AuthenticationManager.init();
		try
		{
			String sUser = newUser("pw");
			String sPage = login(sUser, "pw");
			// The login answers with the delegate's page, headed Test.Terms, and the user is not
			// yet shown as logged in.
			assertEquals("Test.Terms", heading(sPage));
			assertFalse(sPage.contains("Logged in as"));
			// The Agree action goes to the Login instance; only then does the page name the user
			// and the login event get posted.
			assertTrue(get("service?GI_ID=Login&NPAction=Agree").contains("Logged in as " + sUser));
			assertNotNull(event("PortalLoginEvent", dn(sUser)));
		}
		finally
		{
			// An empty list plus a fresh init keeps the delegate out of the tests that follow.
			props.setProperty("System.authentication.PostAuthServices", "");
			AuthenticationManager.init();
		}
	}

	@Test
	public void postAuthServiceThatCannotBeLoadedIsSkipped() throws Exception
	{
		Properties props = ConfigManager.getPortalProperties();
		props.setProperty("Service.Test.Terms.Class", Terms.class.getName());
		// The list is comma-separated; an unloadable class comes first, and the test expects it to
		// be skipped while TermsService still runs.
		props.setProperty("System.authentication.PostAuthServices", "com.novell.nps.NoSuchService," + TermsService.class.getName());
		try
		{
			// init sits inside try so that finally restores the setting even when init throws.
			AuthenticationManager.init();
			assertEquals("Test.Terms", heading(login(newUser("pw"), "pw")));
		}
		finally
		{
			props.setProperty("System.authentication.PostAuthServices", "");
			AuthenticationManager.init();
		}
	}
}
