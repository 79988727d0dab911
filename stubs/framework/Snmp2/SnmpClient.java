package Snmp2;

/**
 * Stand-in for the SNMP library's client callbacks (Snmp2.SnmpClient).
 */
public interface SnmpClient
{
	public boolean callback( SnmpSession session, SnmpPDU pdu, int iSeqId );

	public boolean authenticate( SnmpPDU pdu, String sCommunity );

	public void debugPrint( String sMessage );
}
