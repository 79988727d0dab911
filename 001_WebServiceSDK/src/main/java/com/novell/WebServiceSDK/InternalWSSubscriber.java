package com.novell.WebServiceSDK;

class InternalWSSubscriber extends WSSubscriber implements Runnable
{

  public InternalWSSubscriber()
  {
  }

  /**
   * Set the connection manager object
   * @param connMgr the WSConnectionManager object
   */
  public void setConnectionManager(WSConnectionManager connMgr)
  {
	 m_connMgr = connMgr;
  }

  /**
   * Set the SOAP Object
   * @param soap the SOAP object
   */
  public void setSoapObject(WSSoap soap)
  {
	 m_soapObject = soap;
  }

  /**
   * Set the HTTP Object
   * @param http the HTTP object
   */
  public void setHttpObject(WSHttp http)
  {
	 m_httpObject = new WSHttp(http); 
  }

  /**
   * Set the WebService Object
   * @param webService the WebService object
   */
  public void setWebService(WebService webService)
  {
	 m_webService = webService;
  }

  /**
   * Creates a publisher and keeps fetching subscription messages
   * from the server while auto-subscribe is on.
   */
  public void run()
  {
	 WSPublisher Publisher;
	 try
	 {
		// One publisher is reused for every fetch in the loop below.
		Publisher = m_webService.createPublisher();
	 }
	 catch (WSException e)
	 {
		// if the publisher can't be created there isn't much we can do
		return;
	 }
	 Publisher.addPublishListener(m_subscriptionListener);
	 Publisher.setTimeout(0L);		// no timeout

	 // Runs until m_autoSubscribe is cleared. A failed fetch is traced and retried after a pause.
	 while(m_autoSubscribe)
	 {
		try
		{
		  getMessage(true, Publisher);
		}
		catch (WSException e)
		{
		  WSDebug.trace(WSDebug.SUBSCRIBER_TRACE,"Subscriber getMessage failed: "+e.getMessage());
		  try
		  {
			 Thread.sleep(1000L);
		  }
		  catch (InterruptedException ie) {}
		}
	 }
  }
}
