package com.novell.nps.configManager;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * This class represents a single ACL, stored as rights#type#object#attribute.
 */
public class ACL implements Serializable {
  private String m_sObjectName;
  private String m_sAttribute;
  private String m_sType;
  private int m_iRights;

  /* types of ACLs */
  /** Type indicating that the ACL is for an entry (policy for an object) */
  public static final String TYPE_ENTRY = "entry";
  
  /** 
   * Type indicating that the ACL is for a subtree (policy for an object and 
   * its descendents)
   */
  public static final String TYPE_SUBTREE = "subtree";
  
  public ACL() {
    m_sObjectName = null;
    m_sAttribute = null;
    m_sType = null;
    m_iRights = 0;
  }

  /**
   * Parses "rights#type#object#attribute". Rights must be a decimal int or NumberFormatException
   * is thrown. StringTokenizer drops empty tokens, so "1##obj#attr" also falls to the manual split
   * below.
   */
  public ACL(String sACL) {
    String sTemp = null;
    StringTokenizer st = new StringTokenizer(sACL, "#");

    /* Build the ACL */
    if(st.countTokens() == 4) {
      int i = 0;
      while(st.hasMoreTokens()) {
        sTemp = st.nextToken();
        switch(i) {
          case 0: /* Rights */
            m_iRights = Integer.parseInt(sTemp);
            break;
          case 1: /* Type */
            m_sType = sTemp;
            break;
          case 2: /* Name */
            m_sObjectName = sTemp;
            break;
          case 3: /* Attribute */
            m_sAttribute = sTemp;
            break;
        }
        i++;
      }
    } else {
      /* 
       * The string does not split into exactly four tokens (e.g., the object
       * name itself contains '#'), so build the ACL manually: rights and type
       * come before the first two separators, the attribute after the last one,
       * and everything in between is the object name.
       */
      int iIndex = sACL.indexOf('#');
      // A string with no '#' makes iIndex -1 here, and substring throws.
      sTemp = sACL.substring(0, iIndex);
      m_iRights = Integer.parseInt(sTemp);
      int iIndex2 = sACL.indexOf('#', iIndex + 1);
      m_sType = sACL.substring(iIndex + 1, iIndex2);
      iIndex = sACL.lastIndexOf('#');
      m_sAttribute = sACL.substring(iIndex + 1);
      // Everything between the second and last '#' is the name, e.g. "1#entry#a#b#attr" gives
      // object "a#b" and attribute "attr".
      m_sObjectName = sACL.substring(iIndex2 + 1, iIndex);
    }
  }
  
  /**
   * Rebuilds the form the constructor parses; unset fields print as "null".
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    
    sb.append(m_iRights);
    sb.append("#");
    sb.append(m_sType);
    sb.append("#");
    sb.append(m_sObjectName);
    sb.append("#");
    sb.append(m_sAttribute);
    
    return sb.toString();
  }

  public String getObjectName() { return m_sObjectName; }
  public void setObjectName(String sObjectName) { m_sObjectName = sObjectName; }

  public String getAttribute() { return m_sAttribute; }
  public void setAttribute(String sAttribute) { m_sAttribute = sAttribute; }

  public String getType() { return m_sType; }
  public void setType(String sType) { m_sType = sType; }

  public int getRights() { return m_iRights; }
  public void setRights(int iRights) { m_iRights = iRights; }
}
