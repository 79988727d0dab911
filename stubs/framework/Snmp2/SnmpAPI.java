package Snmp2;

/**
 * Stand-in for the SNMP library's API object (Snmp2.SnmpAPI). The real work is done by snmp4j,
 * which sends from the caller's thread, so there is no dispatcher thread to start.
 */
public class SnmpAPI
{
	public static final int SNMP_VERSION_1 = org.snmp4j.mp.SnmpConstants.version1;
	public static final int SNMP_VERSION_2C = org.snmp4j.mp.SnmpConstants.version2c;

	public void start()
	{
	}
}
