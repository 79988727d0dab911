package com.novell.nps.configManager;

import com.novell.emframe.fw.FwUtils;
import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.XmlUtil;
import com.novell.nps.sessionManager.PortalSession;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.naming.directory.SearchControls;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Document;

public class AdminAPI implements Serializable {
  public final static String DT = "AdminAPI";

  /** 
   * Session variable holding admin access.  This value is not queried
   * externally; use hasAdminAccess() instead
   */
  public static final String HAS_ADMIN_ACCESS_SESSION_VAR = "HasAdminAccessSessionVar";

  public static final Integer PORTAL_CLASS = new Integer(0);
  public static final Integer GADGET_CLASS = new Integer(1);
  public static final Integer USER_CLASS = new Integer(2);
  public static final Integer CONTAINER_CLASS = new Integer(4);

  public static final String CATEGORY_TAG = "Category";
  public static final String NAME_TAG = "Name";
  public static final String ID_TAG = "ID";

  /** Default limit on directory searches */
  public static final int DEFAULT_SEARCH_LIMIT = 1000;
  /** Portal setting for the directory search object limit */
  public static final String SEARCH_LIMIT_SETTING = "Admin.SearchLimit";

  /** Search Base Dialog search Global global setting */
  public static final int SEARCH_BASE_GLOBAL = 1;
  /** 
   * Search Base Dialog search Global session (user-local -- by default equal
   * to the current user, but can be set to other users programatically
   */
  public static final int SEARCH_BASE_USER = 2;

  /**
   * This method returns the value of the first "cn=" component of the
   * fully distinguished name passed in, trimmed of surrounding whitespace.
   * @param sFDN The user's fully distinguished name.
   * @return The value of the cn component, or null if none could be found.
   */
  public static String getDNFromFDN(String sFDN) {
    int cnPos = sFDN.indexOf("cn=");
    String sTemp = null;
    String sDN = null;
    
    if(cnPos != -1) {
      sTemp = sFDN.substring(cnPos);
      int eqPos = sTemp.indexOf('=');
      int commaPos = sTemp.indexOf(',');
      if(eqPos != -1 && commaPos != -1) {
        sDN = sTemp.substring(eqPos + 1, commaPos);
        sDN = sDN.trim();
      }
    }
    return sDN;
  }

  /* ***************** */
  /* Scheme functions. */
  /* ***************** */

  public static void saveScheme(PortalConnection pc, Scheme newScheme, int schemeType, 
   Vector vRemoveGAConfig, boolean bResolveLinks) throws PortalDirectoryException {
    if(newScheme == null) return;
    String sError = null;
    String sPCOGuid = ConfigManager.getPCOID();    

    try {
      newScheme.writeSchemeSettings(pc, sPCOGuid, schemeType);
    } catch(PortalDirectoryException pde) {
      ResourceBundle res = ConfigManager.getResourceBundle();
      MessageFormat mf = null;
      if (schemeType == Scheme.TYPE_PAGE) {
        mf = new MessageFormat(res.getString("Error_writing_page"));
      } else if (schemeType == 2) {
        mf = new MessageFormat(res.getString("Error_writing_theme"));
      }
      sError = mf.format(new Object[] {pde.getLocalizedMessage()});
      throw new PortalDirectoryException(sError);
    }

    if(vRemoveGAConfig != null && !vRemoveGAConfig.isEmpty()) {
      Enumeration eGAConfig = vRemoveGAConfig.elements();
      GadgetAssignment tempGA = null;
      while(eGAConfig.hasMoreElements()) {
        tempGA = (GadgetAssignment)eGAConfig.nextElement();
        try {
          tempGA.deleteConfigSettings(pc, newScheme.getFDN(), sPCOGuid,
           "bhConfig");
        } catch(PortalDirectoryException pde) {
          ResourceBundle res = ConfigManager.getResourceBundle();

          if(Debug.isLoggable(Debug.LOG_HIGH)) 
            Debug.log(DT, Debug.LOG_HIGH, pde);

          MessageFormat mf = new MessageFormat(res.getString("Error_deleting_old_assignment_config"));
          sError = mf.format(new Object[] {pde.getLocalizedMessage()});

          throw new PortalDirectoryException(sError);
        }
      }
    }

    Vector vAssignments = newScheme.getGadgetAssignments();
    if(vAssignments != null) {
      Enumeration e = vAssignments.elements();
      while(e.hasMoreElements()) {
        GadgetAssignment tempGA = (GadgetAssignment)e.nextElement();
        try {
          tempGA.writeConfigSettings(pc, sPCOGuid);
        } catch(PortalDirectoryException pde) {
          ResourceBundle res = ConfigManager.getResourceBundle();

          if(Debug.isLoggable(Debug.LOG_HIGH)) 
            Debug.log(DT, Debug.LOG_HIGH, pde);

          MessageFormat mf = new MessageFormat(res.getString("Error_writing_new_assignment_config"));
          sError = mf.format(new Object[] {pde.getLocalizedMessage()});

          throw new PortalDirectoryException(sError);
        }
      }
    }

    if(bResolveLinks) {
      try {
        ObjectConfig.resolveLinks(pc, newScheme.getFDN());
      } catch(PortalDirectoryException pde) {
        ResourceBundle res = ConfigManager.getResourceBundle();
        if(Debug.isLoggable(Debug.LOG_HIGH)) {
            Debug.log(DT, Debug.LOG_HIGH, pde);
        }
        
        MessageFormat mf = new MessageFormat(res.getString("Error_resolving_links"));
        sError = mf.format(new Object[] {pde.getLocalizedMessage()});

        throw new PortalDirectoryException(sError);
      }
    }
  }

