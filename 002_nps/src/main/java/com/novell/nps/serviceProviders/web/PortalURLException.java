package com.novell.nps.serviceProviders.web;

import com.novell.nps.PortalException;

/*******************************************************************************
   Thrown when the content of a URL cannot be brought into the portal
*******************************************************************************/
public class PortalURLException extends PortalException
{
  /**
   * PortalURLException constructor
   */
   public PortalURLException()
   {
   }

  /**
   * PortalURLException constructor
   */
   public PortalURLException( String message )
   {
      super( message );
   }
}
