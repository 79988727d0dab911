package com.novell.nps.configManager;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;

import java.io.Serializable;

/**
 * The portal configuration object (PCO): the directory object (class
 * bhPortal) that holds a portal's GUID, its settings and, in its ACL, who
 * administers it.
 */
public class PCO implements Serializable {
  public static final String GUID_ATTR = "bhObjectGUID";
  public static final String CONFIG_ATTR = "bhConfig";
  /** The attribute an administrator may write */
  public static final String ADMIN_ATTR = CONFIG_ATTR;
  /** Attribute rights: write, and supervisor (all rights) */
  public static final int RIGHT_WRITE = 4;
  public static final int RIGHT_SUPERVISOR = 32;

  private String m_sGUID;
  private ConfigSettings m_settings;

  /**
   * Reads the PCO: its GUID and its own config set (an empty one when it has
   * none).
   */
  public PCO(PortalConnection pc, String sFDN) throws PortalDirectoryException {
    m_sGUID = pc.readStringAttribute(sFDN, GUID_ATTR);
    m_settings = ObjectConfig.readConfigSettings(pc, sFDN, m_sGUID, null, CONFIG_ATTR);
    if(m_settings == null) {
      m_settings = new ConfigSettings();
      m_settings.setPCOGuid(m_sGUID);
    }
  }

  public String getGUID() { return m_sGUID; }
  public ConfigSettings getConfigSettings() { return m_settings; }

  /**
   * Tells whether the user administers the portal: the PCO's ACL gives the
   * user (or a container above the user) write or supervisor rights to the
   * config attribute (see PortalConnection.getEffectiveRights).
   * @param pc Connection to read the PCO's ACL with.
   * @param sPCOFDN DN of the PCO.
   * @param sUserDN Normalized DN of the user.
   */
  public static boolean getAdminAccess(PortalConnection pc, String sPCOFDN, String sUserDN)
    throws PortalDirectoryException {
    if(sPCOFDN == null || sUserDN == null)
      return false;
    return (pc.getEffectiveRights(sPCOFDN, ADMIN_ATTR, sUserDN) & (RIGHT_WRITE | RIGHT_SUPERVISOR)) != 0;
  }
}
