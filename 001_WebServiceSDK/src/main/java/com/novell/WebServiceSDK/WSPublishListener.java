package com.novell.WebServiceSDK;

/**
 * Told of each message a WSPublisher receives from the Web Service server:
 * the reply to a publish, or a message a subscription fetched.
 * @see WSPublisher#addPublishListener
 * @see WSSubscriber#startAutoSubscribe
 */
public interface WSPublishListener
{
  /**
   * Called with each message received
   * @param message the message received
   */
  void messageReceived(WSMessage message);
}
