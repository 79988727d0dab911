package com.novell.nps.gadgetManager;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.BasicCredentials;
import com.novell.nps.authentication.SecretStoreGadget;
import com.novell.nps.debug.Debug;
import com.novell.nps.serviceProviders.CustomSSProvider;
import com.novell.nps.sessionManager.PortalSession;

import java.io.BufferedWriter;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

/**
 * You can extend this class to create a new gadget that uses the secret store service.
 * This allows the gadget instance to easily call on secret store in order to save and retrieve
 * usernames and passwords that are specific to a user.
 */
public class BaseSSGadgetInstance extends BaseGadgetInstance implements SecretStoreGadget
{
   boolean usesSecretStore = false;
   String currentSecretSite;

   // Credentials kept locally, keyed by lookup tag
   Hashtable secrets =  new Hashtable();

   static final String RESET_GADGETSS = "ResetGadgetSS";
   static final String SS_USERNAME = "PresetUsername";
   static final String SS_PASSWORD = "PresetPassword";
   protected static String SHARED_SECRET_NAME = "SharedSecretName";

   public BaseSSGadgetInstance()
   {
      super();
      addActionListener(this, RESET_GADGETSS);
   }

   public String getSSUsername()
   {
      if (getConfigSetting(SS_USERNAME) == null)
      {
         return "";
      }
      else
      {
         return getConfigSetting(SS_USERNAME);
      }
   }

   public String getSSPassword()
   {
      if (getConfigSetting(SS_PASSWORD) == null)
      {
         return "";
      }
      else
      {
         return getConfigSetting(SS_PASSWORD);
      }
   }

   public void setUserInformation(String userName, String password, String lookupTag) throws GadgetInstanceException
   {
      setUserInformation(userName, password, lookupTag, false, true, null);
   }

   /**
    * This method allows the gadget developer to set the users credentials for
    * a secret store gadget or basic authentication.
    * @param userName A <code>String</code> that defines the username.
    * @param password A <code>String</code> that defines the password.
    * @param lookupTag A <code>String</code> that define the secret store entry name.
    * @param basic <code>true</code> if you want to use basic authentication.
    * @param saveCredentials <code>true</code> to save the credentials in secret store.
    * @param encryptTag A <code>String</code> that defines the master password entry name.
    * @throws GadgetInstanceException
    *
    */
   public void setUserInformation(String userName, String password, String lookupTag, boolean basic, boolean saveCredentials, String encryptTag) throws GadgetInstanceException
   {

      BasicCredentials creds = new BasicCredentials(userName, password);
      String sSharedSecretName = getConfigSetting(SHARED_SECRET_NAME, "");

      try
      {
         if (saveCredentials == true)
         {
            String sCustomProvider = getConfigSetting(CUSTOM_SS_PROVIDER);
            if (null != sCustomProvider)
            {
               CustomSSProvider provider = getCustomClass(sCustomProvider);
               if (null != provider)
               {
                  provider.setCredentials(session.getUserDN(), session.getUserCN(), creds, lookupTag, encryptTag);
                  usesSecretStore = true;
               }
               return;
            }

            //If SharedSecretName is defined, use these credentials for everything
            if (sSharedSecretName.length() > 0)
            {
               AuthenticationManager.setSharedCredentials(session, sSharedSecretName, creds, encryptTag);
               currentSecretSite = sSharedSecretName;
               usesSecretStore = true;           
            }
            else if (basic == true)
            {
               AuthenticationManager.setCredentials(session, "Basic", lookupTag, creds, encryptTag);
            }
            //Only try SSO if not using a custom provider
            else
            {
               AuthenticationManager.setCredentials(session, this, lookupTag, creds, encryptTag);
               currentSecretSite = lookupTag;
               usesSecretStore = true;
            }
         }
         else
         {
            secrets.put(lookupTag, creds);
            session.setAttribute("BasicInfo", creds);
            currentSecretSite = lookupTag;
         }
      }
      catch (Exception e)
      {
         throw new GadgetInstanceException();
      }
   }

   public void setUserInformation(HttpServletRequest req, String lookupTag, String encryptTag) throws com.novell.nps.gadgetManager.GadgetInstanceException
   {
      boolean basic = false;
      if (req != null)
      {
         String Login = BaseGadgetInstance.getParam(req, "SSLogin");

         if (Login != null)
         {
            String gadgetID = req.getParameter("GADGETINSTANCE");

            if (gadgetID != null && gadgetID.equals(getGadgetInstanceID()))
            {
               String entryName = req.getParameter("ENTRY");
               if (entryName == null)
               {
                  entryName = lookupTag;
               }

               String basicString = req.getParameter("BASIC");
               if ("true".equals(basicString))
               {
                  basic = true;
               }


               String savePassword = req.getParameter("savePWD");
               boolean saveCredentials = false;
               if (savePassword != null)
               {
                  saveCredentials = true;
               }

               String userParam = req.getParameter("username");
               //If no username was given, there is nothing to set
               if (userParam != null && userParam.length() > 0)
               {
                  setUserInformation(req.getParameter("username"), req.getParameter("password"), entryName, basic, saveCredentials, encryptTag);
               }
            }
         }
      }
   }