  /* ********************* */
  /* END Scheme Functions. */
  /* ********************* */

  /**
   * This method determines whether the session in question has 
   * Administrator rights for the portal.  In order to avoid excessive traffic
   * to the directory, the outcome of this check is cached as a session variable. 
   * This method will handle all querying of the directory 
   * @param session The user session to check admin access against.
   * @return True if admin access exists for the session in question,
   * false otherwise.
   */
  public static boolean hasAdminAccess(PortalSession session) {
    return hasAdminAccess((HttpSession)session);
  }

  /**
   * Use this version of hasAdminAccess() if not calling from 
   * a portal-related page
   */
  public static boolean hasAdminAccess(HttpSession session) {
    boolean bRet = false;
    PortalConnection pc = AuthenticationManager.getConnection(session);
    String sHasAccess =
      (String)session.getAttribute(HAS_ADMIN_ACCESS_SESSION_VAR);
    if(sHasAccess == null || sHasAccess.length() == 0) {
      try {
        String sNormalizedName = pc.normalizeObjectDN(FwUtils.getUserCN(session));
        bRet = PCO.getAdminAccess(pc, ConfigManager.getPCOFDN(),
          sNormalizedName);
        /* Cache the result */
        if(bRet == true)
          sHasAccess = "true";
        else
          sHasAccess = "false";

        session.setAttribute(HAS_ADMIN_ACCESS_SESSION_VAR, sHasAccess);
      } catch (PortalDirectoryException e) {
        bRet = false;
      }
    } else {
      if(sHasAccess.equalsIgnoreCase("true"))
        bRet = true;
      else
        bRet = false;
    }
    return bRet;
  }

  /**
   * This method provides a means for the server to clear the cached status of
   * whether or not a session is an administrator session.  Useful in cases
   * where the administrative rights on the portal have been changed (e.g.,
   * when the administrator has been changed in the admin GUI) but the change
   * may not be immediately respected until the session in question re-checks
   * the directory.
   * @param session The session to clear cached admin rights from.
   */  
  public static void clearCachedHasAdminAccess(PortalSession session) {
    clearCachedHasAdminAccess((HttpSession)session);
  }

  public static void clearCachedHasAdminAccess(HttpSession session) {
    session.removeAttribute(HAS_ADMIN_ACCESS_SESSION_VAR);
  }

  /* *************************************** */
  /* Gadget Assignment processing functions. */
  /* *************************************** */

