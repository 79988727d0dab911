package com.novell.nps.configManager;

import com.novell.nps.utils.DOMUtil;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A set of named settings, each holding one or more values.  In the directory
 * a set is one value of a config attribute (bhConfig), written as XML and
 * tagged with the GUID of the portal (PCO) it belongs to and, for a gadget
 * assignment, the assignment's unique ID:
 * <pre>
 * &lt;Config PCO="guid" ID="uniqueID"&gt;
 *   &lt;Setting Name="name" Translatable="true"&gt;
 *     &lt;Value&gt;value&lt;/Value&gt;&lt;Display Locale="de"&gt;text&lt;/Display&gt;
 *   &lt;/Setting&gt;
 * &lt;/Config&gt;
 * </pre>
 * A Display element gives the display text of the Value before it.
 */
public class ConfigSettings implements Serializable {
  public static final String CONFIG_TAG = "Config";
  public static final String SETTING_TAG = "Setting";
  public static final String VALUE_TAG = "Value";
  public static final String DISPLAY_TAG = "Display";

  private String m_sPCOGuid;
  private String m_sID;
  private LinkedHashMap m_hmSettings = new LinkedHashMap();

  public ConfigSettings() {
  }

  /**
   * Reads a set from its XML form.
   * @throws IllegalArgumentException if the text is not a config set.
   */
  public ConfigSettings(String sXML) {
    Element root;
    try {
      root = DOMUtil.XMLToDOM(sXML).getDocumentElement();
    } catch(Exception e) {
      throw new IllegalArgumentException("Not a config value: " + e.getMessage());
    }
    if(!CONFIG_TAG.equals(root.getNodeName()))
      throw new IllegalArgumentException("Not a config value: " + root.getNodeName());
    m_sPCOGuid = attribute(root, "PCO");
    m_sID = attribute(root, "ID");
    for(Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
      if(!SETTING_TAG.equals(n.getNodeName()))
        continue;
      Setting setting = new Setting();
      setting.setName(attribute((Element)n, "Name"));
      setting.setTranslatableValues("true".equals(attribute((Element)n, "Translatable")));
      SettingValue last = null;
      for(Node v = n.getFirstChild(); v != null; v = v.getNextSibling()) {
        if(VALUE_TAG.equals(v.getNodeName())) {
          last = new SettingValue(v.getTextContent(), null);
          setting.getValues().add(last);
        } else if(DISPLAY_TAG.equals(v.getNodeName()) && last != null) {
          last.getDisplayValueMap().put(attribute((Element)v, "Locale"), v.getTextContent());
        }
      }
      setSingleSettingObject(setting);
    }
  }

  private static String attribute(Element e, String sName) {
    return e.hasAttribute(sName) ? e.getAttribute(sName) : null;
  }

  /** GUID of the portal (PCO) this set belongs to. */
  public String getPCOGuid() { return m_sPCOGuid; }
  public void setPCOGuid(String sPCOGuid) { m_sPCOGuid = sPCOGuid; }

  /** Unique ID of the gadget assignment this set belongs to, or null. */
  public String getID() { return m_sID; }
  public void setID(String sID) { m_sID = sID; }

  /**
   * Adds a value to the named setting, creating the setting if needed.
   */
  public void addSettingValue(String sName, String sValue) {
    Setting setting = getSingleSettingObject(sName);
    if(setting == null) {
      setting = new Setting();
      setting.setName(sName);
      setSingleSettingObject(setting);
    }
    setting.getValues().add(new SettingValue(sValue, null));
  }

  /**
   * Replaces the named setting's values with the one given.
   */
  public void setSettingValue(String sName, String sValue) {
    m_hmSettings.remove(sName);
    addSettingValue(sName, sValue);
  }

  /** Returns the named setting, or null. */
  public Setting getSingleSettingObject(String sName) {
    return (Setting)m_hmSettings.get(sName);
  }

  /** Adds the setting or replaces the one of the same name. */
  public void setSingleSettingObject(Setting setting) {
    m_hmSettings.put(setting.getName(), setting);
  }

  /** Returns all settings in the order they were added. */
  public Collection getSettings() {
    return m_hmSettings.values();
  }

  /**
   * Returns the values of the named setting, or null if there are none.
   */
  public String[] getSettingValues(String sName) {
    Setting setting = getSingleSettingObject(sName);
    if(setting == null || setting.getValues().isEmpty())
      return null;
    Vector v = setting.getValues();
    String[] sa = new String[v.size()];
    for(int i=0; i < sa.length; i++) {
      sa[i] = ((SettingValue)v.elementAt(i)).getValue();
    }
    return sa;
  }

  /**
   * Returns the first value of the named setting, or null.
   */
  public String getSingleSetting(String sName) {
    String[] sa = getSettingValues(sName);
    return (sa == null) ? null : sa[0];
  }

  /**
   * Builds the XML document of this set.
   */
  public Document getDOM() {
    Document doc;
    try {
      doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    } catch(Exception e) {
      throw new IllegalStateException(e.toString());
    }
    Element root = doc.createElement(CONFIG_TAG);
    if(m_sPCOGuid != null) root.setAttribute("PCO", m_sPCOGuid);
    if(m_sID != null) root.setAttribute("ID", m_sID);
    doc.appendChild(root);
    Iterator it = m_hmSettings.values().iterator();
    while(it.hasNext()) {
      Setting setting = (Setting)it.next();
      Element eSetting = doc.createElement(SETTING_TAG);
      eSetting.setAttribute("Name", setting.getName());
      if(setting.isTranslatableValues()) eSetting.setAttribute("Translatable", "true");
      root.appendChild(eSetting);
      for(int i=0; i < setting.getValues().size(); i++) {
        SettingValue value = (SettingValue)setting.getValues().elementAt(i);
        Element eValue = doc.createElement(VALUE_TAG);
        eValue.setTextContent(value.getValue());
        eSetting.appendChild(eValue);
        Iterator itDisplay = value.getDisplayValueMap().keySet().iterator();
        while(itDisplay.hasNext()) {
          Object oLocale = itDisplay.next();
          Element eDisplay = doc.createElement(DISPLAY_TAG);
          eDisplay.setAttribute("Locale", oLocale.toString());
          eDisplay.setTextContent(String.valueOf(value.getDisplayValueMap().get(oLocale)));
          eSetting.appendChild(eDisplay);
        }
      }
    }
    return doc;
  }

  /**
   * Returns the XML form of this set, as stored in the directory.
   */
  public String toXML() {
    try {
      return DOMUtil.DOMToXML(getDOM().getDocumentElement(), false)
        .replaceFirst("^<\\?xml[^>]*\\?>", "");
    } catch(Exception e) {
      throw new IllegalStateException(e.toString());
    }
  }
}
