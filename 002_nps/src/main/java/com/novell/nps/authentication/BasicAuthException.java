/*
 * Login failure that Authenticator.onLoginAction treats as bad credentials and reports by posting
 * a failed-login event.
 */
package com.novell.nps.authentication;

public class BasicAuthException extends LoginException
{
}
