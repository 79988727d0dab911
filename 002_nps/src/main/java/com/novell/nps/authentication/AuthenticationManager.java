package com.novell.nps.authentication;

import com.novell.emframe.dev.AuthBrokerException;
import com.novell.emframe.dev.D;
import com.novell.emframe.dev.ManagementServiceSet;
import com.novell.emframe.fw.FwUtils;
import com.novell.nps.PortalException;
import com.novell.nps.WebappUtil;
import com.novell.nps.authentication.sso.AuthSSProvider;
import com.novell.nps.authentication.sso.CryptSS;
import com.novell.nps.authentication.sso.SSException;
import com.novell.nps.authentication.sso.XORCrypt;
import com.novell.nps.configManager.AdminAPI;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.GUID;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.debug.Debug;
import com.novell.nps.event.PortalEventManager;
import com.novell.nps.event.PortalLoginEvent;
import com.novell.nps.event.PortalLogoutEvent;
import com.novell.nps.gadgetManager.GadgetInstance;
import com.novell.nps.gadgetManager.GadgetManager;
import com.novell.nps.serviceProviders.ServiceManager;
import com.novell.nps.sessionManager.PortalSession;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The AuthenticationManager is a utility class providing common
 * authentication methods.
 * <p>
 */
public class AuthenticationManager
{
    /**
     * Static authentication listeners, fired on logout of any session.
     */
    private static Vector authListeners = new Vector();

    private static ResourceBundle m_res = null;

    // post auth services/delegates
    private static final String SESSION_ATTR_POST_AUTH_SERVICE_DELEGATES = "System.authentication.PostAuthServiceDelegates";
    // ManagementServicesSet Session key
    private static final String IMANAGERMSS = "ManageSS";
    // attributes
    private static final String SES_ATTR_POST_AUTH_DELEGS = SESSION_ATTR_POST_AUTH_SERVICE_DELEGATES;

    private static final String SETTING_POST_AUTH_SERVICES = "System.authentication.PostAuthServices";

    private static final String DT = "AuthenticationManager";
    // used to initialize the secret store provider.
    private static AuthSSProvider ssProvider = null;

    private static final String PORTAL_CONNECTION = "AuthenticationManager.PortalConnection";
    private static final String PUBLIC_CONNECTION = "AuthenticationManager.PublicConnection";

    public static void init()
    {
        m_res = ResourceBundle.getBundle("com.novell.nps.authentication.AuthenticationRes", ConfigManager.getSystemLocale());
        initPostAuthServices();
        initSSProvider();
    }

    public static void destroy()
    {
        destroyPostAuthServices();
        ManagementServiceSet.staticDestroyAll();
    }
    public static final SingleSignOnProvider defaultSSOProvider = new DefaultSSO();

    /* The AuthProcessState is the first state that we enter into before continuing
    on to some other state. The Values are null, <blank>, StateLoggedIn, StateLoggedOut
	*/
    public static final String AUTHENTICATION_PROCESS_STATE = "System.AuthProcessState";
    /* STATES for AUTHENTICATION_PROCESS. */
    public static final String STATE_VALUE = "System.CurrentState";
    public static final String STATE_LOGGED_IN = "StateLoggedIn";
    public static final String STATE_LOGGED_OUT = "StateLoggedOut";

    /* STATES for SecertStore. */
    public static final String STATE_SS_VALUE = "SS.CurrentState";
    public static final String STATE_SS_LOCKED = "SSLocked";
    public static final String STATE_SS_PROMPT = "SSLockedPrompt";
    public static final String STATE_SS_OKAY = "SSOkay";
    public static final String STATE_SS_MANAGE = "SSManage";

    /* attribute name to store the sesssionListeners in */
    public static final String SESS_LISTENERS = "SessionListeners";

    public static final String ICS_SSO = "ICS_SSO";

    public static final String CONTEXTLESS_LOGIN_ALLOW_WILDCARD = "Authentication.AllowWildcard";
    public static final String CTX_LOGIN_USER_DNS = "CTX_LOGIN_USER_DNS";

    private static final String AUTH_PORTAL_CONNECTION = "AuthenticationManager.AuthenticatingPortalConnection";
    private static final String AUTH_PROPS = "AuthenticationManager.AuthenticatingProperties";
    //Used with SetManagementService Set and getManagementServiceSet
    public static final int GET_MSS_IMANAGER = 3;
    public static final int SET_MSS_IMANAGER = 2;

    private static final String CREDENTIALS = "PortalCredentials";
    private static final String PORTAL_ID = "Portal";
    // secret store entry for the user's credentials
    private static final String USER_CREDENTIALS_ENTRY = "USER";
    private static final String PORTAL_ID_KEY = "Portal_2000";

