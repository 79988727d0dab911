package Snmp2;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;

/**
 * Stand-in for the SNMP library's object identifier (Snmp2.SnmpOID), given as ".1.3.6...".
 */
public class SnmpOID extends SnmpVar
{
	private final OID m_oid;

	public SnmpOID( String sOid )
	{
		m_oid = new OID( sOid.startsWith( "." ) ? sOid.substring( 1 ) : sOid );
	}

	OID toOID()
	{
		return m_oid;
	}

	Variable toVariable()
	{
		return m_oid;
	}
}
