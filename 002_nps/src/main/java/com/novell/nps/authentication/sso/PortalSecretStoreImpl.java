package com.novell.nps.authentication.sso;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.BasicCredentials;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.GUID;
import com.novell.nps.debug.Debug;
import com.novell.nps.sessionManager.PortalSession;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

/*******************************************************************************
   The portal's default secret store provider. A user's secrets are kept in the
   attribute bhConfigSecretStore of the user's directory entry, a string of
   three hex parts separated by ':'
     - the store key, locked with the user's password,
     - the store key, locked with the portal's key (the PCO GUID), which lets
       the portal reach the store of another user through a connection,
     - the secrets, encrypted with the store key: a table of
       "owner\nentry" -> serialized value, encrypted with the entry's own
       key when one was given.
   The open store of a session is kept in the session attribute SS.Store.
*******************************************************************************/
public class PortalSecretStoreImpl implements AuthSSProvider
{
   private static final String DT = "SecretStore";
   private static final String ATTR = "bhConfigSecretStore";
   private static final String SESSION_STORE = "SS.Store";
   private static final String MARK = "NPSS:";
   private static final String SHARED = "Shared";
   private static final String FLAGS = "\n\nFlags";
   /** initializeAuthMgr flag: create the store when the user has none */
   public static final int SS_CREATE = 1;

   /*
    * The store of a session: its user and password, and the key and secrets
    * while it is open.
    */
   private static class Store implements Serializable
   {
      String m_sUserDN;
      String m_sPassword;
      String m_sKey;
      Hashtable m_htSecrets;
   }

   public PortalSecretStoreImpl()
   {
   }

   public void initializeAuthMgr( PortalSession session, String password, int flags ) throws SSException
   {
      Store store = new Store();
      store.m_sPassword = password;
      // kept while locked too, so that deleteSS knows the user
      session.setAttribute( SESSION_STORE, store );
      PortalConnection pc = connection( session );
      store.m_sUserDN = pc.getUsername();
      String[] parts = read( pc, store.m_sUserDN );
      if ( parts == null )
      {
         if ( ( flags & SS_CREATE ) == 0 )
            throw new SSException( "No secret store" );
         store.m_sKey = new GUID().toString();
         store.m_htSecrets = new Hashtable();
         save( store, pc );
         return;
      }
      String sKey = unlock( parts[0], password );
      if ( sKey == null )
         throw new SSException( "The password does not open the secret store" );
      store.m_htSecrets = secrets( parts[2], sKey );
      store.m_sKey = sKey;
   }

   public void logoutAuthMgr( PortalSession session )
   {
      Store store = (Store) session.getAttribute( SESSION_STORE );
      if ( store != null )
      {
         store.m_htSecrets = null;
         store.m_sKey = null;
         session.removeAttribute( SESSION_STORE );
      }
   }

   public Object getCredentials( PortalSession session, String gadgetID, String subID, String key ) throws SSException
   {
      return value( open( session ).m_htSecrets.get( entry( gadgetID, subID ) ), key );
   }

   public Object getCredentials( PortalConnection pc, String objectDN, String gadgetID, String subID, String key ) throws SSException, PortalDirectoryException
   {
      String[] parts = read( pc, objectDN );
      if ( parts == null )
         return null;
      return value( secrets( parts[2], portalUnlock( parts ) ).get( entry( gadgetID, subID ) ), key );
   }

   public BasicCredentials getSharedCredentials( PortalSession session, String secretName, String key ) throws SSException
   {
      return (BasicCredentials) getCredentials( session, SHARED, secretName, key );
   }

   public void setCredentials( PortalSession session, String gadgetID, String subID, Object credentials, String key ) throws SSException
   {
      Store store = open( session );
      store.m_htSecrets.put( entry( gadgetID, subID ), encode( credentials, key ) );
      save( store, connection( session ) );
   }

