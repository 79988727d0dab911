/*
 * Keeps one JNDI LDAP context bound as the logged-in user and carries out PortalDirectory's reads,
 * writes, searches, schema edits and rights checks on it. login() resolves a short user name over
 * a separate anonymous connection. It then calls authenticate(), which binds with the DN and swaps
 * the new context in for any old one. Session operations reach the context through ctx(), which
 * fails until a bind has succeeded. connect() builds each context from m_sDirectory, m_bUseSSL and
 * the binary attribute list, so those fields must be set before it runs. Every JNDI error is
 * turned into a PortalDirectoryException by toPDE, carrying the LDAP result code when the message
 * holds one.
 */
package com.novell.nps.authentication;

import com.novell.nps.configManager.ACL;
import com.novell.nps.configManager.ConfigManager;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.SizeLimitExceededException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapName;

/*******************************************************************************
   The portal's connection to its LDAP directory (over JNDI), logged in as one
   user.  The login properties are:
     Username  -- DN of the user, or a short name found by its naming
                  attribute (cn) under Context, else under the Directory.Base
                  setting
     Password  -- the user's password
     Directory -- host[:port] of the directory, else the Directory setting
     Context   -- where short names are looked up
     UseSSL    -- "true" to reach the directory over LDAPS
*******************************************************************************/
public class PortalConnection implements PortalDirectory, Serializable
{
   private static final String DT = "PortalConnection";

   /** Setting naming the object class of users */
   public static final String USER_CLASS_SETTING = "Directory.UserClass";
   /** Setting naming where users are found by their short name */
   public static final String BASE_SETTING = "Directory.Base";
   /** The naming attribute of users */
   public static final String NAMING_ATTRIBUTE = "cn";
   public static final String PASSWORD_ATTRIBUTE = "userPassword";

   /** LDAP result codes that have no PortalDirectoryException constant */
   public static final int LDAP_INVALID_CREDENTIALS = 49;
   /**
    * Also used as the error code when an empty password is refused in login and setObjectPassword,
    * before any bind.
    */
   public static final int LDAP_UNWILLING_TO_PERFORM = 53;

   /**
    * Picks the result code out of a JNDI message; a message containing "[LDAP: error code 49"
    * yields 49.
    */
   private static final Pattern ERROR_CODE = Pattern.compile( "\\[LDAP: error code (\\d+)" );

   /**
    * The Properties object given to setProperties, kept as that same object; setConnectionPassword
    * writes into it.
    */
   private Properties m_props = new Properties();
   /**
    * Set only after a bind succeeds, and cleared by unauthenticate.
    */
   private String m_sUserDN = null;
   /**
    * Read by connect() rather than passed to it. login sets it before the anonymous lookup, and
    * authenticate sets it and restores the old value if the bind fails.
    */
   private String m_sDirectory = null;
   private boolean m_bUseSSL = false;
   /**
    * Joined with spaces into JNDI's binary attributes property in connect(), so only contexts
    * opened later read these attributes as byte arrays.
    */
   private Vector m_vBinaryAttrs = new Vector();
   /**
    * Not serialized, so a deserialized connection has no context and counts as disconnected until
    * it logs in again.
    */
   private transient DirContext m_ctx = null;

   public PortalConnection()
   {
   }

   /**
    * getUserClass
    * \return The object class of users (setting Directory.UserClass).
    */
   public static String getUserClass()
   {
      return ConfigManager.getPortalSetting( USER_CLASS_SETTING, "inetOrgPerson" );
   }

   /**
    * setProperties
    * \param props The login properties (see the class comment).
    */
   public void setProperties( Properties props )
   {
      // Stores the caller's object itself, not a copy.
      m_props = props;
   }

