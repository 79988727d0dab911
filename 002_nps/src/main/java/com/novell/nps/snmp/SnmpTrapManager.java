/*
 * Declares a class with no fields, methods or behaviour of its own.
 */
package com.novell.nps.snmp;

public class SnmpTrapManager
{
}
