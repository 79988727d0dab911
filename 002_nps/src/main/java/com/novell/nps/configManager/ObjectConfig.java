package com.novell.nps.configManager;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;

import java.io.Serializable;
import java.util.Vector;

/**
 * Reads and writes the config sets (see ConfigSettings) that directory
 * objects carry in their config attributes, one value per portal and
 * gadget assignment.
 */
public class ObjectConfig implements Serializable {
  /** Attribute holding the DNs of the objects an object links to. */
  public static final String OBJECT_LIST_ATTR = "bhObjectList";

  /**
   * Returns every config set of the object's attribute.  Values that are not
   * config sets are skipped.
   */
  public static Vector readAllConfigSettings(PortalConnection pc, String sFDN, String sAttr)
    throws PortalDirectoryException {
    Vector vRet = new Vector();
    Vector vValues = pc.readMultiStringAttribute(sFDN, sAttr);
    for(int i=0; vValues != null && i < vValues.size(); i++) {
      try {
        vRet.add(new ConfigSettings((String)vValues.elementAt(i)));
      } catch(IllegalArgumentException e) {
        // not ours
      }
    }
    return vRet;
  }

  /**
   * Returns the config set of the given portal and assignment ID (null for
   * the object's own settings), or null if the object has none.
   */
  public static ConfigSettings readConfigSettings(PortalConnection pc, String sFDN,
    String sPCOGuid, String sID, String sAttr) throws PortalDirectoryException {
    Vector vAll = readAllConfigSettings(pc, sFDN, sAttr);
    for(int i=0; i < vAll.size(); i++) {
      ConfigSettings cs = (ConfigSettings)vAll.elementAt(i);
      if(same(cs.getPCOGuid(), sPCOGuid) && same(cs.getID(), sID))
        return cs;
    }
    return null;
  }

  /**
   * Writes the config set to the object, replacing the one with the same
   * portal GUID and ID.  The auxiliary class the attribute needs is added to
   * the object first when it lacks it.
   */
  public static void writeConfigSettings(PortalConnection pc, String sFDN, String sAttr,
    ConfigSettings cs) throws PortalDirectoryException {
    String sClass = new AttrMapper().findClass(sAttr);
    Vector vClasses = pc.readMultiStringAttribute(sFDN, "objectClass");
    if(sClass != null && (vClasses == null || !vClasses.contains(sClass)))
      pc.writeMultiStringAttribute(sFDN, "objectClass", new String[] {sClass}, false);
    deleteConfigSettings(pc, sFDN, cs.getPCOGuid(), cs.getID(), sAttr);
    pc.writeMultiStringAttribute(sFDN, sAttr, new String[] {cs.toXML()}, false);
  }

  /**
   * Removes the config set of the given portal and assignment ID from the
   * object, if there is one.
   */
  public static void deleteConfigSettings(PortalConnection pc, String sFDN, String sPCOGuid,
    String sID, String sAttr) throws PortalDirectoryException {
    Vector vValues = pc.readMultiStringAttribute(sFDN, sAttr);
    for(int i=0; vValues != null && i < vValues.size(); i++) {
      String sValue = (String)vValues.elementAt(i);
      try {
        ConfigSettings cs = new ConfigSettings(sValue);
        if(same(cs.getPCOGuid(), sPCOGuid) && same(cs.getID(), sID))
          pc.deleteStringAttributeValue(sFDN, sAttr, sValue);
      } catch(IllegalArgumentException e) {
        // not ours
      }
    }
  }

  /**
   * Drops the links (bhObjectList values) of the object that name objects
   * no longer in the directory.
   */
  public static void resolveLinks(PortalConnection pc, String sFDN)
    throws PortalDirectoryException {
    Vector vLinks = pc.readMultiStringAttribute(sFDN, OBJECT_LIST_ATTR);
    for(int i=0; vLinks != null && i < vLinks.size(); i++) {
      String sLink = (String)vLinks.elementAt(i);
      try {
        pc.normalizeObjectDN(sLink);
      } catch(PortalDirectoryException e) {
        if(e.getErrorCode() != PortalDirectoryException.EC_NO_SUCH_OBJECT)
          throw e;
        pc.deleteStringAttributeValue(sFDN, OBJECT_LIST_ATTR, sLink);
      }
    }
  }

  private static boolean same(String s1, String s2) {
    return (s1 == null) ? s2 == null : s1.equalsIgnoreCase(s2);
  }
}