   /**
    * login
    * \throws LoginException Thrown when the directory cannot be reached or the
    *         user is not found; BasicAuthException for an empty or a wrong
    *         password.
    *
    * Logs in with the login properties.  An empty password is refused before
    * any bind, since LDAP takes a bind without password as anonymous.
    */
   public void login() throws LoginException
   {
      String sUser = m_props.getProperty( Authenticatable.USERNAME );
      String sPassword = m_props.getProperty( Authenticatable.PASSWORD );
      String sDirectory = m_props.getProperty( Authenticatable.DIRECTORY );
      if ( sDirectory == null || sDirectory.length() == 0 )
      {
         // An empty or missing Directory property falls back to the configured directory.
         sDirectory = ConfigManager.getProperty( ConfigManager.DIRECTORY );
      }
      // Only "true", in any case, turns SSL on; a missing or other value means plain LDAP.
      boolean bUseSSL = "true".equalsIgnoreCase( m_props.getProperty( Authenticatable.USE_SSL ) );

      // The password is checked before the user name, so an empty password gives the
      // BasicAuthException with code 53 even when the name is missing too.
      if ( sPassword == null || sPassword.length() == 0 )
      {
         BasicAuthException e = new BasicAuthException();
         e.setErrorCode( LDAP_UNWILLING_TO_PERFORM );
         throw e;
      }
      if ( sUser == null || sUser.length() == 0 )
      {
         throw new LoginException( "No user name given" );
      }
      try
      {
         // A name without '=' is a short name: "jdoe" is looked up, while "cn=jdoe,ou=users" is
         // used as given.
         if ( sUser.indexOf( '=' ) == -1 )
         {
            String sBase = m_props.getProperty( Authenticatable.CONTEXT );
            // Set here because connect() takes the address and SSL flag from these fields;
            // authenticate sets them again.
            m_sDirectory = sDirectory;
            m_bUseSSL = bUseSSL;
            // A null DN makes an anonymous bind, used only for the lookup.
            DirContext ctx = connect( null, null );
            try
            {
               sUser = findUser( ctx, sUser, sBase );
            }
            finally
            {
               // The lookup connection is closed whether or not findUser finds exactly one user.
               close( ctx );
            }
         }
         authenticate( sUser, sPassword, sDirectory, bUseSSL );
      }
      catch ( PortalDirectoryException e )
      {
         // Only invalid credentials (49) become a BasicAuthException. Every other directory error,
         // including a short name with no match, becomes a LoginException with the same code.
         if ( e.getErrorCode() == LDAP_INVALID_CREDENTIALS )
         {
            BasicAuthException bae = new BasicAuthException();
            bae.setErrorCode( LDAP_INVALID_CREDENTIALS );
            throw bae;
         }
         LoginException le = new LoginException( e.getMessage() );
         le.setErrorCode( e.getErrorCode() );
         throw le;
      }
   }

   /**
    * logout
    * \throws LogoutException Thrown when the connection cannot be closed.
    */
   public void logout() throws LogoutException
   {
      try
      {
         unauthenticate();
      }
      catch ( PortalDirectoryException e )
      {
         throw new LogoutException( e.getMessage() );
      }
   }

   /**
    * getUsername
    * \return The DN of the logged in user.
    */
   public String getUsername()
   {
      return m_sUserDN;
   }

   /**
    * setPassword
    *
    * Same as setObjectPassword.
    */
   public void setPassword( String objectDN, String oldPassword, String newPassword ) throws PortalDirectoryException
   {
      setObjectPassword( objectDN, oldPassword, newPassword );
   }

   /**
    * setConnectionPassword
    *
    * Replaces the password kept for this connection, e.g. after the user
    * changed it.  The connection is not bound again.
    */
   public void setConnectionPassword( String password )
   {
      // Changes the Properties object that setProperties was given; the new value is only used by
      // a later login.
      m_props.setProperty( Authenticatable.PASSWORD, password );
   }

   ///////////////////////////////////////////////////////////////////////////
   // PortalDirectory                                                       //
   ///////////////////////////////////////////////////////////////////////////

   public void authenticate( String objectDN, String password, String directoryAddress, boolean useSSL ) throws PortalDirectoryException
   {
      // The old address and SSL flag are saved so that a failed bind leaves the previous session's
      // settings, and its context, as they were.
      String sOldDirectory = m_sDirectory;
      boolean bOldSSL = m_bUseSSL;
      m_sDirectory = directoryAddress;
      m_bUseSSL = useSSL;
      DirContext ctx;
      try
      {
         ctx = connect( objectDN, password );
      }
      catch ( PortalDirectoryException e )
      {
         m_sDirectory = sOldDirectory;
         m_bUseSSL = bOldSSL;
         throw e;
      }
      // The old context is closed only once the new one is open, so a failed bind keeps the
      // current session usable.
      close( m_ctx );
      m_ctx = ctx;
      m_sUserDN = objectDN;
   }

   public void unauthenticate() throws PortalDirectoryException
   {
      // The fields are cleared before close is called, so the connection counts as logged out even
      // when close throws.
      DirContext ctx = m_ctx;
      m_ctx = null;
      m_sUserDN = null;
      if ( ctx != null )
      {
         try
         {
            ctx.close();
         }
         catch ( NamingException e )
         {
            throw toPDE( e );
         }
      }
   }

   public void disconnect() throws PortalDirectoryException
   {
      unauthenticate();
   }

   public boolean isAuthenticated()
   {
      // authenticate with a null DN opens an anonymous context; that connection is then neither
      // authenticated nor disconnected.
      return m_ctx != null && m_sUserDN != null;
   }

   public boolean isDisconnected()
   {
      return m_ctx == null;
   }

   public boolean isValid() throws PortalDirectoryException
   {
      if ( m_ctx == null )
      {
         return false;
      }
      try
      {
         // Reads objectClass of the context's own entry as a cheap probe. A CommunicationException
         // means the connection is gone and gives false; any other error is passed on.
         m_ctx.getAttributes( "", new String[] { "objectClass" } );
         return true;
      }
      catch ( CommunicationException e )
      {
         return false;
      }
      catch ( NamingException e )
      {
         throw toPDE( e );
      }
   }

