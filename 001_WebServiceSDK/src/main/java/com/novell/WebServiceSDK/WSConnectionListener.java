/*
 * Callback that receives each character a connection reads, then its closing.
 */
package com.novell.WebServiceSDK;

interface WSConnectionListener
{
  void dataReceived(int b);
  void connectionClosed();
}
