/*
 * Tests that PortalSnmpAgent's traps reach a local snmp4j receiver on a free loopback UDP port,
 * and that a PortalSnmpBean reports uptime. The first test is one ordered sequence. The variable
 * binding is added once, and every later trap is expected to carry it, so the order of the sends
 * matters.
 */
package com.novell.nps.snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Snmp2.SnmpOID;
import Snmp2.SnmpString;

import com.novell.nps.snmp.snmpBeans.PortalSnmpBean;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class PortalSnmpAgentTest
{
	@Test
	public void sendsV1AndV2cTrapsOverUdp() throws Exception
	{
		BlockingQueue<CommandResponderEvent> got = new LinkedBlockingQueue<CommandResponderEvent>();
		// Port 0 lets the system pick a free loopback port. The agent is then pointed at whichever
		// port was chosen.
		DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping( new UdpAddress( "127.0.0.1/0" ) );
		Snmp receiver = new Snmp( transport );
		// Every received message goes into the queue. poll with a timeout returns null when
		// nothing arrives, so a missing trap fails the test instead of hanging it.
		receiver.addCommandResponder( got::add );
		receiver.listen();
		try
		{
			PortalSnmpAgent agent = new PortalSnmpAgent( transport.getListenAddress().getPort(), "127.0.0.1" );
			agent.addVarBind( ".1.3.6.1.4.1.23.2.97.1.1", new SnmpString( "gadgetDN" ) );
			agent.sendV1Trap( 3 );
			CommandResponderEvent e = got.poll( 5, TimeUnit.SECONDS );
			PDUv1 v1 = (PDUv1) e.getPDU();
			assertEquals( SnmpConstants.version1, e.getMessageProcessingModel() );
			// getSecurityName gives bytes, so both sides are wrapped in OctetString to compare
			// them.
			assertEquals( new OctetString( "public" ), new OctetString( e.getSecurityName() ) );
			assertEquals( new OID( "1.3.6.1.4.1.23.2.97" ), v1.getEnterprise() );
			// Generic trap 6 is SNMPv1's enterpriseSpecific, and 3 is the argument passed to
			// sendV1Trap.
			assertEquals( 6, v1.getGenericTrap() );
			assertEquals( 3, v1.getSpecificTrap() );
			// A v1 trap carries its uptime in the header, so the only binding is the one that was
			// added.
			assertEquals( 1, v1.size() );
			assertEquals( "gadgetDN", v1.getVariable( new OID( "1.3.6.1.4.1.23.2.97.1.1" ) ).toString() );

			agent.sendV2Trap( new SnmpOID( ".1.3.6.1.4.1.23.2.97.0.7" ) );
			e = got.poll( 5, TimeUnit.SECONDS );
			PDU v2 = e.getPDU();
			assertEquals( SnmpConstants.version2c, e.getMessageProcessingModel() );
			assertEquals( PDU.TRAP, v2.getType() );
			// A v2c trap is expected to hold sysUpTime, then snmpTrapOID, then the added binding,
			// in that order.
			assertEquals( 3, v2.size() );
			assertEquals( SnmpConstants.sysUpTime, v2.get( 0 ).getOid() );
			assertEquals( new OID( "1.3.6.1.4.1.23.2.97.0.7" ), v2.getVariable( SnmpConstants.snmpTrapOID ) );
			assertEquals( "gadgetDN", v2.get( 2 ).getVariable().toString() );

			// again, and through the main V2 call: the same three bindings, the internal list unchanged
			agent.sendV2Trap( new SnmpOID( ".1.3.6.1.4.1.23.2.97.0.8" ) );
			agent.sendV2Trap( "127.0.0.1", "public", new SnmpOID( ".1.3.6.1.4.1.23.2.97.0.9" ) );
			// The loop expects i = 8, then 9, matching the order of the two sends above over
			// loopback.
			for ( int i = 8; i <= 9; i++ )
			{
				v2 = got.poll( 5, TimeUnit.SECONDS ).getPDU();
				assertEquals( 3, v2.size() );
				assertEquals( SnmpConstants.sysUpTime, v2.get( 0 ).getOid() );
				assertEquals( new OID( "1.3.6.1.4.1.23.2.97.0." + i ), v2.get( 1 ).getVariable() );
				assertEquals( "gadgetDN", v2.get( 2 ).getVariable().toString() );
			}

			// a V1 trap after V2 ones is a V1 trap again
			agent.sendV1Trap( 4 );
			e = got.poll( 5, TimeUnit.SECONDS );
			assertEquals( SnmpConstants.version1, e.getMessageProcessingModel() );
			assertEquals( 4, ( (PDUv1) e.getPDU() ).getSpecificTrap() );
			// Only one binding is expected here, so no sysUpTime or trap OID from the earlier v2
			// sends may leak into a v1 trap.
			assertEquals( 1, e.getPDU().size() );
		}
		finally
		{
			// Closing in finally frees the receiver's UDP port even when an assertion fails.
			receiver.close();
		}
	}

	@Test
	public void beanTellsThePortalUptime() throws Exception
	{
		PortalSnmpBean bean = new PortalSnmpBean( "127.0.0.1", 162 );
		Thread.sleep( 20 );
		// The bean was built at least 20 ms earlier, so this expects uptime in milliseconds,
		// counted from no later than construction.
		assertTrue( bean.getPortalUptime() >= 20 );
	}
}