    /**
     * unlocks the secretstore
     */
    public static void unlockSS( String oldPassword, String newPassword, PortalSession session )
    {
        try
        {
            ssProvider.initializeAuthMgr(session, oldPassword, 1);
            if ( newPassword.length() > 0 )
            {
                syncStorage(session, oldPassword, newPassword );
            }
            LDAPCredentials theUser = getCurrentCredentials( session );
            setCredentials( session , PORTAL_ID, USER_CREDENTIALS_ENTRY, theUser, PORTAL_ID_KEY );

            if ( newPassword.length() > 0 )
                updateCookiePassword(session, newPassword);

            session.setAttribute( STATE_SS_VALUE, STATE_SS_OKAY );
        }
        catch( SSException ss )
        {
            session.setAttribute( STATE_SS_VALUE, STATE_SS_LOCKED );
            session.setAttribute( "SS_MESSAGE", m_res.getString( "Password_Invalid" ) );
            Debug.log( DT, Debug.LOG_HIGH, "Couldn't set credentials for the Secret Store." );
        }
    }
    /**
     * Begins the login process between the portal and the directory.
     * On success the authenticating connection and properties are stored
     * as session attributes and the post authentication services are processed.
     *
     * @param properties The Properties object containing all of the properties
     *        needed to login
     * @param session The portal session object
     * @exception LoginException for invalid credentials and network errors
     */
    public static void beginPortalLogin(Properties properties, PortalSession session) throws LoginException
    {
        // Begin the login process between the portal and the directory
        PortalConnection pc = (PortalConnection)session.getAttribute(PORTAL_CONNECTION);
        if(null != pc)
        {
            throw new LoginException(m_res.getString("Already_logged_in_") );
        }
        pc = new PortalConnection();

        // Check to see if we're binding over ssl, and if so,
        // also set the 'useSSL' flag
        if ( ConfigManager.useDirectorySSL( properties.getProperty( "Directory" ) ) )
        {
            properties.setProperty( "UseSSL", "true" );
        }
        pc.setProperties(properties);
        pc.login(); // Login to the portal connection

        session.setAttribute(AUTH_PROPS, properties);
        session.setAttribute(AUTH_PORTAL_CONNECTION, pc);
        session.setAttribute(AUTHENTICATION_PROCESS_STATE, STATE_LOGGED_IN);

        processPostAuthenticationServices(session, pc);


    }

    private static void processPostAuthenticationServices(PortalSession session, PortalConnection pc) throws HaltPostAuthProcessingException
    {
        List postAuthServices = getPostAuthServices();
        if(postAuthServices == null)
            return;

        Iterator iter = postAuthServices.iterator();
        List postAuthServiceDelegates = new ArrayList();
        while (iter.hasNext())
        {
            PostAuthService postAuthService = (PostAuthService) iter.next();
            try
            {
                List delegates = postAuthService.getPostAuthServiceDelegates(session, pc);
                if (delegates != null)
                    postAuthServiceDelegates.addAll(delegates);
            }
            catch (HaltPostAuthProcessingException he)
            {
                Debug.log(DT, Debug.LOG_HIGH, he);
                throw new HaltPostAuthProcessingException(he.getLocalizedMessage());
            }
            catch (PostAuthServiceException e)
            {
                Debug.log(DT, Debug.LOG_HIGH, e);
            }
        }
        session.setAttribute(SESSION_ATTR_POST_AUTH_SERVICE_DELEGATES, postAuthServiceDelegates
                .toArray(new PostAuthServiceDelegateInfo[postAuthServiceDelegates.size()]));
        setPostAuthServiceDelegateIndex(session,0);
    }

    public static boolean delegateToPostAuthServiceDelegates(HttpServletRequest req, PortalSession session, GadgetInstance authGadget)
    {
        int pasIndex = getPostAuthServiceDelegateIndex(session);
        PostAuthServiceDelegateInfo[] pasInfos = (PostAuthServiceDelegateInfo[]) session.getAttribute(SES_ATTR_POST_AUTH_DELEGS);
        GadgetInstance delegate;
        if(pasIndex == 0)
            saveMainPage(session);
        if (pasInfos != null && pasIndex < pasInfos.length)
        {
            try
            {
                delegate = GadgetManager.delegateToGadget(authGadget, session, req, pasInfos[pasIndex].getServiceName(), pasInfos[pasIndex].getLifeCycle());
                session.setAttribute("System.MainPageGadgetInstance", delegate); 
            } catch (PortalException e)
            {
                Debug.log(DT, Debug.LOG_HIGH, e);
            }
            pasIndex++;
            setPostAuthServiceDelegateIndex(session, pasIndex);
            return false;
        }
        else
        {
            restoreMainPage(session);
            return true;//all delegates have been called
        }
    }


    /**
     * Call this method from your application to finish authentication:
     * the authenticating connection becomes the session's connection, the
     * session is logged in as its user, the secret store is opened with the
     * password and the login is announced.
     */
    public static void finishAuthentication(PortalSession session)
    {
        PortalConnection pc = getAuthenticationPortalConnection(session);
        if (pc == null)
            return;
        session.setAttribute(PORTAL_CONNECTION, pc);
        session.removeAttribute(AUTH_PORTAL_CONNECTION);
        new AuthenticationManager().finishPostAuthentication(session);
        setUserDNAndCN(session, pc.getUsername());
        String password = getAuthenticationProperties(session).getProperty(Authenticatable.PASSWORD);
        session.setAttribute(CREDENTIALS, new LDAPCredentials(pc.getUsername(), password));
        unlockSS(password, "", session);

        PortalEventManager.postEvent(new PortalLoginEvent(session));
        Vector listeners = new Vector(authListeners);
        Vector sessListeners = (Vector) session.getAttribute(SESS_LISTENERS);
        if (sessListeners != null)
            listeners.addAll(sessListeners);
        for (int i = 0; i < listeners.size(); i++)
            ((AuthenticationEventListener) listeners.elementAt(i)).loginEvent(session);
    }

