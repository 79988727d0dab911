package com.novell.WebServiceSDK;

/**
 * The credentials a WebService sends to its server.
 * @see UPLogin
 */
public interface WebServiceLogin
{
  /**
   * @return the first credential, such as the user name
   */
  String getCredentialOne();

  /**
   * @return the second credential, such as the password
   */
  String getCredentialTwo();

  /**
   * @return the kind of login
   */
  String getType();

  /**
   * @return the value of the HTTP Authorization header for these credentials
   */
  String getHttpAuth();
}
