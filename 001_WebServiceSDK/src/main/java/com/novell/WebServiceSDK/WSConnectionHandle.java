package com.novell.WebServiceSDK;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * An abstract class used to represent a connection to a Web Service server.
 * @see WSConnectionManager
 */
abstract class WSConnectionHandle 
{

  protected boolean m_SocketOpen;
  protected String m_Server;
  protected int m_Port;
  protected Socket m_Socket;
  protected WSConnectionManager m_WSConManager;
  
  protected WSConnectionListener m_WSCListener;
  protected boolean m_inuse = false;

  /**
   * Constructs a WSConnectionHandle
   */
  public WSConnectionHandle()
  {
	 m_Server = null;
	 m_Port = 0;
	 m_WSCListener = null;
	 m_SocketOpen = false;
	 m_WSConManager = null;
  }

  /**
   * Used to send a message to the Web Service server.
   * @param message to send.
   * @exception IOException Throws an IOException if the socket cannot be written to
   */
	public void sendMessage (String message) throws IOException
	{
	  WSDebug.trace(WSDebug.SOCKET_TRACE,"Socket sendMessage()");
	  // Sending is refused once the handle is closed or its reader thread has seen the end of the
	  // stream.
	  if(m_SocketOpen == false)
	  {
		WSDebug.trace(WSDebug.SOCKET_TRACE,"Socket Sending on a closed socket");
		throw(new IOException());
	  }
	  else
	  {
		// A new PrintWriter is made per call. Auto-flush only applies to println, so flush() is
		// called explicitly.
		PrintWriter p = new PrintWriter(m_Socket.getOutputStream(),true);
		p.write(message);
		p.flush();
	  }
	}

    /**
     * Mark this WSConnectionHandle available for use.
     */
	public synchronized void unuse()
	{
	  WSDebug.trace(WSDebug.SOCKET_TRACE,"Socket unuse()");
	  m_inuse = false;
	  // The listener is cleared so the next user's data is not delivered to the previous one.
	  m_WSCListener = null;
	}

	/**
	 * Abort any asynchronous activities, such as a publisher.
	 */
 	public synchronized void abort()
	{
	  WSDebug.trace(WSDebug.SOCKET_TRACE,"Socket abort()");
	  // Closes the socket and unlinks this handle from the manager.
	  m_WSConManager.removeClosedConnectionHandle(this);
	}
  
	/**
	 * Adds a WSConnectionListener to this object.
	 * HTTP messages are asynchronous in that they can be received at any time. 
	 * The connectionClosed() method is called when the 
	 * underlying Socket is closed. The data returned from the Web Service server is
	 * sent one character at a time to the dataReceived(int b) method.
	 * @param listener the listener to notify
	 */
	public void addConnectionListener(WSConnectionListener listener)
	{
	   // Only one listener is held; a new one replaces the previous.
	   m_WSCListener = listener;
	}
}
