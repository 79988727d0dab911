/*
 * Starts an SNMP listener on a free loopback UDP port and a Jetty server hosting the portal webapp
 * under its own WebAppClassLoader. Through reflection, that loader's ConfigManager gets the
 * directory, the trap port and a service whose gadget class does not exist. Received traps go into
 * sm_traps, where each test polls for them, and stop shuts down the server and the listener.
 */
package com.novell.nps.snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.novell.nps.PortalServer;
import com.novell.nps.configManager.ConfigManager;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppClassLoader;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * The SNMP beans the portal starts turn failure events into traps to the configured target, here a
 * listener on the loopback address. The portal runs in a context of its own (its own class loader,
 * so its own beans and events), which the last test destroys: the tests run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FailureTrapTest
{
	/**
	 * OID of the variable that carries a trap's text.
	 */
	private static final String TEXT = "1.3.6.1.4.1.23.2.97.1.2";
	private static Server sm_server;
	private static ClassLoader sm_loader;
	private static Snmp sm_receiver;
	/**
	 * Filled by the SNMP responder and drained by the tests with timed polls.
	 */
	private static BlockingQueue<CommandResponderEvent> sm_traps = new LinkedBlockingQueue<CommandResponderEvent>();

	@BeforeClass
	public static void startPortal() throws Exception
	{
		// Port 0 lets the system pick a free port, which is later read from getListenAddress for
		// SNMP.TrapPort.
		DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/0"));
		sm_receiver = new Snmp(transport);
		sm_receiver.addCommandResponder(sm_traps::add);
		sm_receiver.listen();
		PortalServer.startDirectory(true);

		// Port 0 again; get reads the bound port back from getURI.
		sm_server = new Server(0);
		WebAppContext ctx = new WebAppContext();
		ctx.setContextPath("/nps");
		ctx.setWar(PortalServer.webappDir().getPath());
		// The compiled main classes go on the webapp loader's path, so the portal loads its own
		// copies of the classes apart from the test's.
		String sClasses = new File(PortalServer.webappDir(), "../../../target/classes").getCanonicalPath();
		WebAppClassLoader loader = new WebAppClassLoader(ctx);
		loader.addClassPath(sClasses);
		ctx.setClassLoader(loader);
		sm_loader = loader;
		// Reflection reaches the webapp loader's ConfigManager, whose properties are separate from
		// those of the test's ConfigManager; the directory setting is copied over from the test's
		// side.
		Properties props = (Properties) loader.loadClass(ConfigManager.class.getName()).getMethod("getPortalProperties").invoke(null);
		props.setProperty(ConfigManager.DIRECTORY, ConfigManager.getProperty(ConfigManager.DIRECTORY));
		props.setProperty("SNMP.TrapPort", Integer.toString(transport.getListenAddress().getPort()));
		// Maps Sample.Broken to a class that does not exist, which produces the class-not-found
		// traps.
		props.setProperty("Service.Sample.Broken.Class", "com.novell.nps.gadgetManager.NoSuchGadget");
		sm_server.setHandler(ctx);
		sm_server.start();
	}

	@AfterClass
	public static void stop() throws Exception
	{
		sm_server.stop();
		sm_receiver.close();
	}

	@Test
	public void aGadgetClassThatCannotBeLoadedSendsItsTrapsAtInitAndCreate() throws Exception
	{
		// the portal's start tried the class
		assertTrap(5, "gadget class not found on init");
		get("service?NPService=Sample.Broken");
		// Requesting the service tries the class again and sends trap 8.
		assertTrap(8, "gadget class not found on create");
	}

	@Test
	public void aWrongPasswordSendsItsTrap() throws Exception
	{
		get("service?GI_ID=Login&NPService=Login&NPAction=Login&username=jdoe&password=wrong");
		// Waits up to ten seconds; if no trap arrives, poll returns null and the test fails on
		// getPDU.
		PDU trap = sm_traps.poll(10, TimeUnit.SECONDS).getPDU();
		assertEquals(PDU.TRAP, trap.getType());
		// This trap comes as a TRAP PDU identified by snmpTrapOID, unlike the SNMPv1 traps that
		// assertTrap reads.
		assertEquals(new OID("1.3.6.1.4.1.23.2.97.2.1.1.3"), trap.getVariable(SnmpConstants.snmpTrapOID));
		assertEquals("user entered a bad username or password", trap.getVariable(new OID(TEXT)).toString());
		assertEquals("jdoe", trap.getVariable(new OID("1.3.6.1.4.1.23.2.97.1.5")).toString());
	}

	@Test
	public void noTrapAfterThePortalIsDestroyed() throws Exception
	{
		// Stopping the server destroys the portal's context; the event is then posted through
		// reflection into the event manager of that context's loader.
		sm_server.stop();
		Class event = sm_loader.loadClass("com.novell.nps.event.GadgetCreateFailureClassNotFoundEvent");
		sm_loader.loadClass("com.novell.nps.event.PortalEventManager")
			.getMethod("postEvent", sm_loader.loadClass("com.novell.nps.event.PortalEvent"))
			.invoke(null, event.getConstructor(String.class).newInstance("Sample.Broken"));
		// Two seconds without a trap shows that the destroyed portal's beans no longer send.
		assertNull(sm_traps.poll(2, TimeUnit.SECONDS));
	}

	private static void assertTrap(int iSpecific, String sText) throws Exception
	{
		PDUv1 trap = (PDUv1) sm_traps.poll(10, TimeUnit.SECONDS).getPDU();
		// In SNMPv1, generic trap 6 is enterpriseSpecific, so the specific code carries the kind
		// of failure.
		assertEquals(6, trap.getGenericTrap());
		assertEquals(iSpecific, trap.getSpecificTrap());
		assertEquals(sText, trap.getVariable(new OID(TEXT)).toString());
		// The gadget's service name travels in a variable of its own.
		assertEquals("Sample.Broken", trap.getVariable(new OID("1.3.6.1.4.1.23.2.97.1.1")).toString());
	}

	private static void get(String sPath) throws Exception
	{
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + sm_server.getURI().getPort() + "/nps/servlet/" + sPath).openConnection();
		// Requires status 200 and reads the whole body so the request completes.
		assertEquals(200, c.getResponseCode());
		c.getInputStream().readAllBytes();
	}
}
