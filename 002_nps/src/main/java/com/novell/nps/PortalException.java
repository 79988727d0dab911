package com.novell.nps;

import java.io.Serializable;

/**
 *
 * PortalException will be thrown for any type of Portal specific exceptions
 * that occur.  You can use the message associated to the exception to pass
 * information that would be more specific to the problem that occured.
 *
 */
public class PortalException extends Exception implements Serializable
{
	/**
	 * Carries no message; use the String constructor when the catcher needs details.
	 */
	public PortalException()
	{
		super();
	}

	/**
	 * Constructor that passess along a message associated to the exceptions
	 *
	 * @param emessage Exception message
	 */

	public PortalException(String emessage) {
		super(emessage);
	}

}
