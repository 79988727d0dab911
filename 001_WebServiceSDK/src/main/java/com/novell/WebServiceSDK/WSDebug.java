package com.novell.WebServiceSDK;

// Debug type values:
// 0 - message being sent
// 1 - message received
// 2 - Socket Trace
// 3 - Connection Manager Trace
// 4 - WebService Trace
// 5 - Publish Trace
// 6 - HTTP header
// 7 - Subscriber Trace

/**
 * WSDebug is used to display messages and other debug
 * information during development.
 * <p>
 * The following method is used to turn ALL tracing on: <p>
 * WSDebug.setAllDebug(true); <p>
 * The following sequence can be used to turn on message receive and the HTTP
 * header received messages:
 * <p>
 * WSDebug.setDebug(WSDebug.MESSAGE_RECEIVE, true); <p>
 * WSDebug.setDebug(WSDebug.HTTP_TRACE, true); <p>
 *
 * WSDebug is a tool to assist developers in learning how Web Services works,
 * It aids in debugging client code.
 * 
 */
public abstract class WSDebug 
{
  public static final int MESSAGE_SEND = 0;
  public static final int MESSAGE_RECEIVE = 1;
  public static final int SOCKET_TRACE = 2;
  public static final int CONNECTION_MANAGER_TRACE = 3;
  public static final int WEBSERVICE_TRACE = 4;
  public static final int PUBLISH_TRACE = 5;
  public static final int HTTP_TRACE = 6;
  public static final int SUBSCRIBER_TRACE = 7;
  
  /**
   * Indexed by the type constants above, so the order must match them.
   */
  private static boolean m_WebServiceDebug[] = 
  {
	 false, // message send
	 false, // message receive
	 false, // Socket Trace
	 false, // Connection Manager Trace
	 false, // WebService Trace,
	 false, // Publish Trace
	 false, // HTTP Trace
	 false // Subscriber Trace
  };

  private WSDebug()
  {
  }

  /**
   * Turns all debugging on or off.
   * @param set to true to turn ALL logging on
   */
  public static final void setAllDebug(boolean set)
  {
	 for(int i=0; i<m_WebServiceDebug.length; i++)
	 {
		m_WebServiceDebug[i] = set;
	 }
  }
  
  /**
   * Turns one type of debugging on or off. <p>
   * There are several ways to use debug settings.<p>
   * For example:<p>
   * WSDebug.setDebug(WSDebug.MESSAGE_RECEIVE, true) -- turns message receive debugging on<p>
   * WSDebug.setDebug(WSDebug.WEBSERVICE_TRACE, true) -- turns method tracing on
   * @param type the type of debug.  See the documentation on WSDebug for a better explanation
   * of the debugging types
   * @param set to true to turn the debugging type on
   */
  public static final void setDebug(int type, boolean set)
  {
	 // A type outside 0..7 throws ArrayIndexOutOfBoundsException.
	 m_WebServiceDebug[type] = set;
  }

  /**
   * This method is used by this SDK to display messages to the console.
   * @param type the type of trace message this is
   * @param msg the message that is to be traced
   */
  public static final void trace(int type, String msg)
  {
	 // This also throws for a type outside 0..7.
	 if(m_WebServiceDebug[type] == true)
	 {
		System.out.println(msg);
	 }
  }  

  /**
   * This method is used by the WebService SDK to display messages to the console
   * @param type the type of trace message this is
   * @param c the character that is to be printed to the console
   */
  public static final void trace(int type, char c)
  {
	 if(m_WebServiceDebug[type] == true)
	 {
		// Printed without a newline so message characters appear contiguously.
		System.out.print(c);
	 }
  }
}
