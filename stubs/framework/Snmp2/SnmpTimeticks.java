package Snmp2;

import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.Variable;

/**
 * Stand-in for the SNMP library's time ticks (Snmp2.SnmpTimeticks), in hundredths of a second.
 */
public class SnmpTimeticks extends SnmpVar
{
	private final long m_lTicks;

	public SnmpTimeticks( long lTicks )
	{
		m_lTicks = lTicks;
	}

	Variable toVariable()
	{
		return new TimeTicks( m_lTicks );
	}
}
