package com.novell.nps.sessionManager;

import com.novell.emframe.fw.FwUtils;
import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.LogoutException;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.debug.Debug;
import com.novell.nps.event.PortalEventManager;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;
import javax.servlet.http.HttpSessionContext;

/**
* This is the Default implementation of
* <CODE>PortalSession</CODE>
* that encapsulates an <CODE> HttpSession </CODE> Object
* and some portal session attributes.
* <P>
* The Portal Framework and the Gadget developer
* should only use the methods available in the <CODE>
* PortalSession</CODE>
* interface, and should not refer to methods or constants
* of the underlying <CODE> HttpSession</CODE> or of DefaultPortalSession.
*
* e.g. The <CODE>setGlobalRenderOverride</CODE> shouldn't be called from
* a gadget, but either from the portal framework or a master gadget.
*
* @see PortalSession
* @see javax.servlet.http.HttpSession
* @see javax.servlet.http.HttpSessionBindingListener
*/
public class DefaultPortalSession
                    implements PortalSession,
                    HttpSessionBindingListener,
                    Serializable
{

    /**
     * These three values are setting names, not session attribute keys; changing a value changes
     * the name looked up.
     */
    public static final String DEVICES_SETTING = "Devices";
    public static final String SPECIAL_STYLESHEET_DEVICES_SETTING = "SpecialStylesheetDevices";
    public static final String SINGLE_GADGET_DEVICES_SETTING = "SingleGadgetDevices";

    private static final String DT = "DefaultPortalSession";
    /**
     * Attribute key read at unbind time to find the public PortalConnection to log out.
     */
    private static final String PUBLIC_CONNECTION =
                        "AuthenticationManager.PublicConnection";

    /**
     * Transient, so serialization does not write it and it is null after deserialization until
     * updateTheSession supplies the live session. Methods that call it directly throw
     * NullPointerException until then.
     */
    private transient HttpSession m_session; // real http session


    /**
    * Wraps the given HttpSession and stores this portal session
    * so it can be retrieved downstream.
    *
    * @param session the HttpSession Object wrapped by this Portal Session
    */
    public DefaultPortalSession( HttpSession session )
    {

        // For a null argument m_session stays null. The save call below still runs with the same
        // null session.
        if ( session != null ) {
            m_session = session;
        }

        // stash a reference to this object so it can be easily
        // retrieved downstream
        FwUtils.savePortalSession( session, this );

    } // end constructor


    /**
    * Replaces the wrapped HttpSession, e.g. after this object
    * has been deserialized.
    */
    public void updateTheSession( HttpSession realsession )
    {
        // Accepts null like any other value. The methods that call m_session directly then fail
        // until a live session is set again.
        m_session = realsession;
    }


    /**
    * Same as <CODE>getUserDN</CODE>.
    *
    * @return the fully qualified user name (User Distinguished Name)
    */
    public String getUserName()
    {
        // Identical to getUserDN; both read the distinguished name through FwUtils.
        return FwUtils.getUserDN( m_session );
    }


    /**
    * @return the fully qualified user name (User Distinguished Name)
    */
    public String getUserDN()
    {
        return FwUtils.getUserDN( m_session );
    }


    /**
    * @return the user CN (common name)
    */
    public String getUserCN()
    {
        return FwUtils.getUserCN( m_session );
    }


    /**
    * @return isXSLSupported
    */
    public boolean isXSLSupported()
    {
        return FwUtils.isXslSupported( m_session );
    }


    /**
    * @param b true if xsl is supported, false if not
    */
    public void setXSLSupported( boolean b )
    {
        FwUtils.setXslSupported( m_session, b );
    }

    /**
    *
    * @return returns whether xsl rerender is supported. we always return false now.
    */
    public boolean testXSLSupport()
    {
        // Constant false. The test flag cleared by clearTestXSLSupport is not consulted here.
        return false;
    }


    /**
      * clears the flag designating that this session supports xsl-based rendering
    */
    public void clearTestXSLSupport()
    {
        FwUtils.clearTestXslSupport( m_session );
    }


    /**
    * Sets override for whether to render the output as XSL or HTML.
    * @param isXSLSupported true if xsl is supported, false if not
    */
    public synchronized void setGlobalRenderOverride( boolean isXSLSupported )
    {
        // FwUtils receives no session here, so this setting is not tied to this session. The lock
        // is on this session object only and does not order calls made through other sessions.
        FwUtils.setGlobalRenderOverride( isXSLSupported );
    }

    /**
    * Sets override for whether to use the global setting (true) or to use the user specific setting (false).
    */
    public synchronized void setUseGlobalRenderOverride( boolean useGlobalRenderOverride )
    {
        // Same as above: no session is passed, and only this session's monitor is held.
        FwUtils.setUseGlobalRenderOverride( useGlobalRenderOverride );
    }


    /**
    * This just delegates to the HttpSession
    * @see HttpSession#getAttribute
    */
    public Object getAttribute( String attributeName )
    {
        return m_session.getAttribute( attributeName );
    }


    /**
    * This just delegates to getAttributeNames in the
    * HttpSession
    * @see HttpSession#getAttributeNames
    */
    public Enumeration getAttributeNames()
    {
        return m_session.getAttributeNames();
    }


    /**
    * Same as calling setAttribute( String, Object )
    */
    public void putValue( String attrName, Object attrValue )
    {
        // putValue, getValue and removeValue call the attribute methods, so an override of those
        // covers both names.
        setAttribute( attrName, attrValue );
    }


    /**
    * this just delegates to the HttpSession
    *
    * @see PortalSession#removeAttribute
    */
    public void removeAttribute( String attrName )
    {
        m_session.removeAttribute( attrName );
    }


    /**
    * Same as calling removeAttribute( String )
    *
    * @see #removeAttribute
    */
    public void removeValue( String attrName )
    {
        removeAttribute( attrName );
    }


    /**
    * This just delegates to the HttpSession
    * @see HttpSession#setAttribute
    */
    public void setAttribute( String attrName, Object attrVal )
    {
        m_session.setAttribute( attrName, attrVal );
    }


    /**
    * This just delegates to the HttpSession
    * @see HttpSession#getCreationTime
    */
    public long getCreationTime()
    {
        return m_session.getCreationTime();
    }


    /**
    * This just delegates to the HttpSession
    * @see HttpSession#getId
    */
    public String getId()
    {
        return m_session.getId();
    }


    /**
    * @see PortalSession#getCurrentBrowser
    */
    public String getCurrentBrowser()
    {
        return FwUtils.getBrowserId( m_session );
    }


    /**
    * The user agent argument is not used.
    *
    * @see PortalSession#setDeviceType
    */
    public void setDeviceType( String _userAgent )
    {
        // The argument is dropped; FwUtils is given only the session.
        FwUtils.setDeviceType( m_session );
    }


    /**
    * @see PortalSession#getDeviceType
    */
    public String getDeviceType()
    {
        return FwUtils.getDeviceType( m_session );
    }


    /**
    * @see PortalSession#getContentType
    */
    public String getContentType()
    {
        return FwUtils.getContentType( m_session );
    }


    public void setContentType()
    {
        // this method is not currently implemented
    }


    /**
    * @see PortalSession#isSpecialStylesheetDevice()
    */
    public boolean isSpecialStylesheetDevice()
    {
        return FwUtils.isSpecialStylesheetDevice( m_session );
    }


    /**
    * @see PortalSession#isSingleGadgetDevice()
    */
    public boolean isSingleGadgetDevice()
    {
        return FwUtils.isSingleGadgetDevice( m_session );
    }


    /**
     * Static and package-private. FwUtils is called without a session, so no single session is
     * targeted.
     */
    static void setSingleGadgetDevices()
    {
        FwUtils.setSingleGadgetDevices();
    }


    /**
    * @see PortalSession#getCurrentLocale
    */
    public Locale getCurrentLocale()
    {
        return FwUtils.getCurrentLocale( m_session );
    }



    /**
    * @see PortalSession#getLocaleString
    */
    public String getLocaleString()
    {
        return FwUtils.getLocaleString( m_session );
    }


    /**
    * @return all locales of this session
    */
    public Locale[] getAllLocales()
    {
        return FwUtils.getAllLocales( m_session );
    }


    /**
    * @see PortalSession#getLocales
    */
    public Locale[] getLocales()
    {
        return FwUtils.getLocales( m_session );
    }


    public long getLastAccessedTime()
    {
        return m_session.getLastAccessedTime();
    }

    /**
     * Does nothing; getLastAccessedTime always reads the wrapped session.
     */
    public void updateLastAccessedTime()
    {
        // does nothing
    }

    public int getMaxInactiveInterval()
    {

        return m_session.getMaxInactiveInterval();
    }

    public HttpSessionContext getSessionContext()
    {
        // Always null; callers must handle null.
        return null;
    }


    /**
    * NB: This has been deprecated in
    * the <B> Java Servlet 2.2 API</B>,
    * however has been included in this
    * API to help those constructing Gadgets.
    * @see PortalSession#getValue
    */
    public Object getValue( String attrName )
    {
        return getAttribute( attrName );
    }


    /**
    * NB: This has been deprecated in
    * the <B> Java Servlet 2.2 API</B>,
    * however has been included in this
    * API to help those constructing Gadgets.
    *
    * @see PortalSession#getValueNames
    */
    public String[] getValueNames()
    {
        return m_session.getValueNames();
    }

    /**
    * This just delegates to the HttpSession
    * @see PortalSession#invalidate
    */
    public void invalidate()
    {
        m_session.invalidate();
    }


    /**
    * This just delegates to the HttpSession
    * @see HttpSession#isNew
    */
    public boolean isNew()
    {
        return m_session.isNew();
    }


    /**
    * This just delegates to the HttpSession
    * @see HttpSession#setMaxInactiveInterval
    */
    public void setMaxInactiveInterval( int interval )
    {
        m_session.setMaxInactiveInterval( interval );
    }


    public void updateMaxInactiveInterval()
    {
        // just include for completeness
    }

    /**
    * @see PortalSession#getLoginTime
    */
    public Date getLoginTime()
    {
        return FwUtils.getLoginTime( m_session );
    }

    /**
    * @see PortalSession#setLoginTime
    */
    public void setLoginTime( Date date )
    {
        FwUtils.setLoginTime( m_session, date );
    }

    /**
    * @see PortalSession#clearLoginTime
    */
    public void clearLoginTime()
    {
        FwUtils.clearLoginTime( m_session );
    }


    /**
    * This interface is included, because
    * the <CODE>PortalSession</CODE>
    * is an <CODE>HttpSessionBindingListener</CODE>
    */
    public void valueBound( HttpSessionBindingEvent event )
    {
    }

    /**
    * Posts a timeout event and logs out the users of this session.
    *
    * @see javax.servlet.http.HttpSessionBindingListener
    */
    public void valueUnbound( HttpSessionBindingEvent event )
    {

        // This runs whenever this object is unbound from a session, by explicit removal or by
        // invalidation, not only on timeout. The posted event still reports a timeout.
        PortalEventManager.postEvent( new PortalSessionTimeoutEvent ( this ) );

        Debug.log( DT, "Session Timed out" );

        // remove ourselves from the cache as the session is no longer valid
        DefaultPortalRequest.removeCachedSession( this );

        // Each logout is attempted on its own. A failed portal logout is logged at level 3 and the
        // public connection below is still logged out.
        try {
            // try to log out the authuser
            AuthenticationManager.portalLogout( this );
        } catch ( LogoutException e ) {
            Debug.log( DT, Debug.LOG_LOW, e );
        }
        // try to log out the public connection user
        PortalConnection pubConn =
                (PortalConnection) getAttribute( PUBLIC_CONNECTION );
        // Null when no public connection was stored. Any exception from its logout is logged and
        // swallowed, so unbinding completes.
        if ( pubConn != null ) {
            try {
                pubConn.logout();
            } catch ( Exception e ) {
                Debug.log( DT, Debug.LOG_LOW, e );
            }
        }
    }


    public void setSkin( String skinId )
    {
        FwUtils.setSkin( m_session, skinId );
    }


    public String getSkin()
    {
        return FwUtils.getSkin( m_session );
    }


    /**
    * this is called to remove attributes of the session
    * that are not serializable.  It does not remove portal manager
    * specific attributes from the session.
    */
    private void writeObject( ObjectOutputStream out ) throws IOException
    {
        // These removals act on the live HttpSession, so the gadget instances and cookies are gone
        // after serialization even if the session stays in use. m_session must be non-null here.
        m_session.removeAttribute( "System.SessionGadgetInstances" );

        m_session.removeAttribute( "System.MainPageGadgetInstance" );

        // the session cookies are not serializable
        m_session.removeAttribute( "SESSION_COOKIES" );

        // m_session is transient, so the default form writes no session reference. After reading
        // back, updateTheSession must be called.
        out.defaultWriteObject();
    }


    /**
    * Returns the <CODE>getServletContext()</CODE> of
    * the wrapped <CODE>HttpSession</CODE>
    */
    public ServletContext getServletContext()
    {
        return m_session.getServletContext();
    }

    /**
    * Returns the wrapped HttpSession
    */
    public HttpSession getRealSession ()
    {
        // Null before updateTheSession is called on a deserialized or null-constructed instance.
        return m_session;
    }

}