   public String readStringAttribute( String objectDN, String attributeName ) throws PortalDirectoryException
   {
      Vector v = readMultiStringAttribute( objectDN, attributeName );
      // Gives null when the attribute is absent or has no values.
      return v.isEmpty() ? null : (String) v.elementAt( 0 );
   }

   public Vector readMultiStringAttribute( String objectDN, String attributeName ) throws PortalDirectoryException
   {
      Vector v = readValues( objectDN, attributeName );
      for ( int i = 0; i < v.size(); i++ )
      {
         // Values JNDI returns as byte arrays, such as binary attributes, are decoded as UTF-8;
         // other values are left as JNDI returned them.
         if ( v.elementAt( i ) instanceof byte[] )
         {
            v.setElementAt( new String( (byte[]) v.elementAt( i ), StandardCharsets.UTF_8 ), i );
         }
      }
      return v;
   }

   public byte[] readByteArrayAttribute( String objectDN, String attributeName ) throws PortalDirectoryException
   {
      Vector v = readMultiByteArrayAttribute( objectDN, attributeName );
      return v.isEmpty() ? null : (byte[]) v.elementAt( 0 );
   }

   public Vector readMultiByteArrayAttribute( String objectDN, String attributeName ) throws PortalDirectoryException
   {
      Vector v = readValues( objectDN, attributeName );
      for ( int i = 0; i < v.size(); i++ )
      {
         // toBytes keeps byte arrays and encodes any other value's string form as UTF-8.
         v.setElementAt( toBytes( v.elementAt( i ) ), i );
      }
      return v;
   }

   /**
    * Fills each PortalObjectAttribute of the Vector with its values.
    */
   public void readAttributes( String objectDN, Vector attributes ) throws PortalDirectoryException
   {
      for ( int i = 0; i < attributes.size(); i++ )
      {
         PortalObjectAttribute poa = (PortalObjectAttribute) attributes.elementAt( i );
         // The two byte-array types are read as byte arrays; every other type is read as strings.
         boolean bBytes = poa.getType() == PortalObjectAttribute.ATTR_TYPE_BYTE_ARRAY
            || poa.getType() == PortalObjectAttribute.ATTR_TYPE_MULTI_BYTE_ARRAY;
         poa.setData( bBytes ? readMultiByteArrayAttribute( objectDN, poa.getName() )
            : readMultiStringAttribute( objectDN, poa.getName() ) );
      }
   }

   /**
    * Puts the first value of each attribute named by the keys, as a byte
    * array, under its key.
    */
   public void readAttributes( String objectDN, Hashtable attributes ) throws PortalDirectoryException
   {
      // Loops over a copy of the keys, so the table can be written while looping.
      Enumeration e = new Vector( attributes.keySet() ).elements();
      while ( e.hasMoreElements() )
      {
         String sName = (String) e.nextElement();
         byte[] ba = readByteArrayAttribute( objectDN, sName );
         // A key whose attribute has no value keeps the entry it had.
         if ( ba != null )
         {
            attributes.put( sName, ba );
         }
      }
   }

   public Hashtable readAttributes( String objectDN ) throws PortalDirectoryException
   {
      try
      {
         return toHashtable( ctx().getAttributes( objectDN ) );
      }
      catch ( NamingException e )
      {
         throw toPDE( e );
      }
   }

   public void writeStringAttribute( String objectDN, String attributeName, String value ) throws PortalDirectoryException
   {
      // REPLACE drops all old values and leaves this single one.
      modify( objectDN, DirContext.REPLACE_ATTRIBUTE, new BasicAttribute( attributeName, value ) );
   }

   public void writeMultiStringAttribute( String objectDN, String attributeName, String values[], boolean clear ) throws PortalDirectoryException
   {
      writeValues( objectDN, attributeName, new Vector( Arrays.asList( values ) ), clear );
   }

   public void writeByteArrayAttribute( String objectDN, String attributeName, byte[] value ) throws PortalDirectoryException
   {
      modify( objectDN, DirContext.REPLACE_ATTRIBUTE, new BasicAttribute( attributeName, value ) );
   }

   public void writeMultiByteArrayAttribute( String objectDN, String attributeName, Vector values, boolean clear ) throws PortalDirectoryException
   {
      writeValues( objectDN, attributeName, values, clear );
   }

   /**
    * Writes each PortalObjectAttribute of the Vector, replacing the old
    * values when its clear flag is set.
    */
   public void writeAttributes( String objectDN, Vector attributes ) throws PortalDirectoryException
   {
      for ( int i = 0; i < attributes.size(); i++ )
      {
         PortalObjectAttribute poa = (PortalObjectAttribute) attributes.elementAt( i );
         // The clear flag chooses between replacing all values and adding to them (see
         // writeValues).
         writeValues( objectDN, poa.getName(), poa.getData(), poa.getClearFlag() );
      }
   }