   public void setCredentials( PortalConnection pc, String objectDN, String gadgetID, String subID, Object credentials, String key ) throws SSException, PortalDirectoryException
   {
      String[] parts = read( pc, objectDN );
      if ( parts == null )
         throw new SSException( "No secret store" );
      String sKey = portalUnlock( parts );
      Hashtable ht = secrets( parts[2], sKey );
      ht.put( entry( gadgetID, subID ), encode( credentials, key ) );
      writeSecrets( pc, objectDN, parts, sKey, ht );
   }

   public void setSharedCredentials( PortalSession session, String secretName, BasicCredentials credentials, String key ) throws SSException
   {
      setCredentials( session, SHARED, secretName, credentials, key );
   }

   public void removeSecretStore( PortalSession session, String gadgetID, String subID ) throws SSException
   {
      Store store = open( session );
      if ( store.m_htSecrets.remove( entry( gadgetID, subID ) ) != null )
         save( store, connection( session ) );
   }

   public void removeSharedSecretStore( PortalSession session, String secretName ) throws SSException
   {
      removeSecretStore( session, SHARED, secretName );
   }

   public void removeCredentials( PortalConnection pc, String objectDN, String gadgetID, String subID ) throws PortalDirectoryException
   {
      try
      {
         String[] parts = read( pc, objectDN );
         if ( parts == null )
            return;
         String sKey = portalUnlock( parts );
         Hashtable ht = secrets( parts[2], sKey );
         if ( ht.remove( entry( gadgetID, subID ) ) != null )
            writeSecrets( pc, objectDN, parts, sKey, ht );
      }
      catch ( SSException e )
      {
         throw new PortalDirectoryException( e.getMessage() );
      }
   }

   /**
    * Locks the open store with the new password.
    */
   public void syncStorage( PortalSession session, String oldPassword, String newPassword ) throws SSException
   {
      Store store = open( session );
      if ( !store.m_sPassword.equals( oldPassword ) )
         throw new SSException( "The old password does not open the secret store" );
      store.m_sPassword = newPassword;
      save( store, connection( session ) );
   }

   public int getAuthFlags( PortalSession session )
   {
      try
      {
         Integer flags = (Integer) open( session ).m_htSecrets.get( FLAGS );
         return flags == null ? 0 : flags.intValue();
      }
      catch ( SSException e )
      {
         return 0;
      }
   }

   public void setAuthFlags( PortalSession session, int flags )
   {
      try
      {
         Store store = open( session );
         store.m_htSecrets.put( FLAGS, Integer.valueOf( flags ) );
         save( store, connection( session ) );
      }
      catch ( SSException e )
      {
         Debug.log( DT, Debug.LOG_HIGH, e );
      }
   }

   /**
    * Opens the session's store with the key (the password it is locked with).
    */
   public void unlockSecrets( PortalSession session, Object key ) throws SSException
   {
      initializeAuthMgr( session, String.valueOf( key ), 0 );
   }

   /**
    * Replaces the user's store by an empty one, locked with the password the
    * session last tried.
    */
   public void deleteSS( PortalSession session ) throws SSException
   {
      Store store = (Store) session.getAttribute( SESSION_STORE );
      if ( store == null )
         throw new SSException( "No secret store" );
      store.m_sKey = new GUID().toString();
      store.m_htSecrets = new Hashtable();
      save( store, connection( session ) );
   }

   ///////////////////////////////////////////////////////////////////////////

   private static Store open( PortalSession session ) throws SSException
   {
      Store store = (Store) session.getAttribute( SESSION_STORE );
      if ( store == null || store.m_htSecrets == null )
         throw new SSException( "The secret store is locked" );
      return store;
   }

   /* the key of an owner's entry in the table of secrets */
   private static String entry( String gadgetID, String subID )
   {
      return gadgetID + "\n" + subID;
   }

   private static PortalConnection connection( PortalSession session ) throws SSException
   {
      PortalConnection pc = AuthenticationManager.getConnection( session );
      if ( pc == null )
         throw new SSException( "Not logged in" );
      return pc;
   }

