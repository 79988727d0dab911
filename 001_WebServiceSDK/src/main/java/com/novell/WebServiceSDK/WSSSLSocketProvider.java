package com.novell.WebServiceSDK;

import java.io.IOException;
import java.net.Socket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Opens SSL sockets through the JVM's default SSL socket factory, so the server's
 * certificate is checked against the JVM's trust store.
 */
class WSSSLSocketProvider extends WSSocketProvider
{
  private SSLSocketFactory m_Factory;

  public WSSSLSocketProvider()
  {
	 m_Factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
  }

  protected Socket createSocket(String server, int port) throws IOException
  {
	 SSLSocket s = (SSLSocket) m_Factory.createSocket(server, port);
	 s.startHandshake();
	 return s;
  }
}
