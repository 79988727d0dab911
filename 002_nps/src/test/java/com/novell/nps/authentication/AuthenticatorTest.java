package com.novell.nps.authentication;

import static org.junit.Assert.*;

import com.novell.nps.configManager.AdminAPI;
import com.novell.nps.sessionManager.PortalSession;

import java.util.Vector;

import org.junit.Test;

public class AuthenticatorTest extends LoginTestBase
{
	@Test
	public void goodCredentialsLogTheSessionIn() throws Exception
	{
		assertTrue(get("service?NPService=Login").contains("name=\"password\""));
		PortalSession session = loggedIn("admin", "adminpw");
		assertEquals(AuthenticationManager.STATE_LOGGED_IN, session.getAttribute(AuthenticationManager.STATE_VALUE));
		assertEquals("cn=admin,ou=Users,o=nps", session.getUserDN());
		assertNotNull(AuthenticationManager.getConnection(session));
		assertTrue(AdminAPI.hasAdminAccess(session));
	}

	@Test
	public void wrongOrEmptyPasswordIsRefused() throws Exception
	{
		String sPage = login("jdoe", "wrong");
		assertTrue(sPage.contains("The user name or password is not valid.") && sPage.contains("name=\"password\""));
		assertNotNull(event("PortalLoginFailedBadCredentialsEvent", "jdoe"));
		String sUser = newUser("pw");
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
		assertEquals("[pre " + dn(sUser) + ", post , store closed]", calls.toString());
		assertFalse(pc.isAuthenticated());
		assertNotNull(event("PortalLogoutEvent", session));
	}
}