   private static void save( Store store, PortalConnection pc ) throws SSException
   {
      try
      {
         pc.writeStringAttribute( store.m_sUserDN, ATTR, lock( store.m_sKey, store.m_sPassword ) + ":"
            + lock( store.m_sKey, portalKey() ) + ":" + hex( crypt( store.m_sKey, serialize( store.m_htSecrets ) ) ) );
      }
      catch ( PortalDirectoryException e )
      {
         throw new SSException( e.getMessage() );
      }
   }

   /* writes the secrets to a store read with read(), keeping its two locked keys */
   private static void writeSecrets( PortalConnection pc, String objectDN, String[] parts, String sKey, Hashtable ht ) throws SSException, PortalDirectoryException
   {
      pc.writeStringAttribute( objectDN, ATTR, parts[0] + ":" + parts[1] + ":" + hex( crypt( sKey, serialize( ht ) ) ) );
   }

   /* the three parts of a user's store, or null when the user has none */
   private static String[] read( PortalConnection pc, String sUserDN ) throws SSException
   {
      try
      {
         String s = pc.readStringAttribute( sUserDN, ATTR );
         return s == null ? null : s.split( ":", 3 );
      }
      catch ( PortalDirectoryException e )
      {
         throw new SSException( e.getMessage() );
      }
   }

   private static String portalKey()
   {
      String s = ConfigManager.getPCOID();
      return s == null ? "" : s;
   }

   private static String portalUnlock( String[] parts ) throws SSException
   {
      String sKey = unlock( parts[1], portalKey() );
      if ( sKey == null )
         throw new SSException( "The portal cannot open this secret store" );
      return sKey;
   }

   private static String lock( String sStoreKey, Object key )
   {
      return hex( crypt( key, ( MARK + sStoreKey ).getBytes( StandardCharsets.UTF_8 ) ) );
   }

   /* the store key, or null when the key does not unlock it */
   private static String unlock( String sPart, Object key )
   {
      String s = new String( crypt( key, GUID.HexStringAsByte( sPart ) ), StandardCharsets.UTF_8 );
      return s.startsWith( MARK ) ? s.substring( MARK.length() ) : null;
   }

   private static Hashtable secrets( String sPart, String sStoreKey ) throws SSException
   {
      return (Hashtable) deserialize( crypt( sStoreKey, GUID.HexStringAsByte( sPart ) ) );
   }

   private static byte[] encode( Object value, String key ) throws SSException
   {
      byte[] ba = serialize( value );
      return key == null ? ba : crypt( key, ba );
   }

   /* the value of an entry, or null when there is none */
   private static Object value( Object entry, String key ) throws SSException
   {
      if ( entry == null )
         return null;
      byte[] ba = ( (byte[]) entry ).clone();
      return deserialize( key == null ? ba : crypt( key, ba ) );
   }

   private static byte[] crypt( Object key, byte[] ba )
   {
      new XORCrypt().encryptCredentials( key, ba );
      return ba;
   }

   private static String hex( byte[] ba )
   {
      StringBuffer sb = new StringBuffer( ba.length * 2 );
      for ( int i = 0; i < ba.length; i++ )
         sb.append( GUID.byteAsHexString( ba[i] ) );
      return sb.toString();
   }

   private static byte[] serialize( Object o ) throws SSException
   {
      try
      {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         ObjectOutputStream out = new ObjectOutputStream( bytes );
         out.writeObject( o );
         out.close();
         return bytes.toByteArray();
      }
      catch ( Exception e )
      {
         throw new SSException( "Cannot store the secret: " + e );
      }
   }

   private static Object deserialize( byte[] ba ) throws SSException
   {
      try
      {
         ObjectInputStream in = new ObjectInputStream( new ByteArrayInputStream( ba ) );
         return in.readObject();
      }
      catch ( Exception e )
      {
         // also what a wrong entry key gives
         throw new SSException( "Cannot read the secret: " + e );
      }
   }
}
