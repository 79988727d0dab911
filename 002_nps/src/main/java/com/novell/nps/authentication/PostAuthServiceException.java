/*
 * LoginException with an optional message; its error code stays 0 unless setErrorCode changes it.
 */
package com.novell.nps.authentication;

public class PostAuthServiceException extends LoginException
{
	public PostAuthServiceException()
   {
   }
	
	public PostAuthServiceException(String msg)
   {
		super( msg );
	}
}
