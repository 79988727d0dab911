package com.novell.nps.authentication;

import com.novell.nps.PortalException;

/*******************************************************************************
   Thrown if multiple objects are found with the given name in the LDAP directory
*******************************************************************************/
public class MultipleLdapObjectsException extends PortalException
{
}
