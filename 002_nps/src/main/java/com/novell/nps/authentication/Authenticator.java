package com.novell.nps.authentication;

import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.debug.Debug;
import com.novell.nps.event.PortalEventManager;
import com.novell.nps.event.PortalLoginFailedBadCredentialsEvent;
import com.novell.nps.event.PortalLoginFailedBadCredentialsNullPasswordEvent;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.XmlUtil;
import com.novell.nps.sessionManager.PortalSession;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

/*******************************************************************************
   Base class for authentication implementation classes.
   As a gadget it logs the session in to the portal: the action Login takes the
   request parameters username, password and (optionally) context, begins the
   portal login, hands the session to each post authentication delegate in
   turn and then finishes the authentication. The action Logout logs out.
   Its data is the login form while nobody is logged in, else the user.
*******************************************************************************/
public class Authenticator extends BaseGadgetInstance
{
   private static final String DT = "Authenticator";

   // message of the last login or logout
   private String m_sMessage = null;
   // a login waits for its post authentication delegates
   private boolean m_bLoginPending = false;

   public Authenticator()
   {
      addActionListener( this, "Login" );
      addActionListener( this, "Logout" );
   }

   public void onLoginAction( HttpServletRequest req )
   {
      m_sMessage = null;
      String sUser = req.getParameter( "username" );
      String sPassword = req.getParameter( "password" );
      String sContext = req.getParameter( "context" );
      Properties props = new Properties();
      props.setProperty( Authenticatable.USERNAME, sUser == null ? "" : sUser );
      props.setProperty( Authenticatable.PASSWORD, sPassword == null ? "" : sPassword );
      if ( sContext != null && sContext.length() > 0 )
         props.setProperty( Authenticatable.CONTEXT, sContext );
      props.setProperty( Authenticatable.DIRECTORY, ConfigManager.getProperty( ConfigManager.DIRECTORY, "" ) );
      String sUserIP = AuthenticationManager.getUserIPAddress( session );
      if ( sUserIP != null )
         props.setProperty( PortalSession.BROWSER_ADDR, sUserIP );
      try
      {
         AuthenticationManager.beginPortalLogin( props, session );
      }
      catch ( LoginException e )
      {
         Debug.log( DT, Debug.LOG_MED, e );
         // a wrong password or an unknown user
         if ( e instanceof BasicAuthException || e.getErrorCode() == PortalDirectoryException.EC_NO_SUCH_OBJECT )
         {
            if ( sPassword == null || sPassword.length() == 0 )
               PortalEventManager.postEvent( new PortalLoginFailedBadCredentialsNullPasswordEvent( sUser ) );
            else
               PortalEventManager.postEvent( new PortalLoginFailedBadCredentialsEvent( props ) );
         }
         else
            m_sMessage = e.getMessage();
         if ( m_sMessage == null )
            m_sMessage = AuthenticationManager.getResourceBundle().getString( "Login_Failed" );
         return;
      }
      m_bLoginPending = true;
      continueLogin( req );
   }

   public void onLogoutAction( HttpServletRequest req )
   {
      try
      {
         AuthenticationManager.portalLogout( session );
         m_sMessage = null;
      }
      catch ( LogoutException e )
      {
         m_sMessage = e.getMessage();
      }
   }

   /**
    * A post authentication delegate returned: on to the next one, or finish.
    */
   public void processSecondaryGadgetResults( HttpServletRequest req, GadgetInstance secondary, String status, Object results )
   {
      if ( m_bLoginPending )
         continueLogin( req );
   }

   private void continueLogin( HttpServletRequest req )
   {
      if ( AuthenticationManager.delegateToPostAuthServiceDelegates( req, session, this ) )
      {
         m_bLoginPending = false;
         AuthenticationManager.finishAuthentication( session );
      }
   }

   public void getData( HttpServletRequest req, BufferedWriter out, Document domDocument ) throws GadgetInstanceException
   {
      try
      {
         out.write( "<" + getClass().getName() + ">" );
         if ( AuthenticationManager.STATE_LOGGED_IN.equals( session.getAttribute( AuthenticationManager.STATE_VALUE ) ) )
            XmlUtil.writeTag( "USER", session.getUserCN(), out );
         if ( m_sMessage != null )
            XmlUtil.writeTag( "MESSAGE", m_sMessage, out );
         writeGadgetXMLEndTag( out );
      }
      catch ( IOException e )
      {
         throw new GadgetInstanceException( e.getLocalizedMessage() );
      }
   }
}
