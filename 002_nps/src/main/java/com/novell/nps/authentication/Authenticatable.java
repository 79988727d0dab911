package com.novell.nps.authentication;

/*******************************************************************************
   Interface that is implemented by specific authentication implementations
*******************************************************************************/
public interface Authenticatable
{
   /**
    * Parameter property void to be used for the user's remote directory/realm user name.
    */
   public static final String USERNAME = "Username";
   /**
    * Parameter property void to be used for the user's remote directory/realm password.
    */
   public static final String PASSWORD = "Password";
   /**
    * Parameter property void to be used for the user's remote directory/realm host address.
    */
   public static final String DIRECTORY = "Directory";
   /**
    * Parameter property void to be used for the user's remote directory/realm context.
    */
   public static final String CONTEXT = "Context";
   /**
    * Parameter property void to be used to indicate that the user's remote directory/realm
    * connection should be secured.
    */
   public static final String USE_SSL = "UseSSL";
   /**
    * Parameter property void to be used for the user's remote directory/realm user guid.
    */
   public static final String GUID = "GUID";
   
   /**
    * Logout the user.
    * @throws LogoutException if logout failed
    */
   public void logout()  throws LogoutException;
}