    /*
     * Internal step that marks the session as logged in once the
     * post authentication steps are done.
     */
    void finishPostAuthentication(PortalSession session)
    {
        session.setAttribute(STATE_VALUE, STATE_LOGGED_IN);
    }

    /**
     * Change the current authentication connection password.
     * This method is typically used for resetting the password.
     * The authentication manager is not rebound.
     *
     * @param sOldPassword The previous password. Can be NULL if no need to slip into secret store
     * @param sNewPassword The new password.
     */
    public static final void portalChangePassword(PortalSession session, String sOldPassword, String sNewPassword) throws PortalDirectoryException

    {
        AuthenticationManager.portalChangePassword( session, sOldPassword, sNewPassword, true );
    }


    public static final void portalChangePassword(PortalSession session, String sOldPassword, String sNewPassword, boolean  bUpdateDirectory) throws PortalDirectoryException
    {
        PortalConnection pc = getConnection( session );
        if ( bUpdateDirectory )
        {
            pc.setPassword(pc.getUsername(), sOldPassword, sNewPassword);
        }
        //There will not be an oldPassword if the secret store was previously locked
        // so we must check that before unlocking
        if ( sOldPassword != null )
            AuthenticationManager.unlockSS(sOldPassword, sNewPassword, session);
        pc.setConnectionPassword(sNewPassword);
        session.removeAttribute("SESSION_COOKIES");

    }

    public static final void setUserDNAndCN( PortalSession session, String userDN )
    {
        // the CN is the value of the DN's first part
        String userCN = userDN.substring(userDN.indexOf('=') + 1);
        if (userCN.indexOf(',') != -1)
            userCN = userCN.substring(0, userCN.indexOf(','));
        session.setAttribute("USERDN", userDN);
        session.setAttribute("USERCN", userCN);
    }
    /**
     * Logout the authentication connection. The passed session must
     * contain an authentication connection.
     * The authentication connection is cleared from the session.
     */
    public static void portalLogout(PortalSession session) throws LogoutException
    {
        PortalConnection pc = (PortalConnection) session.getAttribute(PORTAL_CONNECTION);
        if(null != pc)
        {
            // Fire preLogoutEvent on AuthenticationEventListeners
            // Fire static authentication listeners
            Enumeration enumeration = authListeners.elements();
            while (enumeration.hasMoreElements())
            {
                AuthenticationEventListener authListener = (AuthenticationEventListener) enumeration.nextElement();
                authListener.preLogoutEvent(session);
            }
            // Fire session authentication listeners
            Vector sessListeners = (Vector) session.getAttribute(SESS_LISTENERS);

            if(sessListeners != null)
            {
                enumeration = sessListeners.elements();
                while (enumeration.hasMoreElements())
                {
                    AuthenticationEventListener authListener = (AuthenticationEventListener) enumeration.nextElement();
                    authListener.preLogoutEvent(session);
                }
            }

            // logout the authenticatable providers
            Enumeration providerEnum = ServiceManager.getProviders(session);
            Authenticatable authProvider;
            while (providerEnum.hasMoreElements())
            {
                authProvider = (Authenticatable) providerEnum.nextElement();
                authProvider.logout();
            }

            // Remove the cookies so that the cookie cutter
            // does not cause problems by trying to re-establish them
            session.removeAttribute("SESSION_COOKIES");

            //logout of SecretStore
            ssProvider.logoutAuthMgr(session);
            pc.logout();

            Hashtable gadgetInstances = (Hashtable) session.getAttribute("System.SessionGadgetInstances");
            if(gadgetInstances != null && gadgetInstances.size() != 0)
            {
                enumeration = gadgetInstances.elements();
                while (enumeration.hasMoreElements())
                {
                    enumeration.nextElement();
                }
            }
            //Send the PortalLogoutEvent
            PortalEventManager.postEvent(new PortalLogoutEvent(session));
            // Make sure to clear this after firing the events above
            // so that reports created by listeners will still work.

            session.removeAttribute(PORTAL_CONNECTION);
            session.removeAttribute(AUTH_PROPS);
            session.removeAttribute(AUTH_PORTAL_CONNECTION);
            AdminAPI.clearCachedHasAdminAccess(session);
            session.setAttribute(STATE_VALUE, STATE_LOGGED_OUT);

            session.setAttribute(STATE_SS_VALUE, STATE_SS_OKAY);
            setUserDNAndCN(session, "");
            session.removeAttribute("System.SessionDirectoryProvider");
            // Fire postLogoutEvent on AuthenticationEventListeners
            // fire static authentication listeners

            enumeration = authListeners.elements();
            while (enumeration.hasMoreElements())
            {
                AuthenticationEventListener authListener = (AuthenticationEventListener) enumeration.nextElement();
                authListener.postLogoutEvent(session);
            }

            // also fire the post logout event on the other session-specific listeners
            if(sessListeners != null)
            {
                enumeration = sessListeners.elements();
                while (enumeration.hasMoreElements())
                {
                    AuthenticationEventListener authListener = (AuthenticationEventListener) enumeration.nextElement();
                    authListener.postLogoutEvent(session);
                }
                // Clear the session listeners
                session.removeAttribute(SESS_LISTENERS);
            }
        }
        else
        {
            throw new LogoutException(m_res.getString("Not_logged_in_"));
        }

    }


