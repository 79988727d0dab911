package com.novell.nps.authentication;

import java.util.Hashtable;
import java.util.Vector;

/*******************************************************************************
   Interface to Portal's generic LDAPv3 access module.
*******************************************************************************/
public interface PortalDirectory
{
   /**
    * authenticate
    * \throws PortalDirectoryException Thrown upon error.
    *  
    * Authenticate to the directory server.  If the user is already
    * authenticated the old authentication is backed out and if that fails the
    * authentication is restored and the credentials still work.
    * 
    * \param objectDN Fully distinguished name of the object to use when
    *        authentication to the directory server.
    * \param password Password to used when authenticating.
    * \param directoryAddress Either an IP address or fully qualified host name
    *        where the directory server can be found.
    * \param useSSL Indicates that first an SSL connection should be established.
    */
   void authenticate( String objectDN, String password, String directoryAddress, boolean useSSL ) throws PortalDirectoryException;

   /**
    * unauthenticate
    * \throws PortalDirectoryException Thrown upon error.
    *  
    * Unauthenticate from the directory server.  This properly backs out the
    * original authentication process.  If this method is not called, the
    * BaseConnection object's disconnect method must be called.
    */
   void unauthenticate() throws PortalDirectoryException;

   /**
    * disconnect
    * \throws PortalDirectoryException Thrown upon error.
    *  
    * Disconnect from the directory server.  If this method is called, the
    * unauthenticate method is not necessary.  This also handles identities via
    * the disconnect flag.  If multiple connections were opened upon
    * authentication, this will reauthenticate before disconnecting the other
    * connections.  If only one connection was opened, this will disconnect.
    */
   void disconnect() throws PortalDirectoryException;

   /**
    * isAuthenticated
    * \return Indicates if the handler is authenticated.
    */
   boolean isAuthenticated();

   /**
    * isDisconnected
    * \return Indicates if the handler is disconnected.
    */
   boolean isDisconnected();

   /**
    * isValid
    * \return Indicates if the connection is valid.
    * \throws PortalDirectoryException Thrown upon error.
    */
   boolean isValid() throws PortalDirectoryException;

   /**
    * readStringAttribute
    * \return The value of the attribute.
    * \throws PortalDirectoryException Thrown upon read error.
    * \param objectDN Fully distinguished name of the object who's attribute is
    *        to be read.
    * \param attributeName Name of the attribute to be read.
    */
   String readStringAttribute( String objectDN, String attributeName ) throws PortalDirectoryException;

   /**
    * readMultiStringAttribute
    * \return Vector containing all values of the attribute.
    * \throws PortalDirectoryException Thrown upon read error.
    * \param objectDN Fully distinguished name of the object who's attribute is
    *        to be read.
    * \param attributeName Name of the attribute to be read.
    */
   Vector readMultiStringAttribute( String objectDN, String attributeName ) throws PortalDirectoryException;

   /**
    * readByteArrayAttribute
    * \return Byte array containing the value of the attribute.
    * \throws PortalDirectoryException Thrown upon read error.
    * \param objectDN Fully distinguished name of the object who's attribute is
    *        to be read.
    * \param attributeName Name of the attribute to be read.
    */
   byte[] readByteArrayAttribute( String objectDN, String attributeName ) throws PortalDirectoryException;

   /**
    * readMultiByteArrayAttribute
    * \return Vector containing all values of the attribute.
    * \throws PortalDirectoryException Thrown upon read error.
    * \param objectDN Fully distinguished name of the object who's attribute is
    *        to be read.
    * \param attributeName Name of the attribute to be read.
    */
   Vector readMultiByteArrayAttribute( String objectDN, String attributeName ) throws PortalDirectoryException;

   /**
    * readAttributes
    * \throws PortalDirectoryException Thrown upon read error.
    * \param objectDN Fully distinguished name of the object who's attributes
         are to be read.
    * \param attributes Vector containing the names of the attributes to be
    *        read.
    */
   void readAttributes( String objectDN, Vector attributes ) throws PortalDirectoryException;


