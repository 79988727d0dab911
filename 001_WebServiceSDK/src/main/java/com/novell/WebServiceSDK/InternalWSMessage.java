/*
 * Gives package code setters and getters for the SOAP object and HTTP header fields that this
 * message inherits from WSMessage.
 */
package com.novell.WebServiceSDK;

class InternalWSMessage extends WSMessage
{

  public InternalWSMessage()
  {
  }

  public void setSoap(WSSoap soapobject)
  {
	 m_SoapObject = soapobject;
  }

  public WSSoap getSoap()
  {
	 return m_SoapObject;
  }

  public WSHttp getHttpHeader()
  {
	 return m_HttpObject;
  }

  public void setHttpHeader(WSHttp htObj)
  {
	 m_HttpObject = htObj;
  }
}
