package com.novell.nps.configManager;

import java.io.Serializable;

/**
 * One config attribute and the auxiliary class an object needs to carry it.
 */
public class AttrMapping implements Serializable {
  String m_sAttr;
  String m_sClass;

  public AttrMapping(String sAttr, String sClass) {
    m_sAttr = sAttr;
    m_sClass = sClass;
  }
}