  public static GadgetAssignment getSelectedGadgetAssignment(Scheme tempScheme,
          long id) {
    GadgetAssignment tempGA = null;
    Vector vAssign = tempScheme.getGadgetAssignments();

    /* Check to make sure there are gadget assignments to work with */
    boolean bRequirements = (vAssign != null) && (vAssign.size() != 0);

    if(bRequirements) {
      Enumeration e = vAssign.elements();

      while(e.hasMoreElements()) {
        tempGA = (GadgetAssignment)e.nextElement();
        if(tempGA.getGadgetAssignmentID() == id) {
          return tempGA;
        }
      }
    }
    return null;
  }

  public static String getGuidIfValidGadget(String sGadget) {
    if((sGadget == null) || (sGadget.length() == 0)) return null;
    String sGUID = null;

    return sGUID;
  }

  public static Vector getAvailableGadgets(Vector vCategories) {
    return getGadgets(vCategories, true);
  }

  public static Vector getGadgets(Vector vCategories, boolean bOnlyShowAssignable) {
    Vector vRet = new Vector();
    return vRet;
  }

  public static Vector getAvailableModules(Vector vCategories) {
    Vector vRet = new Vector();
    return vRet;
  }

  public static void writeAvailableGadgets(BufferedWriter out, Vector vGadgets,
          String sCurrentGadget) throws IOException {
  }

  public static void writeAvailableModules(BufferedWriter out, Vector vModules,
   String sCurrentModule) throws IOException {
    if(vModules == null || vModules.isEmpty())
      return;

    ModuleConfig tempModuleConfig = null;
    String sDescription = null;
    String sDN = null;
    String sName = null;
    String sVersion = null;

    Properties props = new Properties();
    props.setProperty("Selected", "true");

    /* Write out all available modules */
    for(int i=0; i < vModules.size(); i++) {
      tempModuleConfig = (ModuleConfig)vModules.elementAt(i);
      if(tempModuleConfig != null) {
        sName = tempModuleConfig.getName();
        sDescription = tempModuleConfig.getDescription();
        sVersion = tempModuleConfig.getVersion();
        sDN = tempModuleConfig.getFDN();

        if(sCurrentModule != null && sDN.equalsIgnoreCase(sCurrentModule)) {
          XmlUtil.writeStartTag("AvailableModule", props, out);
        } else {
          XmlUtil.writeStartTag("AvailableModule", out);
        }

        XmlUtil.writeCDataTag("FDN", sDN, out);

        if(sName != null && sName.length() != 0) {
          XmlUtil.writeCDataTag(NAME_TAG, sName, out);
        } else {
          XmlUtil.writeCDataTag(NAME_TAG, sDN, out);
        }

        if(sDescription != null && sDescription.length() != 0) {
          XmlUtil.writeCDataTag("Description", sDescription, out);
        }

        if(sVersion != null && sVersion.length() != 0) {
          XmlUtil.writeCDataTag("Version", sVersion, out);
        }

        XmlUtil.writeEndTag("AvailableModule", out);
      }
    }
  }

  public static void writeAvailableCategories(BufferedWriter out, Hashtable htCategories,
   String sCurrentCategory) throws IOException {
    Properties props = new Properties();
    props.setProperty("Selected", "true");

    String sCatID = null;
    String sName = null;
    Enumeration en = htCategories.keys();
    while(en.hasMoreElements()) {
      sCatID = (String)en.nextElement();
      sName = (String)htCategories.get(sCatID);

      if(sCatID.equalsIgnoreCase(sCurrentCategory)) {
        XmlUtil.writeStartTag(CATEGORY_TAG, props, out);
      } else {
        XmlUtil.writeStartTag(CATEGORY_TAG, out);
      }
      
      XmlUtil.writeCDataTag(NAME_TAG, sName, out);
      XmlUtil.writeCDataTag(ID_TAG, sCatID, out);
      XmlUtil.writeEndTag(CATEGORY_TAG, out);
    }
  }

