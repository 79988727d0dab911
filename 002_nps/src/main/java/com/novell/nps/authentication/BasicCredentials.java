package com.novell.nps.authentication;

import java.io.Serializable;

/**
 * This class is a container class that represents the credentials
 * needed for basic authentication: username and password.
 */
public class BasicCredentials implements Serializable
{
   private String userNameString = null;
   private String passwordString = null;
   
   /**
    * BasicCredentials constructor
    * \param userName The user name.
    * \param password The password.
    */
   public BasicCredentials( String userName, String password )
   {
      userNameString = userName;
      passwordString = password;
   }

  /**
   * getUserName
   *  
   * \return The user name.
   */
   public String getUserName()
   {
      return userNameString;
   }

  /**
   * getPassword
   *  
   * \return The password.
   */   
   public String getPassword()
   {
      return passwordString;
   }
}