    public static String getFullLdapDN( String username, PortalSession session) throws MultipleLdapObjectsException
    {
        //  First check to see if there is an authenticated connection, and check it
        try
        {
            ManagementServiceSet mms =  getManagementServiceSet( session, GET_MSS_IMANAGER);
            return  mms.getAuthenticationBroker().getAuthLdapName();
        }
        catch(AuthBrokerException e)
        {
            D.log(e);
        }
        boolean bFound = false;
        String fullDN = username;

        // Normalize the name through the directory connection
        if ( !bFound )
        {
            PortalConnection pc = getConnection( session );
            try
            {
                fullDN = pc.normalizeObjectDN(username);
            }
            catch( PortalDirectoryException ex)
            {
                // fullDN keeps the passed name
            }
        }
        return fullDN;
    }


    public static String isLdapFormat(String sLdapName, PortalSession session)
    {
        PortalConnection pc = getConnection(session);
        String sName = null;
        try
        {
            if(sLdapName.indexOf('=') == -1)
                sName = null;
            else
                sName = pc.normalizeObjectDN(sLdapName);
        }
        catch(PortalDirectoryException ex)
        {
            ;
        }
        return sName;
    }

    /**
     * Add a new AuthenticationEventListener. The AuthenticationEventListener is
     * fired when a logout event occurs.
     */
    public static void addAuthenticationListener(AuthenticationEventListener authListener)
    {
        if (null == authListener)
        {
            return;
        }

        // use session authentication listeners if this is a gadget and
        // we can get back to a session from it
        if (authListener instanceof GadgetInstance)
        {
            GadgetInstance gadInst = (GadgetInstance) authListener;
            PortalSession sess = gadInst.getSession();
            if (sess == null)
            {
                Debug.log("AuthListener: No Session found in " + authListener.getClass().toString());
                return;
            }

            addAuthenticationListener(authListener, sess);
        }
        else
        {
            authListeners.addElement(authListener);
        }

    } // end addAuthenticationListener(AuthenticationEventListener authListener)



    /**
     * Add a new AuthenticationEventListener to a specific session.
     * The AuthenticationEventListener is fired when a logout event occurs
     * for that session, and the session listeners are cleared on logout.
     */
    public static void addAuthenticationListener(AuthenticationEventListener authListener, PortalSession sess)
    {
        Vector sessListeners = (Vector) sess.getAttribute(SESS_LISTENERS);
        if(sessListeners == null)
        {
            sessListeners = new Vector();
            sess.setAttribute(SESS_LISTENERS, sessListeners);
        }
        sessListeners.addElement(authListener);

    }

    /**
     * Remove a session AuthenticationEventListener from the session listeners
     * vector.
     */
    public static void removeAuthenticationListener(AuthenticationEventListener authListener, PortalSession sess)
    {
        Vector sessListeners = (Vector) sess.getAttribute(SESS_LISTENERS);
        if(sessListeners != null)
            sessListeners.remove(authListener);
    }


    /**
     * Static listeners are not removed; this method does nothing.
     */
    public static void removeAuthenticationListener(AuthenticationEventListener authListener)
    {
        // do nothing
    } // end removeAuthenticationListener(AuthenticationEventListener authListener)

    //////////////////////////////////////////////////////////////////////
    //  Secret Store Portal APIs
    //////////////////////////////////////////////////////////////////////
    /**
     * Recall a credential that has been stored using setCredentials().
     *
     * @param session The PortalSession.
     * @param gadgetID A string identifying the owner of this secret/credential.
     * @param subID     The name (subgroup) of the credentials to get
     * @param key      The key for the credentials
     * @throws SSException A secret store exception occurred
     * @return the credentials
     */
    public static Object getCredentials(PortalSession session, String gadgetID, String subID, String key) throws SSException
    {
        return ssProvider.getCredentials(session, gadgetID, subID, key);
    }

    /**
     * Recall a credential that has been stored using setCredentials(),
     * using the unique id of the gadget's assignment as the owner.
     *
     * @param session The PortalSession.
     * @param gadgetInst The gadget instance.
     * @param subID     The name (subgroup) of the credentials to get
     * @param key      The key for the credentials
     * @throws SSException A secret store exception occurred
     * @return the credentials
     */
    public static Object getCredentials(PortalSession session, GadgetInstance gadgetInst, String subID, String key) throws SSException
    {
        GadgetAssignment ga = gadgetInst.getGadgetAssignment();
        String id = null;
        try
        {
            id = ga.getUniqueID();
        }
        catch (Exception e)
        {
            Debug.log("No assignment found", e);
        }
        if (id == null)
        {
            id = gadgetInst.getClass().getName();
        }
        return ssProvider.getCredentials(session, id, subID, key);
    }

