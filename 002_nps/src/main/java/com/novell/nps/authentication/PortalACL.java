package com.novell.nps.authentication;

import java.io.Serializable;

/*******************************************************************************
   Class representing a NovellPortal access control list entry.
*******************************************************************************/
public class PortalACL implements Serializable
{
   private String m_sObject = null;
   private String m_sAttribute = null;
   private int m_iRights = 0;
   private boolean m_bSubtree = false;
   private boolean m_bOverwrite = false;

  /**
   * PortalACL constructor
   * \param sObject The object name.
   * \param sAttribute The attribute.
   * \param iRights The rights flags.
   * \param bSubtree Whether or not subtree rights are granted.
   * \param bOverwrite Whether or not the ACL should be overwritten.
   */
   public PortalACL( String sObject, String sAttribute, int iRights, boolean bSubtree, boolean bOverwrite )
   {
      m_sObject = sObject;
      m_sAttribute = sAttribute;
      m_iRights = iRights;
      m_bSubtree = bSubtree;
      m_bOverwrite = bOverwrite;
   }

  /**
   * getObject
   * \return The object name.
   */   
   public String getObject()
   {
      return m_sObject;
   }

  /**
   * getAttribute
   * \return The attribute name.
   */   
   public String getAttribute()
   {
      return m_sAttribute;
   }
   
  /**
   * getRights
   * \return The rights flag.
   */   
   public int getRights()
   {
      return m_iRights;
   }

  /**
   * getSubtree
   * \return Whether or not sub tree rights apply
   */   
   public boolean getSubtree()
   {
      return m_bSubtree;
   }

  /**
   * getOverwrite
   * \return Whether or not the ACL should be overwritten
   */   
   public boolean getOverwrite()
   {
      return m_bOverwrite;
   }
}
