/*
 * Reports a directory failure with a message and an int error code, which stays 0 when a
 * constructor doesn't set it. The EC_ constants name the codes that callers compare against
 * getErrorCode. Authenticator, for example, matches EC_NO_SUCH_OBJECT to treat an unknown user as
 * a bad-credentials login.
 */
package com.novell.nps.authentication;

import com.novell.nps.PortalException;

/*******************************************************************************
   Class representing a NovellPortal directory exception
*******************************************************************************/
public class PortalDirectoryException extends PortalException
{
   /**
    * None of these constants is 0, so a code that was never set matches none of them.
    */
   public static final int EC_PROTOCOL_ERROR = 2;
   public static final int EC_TIME_LIMIT_EXCEEDED = 3;
   public static final int EC_SIZE_LIMIT_EXCEEDED = 4;
   public static final int EC_AUTH_METHOD_NOT_SUPPORTED = 7;
   public static final int EC_STRONG_AUTH_REQUIRED = 8;
   public static final int EC_ADMIN_LIMIT_EXCEEDED = 11;
   public static final int EC_UNAVAILABLE_CRITICAL_EXTENSION = 12;
   public static final int EC_NO_SUCH_ATTRIBUTE = 16;
   public static final int EC_UNDEFINED_ATTRIBUTE_TYPE = 17;
   public static final int EC_INAPPROPRIATE_MATCHING = 18;
   public static final int EC_CONSTRAINT_VIOLATION = 19;
   public static final int EC_ATTRIBUTE_OR_VALUE_EXISTS = 20;
   public static final int EC_NO_SUCH_OBJECT = 32;
   public static final int EC_INVALID_DN_SYNTAX = 34;
   public static final int EC_INSUFFICIENT_ACCESS_RIGHTS = 50;
   public static final int EC_BUSY = 51;
   public static final int EC_OBJECT_CLASS_VIOLATION = 65;
   public static final int EC_NOT_ALLOWED_ON_NONLEAF = 66;
   public static final int EC_ENTRY_ALREADY_EXISTS = 68;

   /**
    * Only the two-argument constructor or setErrorCode changes this field, and it is separate from
    * the field LoginException keeps for its own subclasses.
    */
   private int m_iErrorCode = 0;

   ///////////////////////////////////////////////////////////////////////////
   // Public Methods                                                        //
   ///////////////////////////////////////////////////////////////////////////

  /**
   * PortalDirectoryException constructor
   */
   public PortalDirectoryException()
   {
   }

  /**
   * PortalDirectoryException constructor
   */
   public PortalDirectoryException( String message )
   {
      super( message );
   }

  /**
   * PortalDirectoryException constructor
   */
   public PortalDirectoryException( String message, int iErrorCode )
   {
      // The message goes up to PortalException, and the code is kept here, so getMessage and
      // getErrorCode are read from different classes.
      super( message );
      m_iErrorCode = iErrorCode;
   }

  /**
   * getErrorCode
   * \return error code
   */
   public int getErrorCode()
   {
      return m_iErrorCode;
   }

  /**
   * setErrorCode
   */
   public void setErrorCode( int iErrorCode )
   {
      // Lets a code be attached after construction with either of the first two constructors.
      m_iErrorCode = iErrorCode;
   }
}