    /**
     * Recall a credential that has been stored using setCredentials(),
     * without a key.
     *
     * @param session   The PortalSession.
     * @param gadgetID A string identifying the owner of this secret/credential.
     * @param subID   The name (subgroup) of the credentials to get
     * @throws SSException A secret store exception occurred
     */
    public static Object getCredentials(PortalSession session, String gadgetID, String subID) throws SSException
    {
        return getCredentials(session, gadgetID, subID, null);
    }

    /**
     * Recall a credential for the given gadget instance, without a key.
     *
     * @param session   The PortalSession.
     * @param gadgetInst The gadget instance.
     * @param subID   The sub-pair for this secret/credential.
     * @throws SSException A secret store exception occurred
     */
    public static Object getCredentials(PortalSession session, GadgetInstance gadgetInst, String subID) throws SSException
    {
        return getCredentials(session, gadgetInst, subID, null);
    }

    /**
     * {@portalonly}
     * Recall a credential that has been stored using setCredentials().
     * @param pc A PortalConnection object.
     * @param sObjectDN The user's object DN.
     * @param gadgetID A secret that uniquely identifies the owner of this secret/credential.
     * @param subID     The name (subgroup) of the credentials to get
     * @param key      The key for the credentials
     * @throws SSException A secret store exception occurred
     * @throws PortalDirectoryException A directory error occurred
     * @return the credentials
     */
    public static Object getCredentials(PortalConnection pc, String sObjectDN, String gadgetID, String subID, String key) throws SSException, PortalDirectoryException
    {
        return ssProvider.getCredentials(pc, sObjectDN, gadgetID, subID, key);
    }


    /**
     * Retrieves the shared credentials from the secret store.
     * @param session The PortalSession
     * @param secretName A secret that uniquely identifies this secret/credential.
     * @param key The key for the credentials
     * @throws SSException A secret store exception occurred
     * @return the shared credentials
     */
    public static BasicCredentials getSharedCredentials(PortalSession session, String secretName, String key) throws SSException
    {

        return ssProvider.getSharedCredentials(session, secretName, key);

    }

    /**
     * @param session  The PortalSession
     * @return the user's IP address stored in the session
     */
    public static String getUserIPAddress(PortalSession session)
    {
        return (String) session.getAttribute("BROWSER_ADDR");
    }

    /**
     * Stores the given credentials to the secret store, without a key.
     *
     * @param session   The PortalSession.
     * @param gadgetID   The owner of this secret/credential.
     * @param subID   The name of the secret/crediential.
     * @param credentials   The credentials to store.
     * @throws SSException A secret store exception occurred
     */
    public static void setCredentials(PortalSession session, String gadgetID, String subID, Object credentials) throws SSException
    {
        setCredentials(session, gadgetID, subID, credentials, null);
    }

    /**
     * Stores the given credentials for the gadget instance, without a key.
     *
     * @param session   The PortalSession.
     * @param gadgetInst   The gadget instance owning this secret/credential.
     * @param subID   The name of the secret/crediential.
     * @param credentials   The credentials to store.
     * @throws SSException A secret store exception occurred
     */
    public static void setCredentials(PortalSession session, GadgetInstance gadgetInst, String subID, Object credentials) throws SSException
    {
        setCredentials(session, gadgetInst, subID, credentials, null);
    }

    /**
     * Stores the given credentials to the secret store.
     *
     * @param session   The PortalSession.
     * @param gadgetID   The owner of this secret/credential.
     * @param subID   The name of the secret/crediential.
     * @param credentials   The credentials to store.
     * @param key   The key for the credentials.
     * @throws SSException A secret store exception occurred
     */
    public static void setCredentials(PortalSession session, String gadgetID, String subID, Object credentials, String key) throws SSException
    {
        try
        {
            ssProvider.setCredentials(session, gadgetID, subID, credentials, key);

        }
        catch (SSException ss)
        {
            throw ss;
        }
    }

    /**
     * Stores the given credentials for the gadget instance. The owner is the
     * unique id of the gadget's assignment, or the gadget's class name if none.
     *
     * @param session   The PortalSession.
     * @param gadgetInst   The gadget instance owning this secret/credential.
     * @param subID   The name of the secret/crediential.
     * @param credentials   The credentials to store.
     * @param key   The key for the credentials.
     * @throws SSException A secret store exception occurred
     */
    public static void setCredentials(PortalSession session, GadgetInstance gadgetInst, String subID, Object credentials, String key) throws SSException
    {
        GadgetAssignment ga = gadgetInst.getGadgetAssignment();
        String id = null;
        try
        {
            id = ga.getUniqueID();
        }
        catch (Exception e)
        {
            Debug.log("No assignment found", e);
        }
        if (id == null)
        {
            id = gadgetInst.getClass().getName();
        }
        ssProvider.setCredentials(session, id, subID, credentials, key);
    }

