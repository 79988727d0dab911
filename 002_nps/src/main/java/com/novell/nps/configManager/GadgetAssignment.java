package com.novell.nps.configManager;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * One service (gadget) placed in a scheme: which service and class, where it
 * sits (location, column, priority), whether users may move it, and the
 * service's own settings.  A job's initiator assignment also lists the
 * services chained after it.
 */
public class GadgetAssignment implements Serializable {
  /* Names of the assignment's own fields in its config set */
  private static final String SERVICE = "GA.Service";
  private static final String CLASS = "GA.Class";
  private static final String LOCATION = "GA.Location";
  private static final String COLUMN = "GA.Column";
  private static final String PRIORITY = "GA.Priority";
  private static final String OVERWRITEABLE = "GA.Overwriteable";
  private static final String CHAIN = "GA.Chain";

  private static long sm_lNextID = 1;

  private long m_lID;
  private String m_sUniqueID;
  private String m_sServiceName;
  private String m_sClassName;
  private String m_sSchemeFDN;
  private String m_sLocation = "Body";
  private String m_sColumn = "1";
  private int m_iPriority = 0;
  private boolean m_bOverwriteable = true;
  private Properties m_settings = new Properties();
  private List m_chainedServices = new ArrayList();
  private GadgetAssignment m_jobInitiator;
  private GadgetAssignment m_jobAssignment;

  /**
   * @param sServiceName The service id; also the default unique ID.
   * @param sClassName The gadget class of the service.
   */
  public GadgetAssignment(String sServiceName, String sClassName) {
    synchronized(GadgetAssignment.class) {
      m_lID = sm_lNextID++;
    }
    m_sServiceName = sServiceName;
    m_sUniqueID = sServiceName;
    m_sClassName = sClassName;
  }

  /**
   * Rebuilds an assignment from its config set.
   */
  GadgetAssignment(ConfigSettings cs) {
    this(cs.getSingleSetting(SERVICE), cs.getSingleSetting(CLASS));
    m_sUniqueID = cs.getID();
    if(cs.getSingleSetting(LOCATION) != null) m_sLocation = cs.getSingleSetting(LOCATION);
    if(cs.getSingleSetting(COLUMN) != null) m_sColumn = cs.getSingleSetting(COLUMN);
    if(cs.getSingleSetting(PRIORITY) != null) m_iPriority = Integer.parseInt(cs.getSingleSetting(PRIORITY));
    m_bOverwriteable = !"false".equals(cs.getSingleSetting(OVERWRITEABLE));
    if(cs.getSettingValues(CHAIN) != null) m_chainedServices.addAll(Arrays.asList(cs.getSettingValues(CHAIN)));
    Iterator it = cs.getSettings().iterator();
    while(it.hasNext()) {
      Setting setting = (Setting)it.next();
      if(!setting.getName().startsWith("GA.") && !setting.getValues().isEmpty())
        m_settings.setProperty(setting.getName(), ((SettingValue)setting.getValues().elementAt(0)).getValue());
    }
  }

  public long getGadgetAssignmentID() { return m_lID; }

  public String getUniqueID() { return m_sUniqueID; }

  public String getServiceName() { return m_sServiceName; }
  public String getClassName() { return m_sClassName; }

  /** Places the assignment in the scheme of the given DN. */
  public void setSchemeFDN(String sSchemeFDN) { m_sSchemeFDN = sSchemeFDN; }

  /** "Body", "Header", "Footer" or "Hidden" */
  public String getLocation() { return m_sLocation; }
  public void setLocation(String sLocation) { m_sLocation = sLocation; }

  public String getColumn() { return m_sColumn; }
  public void setColumn(String sColumn) { m_sColumn = sColumn; }

  public int getIntPriority() { return m_iPriority; }
  public void setIntPriority(int iPriority) { m_iPriority = iPriority; }

  public boolean isAssignmentOverwriteable() { return m_bOverwriteable; }

  /** The live settings of the service. */
  public Properties getSettings() { return m_settings; }

  /** For a job: the assignment of the service that starts it, or null. */
  public GadgetAssignment getJobInitiatorAssignment() { return m_jobInitiator; }

  /** Links an initiator assignment back to the job's assignment. */
  public void setJobAssignment(GadgetAssignment ga) { m_jobAssignment = ga; }

  /** Names of the services run one after another after this one. */
  public List getChainedServices() { return m_chainedServices; }

  /**
   * Builds the config set of this assignment for the given portal.
   */
  public ConfigSettings getConfigSettings(String sPCOGuid) {
    ConfigSettings cs = new ConfigSettings();
    cs.setPCOGuid(sPCOGuid);
    cs.setID(m_sUniqueID);
    cs.addSettingValue(SERVICE, m_sServiceName);
    if(m_sClassName != null) cs.addSettingValue(CLASS, m_sClassName);
    cs.addSettingValue(LOCATION, m_sLocation);
    cs.addSettingValue(COLUMN, m_sColumn);
    cs.addSettingValue(PRIORITY, Integer.toString(m_iPriority));
    cs.addSettingValue(OVERWRITEABLE, String.valueOf(m_bOverwriteable));
    for(int i=0; i < m_chainedServices.size(); i++) {
      cs.addSettingValue(CHAIN, (String)m_chainedServices.get(i));
    }
    Enumeration e = m_settings.propertyNames();
    while(e.hasMoreElements()) {
      String sName = (String)e.nextElement();
      cs.addSettingValue(sName, m_settings.getProperty(sName));
    }
    return cs;
  }

  /**
   * Writes the assignment's config set to its scheme for the given portal.
   */
  public void writeConfigSettings(PortalConnection pc, String sPCOGuid)
    throws PortalDirectoryException {
    ObjectConfig.writeConfigSettings(pc, m_sSchemeFDN, PCO.CONFIG_ATTR, getConfigSettings(sPCOGuid));
  }

  /**
   * Removes the assignment's config set of the given portal from the scheme's
   * attribute.
   */
  public void deleteConfigSettings(PortalConnection pc, String sSchemeFDN, String sPCOGuid,
    String sAttr) throws PortalDirectoryException {
    ObjectConfig.deleteConfigSettings(pc, sSchemeFDN, sPCOGuid, m_sUniqueID, sAttr);
  }
}
