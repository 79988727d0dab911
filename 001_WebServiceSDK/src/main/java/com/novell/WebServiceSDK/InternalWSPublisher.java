package com.novell.WebServiceSDK;

class InternalWSPublisher extends WSPublisher implements WSConnectionListener, Runnable
{

  public InternalWSPublisher()
  {
  }

  public void setConnectionManager(WSConnectionManager m)
  {
	 m_ConnMgr = m;
  }

  public void setSoapObject(WSSoap soapobject)
  {
	// Keeps a new WSSoap built from the argument rather than the caller's object.
	m_SoapObject = new WSSoap(soapobject);
  }

  public void setHttpObject(WSHttp httpobject)
  {
    m_HttpObject = new WSHttp(httpobject);
	// The master keeps the exact object passed in, alongside the copy.
	m_MasterHttpObject = httpobject;
  }

  public void run()
  {
	 // Exceptions are dropped because run() cannot throw them.
	 try
	 {
		publish();
	 }
	 catch (WSException e)
	 {
		// throw it away because there is not place for these exceptions
		// to go now
	 }
  }


  public void dataReceived(int b)
  {
	 if(!m_httpHeaderReceived)
	 {
		// Header characters accumulate until a newline ends the line.
		if((char) b != '\n')
		{
		  m_ReturnBits.append((char) b);
		  return;
		}
		else if(m_ReturnBits.length() == 0 || m_ReturnBits.charAt(0) == '\r')
		{
		  WSDebug.trace(WSDebug.PUBLISH_TRACE,"Publisher HTTP header received");
		  m_httpHeaderReceived = true;

		  /*
		   * If the message size was zero, and no content-length
		   * header was received then this publisher just received the HTTP OK
		   * after issuing a SUBSCRIPTION UPDATE. This is a valid response, and 
		   * no data will be sent, so notify the wait()ing publish()
		   */
		  if (m_MessageSize == 0) {
		  	// The flag is set before notify() so the waiting publish() sees it on wake-up.
		  	m_MessageReceived = true;
		  	synchronized(this) {
		  		WSDebug.trace(WSDebug.PUBLISH_TRACE,"Publisher Notify message received");
		  		notify();
		  	}
		  }
		  
		  return;
		}
		else
		{		
		  // the http header could be any number of lines
		  // so we collect them all for reference
		  String httpLine = m_ReturnBits.toString();
		  WSDebug.trace(WSDebug.MESSAGE_RECEIVE,httpLine);
		  m_ReturnBits = new StringBuffer();
		  if (httpLine.toLowerCase().startsWith("content-length:"))
		  {
			 // "content-length:" is 15 characters. A non-numeric value throws
			 // NumberFormatException.
			 m_MessageSize = Integer.parseInt((httpLine.substring(15)).trim());
			 WSDebug.trace(WSDebug.PUBLISH_TRACE,"Message size = "+m_MessageSize);
		  }
  		  m_ReturnHttpHeader.add(httpLine);
		}
	 }
	 else if(m_MessageSize != 0)
	 {
		if (m_MessageBuffer == null)
			m_MessageBuffer = new StringBuffer();
		m_MessageBuffer.append((char) b);
		WSDebug.trace(WSDebug.MESSAGE_RECEIVE,(char) b);
		// Characters, not bytes, are counted against Content-Length, because each value is stored
		// as one char.
		if (m_MessageBuffer.length() >= m_MessageSize)
		{
		  m_MessageReceived = true;
		  synchronized(this)
		  {
		    WSDebug.trace(WSDebug.PUBLISH_TRACE,"Publisher Notify message received");
			notify();
		  }
		}
	 }
  }

  public void connectionClosed()
  {
	 // socket has been closed. tell publish so we don't wait for the message ready
	 // notification forever.
	 WSDebug.trace(WSDebug.PUBLISH_TRACE,"Publisher connectionClosed()");
	 synchronized(this)
	 {
		m_ConnectionClosed = true;
	   notify();
	 }
  }
}
