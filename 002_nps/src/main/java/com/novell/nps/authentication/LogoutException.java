package com.novell.nps.authentication;

import com.novell.nps.PortalException;

/*******************************************************************************
   Base class for logout exceptions
*******************************************************************************/
public class LogoutException extends PortalException
{
   private int m_iErrorCode = 0;

  /**
   * LogoutException constructor
   */
   public LogoutException()
   {
   }

  /**
   *LogoutException constructor
   */
   public LogoutException( String message )
   {
      super( message );
   }
   
  /**
   *getErrorCode
   * \return error code
   */

   public int getErrorCode()
   {
      return m_iErrorCode;
   }
   
  /**
   *setErrorCode
   * \param iErrorCode error code to be set
   */
   public void setErrorCode( int iErrorCode )
   {
      m_iErrorCode = iErrorCode;
   }
}