   public BasicCredentials getUserInformation(String lookupTag) throws GadgetInstanceException
   {
      return getUserInformation(null, lookupTag, null);
   }

   /**
    * This method allows the gadget developer to retrive the users credentials for a secret store gadget or basic authentication
    * @param  req A <code>HttpServletRequest</code>
    * @param lookupTag A <code>String</code> that defines the secret store entry name.
    * @param encryptTag A <code>String</code> that defines the master password entry name.
    * @return BasicCredentials from secret store
    * @throws com.novell.nps.gadgetManager.GadgetInstanceException
    *
    */
   public BasicCredentials getUserInformation(HttpServletRequest req, String lookupTag, String encryptTag) throws GadgetInstanceException
   {
      setUserInformation(req, lookupTag, encryptTag);
      String sSharedSecretName = getConfigSetting(SHARED_SECRET_NAME, "");

      BasicCredentials returnInfo = null;

      returnInfo = (BasicCredentials) secrets.get(lookupTag);
      currentSecretSite = lookupTag;

      if (returnInfo == null)
      {
         try
         {
            URL theURL = new URL(lookupTag);
            returnInfo = (BasicCredentials) secrets.get(theURL.getHost());
         }
         catch (Exception e)
         {
         }
      }
      if (returnInfo == null)
      {
         try
         {
            if (sSharedSecretName.length() > 0)
               returnInfo = AuthenticationManager.getSharedCredentials(session, sSharedSecretName, encryptTag);
            else
               returnInfo = (BasicCredentials) AuthenticationManager.getCredentials(session, this, lookupTag, encryptTag);
            usesSecretStore = true;
         }
         catch (Exception e)
         {
            try
            {
               returnInfo = (BasicCredentials) AuthenticationManager.getCredentials(session, "Basic", lookupTag, encryptTag);
               usesSecretStore = true;
            }
            catch (Exception e1)
            {
               try
               {
                  URL theURL = new URL(lookupTag);
                  returnInfo = (BasicCredentials) AuthenticationManager.getCredentials(session, "Basic", theURL.getHost(), encryptTag);
                  usesSecretStore = true;
               }
               catch (Exception e2)
               {
                  String sClassName = null;
                  if ((sClassName = getConfigSetting(CUSTOM_SS_PROVIDER)) == null)
                  {
                     throw new GadgetInstanceException();
                  }

                  returnInfo = getCustomCredentials(session, sClassName, lookupTag, encryptTag);

                  if (returnInfo != null)
                     setUserInformation(returnInfo.getUserName(), returnInfo.getPassword(), lookupTag, false, true, encryptTag);

               }
            }
         }
      }


      if (returnInfo != null)
      {
         return returnInfo;
      }
      else
      {
         throw new GadgetInstanceException();
      }
   }


   private BasicCredentials getCustomCredentials(PortalSession session, String sClassName, String lookupTag, String encryptTag)
   {
      Debug.log(DT, "GetCustomCredentials");
      CustomSSProvider provider = getCustomClass(sClassName);
      if (provider != null)
         return provider.getCredentials(session.getUserDN(), session.getUserCN(), lookupTag, encryptTag);
      return null;
   }

   private CustomSSProvider getCustomClass(String sClassName)
   {
      //Don't create a new instance each time, store in a hashtable for future use
      CustomSSProvider provider = (CustomSSProvider) m_htCustomInstances.get(sClassName);

      if (provider == null)
      {
         //Create the instance the first time this class is requested
         try
         {
            Class newClass = Class.forName(sClassName);
            CustomSSProvider newInstance = (CustomSSProvider) newClass.newInstance();

            m_htCustomInstances.put(sClassName, newInstance);
            provider = newInstance;
         }
         catch (ClassNotFoundException ex)
         {
            Debug.log(DT, Debug.LOG_HIGH, ex);

         }
         catch (Exception e)
         {
            Debug.log(DT, Debug.LOG_HIGH, e);
         }
      }

      return provider;
   }

   public void displayGetCredentials(BufferedWriter out, String message)
   {
      displayGetCredentials(out, message, null, false, false);
   }

   public void displayGetCredentials(BufferedWriter out, String message, String entryTag, boolean doBasic, boolean doFullPage)
   {
      displayGetCredentials(out, message, entryTag, doBasic, doFullPage, null, null);
   }

