/*
 * A PostAuthServiceException, and so a LoginException, built with or without a message; it holds
 * no state of its own.
 */
package com.novell.nps.authentication;

public class HaltPostAuthProcessingException extends PostAuthServiceException
{
	public HaltPostAuthProcessingException()
   {
      super();
   }
	
	public HaltPostAuthProcessingException(String msg)
   {
      super(msg);
   } 	
}
