package Snmp2;

/**
 * Stand-in for the SNMP library's exception (Snmp2.SnmpException).
 */
public class SnmpException extends Exception
{
	public SnmpException( String sMessage, Throwable cause )
	{
		super( sMessage, cause );
	}
}