   /**
    *readAttributes
    * \param objectDN Fully distinguished name of the object who's attributes
    *        are to be read.
    * \param attributes Hashtable contain the name of the attributes to be read.
            When this method returns, this hashtable should contain the values
            of the attributes.
    * \throws PortalDirectoryException Thrown upon read error.
    *  
    * Read the requested attributes from the directory and store them in the
    * hashtable as a byte array.
    */
   void readAttributes( String objectDN, Hashtable attributes ) throws PortalDirectoryException;

   /**
    * readAttributes
    * \return A Hashtable containing the object's attributes.
    * \throws PortalDirectoryException Thrown upon read error.
    * \param objectDN Fully distinguished name of the object who's attributes
    *        are to be read.
    */
   Hashtable readAttributes( String objectDN ) throws PortalDirectoryException;

   /**
    * writeStringAttribute
    * \throws PortalDirectoryException Thrown upon write error.
    * \param objectDN object DN
    * \param attributeName attribute name to be written
    * \param value value to be written
    */
   void writeStringAttribute( String objectDN, String attributeName, String value ) throws PortalDirectoryException;

   /**
    * writeMultiStringAttribute
    * \throws PortalDirectoryException Thrown upon write error.
    * \param objectDN object DN
    * \param attributeName attribute name to be written
    * \param values string to be written
    * \param clear Perform initial clear of values.
    */
   void writeMultiStringAttribute( String objectDN, String attributeName, String values[], boolean clear ) throws PortalDirectoryException;

   /**
    * writeByteArrayAttribute
    * \throws PortalDirectoryException Thrown upon write error.
    * \param objectDN object DN
    * \param attributeName attribute name to be written
    * \param value array to be written
    */
   void writeByteArrayAttribute( String objectDN, String attributeName, byte[] value ) throws PortalDirectoryException;

   /**
    * writeMultiByteArrayAttribute
    * \throws PortalDirectoryException Thrown upon write error.
    * \param objectDN object DN
    * \param attributeName attribute name to be written
    * \param values vector of array values to be written
    * \param clear Perform initial clear of values.
    */
   void writeMultiByteArrayAttribute( String objectDN, String attributeName, Vector values, boolean clear ) throws PortalDirectoryException;

   /**
    * writeAttributes
    * \throws PortalDirectoryException Thrown upon write error.
    * \param objectDN object DN
    * \param attributes vector of array values to be written
    */
   void writeAttributes( String objectDN, Vector attributes ) throws PortalDirectoryException;

   /**
    * deleteStringAttributeValue
    * \throws PortalDirectoryException Thrown upon delete error.
    * \param objectDN object DN
    * \param attributeName attribute name to be written
    * \param attributeValue attribute value to be deleted
    */
   void deleteStringAttributeValue( String objectDN, String attributeName, String attributeValue ) throws PortalDirectoryException;

   /**
    * deleteByteArrayAttributeValue
    * \throws PortalDirectoryException Thrown upon delete error.
    * \param objectDN object DN
    * \param attributeName attribute name to be written
    * \param attributeValue attribute value to be deleted
    */
   void deleteByteArrayAttributeValue( String objectDN, String attributeName, byte[] attributeValue ) throws PortalDirectoryException;

   /**
    * replaceStringAttributeValue
    * \throws PortalDirectoryException Thrown upon replace error.
    * \param objectDN object DN
    * \param attributeName attribute name to replace value
    * \param oldValue value be replaced
    * \param newValue replacement value
    */
   void replaceStringAttributeValue( String objectDN, String attributeName, String oldValue, String newValue ) throws PortalDirectoryException;

   /**
    * replaceByteArrayAttributeValue
    * \throws PortalDirectoryException Thrown upon replace error.
    * \param objectDN object DN
    * \param attributeName attribute name to replace value
    * \param oldValue byte array value be replaced
    * \param newValue replacement byte array value
    */
   void replaceByteArrayAttributeValue( String objectDN, String attributeName, byte[] oldValue, byte[] newValue ) throws PortalDirectoryException;

