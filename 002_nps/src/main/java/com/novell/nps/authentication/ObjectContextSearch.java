package com.novell.nps.authentication;

import com.novell.nps.PortalException;
import com.novell.nps.sessionManager.PortalSession;

import java.util.Collection;

/*******************************************************************************
   Class to search for LDAP objects.
*******************************************************************************/
public class ObjectContextSearch
{
   private static final String DT = "ObjectContextSearch";

  /**
   *ObjectContextSearch constructor 
   */
   private ObjectContextSearch()
   {
   }

  /**
   *getObjectFullDNList
   * \return String collection that contains full distinguished names
   * \param sObjName The object name.
   * \param ps The PortalSession.
   * \throws PortalException if distinguished names cannot be determined for the object name
   */
   public static Collection getObjectFullDNList( String sObjName, PortalSession ps ) throws PortalException
   {
      return null;
   }
}
