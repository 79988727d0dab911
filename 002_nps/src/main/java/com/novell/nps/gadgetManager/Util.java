/*
 * Declares a public class that has no fields or methods.
 */
package com.novell.nps.gadgetManager;

public class Util
{
}