   /**
    * searchDirectory
    * \return Vector of search results.
    * \throws PortalDirectoryException Thrown upon search error.
    * \param objectDN Fully distinguished name of the object to start the search
    *        from.
    * \param filter LDAP search filter by which to search the directory.
    * \param lDAPScope LDAP search scope.
    */
   Vector searchDirectory( String objectDN, String filter, int lDAPScope ) throws PortalDirectoryException;

   /**
    * searchDirectory
    * \return Hashtable containing matching objects.
    * The contents of the Hashtable are as follows:
    *   Key   -- Object distinguished name as a String
    *   Value -- Object attributes as a Hashtable with the following:
    *     Key   -- Attribute name as a String
    *     Value -- Attribute value as either a String or Byte[]
    * \throws PortalDirectoryException Thrown upon search error.
    * \param objectDN Fully distinguished name of the object to start the search
    *        from.
    * \param filter LDAP search filter by which to search the directory.
    * \param scope LDAP search scope.
    * \param attrList Vector containing the names of the attributes to return.
    * \param lDAPMaxResults The maximum number of results to return.  A value of
    *        zero implies no limit.
    * \param timeLimit The maximum number of seconds to let the search run.
    *        A value of zero impkies no limit.
    */
   Hashtable searchDirectory( String objectDN, String filter, int scope, Vector attrList, int lDAPMaxResults, int timeLimit ) throws PortalDirectoryException;
   
/**
 * Remove only one of many string attribute values.
 * @param objectDN - the qualified name of the object whose attribute values are to be removed
 * @param attributeName - the name of the attribute whose values are going to be deleted
 * @param attributeValue - the attribute value to be deleted
 * @throws PortalDirectoryException
 */
   public void removeStringAttribute(String objectDN, String attributeName, String attributeValue) throws PortalDirectoryException;
   
/**
 * Create an object in eDirectory of the specified class type that is made up of the attributes specified.
 * @param objectDN - the qualified DN of the object to be created
 * @param objectClass - the eDirectory class type to create
 * @param attrs - a Vector of the PortalObjectAttribute objects that the object should have
 * @throws PortalDirectoryException
 */
   public void createObject( String objectDN, String objectClass, Vector attrs) throws PortalDirectoryException;
   
/**
 * Delete an object in eDirectory that is specified by the DN.
 * @param objectDN - the qualified DN of the object to be removed
 * @throws PortalDirectoryException
 */
   public void deleteObject( String objectDN ) throws PortalDirectoryException;
   
/**
 * Rename an existing object in eDirectory.  This method can also move objects within the tree.
 * @param objectDN - the current fully-qualified DN of the object to be renamed
 * @param newDN - the new fully-qualified DN of the object to be renamed.  This should contain the full DN that the object should have after the operation
 * @throws PortalDirectoryException
 */
   public void renameObject( String objectDN, String newDN ) throws PortalDirectoryException;
   
/**
 * Return the normalized form of the object DN being passed to this method.
 * @param objectDN - the DN of the object to be normalized
 * @return String - the normalized DN
 * @throws PortalDirectoryException
 */
   public String normalizeObjectDN( String objectDN ) throws PortalDirectoryException;
   
/**
 * Compair the value of an attribute of an object to the value passed to this method.  This method returns true if the values
 * match exactly and false if the values do not.
 * @param objectDN - the DN of the object whose attribute will be compared
 * @param attributeName - the name of the single value string attribute to be compared
 * @param attributeValue - the single value string to use in the compare
 * @return boolean - true if values match exactly, false if they do not
 * @throws PortalDirectoryException
 */
   public boolean compareStringAttribute( String objectDN, String attributeName, String attributeValue) throws PortalDirectoryException;
   
/**
 * Compair the value of an attribute of an object to the value passed to this method.  This method returns true if the values
 * match exactly and false if the values do not.
 * @param objectDN - the DN of the object whose attribute will be compared
 * @param attributeName - the name of the multi-value string attribute to be compared
 * @param values - the values to compare
 * @return boolean - true if values match exactly, false if they do not
 * @throws PortalDirectoryException
 */
   public boolean compareMultiStringAttribute( String objectDN, String attributeName, Vector values) throws PortalDirectoryException;

