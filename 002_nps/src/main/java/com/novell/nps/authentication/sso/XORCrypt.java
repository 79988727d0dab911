package com.novell.nps.authentication.sso;

import java.nio.charset.StandardCharsets;

/*******************************************************************************
   XOR encryption with the bytes of the key's string form, cycled.
   Decrypting is the same operation as encrypting.
*******************************************************************************/
public class XORCrypt implements CryptSS
{
   public void encryptCredentials( Object key, byte[] data )
   {
      byte[] k = String.valueOf( key ).getBytes( StandardCharsets.UTF_8 );
      if ( k.length == 0 )
         k = new byte[] { 0x5a };
      for ( int i = 0; i < data.length; i++ )
         data[i] ^= k[i % k.length];
   }

   public void decryptCredentials( Object key, byte[] data )
   {
      encryptCredentials( key, data );
   }
}
