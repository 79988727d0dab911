package com.novell.nps.configManager;

import org.junit.BeforeClass;

import com.novell.nps.PortalServer;
import com.novell.nps.authentication.PortalConnection;

import java.util.Properties;

/**
 * Starts the directory stand-in in this JVM from the portal's LDIF, points the portal's settings
 * at it and reads the PCO.
 */
public abstract class DirectoryTestBase
{
	public static final String ADMIN_DN = "cn=admin,ou=Users,o=nps";
	public static final String USER_DN = "cn=jdoe,ou=Users,o=nps";

	@BeforeClass
	public static void startDirectory() throws Exception
	{
		PortalServer.startDirectory(true);
		ConfigManager.init();
	}

	/** A connection logged in as the user. */
	public static PortalConnection login(String sUser, String sPassword) throws Exception
	{
		Properties props = new Properties();
		props.setProperty("Username", sUser);
		props.setProperty("Password", sPassword);
		PortalConnection pc = new PortalConnection();
		pc.setProperties(props);
		pc.login();
		return pc;
	}
}
