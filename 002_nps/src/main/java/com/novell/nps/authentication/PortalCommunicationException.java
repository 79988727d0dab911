package com.novell.nps.authentication;

/*******************************************************************************
   Class representing a NovellPortal communication exception.
*******************************************************************************/
public class PortalCommunicationException extends PortalDirectoryException
{
   /**
    * PortalCommunicationException constructor
    */
   public PortalCommunicationException()
   {
   }
   
   /**
    * PortalCommunicationException constructor
    * \param message communication exception message
    */
   public PortalCommunicationException( String message )
   {
      super( message );
   }
   
   /**
    * PortalCommunicationException constructor
    * \param message communication error message
    * \param iErrorCode numeric communication error code
    */
   public PortalCommunicationException( String message, int iErrorCode )
   {
      super( message, iErrorCode );
   }	

}