    /**
     * {@portalonly}
     * Stores the given credentials to the secret store.
     *
     * @param pc A PortalConnection object.
     * @param sObjectDN The user's object DN.
     * @param gadgetID      A secret that uniquely identifies the owner of this secret/credential.
     * @param subID         The name (subgroup) of the credentials to set
     * @param credentials      The credential to store
     * @param key      The key for the credentials
     * @throws SSException A secret store exception occurred
     * @throws PortalDirectoryException A directory error occurred
     */
    public static void setCredentials(PortalConnection pc, String sObjectDN, String gadgetID, String subID, Object credentials, String key) throws SSException, PortalDirectoryException
    {
        ssProvider.setCredentials(pc, sObjectDN, gadgetID, subID, credentials, key);
    }

    /**
     * Stores the given shared credentials to the secret store.
     * @param secretName A secret that uniquely identifies this secret/credential.
     * @param credentials A BasicCredentials object specifying a username and password.
     * @param key The key for the credentials.
     * @throws SSException A secret store exception occurred
     */
    public static void setSharedCredentials(PortalSession session, String secretName, BasicCredentials credentials, String key) throws SSException
    {
        ssProvider.setSharedCredentials(session, secretName, credentials, key);
    }

    /**
     * Remove a secret from the secret store. Errors are logged.
     * @param gadgetID The owner of the secret/credential.
     * @param subID The name (subgroup) of the credentials to remove.
     */
    public static void removeSecretStore(PortalSession session, String gadgetID, String subID)
    {

        try
        {
            ssProvider.removeSecretStore(session, gadgetID, subID);
        }
        catch (SSException ss)
        {
            Debug.log("SecretStore", ss);
        }
    }

    /**
     * Remove a shared secret from the secret store. Errors are logged.
     * @param secretName A secret that uniquely identifies this secret/credential.
     */
    public static void removeSharedSecretStore(PortalSession session, String secretName)
    {
        try
        {
            ssProvider.removeSharedSecretStore(session, secretName);
        }
        catch (SSException ss)
        {
            Debug.log("SecretStore", ss);
        }

    }

    /**
     * {@portalonly}
     * Remove secret from secret store.
     * @param pc A PortalConnection object.
     * @param sObjectDN The user's object DN.
     * @param gadgetID     A secret that uniquely identifies this secret/credential.
     * @param subID         The name (subgroup) of the credentials to remove
     * @throws PortalDirectoryException A directory error occurred
     */
    public static void removeCredentials(PortalConnection pc, String sObjectDN, String gadgetID, String subID) throws PortalDirectoryException
    {
        ssProvider.removeCredentials(pc, sObjectDN, gadgetID, subID);
    }

    /**
     * Remove secret from secret store for the given gadget instance.
     * Errors are logged.
     * @param gadgetInst The gadget instance.
     * @param subID The name (subgroup) of the credentials to remove.
     */
    public static void removeSecretStore(PortalSession session, GadgetInstance gadgetInst, String subID)
    {
        GadgetAssignment ga = gadgetInst.getGadgetAssignment();
        String id = null;
        try
        {
            id = ga.getUniqueID();
        }
        catch (Exception e)
        {
            Debug.log("No assignment found", e);
        }
        if (id == null)
        {
            id = gadgetInst.getClass().getName();
        }
        try
        {
            ssProvider.removeSecretStore(session, id, subID);
        }
        catch (SSException ss)
        {
            Debug.log("SecretStore", ss);
        }
    }

    /**
     * Re-syncs the secret store from the old password to the new password and
     * stores the updated user credentials in the session if a portal
     * connection exists.
     * @param oldPassword The previous password.
     * @param newPassword The new password.
     */
    public static void syncStorage(PortalSession session, String oldPassword, String newPassword)
    {
        try
        {
            ssProvider.syncStorage(session, oldPassword, newPassword);
        }
        catch (SSException ss)
        {
            Debug.log("SecretStore", ss);
        }
        PortalConnection pc = (PortalConnection) session.getAttribute(PORTAL_CONNECTION);
        if (pc != null)
        {
            LDAPCredentials theUser = new LDAPCredentials(pc.getUsername(), newPassword);
            session.setAttribute(CREDENTIALS, theUser);
        }
    }

    // returns the secret store authentication flags of the session.
    public static int getAuthFlags(PortalSession session)
    {

        return ssProvider.getAuthFlags(session);

    }

    // sets the secret store authentication flags of the session.
    public static void setAuthFlags(PortalSession session, int authFlags)
    {

        ssProvider.setAuthFlags(session, authFlags);

    }

    // unlockSecrets for the various keys specified by the gadgets.
    public static void unlockSecrets(PortalSession session, Object key)
    {

        try
        {
            ssProvider.unlockSecrets(session, key);
        }
        catch (SSException ss)
        {
            Debug.log("SecretStore", ss);
        }
    }

