package com.novell.emframe.dev;

import com.novell.nps.authentication.Authenticatable;
import com.novell.nps.authentication.PortalConnection;

import java.util.Properties;

import javax.servlet.http.HttpSession;

/**
 * Stand-in for the management framework's authentication broker, the object
 * ManagementServiceSet.getAuthenticationBroker() returns. It answers from the portal
 * connection the portal stored in the session at login, and the login properties.
 */
public class AuthenticationBroker
{
	private static final String PORTAL_CONNECTION = "AuthenticationManager.PortalConnection";
	private static final String AUTH_PROPS = "AuthenticationManager.AuthenticatingProperties";
	private final HttpSession m_session;

	AuthenticationBroker( HttpSession session )
	{
		m_session = session;
	}

	/**
	 * @return the named API object: "PortalConnection" is the session's logged-in connection
	 */
	public Object getAPIObject( String sName )
	{
		if ( !"PortalConnection".equals( sName ) )
			return null;
		return m_session.getAttribute( PORTAL_CONNECTION );
	}

	/**
	 * @return the LDAP name of the logged-in user
	 * @throws AuthBrokerException when nobody is logged in
	 */
	public String getAuthLdapName() throws AuthBrokerException
	{
		return getIdentity()[0];
	}

	/**
	 * @return the logged-in user's name and password
	 * @throws AuthBrokerException when nobody is logged in
	 */
	public String[] getIdentity() throws AuthBrokerException
	{
		Object pc = getAPIObject( "PortalConnection" );
		Properties props = (Properties) m_session.getAttribute( AUTH_PROPS );
		if ( pc == null || props == null )
			throw new AuthBrokerException( "no logged-in portal connection" );
		return new String[] { ( (PortalConnection) pc ).getUsername(),
			props.getProperty( Authenticatable.PASSWORD ) };
	}
}
