/*
 * Checks that ACL parses strings of the form rights#type#object#attribute and writes them back
 * unchanged, even when the object name itself contains '#'.
 */
package com.novell.nps.configManager;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ACLTest
{
	@Test
	public void parsesAndFormatsRightsTypeObjectAttribute()
	{
		ACL acl = new ACL("16#subtree#cn=admin,o=novell#[Entry Rights]");
		assertEquals(16, acl.getRights());
		assertEquals(ACL.TYPE_SUBTREE, acl.getType());
		assertEquals("cn=admin,o=novell", acl.getObjectName());
		assertEquals("[Entry Rights]", acl.getAttribute());
		assertEquals("16#subtree#cn=admin,o=novell#[Entry Rights]", acl.toString());
	}

	@Test
	public void objectNameMayHoldHash()
	{
		// Here the object name cn=a#b,o=x keeps its '#', and only the text after the last '#'
		// becomes the attribute.
		ACL acl = new ACL("1#entry#cn=a#b,o=x#attr");
		assertEquals("cn=a#b,o=x", acl.getObjectName());
		assertEquals("attr", acl.getAttribute());
		assertEquals("1#entry#cn=a#b,o=x#attr", acl.toString());
	}
}