    /*
     * Deletes the secret store and, if a new password is given, stores the
     * user's credentials again.
     */
    public static void deleteSS(PortalSession session, String newPassword)
    {
        try
        {
            ssProvider.deleteSS(session);

            if (newPassword.length() > 0)
            {
                LDAPCredentials theUser = new LDAPCredentials(FwUtils.getUserDN(session), newPassword);
                setCredentials(session, PORTAL_ID, USER_CREDENTIALS_ENTRY, theUser, PORTAL_ID_KEY);
                session.setAttribute(STATE_SS_VALUE, STATE_SS_OKAY);

            }
        }
        catch (SSException ss)
        {
            Debug.log(DT, Debug.LOG_HIGH, "Couldn't set credentials for the Secret Store.");
        }
    }

    /**
     * CONVENIENCE  - Get the PortalConnection from the ManagementServiceSet
     * stored in the session.
     */

    public static PortalConnection getConnection(PortalSession session)
    {
        return getConnection((HttpSession)session);
    }
    public static PortalConnection getConnection(HttpSession session)
    {
        ManagementServiceSet manageSS = (ManagementServiceSet) session.getAttribute(IMANAGERMSS);
        return (PortalConnection) manageSS.getAuthenticationBroker().getAPIObject("PortalConnection");
    }

    /**
     * Logs out and removes the public connection stored in the session.
     */
    public static void clearPublicConnection(PortalSession session)
    {
        PortalConnection pc = (PortalConnection) session.getAttribute(PUBLIC_CONNECTION);
        if (pc != null)
        {
            try
            {
                pc.logout();
            }
            catch (LogoutException ex)
            {
                Debug.log(DT, Debug.LOG_HIGH, "Clearing public connection");
                Debug.log(DT, Debug.LOG_HIGH, ex);
            }
            session.removeAttribute(PUBLIC_CONNECTION);
        }
    } // end clearPublicConnection()



    /**
     * Retrieve the LDAP DN and Password from the Current Session Object
     */
    public static LDAPCredentials getCurrentCredentials(PortalSession session)
    {
        //try to get the user name and password from the authentication broker
        try
        {

            ManagementServiceSet mms =  getManagementServiceSet( session, GET_MSS_IMANAGER) ;
            String ldapName = mms.getAuthenticationBroker().getAuthLdapName();
            String[] identity = mms.getAuthenticationBroker().getIdentity();
            String pwd = identity[1];
            LDAPCredentials credentials = new LDAPCredentials(ldapName, pwd);
            return credentials;
        }
        catch(Throwable e)
        {
            D.log(e);
        }
        // fall back to the credentials stored in the session
        return (LDAPCredentials) session.getAttribute(CREDENTIALS);
    } // end getCurrentCredentials()

    public static String getAuthenticationState(PortalSession session)
    {
        // always reported as logged in
        return STATE_LOGGED_IN;

    }
    public static ResourceBundle getResourceBundle()
    {
        return m_res;
    }
    //**********
    //  Store and retrieve the ManagementServiceSet within the session
    //**********
    /**
     * Store the ManagementServiceSet within the Session, or remove it if null.
     * Only done when mssType is SET_MSS_IMANAGER.
     *
     * @param manageSS ManagementServiceSet Object.
     * @param session The PortalSession.
     * @param mssType The type of the set.
     */
    public static void setManagementServiceSet(com.novell.emframe.dev.ManagementServiceSet manageSS, PortalSession session, int mssType)
    {
        if(mssType == SET_MSS_IMANAGER)
        {
            if (manageSS == null)
            {
                session.removeAttribute(IMANAGERMSS);
            }
            else
            {
                session.setAttribute(IMANAGERMSS, manageSS);
            }
        }
    }
    public static com.novell.emframe.dev.ManagementServiceSet getManagementServiceSet(PortalSession session, int mssType)
    {
        return (ManagementServiceSet)session.getAttribute(IMANAGERMSS);
    }

    public static ManagementServiceSet getManagementServiceSet(PortalSession session)
    {
        return (ManagementServiceSet)session.getAttribute(IMANAGERMSS);
    }

    private static void destroyPostAuthServices()
    {
        List pas = getPostAuthServices();
        if(pas == null)
            return;
        Iterator iter = pas.iterator();
        while (iter.hasNext())
        {
            PostAuthService element = (PostAuthService) iter.next();
            try
            {
                element.destroy();
            }
            catch (PortalException e)
            {
                Debug.log(DT, Debug.LOG_HIGH, e);
            }
        }

    }

    private static List getPostAuthServices()
    {
        return (List) WebappUtil.getStaticServletContext().getAttribute(SETTING_POST_AUTH_SERVICES);
    }

    private static void initPostAuthServices()
    {
        String[] postAuthServicesNames = ConfigManager.getPortalSettings(SETTING_POST_AUTH_SERVICES);
        if (postAuthServicesNames == null)
            return;

        List postAuthServices = new ArrayList();
        for (int i = 0; i < postAuthServicesNames.length; i++)
        {
            String serviceName = postAuthServicesNames[i];
            PostAuthService postAuthService = createPostAuthService(serviceName);
            if (postAuthService == null)
                continue;
            try
            {
                postAuthService.init();
                postAuthServices.add(postAuthService);
            }
            catch (PortalException e)
            {
                Debug.log(DT, Debug.LOG_HIGH, e);
            }
        }
        WebappUtil.getStaticServletContext().setAttribute(SETTING_POST_AUTH_SERVICES, postAuthServices);
    }