  /**
   * This method puts the updated version of the gadget assignment into the scheme.
   * If the gadget assignment contained inside the scheme matches the one passed
   * in, it is removed from the Vector.  In either case, the new GA is appended
   * to the end of the assignment list.
   * @param tempScheme The scheme to hold the gadget assignment.
   * @param newGA The gadget assignment to put inside of the scheme.
   */
  public static void putGadgetAssignmentIntoScheme(Scheme tempScheme,
   GadgetAssignment newGA) {
    Vector assignList = tempScheme.getGadgetAssignments();
    boolean bFound = false;
    GadgetAssignment tempGA = null;

    /* See if the GA is inside the Scheme */
    if(assignList != null) {
      Enumeration ale = assignList.elements();
      while(ale.hasMoreElements()) {
        tempGA = (GadgetAssignment)ale.nextElement();
        if(tempGA.getGadgetAssignmentID() == newGA.getGadgetAssignmentID()) {
          bFound = true;
          break;
        }
      }
    } else {
      /* Create a list if necessary */
      assignList = new Vector();
    }

    if(bFound) assignList.remove(tempGA);
    assignList.add(newGA);
    tempScheme.setGadgetAssignments(assignList);
  }

  /**
   * This method returns all gadget assignments in the same location as the
   * one holding the passed-in parameter.
   * @param currentScheme The scheme to use to pull gadget assignments from.
   * @param currentAssignment The reference to the gadget assignment to check
   * with.
   * @param bIgnoreOverwriteable Pass in true to return all gadget assignments
   * in the same position as the currentAssignment regardless to its 
   * overwriteable status.
   * @return A Vector of all gadget assignments holding the same location
   * as the one passed in.
   */
  public static Vector getGadgetsInSameLocation(Scheme currentScheme,
   GadgetAssignment currentAssignment, boolean bIgnoreOverwriteable) {
    Vector vSameLocation = new Vector();
    Vector tempAssign = currentScheme.getGadgetAssignments();

    if(tempAssign != null) {
      Enumeration e = tempAssign.elements();
      GadgetAssignment tempGA = null;

      while(e.hasMoreElements()) {
        tempGA = (GadgetAssignment)e.nextElement();
        if(currentAssignment.getGadgetAssignmentID() != tempGA.getGadgetAssignmentID() &&
          currentAssignment.getLocation().equalsIgnoreCase(tempGA.getLocation())) {
          
          if(currentAssignment.getLocation().equalsIgnoreCase("Body") &&
           currentAssignment.getColumn().equalsIgnoreCase(tempGA.getColumn())) {
            
            if(tempGA.isAssignmentOverwriteable() || bIgnoreOverwriteable)
              vSameLocation.addElement(tempGA);
          } else {
            if(currentAssignment.getLocation().equalsIgnoreCase("Header") ||
             currentAssignment.getLocation().equalsIgnoreCase("Footer") ||
             currentAssignment.getLocation().equalsIgnoreCase("Hidden")) {

              if(tempGA.isAssignmentOverwriteable() || bIgnoreOverwriteable)
                vSameLocation.addElement(tempGA);
            }
          }
        }
      }
    }
    return vSameLocation;
  }
  
  /**
   * Use this method if there is no beginning priority value that needs to
   * be incremented (e.g., this is the first gadget being placed in this column).
   */
  public static int putGadgetAtBottom(Vector vSameLocation, 
   GadgetAssignment currentAssignment) {
    return putGadgetAtBottom(vSameLocation, currentAssignment, 0);
  }
  
  /**
   * This method determines the correct priority value necessary to keep in
   * line with the primitive ordering of assignments inside of a Body column
   * by priority value.
   * @param vSameLocation A Vector holding all gadget assignments in the 
   * same location.  This is used to make sure there are no collisions with
   * the chosen priority value.
   * @param currentAssignment The current gadget assignment.  This is the
   * assignment that the priority is being set for.  When results are 
   * returned, the priority for this assignment will have been set if
   * operation was successful.
   * @param beginningPriority Set this flag to any integer value above 1 if
   * the column should begin with higher priorities (e.g., in the case where
   * the placement of a gadget in this mode is not the first gadget in the 
   * column)
   */
  public static int putGadgetAtBottom(Vector vSameLocation, GadgetAssignment currentAssignment,
   int beginningPriority) {
    GadgetAssignment tempGA = null;
    Enumeration eSame = vSameLocation.elements();

    int tempPriority = 0;
    int lowestPriority = beginningPriority;
    while(eSame.hasMoreElements()) {
      tempGA = (GadgetAssignment)eSame.nextElement();
      if(currentAssignment.getGadgetAssignmentID() != tempGA.getGadgetAssignmentID()) {
        tempPriority = tempGA.getIntPriority();
        if(tempPriority > lowestPriority) {
          lowestPriority = tempPriority;
        }
      }
    }

    /* Prevent overflow at this point */
    if(lowestPriority != Integer.MAX_VALUE)
      lowestPriority++;

    /* Update the particular gadget assignment's priority to match */
    currentAssignment.setIntPriority(lowestPriority);

    return lowestPriority;
  }