   public void deleteStringAttributeValue( String objectDN, String attributeName, String attributeValue ) throws PortalDirectoryException
   {
      // Removes only this value; other values of the attribute stay.
      modify( objectDN, DirContext.REMOVE_ATTRIBUTE, new BasicAttribute( attributeName, attributeValue ) );
   }

   public void deleteByteArrayAttributeValue( String objectDN, String attributeName, byte[] attributeValue ) throws PortalDirectoryException
   {
      modify( objectDN, DirContext.REMOVE_ATTRIBUTE, new BasicAttribute( attributeName, attributeValue ) );
   }

   public void replaceStringAttributeValue( String objectDN, String attributeName, String oldValue, String newValue ) throws PortalDirectoryException
   {
      // replaceValue sends the removal and the addition as one modify request.
      replaceValue( objectDN, attributeName, oldValue, newValue );
   }

   public void replaceByteArrayAttributeValue( String objectDN, String attributeName, byte[] oldValue, byte[] newValue ) throws PortalDirectoryException
   {
      replaceValue( objectDN, attributeName, oldValue, newValue );
   }

   /**
    * Returns a Vector of PortalSearchResult, with all attributes.
    */
   public Vector searchDirectory( String objectDN, String filter, int lDAPScope ) throws PortalDirectoryException
   {
      Vector v = new Vector();
      // A null attribute list and limits of 0 return every attribute of every match. The results
      // follow the Hashtable's key order, not the order the directory returned them in.
      Hashtable ht = searchDirectory( objectDN, filter, lDAPScope, null, 0, 0 );
      Enumeration e = ht.keys();
      while ( e.hasMoreElements() )
      {
         String sDN = (String) e.nextElement();
         v.add( new PortalSearchResult( sDN, (Hashtable) ht.get( sDN ) ) );
      }
      return v;
   }

   /**
    * Scope 0, 1 and 2 are base, one level and subtree.  A null attribute list
    * returns all attributes, an empty one none.  When more objects match than
    * lDAPMaxResults, the first ones found are returned.
    */
   public Hashtable searchDirectory( String objectDN, String filter, int scope, Vector attrList, int lDAPMaxResults, int timeLimit ) throws PortalDirectoryException
   {
      SearchControls sc = new SearchControls();
      sc.setSearchScope( scope );
      // A limit of 0 means no limit to JNDI. The time limit arrives in seconds and is set in
      // milliseconds, so 5 becomes 5000.
      sc.setCountLimit( lDAPMaxResults );
      sc.setTimeLimit( timeLimit * 1000 );
      if ( attrList != null )
      {
         // An empty list becomes an empty array, which asks for no attributes.
         sc.setReturningAttributes( (String[]) attrList.toArray( new String[ attrList.size() ] ) );
      }
      Hashtable ht = new Hashtable();
      try
      {
         NamingEnumeration ne = ctx().search( objectDN, filter, sc );
         try
         {
            while ( ne.hasMore() )
            {
               SearchResult sr = (SearchResult) ne.next();
               ht.put( sr.getNameInNamespace(), toHashtable( sr.getAttributes() ) );
            }
         }
         catch ( SizeLimitExceededException e )
         {
            // keep what was found up to the limit
         }
      }
      catch ( NamingException e )
      {
         throw toPDE( e );
      }
      return ht;
   }

   public void removeStringAttribute( String objectDN, String attributeName, String attributeValue ) throws PortalDirectoryException
   {
      deleteStringAttributeValue( objectDN, attributeName, attributeValue );
   }

   public void createObject( String objectDN, String objectClass, Vector attrs ) throws PortalDirectoryException
   {
      Attributes attributes = new BasicAttributes( true );
      // BasicAttributes(true) matches IDs without case, so a given attribute named objectclass
      // replaces this value.
      attributes.put( "objectClass", objectClass );
      for ( int i = 0; attrs != null && i < attrs.size(); i++ )
      {
         PortalObjectAttribute poa = (PortalObjectAttribute) attrs.elementAt( i );
         Attribute attr = new BasicAttribute( poa.getName() );
         // An attribute with null data is created with no values.
         for ( int j = 0; poa.getData() != null && j < poa.getData().size(); j++ )
         {
            attr.add( poa.getData().elementAt( j ) );
         }
         attributes.put( attr );
      }
      try
      {
         // createSubcontext returns a context for the new entry, which is closed at once.
         ctx().createSubcontext( objectDN, attributes ).close();
      }
      catch ( NamingException e )
      {
         throw toPDE( e );
      }
   }

   public void deleteObject( String objectDN ) throws PortalDirectoryException
   {
      try
      {
         ctx().destroySubcontext( objectDN );
      }
      catch ( NamingException e )
      {
         throw toPDE( e );
      }
   }

   public void renameObject( String objectDN, String newDN ) throws PortalDirectoryException
   {
      try
      {
         ctx().rename( objectDN, newDN );
      }
      catch ( NamingException e )
      {
         throw toPDE( e );
      }
   }

