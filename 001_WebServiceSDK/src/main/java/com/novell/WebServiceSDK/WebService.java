package com.novell.WebServiceSDK;

import java.util.ResourceBundle;

/**
 * One Web Service server endpoint: the server and port, whether SSL is used,
 * and the login sent with each request. It creates the publishers that send
 * requests and the subscribers that receive delivered messages; they share its
 * pooled connections.
 * <p>
 * WebService ws = new WebService("localhost", "8090", false); <p>
 * ws.setLogin(new UPLogin("user", "password")); <p>
 * WSPublisher p = ws.createPublisher(); <p>
 * p.setSoapObject(new WSSoap("echo", "urn:example")); <p>
 * WSMessage reply = p.publish(); <p>
 */
public class WebService
{
  static ResourceBundle m_ResBundle = ResourceBundle.getBundle("com.novell.WebServiceSDK.WebService");

  WSConnectionManager m_ConnMgr;
  WSSoap m_SoapObject = new WSSoap();
  WSHttp m_HttpObject = new WSHttp();

  /**
   * Construct a Web Service endpoint
   * @param server the name of the server
   * @param port the port on the server
   * @param ssl true to connect with SSL
   * @exception WSException if the port is not a number or SSL is not available
   */
  public WebService(String server, String port, boolean ssl) throws WSException
  {
	 WSDebug.trace(WSDebug.WEBSERVICE_TRACE,"WebService("+server+","+port+","+ssl+")");
	 m_ConnMgr = new WSConnectionManager(ssl);
	 m_ConnMgr.setConnection(server, port);
  }

  /**
   * Set the login sent with every request
   * @param login the credentials
   */
  public void setLogin(WebServiceLogin login)
  {
	 m_HttpObject.setHeader("Authorization", login.getHttpAuth());
  }

  /**
   * Create a publisher
   * @return a publisher that sends over this endpoint's connections
   * @exception WSException if the publisher cannot be created
   */
  public WSPublisher createPublisher() throws WSException
  {
	 InternalWSPublisher p = new InternalWSPublisher();
	 p.setConnectionManager(m_ConnMgr);
	 p.setSoapObject(m_SoapObject);
	 p.setHttpObject(m_HttpObject);
	 return p;
  }

  /**
   * Create a subscriber
   * @return a subscriber of this endpoint
   */
  public WSSubscriber createSubscriber()
  {
	 InternalWSSubscriber s = new InternalWSSubscriber();
	 s.setConnectionManager(m_ConnMgr);
	 s.setSoapObject(m_SoapObject);
	 s.setHttpObject(m_HttpObject);
	 s.setWebService(this);
	 return s;
  }

  /**
   * Close the pooled connections
   */
  public void closeConnections()
  {
	 m_ConnMgr.closeAllConnections();
  }
}
