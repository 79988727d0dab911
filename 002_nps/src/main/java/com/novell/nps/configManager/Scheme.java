package com.novell.nps.configManager;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;

import java.io.Serializable;
import java.util.Vector;

/**
 * A page (type 1) or theme (type 2): a directory object holding its own
 * settings and the gadget assignments placed on it, each as a config set in
 * the object's bhConfig attribute.
 */
public class Scheme implements Serializable {
  public static final int TYPE_PAGE = 1;
  public static final String TYPE_SETTING = "SchemeType";

  private String m_sFDN;
  private ConfigSettings m_settings = new ConfigSettings();
  private Vector m_vAssignments = null;

  public Scheme(String sFDN) {
    m_sFDN = sFDN;
  }

  public String getFDN() { return m_sFDN; }

  /** The scheme's own settings. */
  public ConfigSettings getSettings() { return m_settings; }

  public Vector getGadgetAssignments() { return m_vAssignments; }

  /**
   * Sets the assignments and places each of them in this scheme.
   */
  public void setGadgetAssignments(Vector vAssignments) {
    m_vAssignments = vAssignments;
    for(int i=0; vAssignments != null && i < vAssignments.size(); i++) {
      ((GadgetAssignment)vAssignments.elementAt(i)).setSchemeFDN(m_sFDN);
    }
  }

  /**
   * Writes the scheme's own settings, with its type, for the given portal.
   */
  public void writeSchemeSettings(PortalConnection pc, String sPCOGuid, int iSchemeType)
    throws PortalDirectoryException {
    m_settings.setPCOGuid(sPCOGuid);
    m_settings.setID(null);
    m_settings.setSettingValue(TYPE_SETTING, Integer.toString(iSchemeType));
    ObjectConfig.writeConfigSettings(pc, m_sFDN, PCO.CONFIG_ATTR, m_settings);
  }

  /**
   * Reads a scheme and its gadget assignments for the given portal.
   */
  public static Scheme readScheme(PortalConnection pc, String sFDN, String sPCOGuid)
    throws PortalDirectoryException {
    Scheme scheme = new Scheme(sFDN);
    Vector vAssignments = new Vector();
    Vector vAll = ObjectConfig.readAllConfigSettings(pc, sFDN, PCO.CONFIG_ATTR);
    for(int i=0; i < vAll.size(); i++) {
      ConfigSettings cs = (ConfigSettings)vAll.elementAt(i);
      if(sPCOGuid == null || !sPCOGuid.equalsIgnoreCase(cs.getPCOGuid()))
        continue;
      if(cs.getID() == null)
        scheme.m_settings = cs;
      else
        vAssignments.add(new GadgetAssignment(cs));
    }
    scheme.setGadgetAssignments(vAssignments);
    return scheme;
  }
}
