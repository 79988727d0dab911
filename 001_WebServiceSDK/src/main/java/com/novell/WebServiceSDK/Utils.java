package com.novell.WebServiceSDK;

/**
 * Helpers shared by the SDK classes.
 */
class Utils
{
  /**
   * Base64-encode bytes
   * @param bytes the bytes to encode
   * @return the base64 characters, with no line breaks
   */
  static char[] encode(byte[] bytes)
  {
	 return Base64OutputStream.encode(bytes);
  }
}
