package com.novell.nps.authentication;

import com.novell.nps.PortalException;

/*******************************************************************************
   Base class for login exceptions
*******************************************************************************/
public class LoginException extends PortalException
{
   private int m_iErrorCode = 0;

  /**
   * LoginException constructor
   */
   public LoginException()
   {
   }

  /**
   * LoginException constructor
   */
   public LoginException( String message )
   {
      super( message );
   }

  /**
   * getErrorCode
   * \return int error code
   */
   public int getErrorCode()
   {
      return m_iErrorCode;
   }
   
  /**
   * setErrorCode
   * \param iErrorCode error code to be set
   */
   public void setErrorCode( int iErrorCode )
   {
      m_iErrorCode = iErrorCode;
   }
}
