package com.novell.WebServiceSDK;

/**
 * WSException is thrown when a WebService exception is encountered.
 */
 
public class WSException extends Exception
{
/**
 * Used to specify an error with HTTP that isn't logic related
 * such as sending a message to the wrong URL.
 */
  public static final int HTTP_ERROR = 1;

/**
 * Used to specify an error that the WebService server didn't recognise.
 * This usually happens when either the server was configured incorrectly
 * or the wrong request message was sent to the server.
 */
  public static final int WS_ERROR = 2;

  /**
   * WS_ERROR is the default when only a message is given.
   */
  private int m_errorType = WS_ERROR;
  /**
   * -1 means no error number was supplied.
   */
  private int m_err = -1;
  /**
   * Stays null for the no-argument constructor, so toString() then gives "WS: null".
   */
  private String m_errMessage;
  
  /**
   * A Web Service exception was encountered
   * @param errMsg the exception message
   */
  public WSException(String errMsg)
  {
	 super(errMsg);
	 m_errMessage = errMsg;
  }

  /**
   * Construct an empty WSException
   */
  public WSException()
  {
  }

  /**
   * Constructs a WSException that is HTTP and WebService specific
   * @param errMsg the exception message
   * @param errorType the error type, 
   * either HTTP_ERROR or WS_ERROR
   * @param err the error number (if there is one)
   */
  public WSException(String errMsg, int errorType, int err)
  {
	 super(errMsg);
	 m_errorType = errorType;
	 m_err = err;
	 m_errMessage = errMsg;
  }

  /**
   * get the error code (if any)
   * @return the error code, or -1 if none was given
   */
  public int getError()
  {
	 return m_err;
  }

  /**
   * return the error type
   * @return the type of error
   * Should be either HTTP_ERROR or WS_ERROR
   */
  public int getErrorType()
  {
	 return m_errorType;
  }
  
 /**
  * Returns the error message prefixed with "WS: ".
  */
  public String toString()
  {
	 // Uses the stored message, not getMessage().
	 return "WS: "+m_errMessage;
  }
}