   public void displayGetCredentials(BufferedWriter out, String message, String entryTag, boolean doBasic, boolean doFullPage, Properties params)
   {
      displayGetCredentials(out, message, entryTag, doBasic, doFullPage, null, params);
   }

   /**
    * This method allows the gadget developer to display the secret store Login dialog.  If username 
    * and password are provided, then this gadget will not force user to enter username and password. 
    * @param  out A <code>BufferedWriter</code> that will be returned to the portal.
    * @param message A <code>String</code> that is the message that will be displayed in the login dialog.
    * @param entryTag A <code>String</code> that defines the secret store entry name.
    * @param doBasic A <code>boolean</code> whether to use basic authentication.
    * @param doFullPage A <code>boolean</code> that specifies if Login dialog needs to be in a separate window. 
    * @param user A <code>BasicCredentials</code> username and password.
    * @param params A <code>Properties</code> Any other parameters that you would like to be sent back to your gadget. 
    */
   public void displayGetCredentials(BufferedWriter out, String message, String entryTag, boolean doBasic, boolean doFullPage, BasicCredentials user, Properties params)
   {

      try
      {
         out.write("<DISPLAY_LOGIN>");

         out.write("<GADGET_INSTANCE>" + getGadgetInstanceID() + "</GADGET_INSTANCE>");

         if (entryTag != null)
         {
            out.write("<ENTRYTAG><![CDATA[" + entryTag + "]]></ENTRYTAG>");
         }
         out.write("<PROMPT><![CDATA[" + message + "]]></PROMPT>");
         out.write("<BASIC>" + doBasic + "</BASIC>");

         if (doFullPage)
         {
            out.write("<FULLPAGE>yes</FULLPAGE>");
         }

         if (user != null)
         {
            if (user.getUserName() != null)
            {
               out.write("<USERNAME>" + user.getUserName() + "</USERNAME>");
            }

            if (user.getPassword() != null)
            {
               out.write("<PASSWORD>" + user.getPassword() + "</PASSWORD>");
            }
         }
         else
         {
            out.write("<USERNAME>" + getSSUsername() + "</USERNAME>");
            out.write("<PASSWORD>" + getSSPassword() + "</PASSWORD>");
         }

         if (params != null)
         {
            Enumeration names = params.keys();

            out.write("<PARAMS>");

            while (names.hasMoreElements())
            {
               String currentName = (String) names.nextElement();
               out.write("<PARAM>");
               out.write("<NAME>" + currentName + "</NAME>");
               out.write("<VALUE>" + params.get(currentName) + "</VALUE>");
               out.write("</PARAM>");
            }

            out.write("</PARAMS>");
         }

         out.write("</DISPLAY_LOGIN>");
      }
      catch (IOException io)
      {
         Debug.log(DT, io);

      }
   }


   public void removeSecret(String lookupTag) throws GadgetInstanceException
   {
      String sCustomProvider = getConfigSetting(CUSTOM_SS_PROVIDER);
      if (null != sCustomProvider)
      {
         CustomSSProvider provider = getCustomClass(sCustomProvider);
         if (null != provider)
            provider.resetSecret(session.getUserDN(), session.getUserCN(), lookupTag);
      }

      String sSharedSecretName = getConfigSetting(SHARED_SECRET_NAME, "");
      if (sSharedSecretName.length() > 0)
         AuthenticationManager.removeSharedSecretStore(session, sSharedSecretName);
      else
         AuthenticationManager.removeSecretStore(session, this, lookupTag);

      if (lookupTag.startsWith("http"))
      {
         try
         {
            //Also, remove other types of secrets
            URL theURL = new URL(lookupTag);
            //May have been stored as URL in basic credentials
            AuthenticationManager.removeSecretStore(session, "Basic", theURL.toString());
            //May also have been stored as just the host
            AuthenticationManager.removeSecretStore(session, "Basic", theURL.getHost());
         }
         catch (Exception e)
         {
            Debug.log("Reset Secrets", e);
         }
      }

      secrets = new Hashtable();

      session.removeAttribute("BasicInfo");

      usesSecretStore = false;
   }

   /**
    * This method allows the gadget developer to remove a secret store entry.
    * @throws GadgetInstanceException
    *
    */
   public void removeSecret() throws GadgetInstanceException
   {
      if (currentSecretSite != null)
      {
         removeSecret(currentSecretSite);
      }

      secrets = new Hashtable();
   }

   // Action listener for removing cached credentials
   public void onResetGadgetSSAction(HttpServletRequest req) throws GadgetInstanceException
   {
      removeSecret();
   }

   public boolean usesSecretStore()
   {
      return usesSecretStore;
   }

   private static Hashtable m_htCustomInstances = new Hashtable();
   private static String DT = "BaseSSGadgetInstance";
   private static String CUSTOM_SS_PROVIDER = "CustomSSClass";   
}
