/*
 * Pools socket connections to one server and port in a doubly linked list between two sentinel
 * handles. getConnectionHandle first tries to claim a free pooled handle through use(). Only when
 * none is free does it open a new handle through the chosen socket provider and append it before
 * the tail. Handles leave the list when they are closed, either all at once or singly when a
 * handle's reader thread sees its socket end. setConnection must run before a new handle is
 * opened, because the server and port are read at that point.
 */
package com.novell.WebServiceSDK;

import java.io.IOException;

class WSConnectionManager
{
  String m_Server;
  int m_Port;
  InternalWSConnectionHandle m_cListHead;
  InternalWSConnectionHandle m_cListTail;
  WSSocketProvider m_SocketProvider;

  public WSConnectionManager(boolean ssl) throws WSException
  {
	 if(ssl)
	 {
	   try
	   {
		 // When ssl is set, a missing secure socket class shows up as NoClassDefFoundError, which
		 // is turned into a WSException.
		 m_SocketProvider = new WSSSLSocketProvider();	
	   }
	   catch(NoClassDefFoundError e)
	   {
	     throw(new WSException(WebService.m_ResBundle.getString("unableToInitializeJSSE")));
	   }
	 }
	 else
	 {
	   m_SocketProvider = new WSSocketProvider();
	 }
     WSDebug.trace(WSDebug.CONNECTION_MANAGER_TRACE,"ConMgr WSConnectionManager()");
	 // Sentinels use the no-argument constructor, so they open no socket and start no thread.
	 m_cListHead = new InternalWSConnectionHandle();
	 m_cListTail = new InternalWSConnectionHandle ();
	 m_cListHead.setNext(m_cListTail);
	 m_cListTail.setPrev (m_cListHead);
	// chew up the first and last elements, they will not be used
	 m_cListHead.use();
	 m_cListTail.use();
  }

  public void setConnection(String server, String port) throws WSException
  {
	 WSDebug.trace(WSDebug.CONNECTION_MANAGER_TRACE,"ConMgr setConnection("+server+","+port+")");
	 m_Server = server;
	 try
	 {
		m_Port = Integer.parseInt(port);
	 }
	 catch ( NumberFormatException nfe )
	 {
		throw(new WSException(WebService.m_ResBundle.getString("invalidPortNumber")));
	 }
  }

  public WSConnectionHandle getConnectionHandle() throws WSException
  {
	 WSDebug.trace(WSDebug.CONNECTION_MANAGER_TRACE,"ConMgr getConnectionHandle()");
	 InternalWSConnectionHandle hand = getUnusedConnectionHandle();
	 if(hand == null)
	 {
		// The new handle is claimed before it joins the list, so a caller scanning the list cannot
		// take it.
		hand = new InternalWSConnectionHandle (m_Server, m_Port,this, m_SocketProvider);
		hand.use();
		addConnectionHandle(hand);
	 }
	 return hand;
  }

  public synchronized void closeAllConnections()
  {
	 WSDebug.trace(WSDebug.CONNECTION_MANAGER_TRACE,"ConMgr closeAllConnections()");
	 InternalWSConnectionHandle nextHand = m_cListHead.getNext();
	 InternalWSConnectionHandle nukeHand;

	 // The successor is saved before removal because removeConnectionHandle nulls the handle's
	 // links; the loop ends once the saved successor is the tail.
	 for(nukeHand = nextHand; 
		 nextHand != m_cListTail;
		 nukeHand = nextHand)
	 {
		nextHand = nukeHand.getNext();
		try
		{
		nukeHand.close();
		}
		catch (IOException e)
		{}
		removeConnectionHandle(nukeHand);
	 }
  }

  /**
   * Runs from a handle's own reader thread when its socket ends, and from abort; close also marks
   * the handle in use, so it is not handed out meanwhile.
   */
  public void removeClosedConnectionHandle(WSConnectionHandle conHand)
  {
	 InternalWSConnectionHandle hand = (InternalWSConnectionHandle) conHand;
	 WSDebug.trace(WSDebug.CONNECTION_MANAGER_TRACE,"ConMgr removeClosedConnectionHandle()");
	 try
	 {
		hand.close();
	 }
	 catch (IOException e){}
	 removeConnectionHandle(hand);
  }

  private synchronized InternalWSConnectionHandle getUnusedConnectionHandle()
  {
	 WSDebug.trace(WSDebug.CONNECTION_MANAGER_TRACE,"ConMgr getUnusedConnectionHandle()");
	 InternalWSConnectionHandle cHand = m_cListHead.getNext();
	 // The tail's use() fails and its next is null, so an empty or fully busy list ends the walk
	 // with null.
	 while(cHand != null)
	 {
		if(cHand.use())
		{
		  break;
		}
		cHand = cHand.getNext();
	 }
	 return cHand;
  }

  private synchronized void addConnectionHandle(InternalWSConnectionHandle hand)
  {
	 WSDebug.trace(WSDebug.CONNECTION_MANAGER_TRACE,"ConMgr addConnectionHandle()");
	 m_cListTail.getPrev().setNext(hand);
	 hand.setPrev(m_cListTail.getPrev());
	 hand.setNext(m_cListTail);
	 m_cListTail.setPrev(hand);
  }

  private synchronized void removeConnectionHandle(InternalWSConnectionHandle hand)
  {
	 WSDebug.trace(WSDebug.CONNECTION_MANAGER_TRACE,"ConMgr removeConnectionHandle()");
	// An already unlinked handle has null links, so a second removal does nothing, for example
	// when closeAllConnections and the reader thread both remove it.
	if((hand.getPrev() != null) && (hand.getNext() != null))
	{
	  hand.getPrev().setNext(hand.getNext());
	  hand.getNext().setPrev(hand.getPrev());
	  hand.setPrev(null);
	  hand.setNext(null);
	}
  }
}
