package Snmp2;

import java.net.InetAddress;
import java.util.Vector;

/**
 * Stand-in for the SNMP library's PDU (Snmp2.SnmpPDU). command is the BER tag: -92 a V1 trap,
 * -89 an SNMPv2 trap. variables holds SnmpVarBinds.
 */
public class SnmpPDU
{
	public int reqid;
	public long time;
	public String community;
	public InetAddress agent_addr;
	public int trap_type;
	public int specific_type;
	public byte command;
	public SnmpOID enterprise;
	public Vector variables = new Vector();

	public SnmpPDU( SnmpAPI api )
	{
	}
}
