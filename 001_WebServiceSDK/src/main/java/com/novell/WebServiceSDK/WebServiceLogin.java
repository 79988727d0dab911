package com.novell.WebServiceSDK;

/**
 * The credentials a WebService sends to its server.
 * @see UPLogin
 */
public interface WebServiceLogin
{
  /**
   * @return the value of the HTTP Authorization header for these credentials
   */
  String getHttpAuth();
}
