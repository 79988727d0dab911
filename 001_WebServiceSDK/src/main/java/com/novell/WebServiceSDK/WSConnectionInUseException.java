/*
 * Checked exception that takes an optional message and adds no fields.
 */
package com.novell.WebServiceSDK;

class WSConnectionInUseException extends Exception
{

  public WSConnectionInUseException()
  {
  }

  public WSConnectionInUseException(String s)
  {
	 super(s);
  }
}
