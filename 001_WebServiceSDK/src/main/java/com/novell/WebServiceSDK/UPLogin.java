/*
 * Holds a user name and password as a login's two credentials and builds an HTTP Basic
 * authorization value from them.
 */
package com.novell.WebServiceSDK;

public class UPLogin implements WebServiceLogin
{
  private String m_userName;
  private String m_password;

  public UPLogin()
  {
  }

  public UPLogin(String userName, String password)
  {
	 m_userName = userName;
	 m_password = password;
  }

  public void setUserName(String in)
  {
	 m_userName = in;
  }

  public void setPassword(String in)
  {
	 m_password = in;
  }

  public String getCredentialOne()
  {
	 return m_userName;
  }
  public String getCredentialTwo()
  {
	 return m_password;
  }


  public String getType()
  {
	 return "dclient";
  }

  public String getHttpAuth()
  {
	  // A null name or password appears as the text null here; if encoding throws, the plain
	  // name:password text is returned without the Basic prefix.
	  String encoded = m_userName+":"+m_password;
	  try {
	  	byte[] bytes = encoded.getBytes("UTF-8");
	    encoded = "Basic " + new String(Utils.encode(bytes));
	  }
	  catch (Throwable e) {
	  	System.out.println("Exception "+e);
	  }
	  return encoded;
  }
}
