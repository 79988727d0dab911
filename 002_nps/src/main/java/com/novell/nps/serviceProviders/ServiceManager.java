package com.novell.nps.serviceProviders;

import com.novell.nps.authentication.Authenticatable;
import com.novell.nps.gadgetManager.GadgetManager;
import com.novell.nps.sessionManager.PortalSession;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/*******************************************************************************
   Finds the service providers of a session
*******************************************************************************/
public class ServiceManager
{
  /**
   * getProviders
   * \param session The portal session.
   * \return The session's services (gadget instances) that are Authenticatable
   *         providers; never null.
   */
   public static Enumeration getProviders( PortalSession session )
   {
      Vector providers = new Vector();
      Hashtable instances = (Hashtable) session.getAttribute( GadgetManager.SESSION_GADGET_INSTANCES );
      if ( instances != null )
      {
         for ( Iterator it = instances.values().iterator(); it.hasNext(); )
         {
            Object instance = it.next();
            if ( instance instanceof Authenticatable && !providers.contains( instance ) )
               providers.add( instance );
         }
      }
      return providers.elements();
   }
}
