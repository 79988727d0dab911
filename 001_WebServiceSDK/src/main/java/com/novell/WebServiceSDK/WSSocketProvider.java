package com.novell.WebServiceSDK;

import java.io.IOException;
import java.net.Socket;

/**
 * Opens the plain sockets a WSConnectionManager uses.
 */
class WSSocketProvider
{
  /**
   * Open a connected socket
   * @param server the name of the server
   * @param port the port on the server
   * @return the connected socket
   * @exception WSException if the server cannot be reached
   */
  public Socket getSocket(String server, int port) throws WSException
  {
	 WSDebug.trace(WSDebug.SOCKET_TRACE,"Socket getSocket("+server+","+port+")");
	 try
	 {
		return createSocket(server, port);
	 }
	 catch (IOException e)
	 {
		throw(new WSException(WebService.m_ResBundle.getString("unableToConnect")+" "+server+":"+port+" ("+e+")"));
	 }
  }

  protected Socket createSocket(String server, int port) throws IOException
  {
	 return new Socket(server, port);
  }
}
