/*
 * Exercises PortalConnection directly against the test directory through DirectoryTestBase.login:
 * binding by short name or by DN, the error codes for a bad password, an empty password and an
 * unknown user, and the attribute, search, create and delete calls made as the administrator.
 */
package com.novell.nps.authentication;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

import com.novell.nps.configManager.DirectoryTestBase;

public class PortalConnectionTest extends DirectoryTestBase
{
	@Test
	public void loginWithGoodCredentialsByShortNameOrDN() throws Exception
	{
		PortalConnection pc = login("jdoe", "jdoepw");
		// The short name jdoe is resolved, so getUsername gives the full USER_DN.
		assertEquals(USER_DN, pc.getUsername());
		assertTrue(pc.isValid());
		pc.logout();
		assertFalse(pc.isAuthenticated());
		login(ADMIN_DN, "adminpw").logout();
	}

	@Test
	public void wrongPasswordIsBadCredentials() throws Exception
	{
		try {
			login("jdoe", "wrong");
			fail();
		} catch (BasicAuthException e) {
			assertEquals(PortalConnection.LDAP_INVALID_CREDENTIALS, e.getErrorCode());
		}
	}

	@Test
	public void emptyPasswordIsRefusedBeforeBinding() throws Exception
	{
		try {
			// An empty password is expected to fail with the unwilling-to-perform code, not with
			// invalid credentials.
			login("jdoe", "");
			fail();
		} catch (BasicAuthException e) {
			assertEquals(PortalConnection.LDAP_UNWILLING_TO_PERFORM, e.getErrorCode());
		}
	}

	@Test
	public void unknownUserIsNotFound() throws Exception
	{
		try {
			login("nobody", "x");
			fail();
		} catch (LoginException e) {
			assertEquals(PortalDirectoryException.EC_NO_SUCH_OBJECT, e.getErrorCode());
		}
	}

	@Test
	public void readWriteSearchAndDeleteAttributes() throws Exception
	{
		PortalConnection pc = login(ADMIN_DN, "adminpw");
		// Two mail values are written; deleting a@x leaves b@x as the single value
		// readStringAttribute returns.
		pc.writeMultiStringAttribute(USER_DN, "mail", new String[] {"a@x", "b@x"}, true);
		assertEquals(2, pc.readMultiStringAttribute(USER_DN, "mail").size());
		pc.deleteStringAttributeValue(USER_DN, "mail", "a@x");
		assertEquals("b@x", pc.readStringAttribute(USER_DN, "mail"));
		// Bytes 65 and 66 are ASCII A and B, so the string read back is "AB".
		pc.writeByteArrayAttribute(USER_DN, "description", new byte[] {65, 66});
		assertEquals("AB", pc.readStringAttribute(USER_DN, "description"));
		pc.writeStringAttribute(USER_DN, "description", "false");
		PortalObjectAttribute poa = new PortalObjectAttribute("description", PortalObjectAttribute.ATTR_TYPE_STRING);
		pc.readAttributes(USER_DN, new Vector(Arrays.asList(poa)));
		// The stored value "false" is expected to give false even though true is passed.
		assertFalse(poa.getBooleanValue(true));

		// The result table is keyed by the entry's DN; normalizeObjectDN is expected to give
		// USER_DN both for that key and for the short name.
		Hashtable ht = pc.searchDirectory("o=nps", "(mail=b@x)", 2, new Vector(), 0, 0);
		assertEquals(1, ht.size());
		assertEquals(USER_DN, pc.normalizeObjectDN((String)ht.keys().nextElement()));
		assertEquals(USER_DN, pc.normalizeObjectDN("jdoe"));

		pc.createObject("cn=temp,ou=Users,o=nps", "inetOrgPerson", null);
		pc.deleteObject("cn=temp,ou=Users,o=nps");
		// After the delete, normalizing the DN throws no-such-object, showing that the entry is
		// gone.
		try {
			pc.normalizeObjectDN("cn=temp,ou=Users,o=nps");
			fail();
		} catch (PortalDirectoryException e) {
			assertEquals(PortalDirectoryException.EC_NO_SUCH_OBJECT, e.getErrorCode());
		}
		pc.logout();
	}
}