  /* ************************************************ */
  /* END Gadget Assignment processing functions. */
  /* ************************************************ */

  /**
   * To export the config transform, we need to str the root object's
   * DOM representation
  **/
  public static void exportConfig(ConfigSettings cs, HttpServletRequest req,
          HttpServletResponse res) throws IOException {

    Document dom = cs.getDOM();
    String str = FwUtils.getDocStr(dom);
    res.getOutputStream().write(str.getBytes("UTF8"));
  }

  /**
   * This method checks the passed in name or identifier to ensure that it does
   * not contain any bad characters.  The characters "{", "}" and ":" are
   * ignored; any other character that URLEncoder would change is unsupported.
   * @param sName The name or identifier to test.
   * @return True if an unsupported character is in the string, false if the
   * name is okay to use.
   */
  public static boolean checkForUnsupportedCharacters(String sName) {
    if(sName == null) return false;

    String sNameWithoutChars = sName;
    StringBuffer sb = new StringBuffer(sName.length());
    int iStart = 0;
    int iBrace = 0;

    /* Remove all "{" characters */
    while((iBrace != -1)) {
      iBrace = sName.indexOf("{", iStart);
      if((iBrace == -1) || (iStart == iBrace)) {
        if(iStart == iBrace) iStart = iBrace + 1;
        continue;
      }

      sb.append(sName.substring(iStart, iBrace));
      iStart = iBrace + 1;
    }

    /* This finishes the string up */
    if(iStart < sName.length()) {
      sb.append(sName.substring(iStart, sName.length()));
    }

    /* Now remove all "}" characters */
    sNameWithoutChars = sb.toString();
    sb = new StringBuffer(sName.length());
    iStart = 0;
    iBrace = 0;
    while((iBrace != -1)) {
      iBrace = sNameWithoutChars.indexOf("}", iStart);
      if((iBrace == -1) || (iStart == iBrace)) {
        if(iStart == iBrace) iStart = iBrace + 1;
        continue;
      }

      sb.append(sNameWithoutChars.substring(iStart, iBrace));
      iStart = iBrace + 1;
    }

    /* This finishes the string up */
    if(iStart < sNameWithoutChars.length()) {
      sb.append(sNameWithoutChars.substring(iStart, sNameWithoutChars.length()));
    }

    /* Now remove all ":" characters */
    sNameWithoutChars = sb.toString();
    sb = new StringBuffer(sName.length());
    iStart = 0;
    iBrace = 0;
    while((iBrace != -1)) {
      iBrace = sNameWithoutChars.indexOf(":", iStart);
      if((iBrace == -1) || (iStart == iBrace)) {
        if(iStart == iBrace) iStart = iBrace + 1;
        continue;
      }

      sb.append(sNameWithoutChars.substring(iStart, iBrace));
      iStart = iBrace + 1;
    }

    /* This finishes the string up */
    if(iStart < sNameWithoutChars.length()) {
      sb.append(sNameWithoutChars.substring(iStart, sNameWithoutChars.length()));
    }

    sNameWithoutChars = sb.toString();
    String sTemp = URLEncoder.encode(sNameWithoutChars);
    if(sTemp != null && sTemp.equalsIgnoreCase(sNameWithoutChars))
      return false;

    return true;
  }
  
