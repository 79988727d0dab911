package com.novell.WebServiceSDK;

import java.util.UUID;

/**
 * Receives the messages the Web Service server delivers to a subscription: the
 * messages other clients publish after it subscribed.
 * @see WebService#createSubscriber
 */
public abstract class WSSubscriber
{
  WSConnectionManager m_connMgr;
  WSSoap m_soapObject;
  WSHttp m_httpObject;
  WebService m_webService;
  WSPublishListener m_subscriptionListener;
  volatile boolean m_autoSubscribe = false;
  // names this subscription to the server
  String m_subscriberId = UUID.randomUUID().toString();
  Thread m_subscribeThread;

  /**
   * Fetch the next message delivered to this subscription. The publisher's
   * listeners are told of it.
   * @param wait true to wait until there is a message, false to return at once
   * @param publisher the publisher that sends the fetch
   * @return the message, or null if there was none
   * @exception WSException if the fetch fails
   */
  public WSMessage getMessage(boolean wait, WSPublisher publisher) throws WSException
  {
	 WSDebug.trace(WSDebug.SUBSCRIBER_TRACE,"Subscriber getMessage("+wait+")");
	 WSSoap fetch = request("getMessage");
	 fetch.addParameter("wait", String.valueOf(wait));
	 publisher.setSoapObject(fetch);
	 publisher.setHttpObject(m_httpObject);
	 WSMessage msg = publisher.publish();
	 return msg.getSoap() == null ? null : msg;
  }

  /**
   * Subscribe, then fetch messages on a thread of its own until
   * stopAutoSubscribe(); each message reaches the listener.
   * @param listener the listener told of each message
   * @exception WSException if the server refuses the subscription
   */
  public void startAutoSubscribe(WSPublishListener listener) throws WSException
  {
	 WSDebug.trace(WSDebug.SUBSCRIBER_TRACE,"Subscriber startAutoSubscribe()");
	 update("subscribe");
	 m_subscriptionListener = listener;
	 m_autoSubscribe = true;
	 m_subscribeThread = new Thread((Runnable) this);
	 m_subscribeThread.setDaemon(true);
	 m_subscribeThread.start();
  }

  /**
   * Unsubscribe, which ends the fetch the server holds, and wait for the
   * fetching thread to end.
   * @exception WSException if the server cannot be told
   */
  public void stopAutoSubscribe() throws WSException
  {
	 WSDebug.trace(WSDebug.SUBSCRIBER_TRACE,"Subscriber stopAutoSubscribe()");
	 m_autoSubscribe = false;
	 update("unsubscribe");
	 try
	 {
		m_subscribeThread.join();
	 }
	 catch (InterruptedException e) {}
  }

  // a SUBSCRIPTION UPDATE, answered with a bare HTTP OK
  private void update(String method) throws WSException
  {
	 WSPublisher p = m_webService.createPublisher();
	 p.setSoapObject(request(method));
	 p.setHttpObject(m_httpObject);
	 p.publish();
  }

  private WSSoap request(String method)
  {
	 WSSoap soap = new WSSoap(method, m_soapObject.getNamespace());
	 soap.addParameter("subscriber", m_subscriberId);
	 return soap;
  }
}
