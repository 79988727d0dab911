package com.novell.nps.authentication;

import com.novell.nps.authentication.sso.CryptSS;
import com.novell.nps.authentication.sso.XORCrypt;
import com.novell.nps.debug.Debug;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

/**
 * This class is a container class that represents the credentials
 * needed for LDAP authentication: full user name and password.
 */
public class LDAPCredentials implements Serializable
{
	Hashtable currentUser = new Hashtable();
	private byte[] usernameValue = null;
	private byte[] passwordValue = null;
	private byte[] shortnameValue = null;
	private Integer encryptKey = new Integer(568);

	/*Need to set the encryption key and encrypt the data */
	public byte[] encrypt(String newString)
	{
		CryptSS encryption = new XORCrypt();	
		byte[] newArray = new byte[0];
		
		try 
		{
			newArray = newString.getBytes("UTF-8");	
		} 
		catch (UnsupportedEncodingException e) 
		{
			Debug.log("LDAPCredentials",  Debug.LOG_HIGH, e);
		}
		encryption.encryptCredentials(encryptKey, newArray);
		
		return newArray;
	}
	
	/* Need to set the encryption key and decrypt the data */
	public String decrypt(byte[] currentArray)
	{
		CryptSS encryption = new XORCrypt();
		byte[] newArray = currentArray.clone();
		String newString = null;
		
		encryption.decryptCredentials(encryptKey, newArray);
		
		try 
		{
			newString = new String(newArray, "UTF-8");	
		} 
		catch (UnsupportedEncodingException e) 
		{
			Debug.log("LDAPCredentials",  Debug.LOG_HIGH, e);
		}
		
		return newString;		
	}

   /**
    * LDAPCredentials constructor
    * \param fullUserName The full ldap user name.
    * \param password The password.
    */
   public LDAPCredentials( String fullUserName, String password )
   {
	  encryptKey = new Integer(password.hashCode()); 
	  
	  usernameValue = this.encrypt(fullUserName);
	  passwordValue = this.encrypt(password);
	  
	  
      // parse out the shortname from the full username.  assume the structure "cn=<shortname>,...."

	  int index1 = fullUserName.indexOf("=");
	  int index2 = fullUserName.indexOf(",");
	  
	  shortnameValue = this.encrypt(index2 == -1 ? fullUserName.substring(index1+1) : fullUserName.substring(index1+1, index2));
	  
   }

  /**
   * getUserName
   *  
   * \return The shortened user name.
   */
   public String getUserName()
   {
	   return this.decrypt(shortnameValue);
   }

   /**
    * getFullLdapUserName
    *  
    * \return The full ldap user name.
    */
    public String getFullLdapUserName()
    {
 	   return this.decrypt(usernameValue);
    }

   /**
    * getPassword
    *  
    * \return The ldap password.
    */   
    public String getPassword()
    {
 	   return this.decrypt(passwordValue);
    }
}
