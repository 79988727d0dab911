package Snmp2;

import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;

/**
 * Stand-in for the SNMP library's octet string (Snmp2.SnmpString); null is sent as "".
 */
public class SnmpString extends SnmpVar
{
	private final String m_s;

	public SnmpString( String s )
	{
		m_s = s == null ? "" : s;
	}

	Variable toVariable()
	{
		return new OctetString( m_s );
	}
}
