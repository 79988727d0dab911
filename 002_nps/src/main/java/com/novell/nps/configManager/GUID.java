package com.novell.nps.configManager;

import java.io.Serializable;
import java.security.SecureRandom;

/**
 * A globally unique identifier, written as 32 hex digits.  Each new GUID is
 * made of 16 random bytes.
 */
public class GUID implements Serializable {
  private static final SecureRandom sm_random = new SecureRandom();
  private static final String HEX = "0123456789ABCDEF";

  private byte[] m_baGUID = new byte[16];

  public GUID() {
    sm_random.nextBytes(m_baGUID);
  }

  public String toString() {
    StringBuffer sb = new StringBuffer(32);
    for(int i=0; i < m_baGUID.length; i++) {
      sb.append(byteAsHexString(m_baGUID[i]));
    }
    return sb.toString();
  }

  /**
   * Returns the two hex digits of one byte.
   */
  public static String byteAsHexString(byte b) {
    return "" + HEX.charAt((b >> 4) & 0xF) + HEX.charAt(b & 0xF);
  }

  /**
   * Turns a string of hex digit pairs back into its bytes.  A character that
   * is not a hex digit throws NumberFormatException.
   */
  public static byte[] HexStringAsByte(String sHex) {
    byte[] ba = new byte[sHex.length() / 2];
    for(int i=0; i < ba.length; i++) {
      ba[i] = (byte)Integer.parseInt(sHex.substring(2 * i, 2 * i + 2), 16);
    }
    return ba;
  }
}