  /**
   * Call this method to write out a generic error message to the client.
   * This is useful to support custom exception messages from the error
   * dialogs.  This function will write out the following XML tokens:
   * <pre>
   * &lt;com.novell.nps.ErrorMessage&gt;
   *   &lt;SystemMessage&gt;<i>&lt;error message&gt;</i>&lt;/SystemMessage&gt;
   *   &lt;UserMessage&gt;<i>&lt;user message&gt;</i>&lt;/UserMessage&gt;
   *   &lt;ErrorCode&gt;<i>&lt;error code&gt;</i>&lt;/ErrorCode&gt;
   * &lt;/com.novell.nps.ErrorMessage&gt;
   * </pre>
   * @param out Writer pointing to the output stream.
   * @param sSystemErrorMsg System error message.
   * @param sUserErrorMsg User error message.
   * This value may be null, in which case the tag will be skipped.
   * @param iErrorCode An integer value representing the error code.
   */
  public static void writeErrorData(BufferedWriter out, String sSystemErrorMsg,
    String sUserErrorMsg, int iErrorCode) throws IOException {
    XmlUtil.writeStartTag("com.novell.nps.ErrorMessage", out);
    XmlUtil.writeCDataTag("SystemMessage", sSystemErrorMsg, out);
    if(sUserErrorMsg != null) {
      XmlUtil.writeCDataTag("UserMessage", sUserErrorMsg, out);
    }
    XmlUtil.writeCDataTag("ErrorCode", Integer.toString(iErrorCode), out);
    XmlUtil.writeEndTag("com.novell.nps.ErrorMessage", out);
  }

  /**
   * This method returns the maximum number of objects that a directory search
   * will return at any one time.
   * This setting can be changed by the system administrator to allow/disallow 
   * directory searches from returning more than a certain number of objects.
   * If the setting is unset on the portal or not a number, the 
   * limit will be set to DEFAULT_SEARCH_LIMIT.
   * @return The limit to be enforced on all directory search operations.   
   */
  public static int getSearchLimit() {
    int iRet = DEFAULT_SEARCH_LIMIT;
    String sTemp = ConfigManager.getPortalSetting(SEARCH_LIMIT_SETTING);

    if(sTemp != null) {
      try {
        iRet = Integer.parseInt(sTemp);
      } catch(NumberFormatException ex) {
        // use the default - this has already been set
      }
    }

    return iRet;
  }

  /**
   * This method returns a HashMap with unique gadget IDs mapped to the gadget
   * assignment mapped under the ID.  This method does not update any
   * information; it simply retrieves each gadget assignment's ID and stores
   * it inside of the map.  If the Vector passed in is empty or null, this
   * method will return a non-null HashMap without any elements inside.
   * @param vAssignments A Vector of GadgetAssignment objects to be used in
   * building the HashMap
   * @return A HashMap to be used when retrieving values.  This parameter is
   * guaranteed to be non-null.
   */
  public static HashMap getAssignmentsHashMap(Vector vAssignments) {
    HashMap hmAssignments = new HashMap();

    GadgetAssignment tempSchemeGA = null;
    if(vAssignments == null || vAssignments.size() == 0) {
      return hmAssignments;
    }

    Enumeration eAssignments = vAssignments.elements();
    while(eAssignments.hasMoreElements()) {
      tempSchemeGA = (GadgetAssignment)eAssignments.nextElement();
      hmAssignments.put(tempSchemeGA.getUniqueID(), tempSchemeGA);
    }

    return hmAssignments;
  }

