package com.novell.nps.authentication;

import com.novell.nps.gadgetManager.GadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;

import java.io.BufferedWriter;

import javax.servlet.http.HttpServletRequest;

public interface SecretStoreGadget extends GadgetInstance
{

   /**
    * Return the user's credentials.
    * \param request Requested resource  request.
    * \param resource Part of the requested resource name that uniquely
    *        identifies the target resource.
    * \param userName Name of the user whose information is to be returned from
    *        the user store.
    * \return Information about the user.
    * \throws GadgetInstanceException Thrown it there is an error getting
    *         credentials.
    */
   public BasicCredentials getUserInformation( HttpServletRequest request, String resource, String userName ) throws GadgetInstanceException;

   /**
    * Output markup to retrieve credentials for the resource.
    * \param writer Writer to which to output the markup.
    * \param resource Part of the requested resource name that uniquely
    *        identifies the target resource.
    */
   public void displayGetCredentials( BufferedWriter writer, String resource );

   /**
    * Output markup to retrieve credentials for the resource.
    * \param writer Writer to which to output the markup.
    * \param resource Part of the requested resource name that uniquely
    *        identifies the target resource.
    * \param errorMessage Message to output before the user prompt.
    * \param passwordOnly Require the password only.
    * \param showIdentitySelect select identity for user.
    */
   public void displayGetCredentials( BufferedWriter writer, String resource, String errorMessage, boolean passwordOnly, boolean showIdentitySelect );
   
   /**
    * Remove the adapter secret from the secret store.
    * \param resource Part of the requested resource name that uniquely
    *        identifies the target resource.
    * \throws GadgetInstanceException Thrown it there is an error removing the
    *         secret.
    */
   public void removeSecret( String resource ) throws GadgetInstanceException;
   
   /**
    * Value indicating if the adapter uses the secret store.
    * \return true if the adapter uses the secret store.
    */
   public boolean usesSecretStore();
   
}
