package com.novell.nps.configManager;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One value of a setting, with its display text per locale.
 */
public class SettingValue implements Serializable {
  private String m_sValue;
  private HashMap m_hmDisplayValues;

  public SettingValue(String sValue, HashMap hmDisplayValues) {
    m_sValue = sValue;
    m_hmDisplayValues = (hmDisplayValues != null) ? hmDisplayValues : new HashMap();
  }

  public String getValue() { return m_sValue; }

  /**
   * Returns the live locale to display text map.
   */
  public HashMap getDisplayValueMap() { return m_hmDisplayValues; }
}