  /**
   * This method searches the directory under the given search base for
   * objects of the given type, optionally filtered by name.
   * @param pc The connection to use when searching.
   * @param sSearchBase The directory subtree to search under.
   * @param intSearchObjectType Integer indicating the object type to search for.
   * <br><br><i>Valid Values:</i><br>
   * AdminAPI.PORTAL_CLASS<br>
   * AdminAPI.GADGET_CLASS<br>
   * AdminAPI.USER_CLASS<br>
   * AdminAPI.CONTAINER_CLASS<br>
   * Any other value searches for users.
   * @param sNameFilter The string to filter the names with.  This
   * value may be null, in which case no objects will be filtered out.
   * @param bSubTree If set to true, the whole subtree is searched; otherwise
   * only the objects directly under the search base.
   * @return A Vector of the names of all objects that match the search.  
   */
  public static Vector searchDirectory(PortalConnection pc, String sSearchBase,
    Integer intSearchObjectType, String sNameFilter, boolean bSubTree) 
    throws PortalDirectoryException {
    Vector vRet = new Vector();

    String[] saClassFilter = null;
    String[] saNameFilter = null;

    switch(intSearchObjectType.intValue()) {
      case 0:
        saClassFilter = new String[1];
        saClassFilter[0] = "bhPortal";

        saNameFilter = new String[1];
        saNameFilter[0] = "cn";
        break;
      case 1:
        saClassFilter = new String[1];
        saClassFilter[0] = "bhGadget";

        saNameFilter = new String[1];
        saNameFilter[0] = "cn";
        break;
      case 2:
        saClassFilter = new String[1];
        saClassFilter[0] = PortalConnection.getUserClass();

        saNameFilter = new String[1];
        saNameFilter[0] = "cn";
        break;
      case 4:
        saClassFilter = new String[5];
        saClassFilter[0] = "organization";
        saClassFilter[1] = "organizationalUnit";
        saClassFilter[2] = "country";
        saClassFilter[3] = "locality";
        saClassFilter[4] = "domain";

        if(sNameFilter != null) {
          if(sNameFilter.length() <= 2) {
            saNameFilter = new String[6];
          } else {
            saNameFilter = new String[5];
          }

          saNameFilter[0] = "l";
          saNameFilter[1] = "st";
          saNameFilter[2] = "o";
          saNameFilter[3] = "ou";
          saNameFilter[4] = "dc";
          if(sNameFilter.length() <= 2) {
            saNameFilter[5] = "c";
          }
        }
        break;
      default:
        saClassFilter = new String[1];
        saClassFilter[0] = PortalConnection.getUserClass();

        saNameFilter = new String[1];
        saNameFilter[0] = "cn";
        break;
    }

    StringBuffer sb = new StringBuffer();
    sb.append("(&");

    // add the class filter
    sb.append("(|");
    for (int i = 0; i < saClassFilter.length; i++) {
      sb.append("(objectClass=");
      sb.append(saClassFilter[i]);
      sb.append(")");
    }
    sb.append(")");

   // add the name filter
   if(sNameFilter != null && saNameFilter != null) {
    String sEscapedName = escapeFilterValue(sNameFilter);
    sb.append("(|");
    for (int i = 0; i < saNameFilter.length; i++) {
      sb.append("(");
      sb.append(saNameFilter[i]);
      sb.append("=");
      sb.append(sEscapedName);
      sb.append(")");
    }
    sb.append(")");
   }

    sb.append(")");

    String sFilter = sb.toString();
    Hashtable htSearch = null;

    int iScope;
    if (bSubTree) 
      iScope = SearchControls.SUBTREE_SCOPE;
    else 
      iScope = SearchControls.ONELEVEL_SCOPE;

    htSearch = pc.searchDirectory(sSearchBase, 
      sFilter, iScope, new Vector(), 
      AdminAPI.getSearchLimit(), 0);
    
    if (htSearch != null) {
      Enumeration enumeration = htSearch.keys();
      while(enumeration.hasMoreElements()) {
        vRet.add(enumeration.nextElement());
      }
    }

    return vRet;
  }  

  /**
   * Escapes the characters that would change the structure of an LDAP
   * filter.  The '*' wildcard is left alone so name patterns keep working.
   */
  private static String escapeFilterValue(String sValue) {
    StringBuffer sb = new StringBuffer(sValue.length());
    for (int i = 0; i < sValue.length(); i++) {
      char c = sValue.charAt(i);
      switch (c) {
        case '\\':
          sb.append("\\5c");
          break;
        case '(':
          sb.append("\\28");
          break;
        case ')':
          sb.append("\\29");
          break;
        case '\u0000':
          sb.append("\\00");
          break;
        default:
          sb.append(c);
          break;
      }
    }
    return sb.toString();
  }
}
