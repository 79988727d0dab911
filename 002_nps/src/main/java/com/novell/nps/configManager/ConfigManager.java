package com.novell.nps.configManager;

import com.novell.nps.WebappUtil;
import com.novell.nps.authentication.Authenticatable;
import com.novell.nps.authentication.LoginException;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.debug.Debug;
import com.novell.nps.event.PortalEventManager;
import com.novell.nps.event.PortalInitLoginFailedEvent;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * The portal's configuration.  Per-server settings come from
 * WEB-INF/PortalServlet.properties (the directory address, the DN of the
 * portal configuration object (PCO) and its login, plain settings); the
 * other settings from the PCO, read from the directory by init().  Every
 * getter works before init(): the properties are loaded when first needed.
 * Portal settings are looked up in the properties first, then in the PCO.
 */
public class ConfigManager {
  public final static String DT = "ConfigManager";

  /** The properties file, relative to the webapp */
  public static final String PORTAL_PROPERTIES = "/WEB-INF/PortalServlet.properties";
  public static final String RESOURCES = "com.novell.nps.configManager.ConfigManagerRes";

  /* Property keys */
  /** host:port of the directory */
  public static final String DIRECTORY = "Directory";
  /** DN of the PCO */
  public static final String PCO_FDN = "PCO";
  /** DN and password the portal logs in to the directory with */
  public static final String PCO_USERNAME = "PCO.Username";
  public static final String PCO_PASSWORD = "PCO.Password";
  /** Locale of the portal's own messages, e.g. en_US */
  public static final String SYSTEM_LOCALE = "System.Locale";

  /** Port on which a directory address means LDAP over SSL */
  public static final int LDAPS_PORT = 636;

  private static final Properties sm_props = new Properties();
  private static boolean sm_bPropsLoaded = false;
  private static PCO sm_pco = null;

  /**
   * Reads the PCO from the directory, logged in as the PCO's user.  When the
   * login fails a PortalInitLoginFailedEvent is posted; when the login or the
   * read fails, the portal goes on with its properties alone.
   */
  public static synchronized void init() {
    getPortalProperties();
    PortalConnection pc = new PortalConnection();
    Properties props = new Properties();
    String sDirectory = getProperty(DIRECTORY);
    props.setProperty(Authenticatable.DIRECTORY, sDirectory == null ? "" : sDirectory);
    props.setProperty(Authenticatable.USERNAME, getProperty(PCO_USERNAME, ""));
    props.setProperty(Authenticatable.PASSWORD, getProperty(PCO_PASSWORD, ""));
    if(useDirectorySSL(sDirectory))
      props.setProperty(Authenticatable.USE_SSL, "true");
    pc.setProperties(props);
    try {
      pc.login();
      try {
        sm_pco = new PCO(pc, getPCOFDN());
      } finally {
        pc.logout();
      }
    } catch(LoginException e) {
      Debug.log(DT, Debug.LOG_HIGH, "Login to the directory as the PCO user failed: " + e);
      PortalEventManager.postEvent(new PortalInitLoginFailedEvent());
    } catch(Exception e) {
      Debug.log(DT, Debug.LOG_HIGH, "Reading the PCO failed: " + e);
    }
  }

  /**
   * Returns the live properties of WEB-INF/PortalServlet.properties, read
   * once WebappUtil knows the webapp's path (a servlet, or a base directory
   * when there is none).  Values set here before the file is read stay.
   */
  public static synchronized Properties getPortalProperties() {
    if(sm_bPropsLoaded)
      return sm_props;
    String sPath = WebappUtil.getRealPath(PORTAL_PROPERTIES);
    if(sPath == null)
      return sm_props;
    sm_bPropsLoaded = true;
    Properties props = new Properties();
    try {
      InputStream in = new FileInputStream(sPath);
      try {
        props.load(in);
      } finally {
        in.close();
      }
    } catch(IOException e) {
      Debug.log(DT, Debug.LOG_HIGH, "Cannot read " + sPath + ": " + e);
    }
    props.putAll(sm_props);
    sm_props.putAll(props);
    return sm_props;
  }

  /** Returns the property, or null. */
  public static String getProperty(String sKey) {
    return getPortalProperties().getProperty(sKey);
  }

  /** Returns the property, or the default. */
  public static String getProperty(String sKey, String sDefault) {
    return getPortalProperties().getProperty(sKey, sDefault);
  }

  /**
   * Returns the property, else the first value of the PCO's setting, or null.
   */
  public static String getSingleSetting(String sName) {
    String sValue = getProperty(sName);
    PCO pco = sm_pco;
    return (sValue != null || pco == null) ? sValue : pco.getConfigSettings().getSingleSetting(sName);
  }

  /**
   * Returns the property, else the first value of the PCO's setting, or the
   * default.
   */
  public static String getSingleSetting(String sName, String sDefault) {
    String sValue = getSingleSetting(sName);
    return (sValue == null) ? sDefault : sValue;
  }

  /**
   * Returns the setting from the properties, else from the PCO, else null.
   */
  public static String getPortalSetting(String sName) {
    return getSingleSetting(sName);
  }

  /**
   * Returns the setting from the properties, else from the PCO, else the
   * default.
   */
  public static String getPortalSetting(String sName, String sDefault) {
    return getSingleSetting(sName, sDefault);
  }

  /**
   * Returns all values of a setting: a property holds them separated by
   * commas, a PCO setting as several values.  Null when unset.
   */
  public static String[] getPortalSettings(String sName) {
    String sValue = getProperty(sName);
    if(sValue != null) {
      StringTokenizer st = new StringTokenizer(sValue, ",");
      String[] sa = new String[st.countTokens()];
      for(int i=0; i < sa.length; i++) {
        sa[i] = st.nextToken().trim();
      }
      return sa;
    }
    PCO pco = sm_pco;
    return (pco == null) ? null : pco.getConfigSettings().getSettingValues(sName);
  }

  /**
   * Returns the locale of the portal's own messages (setting System.Locale,
   * else the JVM's default).
   */
  public static Locale getSystemLocale() {
    String sLocale = getPortalSetting(SYSTEM_LOCALE);
    if(sLocale == null || sLocale.length() == 0)
      return Locale.getDefault();
    String[] sa = sLocale.split("_", 3);
    return new Locale(sa[0], sa.length > 1 ? sa[1] : "", sa.length > 2 ? sa[2] : "");
  }

  /**
   * Tells whether the directory at this address (host:port) is reached over
   * SSL, which is the case on the LDAPS port.
   */
  public static boolean useDirectorySSL(String sDirectoryAddress) {
    if(sDirectoryAddress == null)
      return false;
    int iColon = sDirectoryAddress.lastIndexOf(':');
    return iColon != -1 && sDirectoryAddress.substring(iColon + 1).trim().equals(Integer.toString(LDAPS_PORT));
  }

  /** Returns the GUID of the PCO, or null before init() has read it. */
  public static String getPCOID() {
    PCO pco = sm_pco;
    return (pco == null) ? null : pco.getGUID();
  }

  /** Returns the DN of the PCO. */
  public static String getPCOFDN() {
    return getProperty(PCO_FDN);
  }

  /** Returns the ConfigManagerRes bundle for the system locale. */
  public static ResourceBundle getResourceBundle() {
    return ResourceBundle.getBundle(RESOURCES, getSystemLocale());
  }
}