   /**
    * Returns the DN of the object as the directory holds it.  A name without
    * '=' is taken as a user's short name and looked up by its naming
    * attribute under the Directory.Base setting.
    */
   public String normalizeObjectDN( String objectDN ) throws PortalDirectoryException
   {
      if ( objectDN == null )
      {
         throw new PortalDirectoryException( "No name given", PortalDirectoryException.EC_INVALID_DN_SYNTAX );
      }
      try
      {
         // A short name is looked up under the Directory.Base setting, because findUser gets a
         // null base.
         if ( objectDN.indexOf( '=' ) == -1 )
         {
            return findUser( ctx(), objectDN, null );
         }
         // A base-scope search for at most one entry, asking for no attributes ("1.1"), only to
         // read back the full DN the directory gives.
         SearchControls sc = new SearchControls( SearchControls.OBJECT_SCOPE, 1, 0, new String[] { "1.1" }, false, false );
         NamingEnumeration ne = ctx().search( objectDN, "(objectClass=*)", sc );
         // A missing object makes the search throw, and toPDE turns that into a
         // PortalDirectoryException.
         return ( (SearchResult) ne.next() ).getNameInNamespace();
      }
      catch ( NamingException e )
      {
         throw toPDE( e );
      }
   }

   public boolean compareStringAttribute( String objectDN, String attributeName, String attributeValue ) throws PortalDirectoryException
   {
      Vector v = readMultiStringAttribute( objectDN, attributeName );
      // True only when the attribute has exactly one value and it equals the given one, case
      // included; a match among several values gives false.
      return v.size() == 1 && attributeValue.equals( v.elementAt( 0 ) );
   }

   public boolean compareMultiStringAttribute( String objectDN, String attributeName, Vector values ) throws PortalDirectoryException
   {
      Vector v = readMultiStringAttribute( objectDN, attributeName );
      // The order of values is ignored; values are compared with equals.
      return v.size() == values.size() && v.containsAll( values );
   }

   /**
    * Checks the old password by logging in with it on a new connection,
    * then writes the new one there.
    */
   public void setObjectPassword( String objectDN, String oldPassword, String newPassword ) throws PortalDirectoryException
   {
      // Refused before the bind for the same reason as in login: a bind without a password would
      // be anonymous.
      if ( oldPassword == null || oldPassword.length() == 0 )
      {
         throw new PortalDirectoryException( "No old password given", LDAP_UNWILLING_TO_PERFORM );
      }
      // A separate connection is bound as the object with the old password, using this session's
      // address and SSL flag, so a wrong old password fails here and m_ctx is never touched.
      DirContext ctx = connect( objectDN, oldPassword );
      try
      {
         ctx.modifyAttributes( objectDN, new ModificationItem[] {
            new ModificationItem( DirContext.REPLACE_ATTRIBUTE, new BasicAttribute( PASSWORD_ATTRIBUTE, newPassword ) ) } );
      }
      catch ( NamingException e )
      {
         throw toPDE( e );
      }
      finally
      {
         // The password connection is closed on success and on failure.
         close( ctx );
      }
   }

   public Object getBaseConnection() throws PortalDirectoryException
   {
      // Returns the session's own context, not a copy, so it stays valid only until logout or the
      // next authenticate closes it.
      return ctx();
   }

   public Hashtable getSchemaClassDefinition( String ocName ) throws PortalDirectoryException
   {
      // Schema entries are read from the root schema tree under its ClassDefinition or
      // AttributeDefinition branch.
      return readSchema( "ClassDefinition/" + ocName );
   }

   public void setSchemaClassDefinition( String ocName, Hashtable definition ) throws PortalDirectoryException
   {
      writeSchema( "ClassDefinition/" + ocName, definition );
   }

   public Hashtable getSchemaAttributeDefinition( String attributeName ) throws PortalDirectoryException
   {
      return readSchema( "AttributeDefinition/" + attributeName );
   }

   public void setSchemaAttributeDefinition( String attributeName, Hashtable definition ) throws PortalDirectoryException
   {
      writeSchema( "AttributeDefinition/" + attributeName, definition );
   }

   /**
    * Adds up the rights that the object's ACL values (rights#type#trustee#
    * attribute, see configManager.ACL) give the trustee, or a container above
    * it, to the attribute or to "[All Attributes Rights]".
    */
   public int getEffectiveRights( String objectDN, String attributeName, String trusteeDN ) throws PortalDirectoryException
   {
      // Matching ACLs are ORed together, so rights 1 and 4 add up to 5.
      int iRights = 0;
      Vector v = readMultiStringAttribute( objectDN, "ACL" );
      try
      {
         // A trustee DN or an ACL object name that is not a valid DN fails the whole call with the
         // invalid DN syntax code.
         LdapName trustee = new LdapName( trusteeDN );
         for ( int i = 0; i < v.size(); i++ )
         {
            ACL acl = new ACL( (String) v.elementAt( i ) );
            // LdapName.startsWith compares from the rightmost RDN, so the trustee "cn=a,ou=b,o=c"
            // matches an ACL given to "ou=b,o=c" or to itself. Attribute names match without case.
            if ( ( attributeName.equalsIgnoreCase( acl.getAttribute() ) || "[All Attributes Rights]".equalsIgnoreCase( acl.getAttribute() ) )
               && trustee.startsWith( new LdapName( acl.getObjectName() ) ) )
            {
               iRights |= acl.getRights();
            }
         }
      }
      catch ( InvalidNameException e )
      {
         throw toPDE( e );
      }
      return iRights;
   }