 /**
  * Change the password for an eDirectory object.
  *
  * @param objectDN The object's context and name.
  * @param oldPassword The old password of the object.  An unbound eDirectory connection is created and
  * 					authentication is attempted with this password to verify it's validity.
  * @param newPassword The new password of the object.
  * @throws PortalDirectoryException
  */
   public void setObjectPassword(String objectDN, String oldPassword, String newPassword) throws PortalDirectoryException;


   /**
    *getBaseConnection
    * \return Java Object representation of the connection.
    * \throws PortalDirectoryException Thrown upon error.
    *
    * Return the connection object as a Java object for use in the getBaseConnection method of the PortalConnection object.
    */

   Object getBaseConnection() throws PortalDirectoryException;



  /* These methods are added to be able to get the per Directory LDAP schame for each user/domain*/
   /**
    *getSchemaClassDefinition
    *
    * \param ocName object class name
    * \return The class definition.
    *
    * Return the class definition from the schema cache which the developer then manipulates and then sets again with
    * setSchemaClassDefinition.
    *
    * \throws PortalDirectoryException Thrown upon error.
    */

   public Hashtable getSchemaClassDefinition( String ocName ) throws PortalDirectoryException;

    /**
    *setSchemaClassDefinition
    * \param ocName Class Distinguished name of the schema class to set.
    * \param definition Definition from the schema cache which the developer then manipulates and then sets again
    *        via setSchemaClassDefinition.
    * \throws PortalDirectoryException Thrown upon error.
    */

   public void setSchemaClassDefinition( String ocName, Hashtable definition ) throws PortalDirectoryException;

   /**
    * getSchemaAttributeDefinition
    * \return Attribute definition
    * \throws PortalDirectoryException Thrown upon error.
    * \param attributeName Attribute name of the schema attribute to get.
    *
    * Return the attribute definition from the schema cache which the developer then manipulates and then sets
    * again with  setSchemaAttributeDefinition.
    */
   public Hashtable getSchemaAttributeDefinition( String attributeName ) throws PortalDirectoryException;

   /**
    * setSchemaAttributeDefinition
    * \param attributeName attribute name
    * \param definition Definition from the schema cache which the developer then manipulates and then sets again
    *        via setSchemaAttributeDefinition.
    * \throws PortalDirectoryException Thrown upon error.
    */
   public void setSchemaAttributeDefinition( String attributeName, Hashtable definition ) throws PortalDirectoryException;

   /**
    * getEffectiveRights
    * \return Mask of the access rights.
    * \throws PortalDirectoryException Thrown upon error.
    * \param objectDN Fully distinguished name of the object whose ACL will be
    *        checked.
    * \param attributeName Attribute for which rights are being read.
    * \param trusteeDN The fully distinguished name of the trustee for which to
    *        get rights.
    */
   public int getEffectiveRights( String objectDN, String attributeName, String trusteeDN ) throws PortalDirectoryException;

   /**
	 * \param objectDN container DN
	 * \param filter LDAP search filter
	 * \param ldapMaxResults The maximum number of results to return.  A value of
     *        zero implies no limit.
	 * \param timeOut The maximum number of seconds to let the search run.
     *         A value of zero impkies no limit.
	 * \param attrnameList Vector containing the names of the attributes to return
	 * \param keyNames names of the key attributes to sort by.
	 * \param lVSearch virtual search parameters
	 * \return Vector of search results
	 * \throws PortalDirectoryException Thrown upon search error.
	 */
   public Vector searchDirectory( String objectDN,String filter, int ldapMaxResults, int timeOut, Vector attrnameList,
		                                      Vector keyNames, PortalVirtualSearch lVSearch ) throws com.novell.nps.authentication.PortalDirectoryException;

   public void addBinaryAttributes(java.util.Vector binaryAttrs);
}
