package com.novell.WebServiceSDK;

import java.io.IOException;
import java.util.Vector;

/**
 * Sends a SOAP request to the Web Service server and reads its reply, over a
 * pooled connection of the WebService that created it.
 * @see WebService#createPublisher
 */
public abstract class WSPublisher
{
  WSConnectionManager m_ConnMgr;
  WSSoap m_SoapObject;
  WSHttp m_HttpObject;
  WSHttp m_MasterHttpObject;

  // the state of the reply being read, reset by each publish()
  boolean m_httpHeaderReceived;
  StringBuffer m_ReturnBits;
  int m_MessageSize;
  boolean m_MessageReceived;
  Vector<String> m_ReturnHttpHeader;
  StringBuffer m_MessageBuffer;
  boolean m_ConnectionClosed;

  long m_Timeout = 60000L;
  Vector<WSPublishListener> m_Listeners = new Vector<WSPublishListener>();

  /**
   * Set the SOAP request to send; the publisher keeps a copy
   * @param soapobject the request
   */
  public abstract void setSoapObject(WSSoap soapobject);

  /**
   * Set the HTTP header to send; the publisher keeps a copy
   * @param httpobject the header
   */
  public abstract void setHttpObject(WSHttp httpobject);

  /**
   * Add a listener told of each message this publisher receives
   * @param listener the listener
   */
  public void addPublishListener(WSPublishListener listener)
  {
	 m_Listeners.add(listener);
  }

  /**
   * Set how long publish() waits for the reply
   * @param timeout the time in milliseconds, 0 to wait with no limit
   */
  public void setTimeout(long timeout)
  {
	 m_Timeout = timeout;
  }

  /**
   * Publish on a new thread; the reply reaches the publish listeners only.
   */
  public void publishAsync()
  {
	 new Thread((Runnable) this).start();
  }

  /**
   * Send the SOAP request and wait for the reply. The publish listeners are told
   * of a reply that has a SOAP part.
   * @return the reply
   * @exception WSException on a connection failure, a timeout, an HTTP error status
   * (HTTP_ERROR with the status), or a SOAP Fault (WS_ERROR)
   */
  public WSMessage publish() throws WSException
  {
	 WSDebug.trace(WSDebug.PUBLISH_TRACE,"Publisher publish()");
	 if(m_SoapObject.getMethod() == null)
	 {
		throw(new WSException(WebService.m_ResBundle.getString("noRequest")));
	 }
	 synchronized(this)
	 {
		m_httpHeaderReceived = false;
		m_ReturnBits = new StringBuffer();
		m_ReturnHttpHeader = new Vector<String>();
		m_MessageSize = 0;
		m_MessageBuffer = null;
		m_MessageReceived = false;
		m_ConnectionClosed = false;
	 }
	 String body = m_SoapObject.getEnvelope();
	 String request = m_HttpObject.getRequest(m_ConnMgr.m_Server+":"+m_ConnMgr.m_Port, m_SoapObject.getSoapAction(), body.length()) + body;
	 WSDebug.trace(WSDebug.MESSAGE_SEND,request);

	 WSConnectionHandle hand = m_ConnMgr.getConnectionHandle();
	 // listen before sending so no reply character is lost
	 hand.addConnectionListener((WSConnectionListener) this);
	 try
	 {
		hand.sendMessage(request);
	 }
	 catch (IOException e)
	 {
		hand.abort();
		throw(new WSException(WebService.m_ResBundle.getString("sendFailed")));
	 }

	 synchronized(this)
	 {
		long end = System.currentTimeMillis() + m_Timeout;
		while(!m_MessageReceived && !m_ConnectionClosed)
		{
		  long left = end - System.currentTimeMillis();
		  if(m_Timeout != 0 && left <= 0)
		  {
			 break;
		  }
		  try
		  {
			 wait(m_Timeout == 0 ? 0 : left);
		  }
		  catch (InterruptedException e)
		  {
			 break;
		  }
		}
	 }
	 if(!m_MessageReceived)
	 {
		// a late reply must not be read as the next exchange's reply
		hand.abort();
		throw(new WSException(WebService.m_ResBundle.getString(m_ConnectionClosed ? "connectionClosed" : "timeout")));
	 }
	 hand.unuse();

	 InternalWSMessage msg = new InternalWSMessage();
	 msg.setHttpHeader(new WSHttp(m_ReturnHttpHeader));
	 int status = msg.getHttpHeader().getStatus();
	 if(m_MessageBuffer != null && (status / 100 == 2 || status == 500))
	 {
		// SOAP 1.1 sends a Fault with status 500
		msg.setSoap(new WSSoap(m_MessageBuffer.substring(0, m_MessageSize)));
		if(msg.getSoap().getFault() != null)
		{
		  throw(new WSException(msg.getSoap().getFault(), WSException.WS_ERROR, status));
		}
	 }
	 if(status / 100 != 2)
	 {
		throw(new WSException(WebService.m_ResBundle.getString("httpError")+" "+status, WSException.HTTP_ERROR, status));
	 }
	 if(msg.getSoap() != null)
	 {
		for(int i = 0; i < m_Listeners.size(); i++)
		{
		  m_Listeners.get(i).messageReceived(msg);
		}
	 }
	 return msg;
  }
}