   /**
    * Searches one level under the container, sorts by the first key name and
    * returns the slice the virtual search asks for (target offset counted
    * from 1, with the before and after counts around it).
    */
   public Vector searchDirectory( String objectDN, String filter, int ldapMaxResults, int timeOut, Vector attrnameList,
                                  Vector keyNames, PortalVirtualSearch lVSearch ) throws PortalDirectoryException
   {
      // Every match, with all its attributes, is fetched and sorted in memory before the slice is
      // cut.
      List results = new ArrayList( searchDirectory( objectDN, filter, SearchControls.ONELEVEL_SCOPE ) );
      // Only the first key name is used; with none, results sort by DN.
      final String sKey = ( keyNames == null || keyNames.isEmpty() ) ? null : (String) keyNames.elementAt( 0 );
      Collections.sort( results, new Comparator()
      {
         public int compare( Object o1, Object o2 )
         {
            // sortKey falls back to the DN when a result lacks the key, and the comparison ignores
            // case.
            return sortKey( (PortalSearchResult) o1, sKey ).compareToIgnoreCase( sortKey( (PortalSearchResult) o2, sKey ) );
         }
      } );
      int iFrom = 0;
      int iTo = results.size();
      if ( lVSearch != null )
      {
         // For 20 results, target 5, 2 before and 3 after: iTarget is 4, iFrom is 2 and iTo is
         // min(20, 8) = 8, giving positions 3 to 8. A target below 1 counts as 1.
         int iTarget = Math.max( 1, lVSearch.getTargetOffset() ) - 1;
         iFrom = Math.max( 0, iTarget - lVSearch.getBeforeCount() );
         iTo = Math.min( results.size(), iTarget + lVSearch.getAfterCount() + 1 );
         // The list size is the full count before slicing.
         lVSearch.setListSize( results.size() );
         lVSearch.setResultCode( 0 );
      }
      if ( ldapMaxResults > 0 )
      {
         // The cap counts from the start of the slice: with iFrom 2 and a maximum of 4, iTo
         // becomes min(8, 6) = 6.
         iTo = Math.min( iTo, iFrom + ldapMaxResults );
      }
      Vector v = new Vector();
      for ( int i = iFrom; i < iTo; i++ )
      {
         PortalSearchResult psr = (PortalSearchResult) results.get( i );
         if ( attrnameList != null )
         {
            // Keeps only the named attributes in each result returned.
            psr.getAttrs().keySet().retainAll( attrnameList );
         }
         v.add( psr );
      }
      return v;
   }

   /**
    * Attributes named here are read as byte arrays from the next login on.
    */
   public void addBinaryAttributes( Vector binaryAttrs )
   {
      // The current context is not changed; the names take effect when connect() next runs, at the
      // next login or authenticate.
      m_vBinaryAttrs.addAll( binaryAttrs );
   }

   ///////////////////////////////////////////////////////////////////////////
   // Private Methods                                                       //
   ///////////////////////////////////////////////////////////////////////////

   private DirContext ctx() throws PortalDirectoryException
   {
      // Session operations go through here, so they fail with this message before login and after
      // logout.
      if ( m_ctx == null )
      {
         throw new PortalDirectoryException( "Not logged in to the directory" );
      }
      return m_ctx;
   }

