package com.novell.WebServiceSDK;

/**
 * A message received from the Web Service server: its HTTP header and its SOAP part.
 */
public abstract class WSMessage
{
  WSSoap m_SoapObject;
  WSHttp m_HttpObject;

  /**
   * @return the SOAP part, or null if the message had no body
   */
  public abstract WSSoap getSoap();
}
