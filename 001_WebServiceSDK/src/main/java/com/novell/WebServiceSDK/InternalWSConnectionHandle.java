package com.novell.WebServiceSDK;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Owns one socket plus a daemon thread that forwards incoming data. It is also a node in
 * WSConnectionManager's doubly linked list.
 */
class InternalWSConnectionHandle extends WSConnectionHandle implements Runnable
{
  private InternalWSConnectionHandle m_next = null;
  private InternalWSConnectionHandle m_prev = null;
  
  /**
   * Construct an internal connection handle
   */
   public InternalWSConnectionHandle() {}

  /**
   * Construct an internal connection handle
   * @param server the name of the server
   * @param port the port on the server
   * @param ws the Web Service connection manager
   * @param sp the provider used to open the socket
   */
  public InternalWSConnectionHandle (String server, int port, WSConnectionManager ws, WSSocketProvider sp) throws WSException
  {
	 m_Server = server;
	 m_Port = port;
	 m_WSConManager = ws;
	 // The socket is opened before the thread starts, so run() always has a socket to read.
	 m_Socket = sp.getSocket(m_Server, m_Port);
	 m_SocketOpen = true;
	 Thread connThread = new Thread (this);
	 // A daemon thread blocked in read does not keep the JVM running.
	 connThread.setDaemon(true);
	 connThread.start();
  }

  /**
   * Try to claim this handle for use
   * @return true if the handle was free and is now taken, false if it was already in use
   */
  public synchronized boolean use()
  {
	 if(m_inuse == true)
	 {
		WSDebug.trace(WSDebug.SOCKET_TRACE,"Socket use() = false");
		return false;
	 }
	 else
	 {
		WSDebug.trace(WSDebug.SOCKET_TRACE,"Socket use() = true");
		m_inuse = true;
		return true;
	 }
  }

  /**
   * close the socket connection
   */
  public synchronized void close() throws IOException
  {
	 WSDebug.trace(WSDebug.SOCKET_TRACE,"Socket close()");
	 // first mark the socket as in use so that our 
	 // card deck in WSConnectionManager doesn't hand out our
	 // card
	 m_inuse = true;
	 m_SocketOpen = false;
	 m_Socket.close();
  }

  /**
   * Set the connection handle that comes after myself in the list
   * @param next the next connection handle in the list
   */
  public void setNext(InternalWSConnectionHandle next)
  {
	 m_next = next;
  }

  /**
   * returns the next connection handle
   * @return the next connection handle in the list
   */
  public InternalWSConnectionHandle getNext()
  {
	 return m_next;
  }
  /**
   * Set the connection handle that comes previous to myself in the list
   * @param prev the previous connection handle in the list
   */
  public void setPrev(InternalWSConnectionHandle prev)
  {
	 m_prev = prev;
  }

  /**
   * returns the previous connection handle
   * @return the previous connection handle in the list
   */
  public InternalWSConnectionHandle getPrev()
  {
	 return m_prev;
  }
  
 /**
  * run the thread.  It looks for incoming data on the socket.
  * If data exists it will send it to the WSConnectionListener
  */
 public void run()
 {
	 WSDebug.trace(WSDebug.SOCKET_TRACE,"Socket Connection thread running");
	int b;

	try
	 {
		

		BufferedReader in = new BufferedReader(new InputStreamReader(m_Socket.getInputStream()));
		// Data is forwarded one character at a time. With no listener attached, it is discarded.
		while((b = in.read()) != -1)
		{
		  if(m_WSCListener != null)
		  {
			 m_WSCListener.dataReceived(b);
		  }
		}

		m_Socket.close();
	 }
	 catch (IOException e)
	 {
		WSDebug.trace(WSDebug.SOCKET_TRACE,"Socket IO Exception - socket closed");
	 }

	 // Once reading ends by end of stream or IOException, the handle is marked closed and in use
	 // so it is never handed out again.
	 synchronized(this)
	 {
		m_SocketOpen = false;
		m_inuse = true;
	 }

	 // Unlinks this handle from the manager's list, which closes the socket again.
	 if(m_WSConManager != null)
	 {
		m_WSConManager.removeClosedConnectionHandle(this);
	 }
	 // tell the WSConnectionListener if we have one
	 if(m_WSCListener != null)
	 {
		m_WSCListener.connectionClosed();
	 }
  }
}
