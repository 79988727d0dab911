package com.novell.nps.configManager;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * A version of the form "major.minor[.revision...]", e.g. "2.5.0".  Parts
 * that are missing or not numbers count as 0.
 */
public class NPSVersion implements Serializable {
  private int[] m_iaParts;

  public NPSVersion(String sVersion) {
    StringTokenizer st = new StringTokenizer(sVersion == null ? "" : sVersion.trim(), ".");
    m_iaParts = new int[Math.max(2, st.countTokens())];
    for(int i=0; st.hasMoreTokens(); i++) {
      try {
        m_iaParts[i] = Integer.parseInt(st.nextToken().trim());
      } catch(NumberFormatException e) {
        // counts as 0
      }
    }
  }

  public int getMajor() { return m_iaParts[0]; }
  public int getMinor() { return m_iaParts[1]; }

  /**
   * Compares part by part.
   * @return A negative number when this version is older than the other one,
   * 0 when they are the same, a positive number when this one is newer.
   */
  public int compareTo(String sOtherVersion) {
    NPSVersion other = new NPSVersion(sOtherVersion);
    int iLen = Math.max(m_iaParts.length, other.m_iaParts.length);
    for(int i=0; i < iLen; i++) {
      int iThis = i < m_iaParts.length ? m_iaParts[i] : 0;
      int iOther = i < other.m_iaParts.length ? other.m_iaParts[i] : 0;
      if(iThis != iOther)
        return iThis < iOther ? -1 : 1;
    }
    return 0;
  }
}
