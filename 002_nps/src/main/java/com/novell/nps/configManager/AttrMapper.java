/*
 * Maps a directory attribute name to a class name through a fixed static table of pairs, in which
 * several attributes can resolve to the same class.
 */
package com.novell.nps.configManager;

import java.io.Serializable;

public class AttrMapper implements Serializable {
  private static AttrMapping[] ama = {
    new AttrMapping("bhConfig", "bhPortalConfig"),
    new AttrMapping("bhConfigRW", "bhPortalConfigRW"),
    new AttrMapping("bhConfigSecretStore", "bhPortalConfigSecretStore"),
    new AttrMapping("bhObjectList", "bhPortalConfig"),
    new AttrMapping("bhObjectGUID", "bhPortalConfig")
  };
  
  public String findClass(String sAttr) {
    String sClass = null;
    for(int i=0; i < ama.length; i++) {
      // Matching is exact and case-sensitive, the first match wins, and an unlisted attribute
      // returns null.
      if(sAttr.equals(ama[i].m_sAttr)) {
        sClass = ama[i].m_sClass;
        break;
      }
    }
    
    return sClass;
  }
}
