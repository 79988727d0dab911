package com.novell.nps.authentication.sso;

import com.novell.nps.PortalException;

/*******************************************************************************
   Thrown by the secret store: wrong password, locked or unreadable store
*******************************************************************************/
public class SSException extends PortalException
{
  /**
   * SSException constructor
   * \param message what went wrong
   */
   public SSException( String message )
   {
      super( message );
   }
}
