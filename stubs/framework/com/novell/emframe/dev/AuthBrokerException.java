package com.novell.emframe.dev;

/**
 * Stand-in for the management framework's exception (com.novell.emframe.dev.AuthBrokerException)
 * thrown when the authentication broker has no logged-in identity.
 */
public class AuthBrokerException extends Exception
{
	public AuthBrokerException( String sMessage )
	{
		super( sMessage );
	}
}
