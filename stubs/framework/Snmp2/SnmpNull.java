package Snmp2;

import org.snmp4j.smi.Null;
import org.snmp4j.smi.Variable;

/**
 * Stand-in for the SNMP library's NULL value (Snmp2.SnmpNull).
 */
public class SnmpNull extends SnmpVar
{
	Variable toVariable()
	{
		return new Null();
	}
}
