package Snmp2;

import org.snmp4j.smi.Variable;

/**
 * Stand-in for the SNMP library's variable (Snmp2.SnmpVar), over an snmp4j Variable.
 */
public abstract class SnmpVar
{
	abstract Variable toVariable();
}
