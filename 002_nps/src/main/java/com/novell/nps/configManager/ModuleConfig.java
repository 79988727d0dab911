/*
 * Plain holder for one installed module's record: each field is read and written through its own
 * get/set pair, with no checks or derived values, and the object is Serializable so the record can
 * be stored or passed whole.
 */
package com.novell.nps.configManager;

import java.io.Serializable;

/**
 * The record of an installed portal module: its ID, name, description,
 * version, directory name and the settings it came with.
 */
public class ModuleConfig implements Serializable {
  private String m_sID;
  private String m_sName;
  private String m_sDescription;
  private String m_sVersion;
  private String m_sFDN;
  /**
   * Starts as an empty set, so getModuleObjectSettings returns a non-null value unless null is
   * passed to the setter.
   */
  private ConfigSettings m_moduleSettings = new ConfigSettings();

  public void setID(String sID) { m_sID = sID; }

  public String getName() { return m_sName; }
  public void setName(String sName) { m_sName = sName; }

  public String getDescription() { return m_sDescription; }
  public void setDescription(String sDescription) { m_sDescription = sDescription; }

  public String getVersion() { return m_sVersion; }
  public void setVersion(String sVersion) { m_sVersion = sVersion; }

  public String getFDN() { return m_sFDN; }
  public void setFDN(String sFDN) { m_sFDN = sFDN; }

  public ConfigSettings getModuleObjectSettings() { return m_moduleSettings; }
  public void setModuleObjectSettings(ConfigSettings cs) { m_moduleSettings = cs; }
}
