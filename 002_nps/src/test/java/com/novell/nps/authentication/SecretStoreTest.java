/*
 * Checks the per-user secret store through the running portal: the SecretStoreSample gadget,
 * registered as Test.SS and Test.Shared, saves credentials, and the tests follow them across
 * logout and login, a password changed outside the portal, a password change made through the
 * portal, the encrypted-password cookie, and SecretStoreConnection adding Basic authorization. The
 * BeforeClass step writes the service settings into the portal properties before any test logs in.
 * Test.Shared gets a shared secret name, so resetting Test.SS leaves its entry alone, as the first
 * test expects.
 */
package com.novell.nps.authentication;

import static org.junit.Assert.*;

import com.novell.nps.authentication.sso.XORCrypt;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.DirectoryTestBase;
import com.novell.nps.configManager.GUID;
import com.novell.nps.gadgetManager.NPCookie;
import com.novell.nps.serviceProviders.web.SecretStoreConnection;
import com.novell.nps.sessionManager.PortalSession;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Base64;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The secret store through secret store gadgets (SecretStoreSample as the services Test.SS and
 * Test.Shared, the latter with a shared secret) and the login.
 */
public class SecretStoreTest extends LoginTestBase
{
	/**
	 * Marks the gadget's credential prompt; a page that contains it has no saved credentials to
	 * show.
	 */
	private static final String PROMPT = "name=\"GADGETINSTANCE\"";

	@BeforeClass
	public static void services()
	{
		Properties props = ConfigManager.getPortalProperties();
		props.setProperty("Service.Test.SS.Class", "com.novell.nps.gadgetManager.SecretStoreSample");
		props.setProperty("Service.Test.Shared.Class", "com.novell.nps.gadgetManager.SecretStoreSample");
		props.setProperty("Service.Test.Shared.SharedSecretName", "Mail");
	}

	/** Enters credentials in the gadget's prompt, to be saved; returns the page. */
	private String save(String sGadget, String sEntry, boolean bBasic, String sUser) throws Exception
	{
		// ENTRY is the name the credentials are saved under: the gadget name, or a URL for the
		// Basic entry in the last test. The password is always "secret", and savePWD asks for it
		// to be kept.
		return post("service", "GI_ID", sGadget, "GADGETINSTANCE", sGadget, "SSLogin", "true", "BASIC", "" + bBasic,
			"ENTRY", sEntry, "username", sUser, "password", "secret", "savePWD", "true");
	}

	private String show(String sGadget) throws Exception
	{
		return get("service?GI_ID=" + sGadget);
	}

	@Test
	public void secretsAreKeptAcrossLoginsUntilRemoved() throws Exception
	{
		String sUser = newUser("pw");
		loggedIn(sUser, "pw");
		assertTrue(save("Test.SS", "Test.SS", false, "bob").contains("Signed in as bob"));
		assertTrue(save("Test.Shared", "Test.Shared", false, "mailer").contains("Signed in as mailer"));
		logout();
		// Once logged out, the gadget shows the prompt.
		assertTrue(show("Test.SS").contains(PROMPT));
		loggedIn(sUser, "pw");
		assertTrue(show("Test.SS").contains("Signed in as bob"));
		// ResetGadgetSS drops Test.SS's entry, so after the next login Test.SS prompts again while
		// the shared entry remains.
		assertTrue(get("service?GI_ID=Test.SS&NPAction=ResetGadgetSS").contains(PROMPT));
		logout();
		loggedIn(sUser, "pw");
		assertTrue(show("Test.SS").contains(PROMPT));
		assertTrue(show("Test.Shared").contains("Signed in as mailer"));
	}

	@Test
	public void wrongPasswordLeavesTheStoreLocked() throws Exception
	{
		String sUser = newUser("old");
		loggedIn(sUser, "old");
		save("Test.SS", "Test.SS", false, "bob");
		logout();
		// the password changes behind the portal's back
		PortalConnection pc = DirectoryTestBase.login(dn(sUser), "old");
		pc.writeStringAttribute(dn(sUser), "userPassword", "new");
		pc.logout();

		PortalSession session = loggedIn(sUser, "new");
		// Login with the new password succeeds, but the store is flagged locked and the session
		// carries the message.
		assertEquals(AuthenticationManager.STATE_SS_LOCKED, session.getAttribute(AuthenticationManager.STATE_SS_VALUE));
		assertEquals("The password does not open your secret store.", session.getAttribute("SS_MESSAGE"));
		assertTrue(show("Test.SS").contains(PROMPT));
		// unlockSS with the old and new passwords reopens the store; the saved secret is then
		// found, also after a later login with "new".
		AuthenticationManager.unlockSS("old", "new", session);
		assertEquals(AuthenticationManager.STATE_SS_OKAY, session.getAttribute(AuthenticationManager.STATE_SS_VALUE));
		assertTrue(show("Test.SS").contains("Signed in as bob"));
		logout();
		loggedIn(sUser, "new");
		assertTrue(show("Test.SS").contains("Signed in as bob"));
	}

