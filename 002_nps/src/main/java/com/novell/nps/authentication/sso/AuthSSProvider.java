package com.novell.nps.authentication.sso;

import com.novell.nps.authentication.BasicCredentials;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.sessionManager.PortalSession;

/*******************************************************************************
   A secret store provider: keeps a user's secrets (credentials of the gadgets,
   shared secrets) locked with the user's password. Secrets are addressed by an
   owner id (gadgetID), an entry (subID) and an optional key entry (key).
   Implementations need a public no-argument constructor.
*******************************************************************************/
public interface AuthSSProvider
{
  /**
   * Opens the store of the session's user with the password.
   * \param session The portal session of the user.
   * \param password The user's password.
   * \param flags Open flags.
   * \throws SSException if the password does not open the store
   */
   public void initializeAuthMgr( PortalSession session, String password, int flags ) throws SSException;

  /**
   * Closes the store of the session.
   */
   public void logoutAuthMgr( PortalSession session );

   public Object getCredentials( PortalSession session, String gadgetID, String subID, String key ) throws SSException;

  /**
   * Reads a secret of the user objectDN through the connection pc.
   */
   public Object getCredentials( PortalConnection pc, String objectDN, String gadgetID, String subID, String key ) throws SSException, PortalDirectoryException;

   public BasicCredentials getSharedCredentials( PortalSession session, String secretName, String key ) throws SSException;

   public void setCredentials( PortalSession session, String gadgetID, String subID, Object credentials, String key ) throws SSException;

  /**
   * Writes a secret of the user objectDN through the connection pc.
   */
   public void setCredentials( PortalConnection pc, String objectDN, String gadgetID, String subID, Object credentials, String key ) throws SSException, PortalDirectoryException;

   public void setSharedCredentials( PortalSession session, String secretName, BasicCredentials credentials, String key ) throws SSException;

   public void removeSecretStore( PortalSession session, String gadgetID, String subID ) throws SSException;

   public void removeSharedSecretStore( PortalSession session, String secretName ) throws SSException;

  /**
   * Removes a secret of the user objectDN through the connection pc.
   */
   public void removeCredentials( PortalConnection pc, String objectDN, String gadgetID, String subID ) throws PortalDirectoryException;

  /**
   * Re-encrypts the store with a new password.
   */
   public void syncStorage( PortalSession session, String oldPassword, String newPassword ) throws SSException;

   public int getAuthFlags( PortalSession session );

   public void setAuthFlags( PortalSession session, int flags );

  /**
   * Opens the store with the given key (the password).
   */
   public void unlockSecrets( PortalSession session, Object key ) throws SSException;

  /**
   * Deletes the whole store of the session's user.
   */
   public void deleteSS( PortalSession session ) throws SSException;
}
