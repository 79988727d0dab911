package Snmp2;

/**
 * Stand-in for the SNMP library's variable binding (Snmp2.SnmpVarBind).
 */
public class SnmpVarBind
{
	public SnmpOID oid;
	public SnmpVar variable;
}
