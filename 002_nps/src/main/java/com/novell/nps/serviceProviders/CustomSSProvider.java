package com.novell.nps.serviceProviders;

import com.novell.nps.authentication.BasicCredentials;

/*******************************************************************************
   A customer's store of credentials, used by a secret store gadget instead of
   the portal's secret store when the gadget setting CustomSSClass names the
   implementing class (it needs a public no-argument constructor).
*******************************************************************************/
public interface CustomSSProvider
{
  /**
   * Stores the user's credentials for a lookup tag.
   * \param userDN The user's full DN.
   * \param userCN The user's short name.
   * \param creds The credentials.
   * \param lookupTag What the credentials are for.
   * \param encryptTag The key entry to encrypt them with.
   */
   public void setCredentials( String userDN, String userCN, BasicCredentials creds, String lookupTag, String encryptTag );

  /**
   * \return The user's credentials for the lookup tag, or null.
   */
   public BasicCredentials getCredentials( String userDN, String userCN, String lookupTag, String encryptTag );

  /**
   * Forgets the user's credentials for the lookup tag.
   */
   public void resetSecret( String userDN, String userCN, String lookupTag );
}
