package com.novell.nps.authentication.sso;

/*******************************************************************************
   Encryption of secret store data. Both methods work in place on the array.
*******************************************************************************/
public interface CryptSS
{
  /**
   * Encrypts data in place.
   * \param key The key (any object; its string form is used).
   * \param data The data to encrypt.
   */
   public void encryptCredentials( Object key, byte[] data );

  /**
   * Decrypts data in place.
   * \param key The key given to encryptCredentials.
   * \param data The data to decrypt.
   */
   public void decryptCredentials( Object key, byte[] data );
}
