package ldapstub;

import java.io.InputStream;
import java.net.InetAddress;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldif.LDIFReader;

/**
 * Stands in for the portal's LDAP directory server: an in-memory LDAP server
 * (UnboundID) on the loopback address, loaded from portal.ldif, with schema
 * checking off so that the portal's own classes and attributes are taken.
 * Passwords are checked against userPassword.  One server per JVM.
 */
public class DirectoryStandIn
{
	public static final String BASE_DN = "o=nps";
	public static final String LDIF = "/portal.ldif";

	private static InMemoryDirectoryServer sm_server;

	/**
	 * Starts the directory once per JVM on the given port (0 picks a free one)
	 * and returns the port it listens on.
	 */
	public static synchronized int start(int iPort) throws Exception
	{
		if (sm_server == null) {
			InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(BASE_DN);
			config.setSchema(null);
			config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("loopback",
				InetAddress.getLoopbackAddress(), iPort, null));
			InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
			InputStream in = DirectoryStandIn.class.getResourceAsStream(LDIF);
			try {
				server.importFromLDIF(true, new LDIFReader(in));
			} finally {
				in.close();
			}
			server.startListening();
			sm_server = server;
		}
		return sm_server.getListenPort();
	}

	/**
	 * Runs the directory alone: java ldapstub.DirectoryStandIn [port]
	 */
	public static void main(String[] args) throws Exception
	{
		System.out.println("Directory on port " + start(args.length > 0 ? Integer.parseInt(args[0]) : 10389));
		Thread.currentThread().join();
	}
}