	@Test
	public void changePasswordKeepsTheSecrets() throws Exception
	{
		String sUser = newUser("old");
		PortalSession session = loggedIn(sUser, "old");
		save("Test.SS", "Test.SS", false, "bob");
		// After the change the old password no longer binds and the new one does; the next login
		// finds the store open with the saved secret.
		AuthenticationManager.portalChangePassword(session, "old", "new");
		try
		{
			DirectoryTestBase.login(dn(sUser), "old");
			fail();
		}
		catch (BasicAuthException e)
		{
		}
		DirectoryTestBase.login(dn(sUser), "new").logout();
		logout();
		session = loggedIn(sUser, "new");
		assertEquals(AuthenticationManager.STATE_SS_OKAY, session.getAttribute(AuthenticationManager.STATE_SS_VALUE));
		assertTrue(show("Test.SS").contains("Signed in as bob"));
	}

	@Test
	public void encryptedPasswordComesBackWithTheCookieKey() throws Exception
	{
		// the PCO setting, read at the portal's start
		PortalConnection pc = new PortalConnection();
		Vector binary = new Vector();
		binary.add("npsPassword");
		// npsPassword is registered as binary before login so that it can be read back as raw
		// bytes.
		pc.addBinaryAttributes(binary);
		Properties props = new Properties();
		props.setProperty("Username", "cn=admin,ou=Users,o=nps");
		props.setProperty("Password", "adminpw");
		pc.setProperties(props);
		pc.login();
		String sPCO = ConfigManager.getPCOFDN();
		String sConfig = pc.readStringAttribute(sPCO, "bhConfig");
		String sNew = sConfig.replace("</Config>",
			"<Setting Name=\"Encrypted Password Attribute\"><Value>npsPassword</Value></Setting></Config>");
		// Appends the Encrypted Password Attribute setting to the portal configuration object's
		// bhConfig and re-reads the configuration, because the setting is read at start; finally
		// writes the old value back and re-reads again.
		pc.replaceStringAttributeValue(sPCO, "bhConfig", sConfig, sNew);
		ConfigManager.init();
		try
		{
			String sUser = newUser("old");
			PortalSession session = loggedIn(sUser, "old");
			AuthenticationManager.unlockSS("old", "new", session);
			// With the setting on, unlocking asks for a cookie to be set, and the session holds
			// the cookie key.
			assertEquals("true", session.getAttribute("SET_COOKIE"));
			String sKey = (String) AuthenticationManager.getCredentials(session, "Cookie", "Key");
			// Round-trips an NPCookie through its string form before using its DN and key.
			NPCookie cookie = NPCookie.getNewObject(new NPCookie(session.getUserDN(), sKey).getObjectAsString());
			byte[] ba = pc.readByteArrayAttribute(cookie.getUserDN(), "npsPassword");
			// Decrypts the stored bytes in place with the cookie key; they hold the serialized
			// String "new".
			new XORCrypt().decryptCredentials(cookie.getKey(), ba);
			assertEquals("new", new ObjectInputStream(new ByteArrayInputStream(ba)).readObject());

			// a cookie holding any other class is refused
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			new ObjectOutputStream(bytes).writeObject(new Date());
			StringBuffer sb = new StringBuffer();
			for (byte b : bytes.toByteArray())
				sb.append(GUID.byteAsHexString(b));
			// A serialized Date, written as hex byte by byte, must be turned down because it holds
			// no cookie.
			assertNull(NPCookie.getNewObject(sb.toString()));
		}
		finally
		{
			pc.replaceStringAttributeValue(sPCO, "bhConfig", sNew, sConfig);
			ConfigManager.init();
			pc.logout();
		}
	}

	@Test
	public void secretStoreConnectionAddsTheBasicCredentials() throws Exception
	{
		final String[] saAuth = new String[1];
		// A loopback HTTP server on a free port records the Authorization header and answers 204
		// with no body.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", x -> {
			saAuth[0] = x.getRequestHeaders().getFirst("Authorization");
			x.sendResponseHeaders(204, -1);
			x.close();
		});
		server.start();
		try
		{
			String sHost = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":";
			URL url = new URL(sHost + server.getAddress().getPort() + "/mail");
			PortalSession session = loggedIn(newUser("pw"), "pw");
			// Saves Basic credentials under the server's URL as the entry name.
			save("Test.SS", url.toString(), true, "bob");
			SecretStoreConnection ssc = new SecretStoreConnection();
			// A URL on another port has no entry and is not owned; the saved URL is.
			assertFalse(ssc.doYouOwnThisURL(session, new URL(sHost + "1/other"), null));
			assertTrue(ssc.doYouOwnThisURL(session, url, null));
			((HttpURLConnection) ssc.getConnection(session, url.openConnection(), null)).getResponseCode();
			// The header is Basic with the Base64 of the saved name and the password save posts.
			assertEquals("Basic " + Base64.getEncoder().encodeToString("bob:secret".getBytes()), saAuth[0]);
		}
		finally
		{
			server.stop(0);
		}
	}
}
