package com.novell.nps.authentication;

import java.util.Hashtable;

/*******************************************************************************
   Class representing a NovellPortal search result
*******************************************************************************/
public class PortalSearchResult
{

   private String m_sObjectDN = null;
   private Hashtable m_htAttrs = null;

  /**
   * PortalSearchResult constructor
   */
   public PortalSearchResult( String sObjectDN, Hashtable htAttrs )
   {
      m_sObjectDN = sObjectDN;
      m_htAttrs = htAttrs;
   }
   
  /**
   * getDN
   *
   * \return Object name.
   */   
   public String getDN()
   {
      return m_sObjectDN;
   }
   
   /**
    * setDN
    * @param sObjectDN object name
    */
   public void setDN( String sObjectDN )
   {
      m_sObjectDN = sObjectDN;
   }

  /**
   * getAttrs
   *
   * \return Hashtable of attribute name/values.
   */   
   public Hashtable getAttrs()
   {
      return m_htAttrs;
   }

   /**
    * setAttrs
    *
    * \param htAttrs Hashtable of attribute name/values.
    */
    public void setAttrs( Hashtable htAttrs )
    {
       m_htAttrs = htAttrs;
    }
}
