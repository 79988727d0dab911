/*
 * Holds a setting's name, its values and whether they are translatable, each behind a plain
 * get/set pair.
 */
package com.novell.nps.configManager;

import java.io.Serializable;
import java.util.Vector;

/**
 * A named setting holding a list of SettingValue objects.
 */
public class Setting implements Serializable {
  private String m_sName;
  private boolean m_bTranslatable = false;
  /**
   * Starts as an empty Vector, so getValues returns non-null until setValues is passed null.
   */
  private Vector m_vValues = new Vector();

  public String getName() { return m_sName; }
  public void setName(String sName) { m_sName = sName; }

  public boolean isTranslatableValues() { return m_bTranslatable; }
  public void setTranslatableValues(boolean bTranslatable) { m_bTranslatable = bTranslatable; }

  public Vector getValues() { return m_vValues; }
  public void setValues(Vector vValues) { m_vValues = vValues; }
}