    private static PostAuthService createPostAuthService(String serviceName)
    {
        PostAuthService service = null;
        Class theClass;
        try
        {
            theClass = Class.forName(serviceName);
            if (theClass != null)
            {
                service = (PostAuthService) theClass.newInstance();
            }
        }
        catch (ClassNotFoundException e)
        {
            Debug.log(DT, Debug.LOG_HIGH, e);
        }
        catch (InstantiationException e)
        {
            Debug.log(DT, Debug.LOG_HIGH, e);
        }
        catch (IllegalAccessException e)
        {
            Debug.log(DT, Debug.LOG_HIGH, e);
        }
        return service;
    }

    private static void initSSProvider()
    {
        if ( null == ssProvider )
        {
            String provider = ConfigManager.getProperty( "AuthSSProvider", ConfigManager.getSingleSetting( "AuthSSProvider", "com.novell.nps.authentication.sso.PortalSecretStoreImpl" ) );

            try
            {
                Class newClass = Class.forName( provider );
                ssProvider = (AuthSSProvider) newClass.newInstance();
            }
            catch ( Exception e )
            {
                Debug.log( DT, Debug.LOG_HIGH, "Could not create a SSProvider instance: " + provider );
                Debug.log( DT, Debug.LOG_HIGH, e );
            }
        }
    }

    // preserves main page gadget across multiple invokations
    private static void saveMainPage(PortalSession session)
    {
        GadgetInstance tempInst = (GadgetInstance) session.getAttribute("System.MainPageGadgetInstance");
        if (tempInst != null)
        {
            session.setAttribute("System.PrevMainPageGadgetInstance", tempInst);
        }
        String setting = (String) session.getAttribute("System.DontUseSystemStylesheets");
        if(setting != null)
        {
            session.setAttribute("System.PreviousDontUseSystemStylesheets", setting);
        }
        session.removeAttribute("System.DontUseSystemStylesheets");
    }
    
    
    // restores main page gadget across multiple invokations
    private static void restoreMainPage(PortalSession session)
    {
        GadgetInstance tempInst = (GadgetInstance) session.getAttribute("System.PrevMainPageGadgetInstance");
        if (tempInst != null)
        {
            session.setAttribute("System.MainPageGadgetInstance", tempInst);
        }
        String setting = (String) session.getAttribute("System.PreviousDontUseSystemStylesheets");
        if(setting != null)
        {
            session.setAttribute("System.DontUseSystemStylesheets", setting);
        }        
    }





    private static int getPostAuthServiceDelegateIndex(PortalSession session)
    {
        Integer valueObject = (Integer) session.getAttribute("System.authentication.PostAuthServiceDelegateIndex.");
        if (valueObject != null)
        {
            return valueObject.intValue(); // unboxing
        }
        else
            return 0;
    }



    private static void setPostAuthServiceDelegateIndex(PortalSession session, int value)
    {
        session.setAttribute("System.authentication.PostAuthServiceDelegateIndex.", new Integer(value)); // boxing
    }
    private static PortalConnection getAuthenticationPortalConnection(PortalSession session)
    {
        return (PortalConnection)session.getAttribute(AUTH_PORTAL_CONNECTION);
    }
    private static Properties getAuthenticationProperties(PortalSession session)
    {
        return (Properties)session.getAttribute(AUTH_PROPS);
    }



    private static void updateCookiePassword(PortalSession session, String newPassword)
    {
        String sPwdAttr = ConfigManager.getSingleSetting( "Encrypted Password Attribute" );
        if ( sPwdAttr != null && sPwdAttr.length() > 0 )
        {
            // Update Password in Directory
            try
            {
                // Save old Key
                String sKey = (String)AuthenticationManager.getCredentials( session, "Cookie", "Key" );

                CryptSS css = new XORCrypt();
                byte[] baPassword = null;
                ByteArrayOutputStream ostream = new ByteArrayOutputStream();
                ObjectOutputStream p = new ObjectOutputStream( ostream );

                p.writeObject( newPassword );
                baPassword = ostream.toByteArray();
                p.flush();
                ostream.close();

                // create new key
                GUID g = new GUID();
                sKey = g.toString();

                // encrypt password with new key
                css.encryptCredentials( sKey, baPassword );

                // Save Password
                PortalConnection pc = AuthenticationManager.getConnection( session );
                pc.writeByteArrayAttribute( FwUtils.getUserDN(session), sPwdAttr, baPassword );

                // Update Cookie
                AuthenticationManager.setCredentials( session, "Cookie", "Key", sKey );
                session.setAttribute( "SET_COOKIE", "true" );
            }
            catch( Exception e )
            {
                Debug.log( DT, Debug.LOG_HIGH, e );
            }
        }
    }



}// end class
