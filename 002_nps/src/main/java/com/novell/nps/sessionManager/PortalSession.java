package com.novell.nps.sessionManager;

import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;

import javax.servlet.http.HttpSession;

/**
* This is used to contain the
* portal information about a <code>HttpSession</code>.
* See <code>DefaultPortalSession</code> 
* for its implementation.
*
* @see DefaultPortalSession
* @see javax.servlet.http.HttpSession
*/
public interface PortalSession extends HttpSession
{
    /**
    * Name under which the portal session is stored.
    */
    public static final String PORTAL_SESSION_ATTR_NAME = "PORTAL_SESSION";


    /**
     * The constants below are attribute keys. Data is found only by the exact string, so changing
     * a value orphans anything stored under the old one.
     */
    public static final String USERNAME = "USERNAME";    

    
   /**
    * USERNAME and USERDN are distinct keys, even though getUserName and getUserDN both document
    * the distinguished name.
    */
   public static final String USERDN    = "USERDN";


    public static final String USERCN   = "USERCN";


    public static final String XMLNOTSUPPORTED = "XMLNOTSUPPORTED"; 
   

    public static final String FOLDER = "FOLDER"; 


    /**
     * Key to access the request header
     */
    public static final String REQUEST_HEADER = "REQUEST_HEADER";


    public static final String BROWSER_COOKIES = "BROWSER_COOKIES";


    public static final String BROWSER_LOCALES  = "BROWSER_LOCALES";
        
    
    public static final String BROWSER_LOCALES_STRING = 
            "BROWSER_LOCALES_STRING";


    /**
     * The key is "Browser.id", not the constant's name; code reading the attribute by literal must
     * use that string.
     */
    public static final String BROWSER_PLATFORM = "Browser.id"; 


    public static final String BROWSER_HOST = "BROWSER_HOST"; 


     /**
      * BROWSER_ADDR and BROWSER_IP_ADDR are distinct keys with distinct values; neither aliases
      * the other.
      */
     public static final String BROWSER_ADDR = "BROWSER_ADDR";


    public static final String PORTAL_HOST_NAME = "PORTAL_HOST_NAME"; 

    public static final String BROWSER_IP_ADDR = 
        "BROWSER_IP_ADDR"; 


    public static final String CLIENT_LOCALE = "ClientLocale"; 


    /**
     * These two are not attribute keys like their neighbours. They hold browser identification
     * text.
     */
    public static final String MICROSOFT_IE5 = "MSIE 5";


    public static final String MICROSOFT_IE6 = "MSIE 6";


    /**
     * DEVICE_TYPE and DEVICETYPE_IMANAGER are different keys ("DEVICE_TYPE" and "DeviceType"). A
     * value stored under one is not seen under the other.
     */
    public static final String DEVICE_TYPE = "DEVICE_TYPE";
    

    public static final String DEVICETYPE_IMANAGER = "DeviceType"; 


    public static final String PDA_DEVICE = "pda"; 


    // Use this Key to store the unique Request ID.
    public static final String REQ_ID = "NPSID";


    /**
    * @return the fully qualified user name (User Distinguished Name)
    */
    public String getUserName();


    /**
    * @return the fully qualified user name (User Distinguished Name)
    */
    public String getUserDN();


    /**
    * @return the user CN (common name)
    */
    public String getUserCN();

    /**
    * @return isXSLSupported
    */
    public boolean isXSLSupported();

    /**
    * @return deviceType
    */
     public String getDeviceType();


   /**
    * @return ContentType
    */
     public String getContentType();


    /**
     * DefaultPortalSession answers both device queries through FwUtils from the wrapped
     * HttpSession.
     */
    public boolean isSingleGadgetDevice();

    public boolean isSpecialStylesheetDevice();

    /**
    * This is the method to call to set the device type
    * for use by the portal.
    *
    * @param _userAgent the Browser ID
    */
    public void setDeviceType( String _userAgent );

    /**
    * @return the Browser ID
    */
    public String getCurrentBrowser();

    /**
    * Gets the client's Current Locale
    *
    * @return the preferred Locale of the client
    */
    public Locale getCurrentLocale();


    /** 
    * @return the locales of this session
    */
     public Locale[] getLocales();

     /**
     * @return the locales as a string
     *
     * @see #getCurrentLocale()
     */ 
     public String getLocaleString();


    /**
     * Sets whether to use the global render setting (true) or the
     * user specific setting (false).
     *
     * @param useGlobal true to use the global setting
     */
    public void setUseGlobalRenderOverride( boolean useGlobal );


    /**
     * Sets override for whether to render the output as XSL or HTML.
     *
     * @param isXSLSupported true for XSL
     *
     * @see #setUseGlobalRenderOverride
     */

    public void setGlobalRenderOverride( boolean isXSLSupported );



    /**
    * @param supported true if xsl is supported, false if not
    */
    public void setXSLSupported( boolean supported );

    
    /**
     * clears the flag designating that this session supports xsl-based rendering
     */
    public void clearTestXSLSupport();

    /**
     * @return returns whether xsl rerender is supported.
     */
     
    public boolean testXSLSupport();


    /**
    * gets the time that the current user logged in
    * @return a Date Object representing the login 
    *  time of the user
    */
    public Date getLoginTime();


    /**
    * sets the time that the current user logged in
    * @param loginTime a Date Object representing the login time
    */
    public void setLoginTime( Date loginTime );

    /**
    * deletes the current session's login time from the list of
    * session parameters
    */
    public void clearLoginTime();


    /**
    * This method stores in the current session
    * object with a name <CODE>attrName</CODE>
    *
    * @param attrName <CODE>String</CODE>
    * @param attrValue <CODE>Object</CODE>
    * @see PortalSession#removeAttribute
    */
    public void setAttribute( String attrName, Object attrValue );

    /**
    * Returns the value stored under attrName.
    *
    * @param attrName <CODE>String</CODE>
    * @return  attrValue of the <CODE>Object</CODE>
    * @see HttpSession#getValue
    */
    public Object getAttribute( String attrName );

    /**
    * @return the names of all attributes of this session
    */
     public Enumeration getAttributeNames();


    /**
    * Removes the attribute with the given name.
    *
    * @param  attrName <CODE>String</CODE>
    */
    public void removeAttribute( String attrName );    
    

    /**
    * Sets the skin of this session.
    */
    public void setSkin(String skinId);


    /**
    * @return the skin of this session
    */
    public String getSkin();



}
