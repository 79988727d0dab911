package Snmp2;

import java.io.IOException;
import java.net.InetAddress;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Stand-in for the SNMP library's session (Snmp2.SnmpSession): open() makes a UDP socket,
 * send() encodes the PDU with snmp4j and sends it to peername:remote_port with the session's
 * version and community (traps expect no answer), close() frees the socket.
 */
public class SnmpSession
{
	public int version = SnmpAPI.SNMP_VERSION_1;
	public SnmpClient client;
	public String peername = "localhost";
	public int remote_port = 161;
	public String community = "public";
	public int retries;
	public int timeout;
	private Snmp m_snmp = null;

	public SnmpSession( SnmpAPI api )
	{
	}

	public void open() throws SnmpException
	{
		try
		{
			if ( m_snmp == null )
				m_snmp = new Snmp( new DefaultUdpTransportMapping() );
		}
		catch ( IOException e )
		{
			throw new SnmpException( "cannot open an SNMP socket", e );
		}
	}

	public void send( SnmpPDU pdu ) throws SnmpException
	{
		PDU out;
		if ( version == SnmpAPI.SNMP_VERSION_1 )
		{
			PDUv1 v1 = new PDUv1();
			v1.setEnterprise( pdu.enterprise.toOID() );
			if ( pdu.agent_addr != null )
				v1.setAgentAddress( new IpAddress( pdu.agent_addr ) );
			v1.setGenericTrap( pdu.trap_type );
			v1.setSpecificTrap( pdu.specific_type );
			v1.setTimestamp( pdu.time );
			out = v1;
		}
		else
			out = new PDU();
		out.setType( pdu.command );
		out.setRequestID( new org.snmp4j.smi.Integer32( pdu.reqid ) );
		for ( int i = 0; i < pdu.variables.size(); i++ )
		{
			SnmpVarBind vb = (SnmpVarBind) pdu.variables.elementAt( i );
			out.add( new VariableBinding( vb.oid.toOID(), vb.variable.toVariable() ) );
		}
		try
		{
			CommunityTarget target = new CommunityTarget( new UdpAddress( InetAddress.getByName( peername ), remote_port ),
				new OctetString( pdu.community != null ? pdu.community : community ) );
			target.setVersion( version );
			target.setRetries( retries );
			target.setTimeout( timeout );
			m_snmp.send( out, target );
		}
		catch ( IOException e )
		{
			throw new SnmpException( "cannot send to " + peername + ":" + remote_port, e );
		}
		if ( client != null )
			client.debugPrint( "sent PDU " + out.getType() + " to " + peername + ":" + remote_port );
	}

	public void close()
	{
		try
		{
			if ( m_snmp != null )
				m_snmp.close();
		}
		catch ( IOException e )
		{
		}
		m_snmp = null;
	}
}