   /**
    * Opens a connection to the directory, bound as the user (anonymous when
    * the DN is null).
    */
   private DirContext connect( String sDN, String sPassword ) throws PortalDirectoryException
   {
      if ( m_sDirectory == null || m_sDirectory.length() == 0 )
      {
         throw new PortalCommunicationException( "No directory address set" );
      }
      String sAddress = m_sDirectory;
      // An address without ':' gets port 389, or ConfigManager.LDAPS_PORT with SSL; "host:636" is
      // used as given.
      if ( sAddress.indexOf( ':' ) == -1 )
      {
         sAddress += m_bUseSSL ? ":" + ConfigManager.LDAPS_PORT : ":389";
      }
      Hashtable env = new Hashtable();
      env.put( Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory" );
      env.put( Context.PROVIDER_URL, ( m_bUseSSL ? "ldaps://" : "ldap://" ) + sAddress );
      // The JDK LDAP provider's connect timeout, 10000 ms; it bounds only opening the connection.
      env.put( "com.sun.jndi.ldap.connect.timeout", "10000" );
      if ( !m_vBinaryAttrs.isEmpty() )
      {
         StringBuffer sb = new StringBuffer();
         for ( int i = 0; i < m_vBinaryAttrs.size(); i++ )
         {
            sb.append( m_vBinaryAttrs.elementAt( i ) ).append( ' ' );
         }
         // The names are space-separated, and trim drops the trailing space.
         env.put( "java.naming.ldap.attributes.binary", sb.toString().trim() );
      }
      if ( sDN == null )
      {
         env.put( Context.SECURITY_AUTHENTICATION, "none" );
      }
      else
      {
         env.put( Context.SECURITY_AUTHENTICATION, "simple" );
         env.put( Context.SECURITY_PRINCIPAL, sDN );
         env.put( Context.SECURITY_CREDENTIALS, sPassword );
      }
      try
      {
         // The bind happens while the context is built, so a wrong password fails here, with code
         // 49 found by toPDE.
         return new InitialLdapContext( env, null );
      }
      catch ( NamingException e )
      {
         throw toPDE( e );
      }
   }

   /**
    * Errors on close are ignored, and a null context is allowed, so callers can use this in
    * finally blocks.
    */
   private static void close( DirContext ctx )
   {
      try
      {
         if ( ctx != null )
         {
            ctx.close();
         }
      }
      catch ( NamingException e )
      {
         // already gone
      }
   }

   /**
    * Finds the one user with the short name under the base (the Directory.Base
    * setting when null).
    */
   private static String findUser( DirContext ctx, String sName, String sBase ) throws PortalDirectoryException
   {
      // An empty or null base falls back to the Directory.Base setting.
      if ( sBase == null || sBase.length() == 0 )
      {
         sBase = ConfigManager.getPortalSetting( BASE_SETTING, "" );
      }
      // A count limit of 2 is enough to tell one match from several without reading them all;
      // "1.1" asks for no attributes.
      SearchControls sc = new SearchControls( SearchControls.SUBTREE_SCOPE, 2, 0, new String[] { "1.1" }, false, false );
      try
      {
         // JNDI escapes the filter arguments {0} to {2}, so a name holding '*' or ')' is matched
         // literally.
         NamingEnumeration ne = ctx.search( sBase, "(&(objectClass={0})({1}={2}))",
            new Object[] { getUserClass(), NAMING_ATTRIBUTE, sName }, sc );
         Vector v = new Vector();
         try
         {
            while ( ne.hasMore() )
            {
               v.add( ( (SearchResult) ne.next() ).getNameInNamespace() );
            }
         }
         catch ( SizeLimitExceededException e )
         {
            // more than one
         }
         // No match gives the no-such-object code. Two collected matches, whether or not the size
         // limit was hit, give the size-limit code.
         if ( v.size() != 1 )
         {
            throw new PortalDirectoryException( ( v.isEmpty() ? "No user named " : "Several users named " ) + sName,
               v.isEmpty() ? PortalDirectoryException.EC_NO_SUCH_OBJECT : PortalDirectoryException.EC_SIZE_LIMIT_EXCEEDED );
         }
         return (String) v.elementAt( 0 );
      }
      catch ( NamingException e )
      {
         throw toPDE( e );
      }
   }

   private Vector readValues( String objectDN, String attributeName ) throws PortalDirectoryException
   {
      Vector v = new Vector();
      try
      {
         // Only the one attribute is asked for; when the entry lacks it, get returns null and the
         // result is an empty Vector.
         Attribute attr = ctx().getAttributes( objectDN, new String[] { attributeName } ).get( attributeName );
         for ( int i = 0; attr != null && i < attr.size(); i++ )
         {
            v.add( attr.get( i ) );
         }
      }
      catch ( NamingException e )
      {
         throw toPDE( e );
      }
      return v;
   }

   private void writeValues( String objectDN, String attributeName, Vector values, boolean clear ) throws PortalDirectoryException
   {
      Attribute attr = new BasicAttribute( attributeName );
      for ( int i = 0; values != null && i < values.size(); i++ )
      {
         attr.add( values.elementAt( i ) );
      }
      // Replacing with no values removes the attribute in LDAP, so clear with an empty Vector
      // deletes it.
      modify( objectDN, clear ? DirContext.REPLACE_ATTRIBUTE : DirContext.ADD_ATTRIBUTE, attr );
   }

   private void replaceValue( String objectDN, String attributeName, Object oldValue, Object newValue ) throws PortalDirectoryException
   {
      try
      {
         // LDAP applies one modify request whole or not at all, so if the old value is missing the
         // new one is not added either.
         ctx().modifyAttributes( objectDN, new ModificationItem[] {
            new ModificationItem( DirContext.REMOVE_ATTRIBUTE, new BasicAttribute( attributeName, oldValue ) ),
            new ModificationItem( DirContext.ADD_ATTRIBUTE, new BasicAttribute( attributeName, newValue ) ) } );
      }
      catch ( NamingException e )
      {
         throw toPDE( e );
      }
   }

   private void modify( String objectDN, int iOperation, Attribute attr ) throws PortalDirectoryException
   {
      try
      {
         ctx().modifyAttributes( objectDN, new ModificationItem[] { new ModificationItem( iOperation, attr ) } );
      }
      catch ( NamingException e )
      {
         throw toPDE( e );
      }
   }

   private Hashtable readSchema( String sName ) throws PortalDirectoryException
   {
      try
      {
         return toHashtable( ctx().getSchema( "" ).getAttributes( sName ) );
      }
      catch ( NamingException e )
      {
         throw toPDE( e );
      }
   }

   private void writeSchema( String sName, Hashtable definition ) throws PortalDirectoryException
   {
      Attributes attrs = new BasicAttributes( true );
      Enumeration e = definition.keys();
      while ( e.hasMoreElements() )
      {
         String sKey = (String) e.nextElement();
         Object o = definition.get( sKey );
         Attribute attr = new BasicAttribute( sKey );
         // A Vector is spread into a multi-valued attribute; any other object becomes a single
         // value.
         if ( o instanceof Vector )
         {
            for ( int i = 0; i < ( (Vector) o ).size(); i++ )
            {
               attr.add( ( (Vector) o ).elementAt( i ) );
            }
         }
         else
         {
            attr.add( o );
         }
         attrs.put( attr );
      }
      try
      {
         DirContext schema = ctx().getSchema( "" );
         try
         {
            // An existing definition has the given attributes replaced; a NameNotFoundException
            // means there is none, and it is created instead.
            schema.modifyAttributes( sName, DirContext.REPLACE_ATTRIBUTE, attrs );
         }
         catch ( NameNotFoundException nnfe )
         {
            schema.createSubcontext( sName, attrs ).close();
         }
      }
      catch ( NamingException ne )
      {
         throw toPDE( ne );
      }
   }

   /**
    * Attribute name to its value (String or byte[]), or to a Vector of the
    * values when it has several.
    */
   private static Hashtable toHashtable( Attributes attrs ) throws NamingException
   {
      Hashtable ht = new Hashtable();
      NamingEnumeration ne = attrs.getAll();
      while ( ne.hasMore() )
      {
         Attribute attr = (Attribute) ne.next();
         // A single value is stored bare and several are stored as a Vector, so readers must
         // handle both shapes; attributes with no values are left out.
         if ( attr.size() == 1 )
         {
            ht.put( attr.getID(), attr.get() );
         }
         else if ( attr.size() > 1 )
         {
            Vector v = new Vector();
            for ( int i = 0; i < attr.size(); i++ )
            {
               v.add( attr.get( i ) );
            }
            ht.put( attr.getID(), v );
         }
      }
      return ht;
   }

   private static byte[] toBytes( Object o )
   {
      return ( o instanceof byte[] ) ? (byte[]) o : String.valueOf( o ).getBytes( StandardCharsets.UTF_8 );
   }

   private static String sortKey( PortalSearchResult psr, String sKey )
   {
      // A multi-valued key sorts by its first value, and a byte-array value is decoded as UTF-8.
      Object o = ( sKey == null ) ? null : psr.getAttrs().get( sKey );
      if ( o instanceof Vector )
      {
         o = ( (Vector) o ).elementAt( 0 );
      }
      return ( o == null ) ? psr.getDN() : ( o instanceof byte[] ) ? new String( (byte[]) o, StandardCharsets.UTF_8 ) : o.toString();
   }

   /**
    * Turns a JNDI error into a PortalDirectoryException with the LDAP result
    * code; a lost or refused connection into a PortalCommunicationException.
    */
   private static PortalDirectoryException toPDE( NamingException e )
   {
      String sMessage = e.getMessage();
      // Checked first, so a lost or refused connection always gives a
      // PortalCommunicationException, whatever code its message holds.
      if ( e instanceof CommunicationException )
      {
         return new PortalCommunicationException( sMessage );
      }
      int iCode = 0;
      // String.valueOf turns a null message into "null", which simply finds no code.
      Matcher m = ERROR_CODE.matcher( String.valueOf( sMessage ) );
      if ( m.find() )
      {
         // A code in the message wins over the exception's type; a NameNotFoundException whose
         // message holds "error code 32" yields 32.
         iCode = Integer.parseInt( m.group( 1 ) );
      }
      else if ( e instanceof NameNotFoundException )
      {
         iCode = PortalDirectoryException.EC_NO_SUCH_OBJECT;
      }
      else if ( e instanceof InvalidNameException )
      {
         iCode = PortalDirectoryException.EC_INVALID_DN_SYNTAX;
      }
      else if ( e instanceof SizeLimitExceededException )
      {
         iCode = PortalDirectoryException.EC_SIZE_LIMIT_EXCEEDED;
      }
      // The code is 0 when neither the message nor the type gives one.
      return new PortalDirectoryException( sMessage, iCode );
   }
}
