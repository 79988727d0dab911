package com.novell.nps.gadgetManager;

import com.novell.nps.PortalException;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.debug.Debug;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

/** The Launch service is for launching secondary services from within a JSP. */
public class LaunchService extends BaseGadgetInstance {
    static final String DT = "Launch Service";
    private boolean m_bReturnFrameLevelsURL = false;

    public LaunchService() {
    }

    public void init(String[] args) {
        super.init(args);
        // Each name registered here routes the matching request action to this instance.
        addActionListener(this, "Launch");
        addActionListener(this, "Delegate");
        addActionListener(this, "ReturnFromDelegate");
        addActionListener(this, "ReturnFromLaunch");
        addActionListener(this, "Return");
        addActionListener(this, "CompleteReturn");
        addActionListener(this, "Repeat");
    }
    /**
     * Instance that renders and answers for this request; callGetData clears it afterwards so each
     * request starts over.
     */
    GadgetInstance m_proxyRedirect = null;

    public void onDelegateAction (HttpServletRequest req){
        GadgetInstance delegator = null;
        String delegateID = req.getParameter("delegate");
        String delegatorID = req.getParameter("launcher");
        String lifecycleMode = req.getParameter("lifecycle");
        String repeatable = req.getParameter("repeatable");
        // A missing or unrecognized lifecycle value falls back to 5.
        int iLifecycleMode = getLifecycleTypeFromString(lifecycleMode);
        delegator = GadgetManager.getExactGadgetInstance(delegatorID, session);

        if (delegator != null) {
            // Unwinding happens only when the instance found does not carry the requested ID; the
            // instance where it stops becomes the delegator.
            if (!delegatorID.equalsIgnoreCase(
                    delegator.getGadgetInstanceID())) {
                // If we are busy we need to return all active instances to the delegation point.
                //	Thus, cancel_abort status on those all the way back to the delegator.
                // This will return to our parent's requested instance by popping off each
                //	of our previous services.
                delegator = iterativeReturnToDelegator(req, delegator, delegatorID);
            }
            try {
                // Now we delegate to that instance and perform whatever task is indicated
                //	by this request.
                m_proxyRedirect = GadgetManager.delegateToGadget(delegator, session, req, delegateID,iLifecycleMode);
                // Only the exact, case-sensitive value "true" stores the request parameters for a
                // later repeat.
                if (repeatable != null && repeatable.equals("true")) {
                    Map repeatParams = req.getParameterMap();

/* If we are returning from a view launcher on a non-Listing Anchor, OS.ReturningToAnchor
   parameter will be set to true.  In this case, the OS.Relation parameter won't match
   our OS.Relation and we need to ensure that the OS.Relation field in the master data
   is set to an empty string instead of the relation of the anchor that is being returned to.
*/
                    if (req.getParameter("OS.ReturningToAnchor") != null)
                        removeOSParams(repeatParams);
                    m_proxyRedirect.setRepeatParams(repeatParams);
                }
            } catch (PortalException ex) {
                Debug.log(DT, ex);
            } catch (Throwable t) {
            	// Any other failure, errors included, is only logged so the action does not
            	// propagate it.
            	Debug.log(DT, t);
            }

        } else {
            // An unknown delegator ID renders the error service instead of delegating.
            delegator = GadgetManager.getErrorService(session, delegatorID);
            m_proxyRedirect = delegator;
        }
    }

    /**
     * cycles from secondary to primary until the gadgetInstance whose ID = returnID
     * is reached.
     * @param req HttpServletRequest
     * @param secondary GadgetInstance
     * @param returnID String
     * @return GadgetInstance
     */
    private GadgetInstance iterativeReturnToDelegator(HttpServletRequest req,
        GadgetInstance secondary, String returnID) {
        // Each pass returns the current instance with cancel_abort, then stops once it is the
        // target or has no primary. m_proxyRedirect ends on the primary's primary when there is
        // one, else on the topmost instance.
        for (; ; ) {
            GadgetManager.returnToDelegator(secondary, "cancel_abort", null, req, true);
            if (returnID.equalsIgnoreCase(secondary.getGadgetInstanceID())) {
                break;
            }
            if (secondary.getPrimary() == null) {
                break;
            }
            secondary = secondary.getPrimary();
            if (secondary.getPrimary() == null) {
                m_proxyRedirect = secondary;
            } else {
                m_proxyRedirect = secondary.getPrimary(); // handle Launch of a Delegate
            }
            if (returnID.equalsIgnoreCase(secondary.getGadgetInstanceID())) {
                break;
            }
        }

        // The stop point may lack returnID if the chain ran out first.
        return secondary;
    }

    /**
     * Invoked by the subclass when the onCreate method or the user invokes a
     * particular action.
     * <p>
     */
    public void onLaunchAction(HttpServletRequest req) {
        GadgetInstance launcher = null;
        String launchID = req.getParameter("launch");
        String launcherID = req.getParameter("launcher");
        String lifecycleMode = req.getParameter("lifecycle");
        int iLifecycleMode = getLifecycleTypeFromString(lifecycleMode);
        launcher = GadgetManager.getExactGadgetInstance(launcherID, session);
        String repeatable = req.getParameter("repeatable");

        // Unlike delegation, launching does not unwind the active chain first, and only
        // PortalException is caught.
        if (launcher != null) {
            // Now we launch from that instance and perform whatever task is indicated
            //  by this request.
            try {
                m_proxyRedirect = GadgetManager.launchGadget(launcher, session, req, launchID, iLifecycleMode);
                if (repeatable != null && repeatable.equals("true")) {
                    Map repeatParams = req.getParameterMap();

/* If we are returning from a view launcher on a non-Listing Anchor, OS.ReturningToAnchor
   parameter will be set to true.  In this case, the OS.Relation parameter won't match
   our OS.Relation and we need to ensure that the OS.Relation field in the master data
   is set to an empty string instead of the relation of the anchor that is being returned to.
*/
                    if (req.getParameter("OS.ReturningToAnchor") != null)
                        removeOSParams(repeatParams);
                    m_proxyRedirect.setRepeatParams(repeatParams);
                }
            } catch (PortalException ex) {
                Debug.log(DT, ex);
            }
        } else {
            // An unknown launcher ID renders the error service instead.
            launcher = GadgetManager.getErrorService(session, launcherID);
            m_proxyRedirect = launcher;
        }
    }

    /*
      This method is used to remove all of the OS* Parameter from the repeatable parameters list.
     */
    private void removeOSParams(Map repeatParams){
        Set paramNames = repeatParams.keySet();
        // Names are collected first and removed afterwards, since removing from the map while
        // iterating its key set would invalidate the iterator.
        List osParamsList = new ArrayList();
        Iterator iter = paramNames.iterator();

        while(iter.hasNext()){
            String paramName = (String)iter.next();
            // Null keys are skipped; the prefix match is case-sensitive.
            if (paramName != null && paramName.startsWith("OS."))
                osParamsList.add(paramName);
        }

        iter = osParamsList.iterator();
        while(iter.hasNext()){
            String paramName = (String)iter.next();
            repeatParams.remove(paramName);
        }
    }

    int getLifecycleTypeFromString(String lifecycleType) {
        // Matching is case-sensitive, so "new" or "existing" fall through to 5 like null or empty
        // input.
        if (lifecycleType == null || lifecycleType.length() == 0) {
            return 5;
        } else if (lifecycleType.equals("New")) {
            return GadgetManager.LIFECYCLE_NEW;
        } else if (lifecycleType.equals("Reuse")) {
            return 2;
        } else if (lifecycleType.equals("Reset")) {
            return GadgetManager.LIFECYCLE_RESET;
        } else if (lifecycleType.equals("Existing")) {
            return 4;
        } else {
            return 5;
        }
    }

    public void onReturnFromDelegateAction(HttpServletRequest req) throws GadgetInstanceException {
        // Return this gadget instance to the delegator instance with the status
        //	given by the "return" parameter.
        String returnID = req.getParameter("returnID");
        GadgetInstance secondary = GadgetManager.getExactGadgetInstance(returnID,session);
        if (secondary != null) {
            // The primary becomes the next view; without a primary, the secondary itself is shown
            // and nothing is returned.
            m_proxyRedirect = secondary.getPrimary();
            if (m_proxyRedirect != null) {
                GadgetManager.returnToDelegator(secondary, req.getParameter("return"), null, req);
            } else {
                m_proxyRedirect = secondary; // handle Launch of a Delegate
            }
        }
        // Check if we have frame levels.
        String sLevels = req.getParameter("Task.frameLevel");
        // A non-empty Task.frameLevel replaces normal processing with a posted redirect to the
        // target's task ID; the flag also suppresses Close.jsp and the close-window tag.
        if (sLevels != null && sLevels.length() != 0) {
            redirectForFrameLevel(req, this, m_proxyRedirect.getGadgetInstanceID());
            m_bReturnFrameLevelsURL = true;
            m_proxyRedirect = null;
        }
        if (m_proxyRedirect != null) {
            m_proxyRedirect.getRedirectionOrSelf().processRequest(req);
        }
    }

    //  Uses JSP to redirect back to the servlet, via a post.
    static void redirectForFrameLevel(HttpServletRequest req,
            BaseGadgetInstance gadgetInstance, String taskId) {
        //      Trigger the GoPostUrl JSP to do the redirect.
        StringBuffer sb = new StringBuffer(200);
        // Builds context path, servlet path and taskId; for example "/nps", "/servlet" and "A1"
        // give "/nps/servlet?taskId=A1".
        sb.append(req.getContextPath());
        sb.append(req.getServletPath());
        sb.append("?");
        sb.append("taskId");
        sb.append("=");
        sb.append(taskId);
        req.setAttribute("GoPostUrl_action", sb.toString());

        Properties params = new Properties();
        Enumeration parameterNames = req.getParameterNames();
        String sParameterName = null;
        if (parameterNames != null) {
            while (parameterNames.hasMoreElements()) {
                sParameterName = (String) parameterNames.nextElement();
                // Routing parameters are dropped, ignoring case, so the repost cannot override the
                // target taskId or the action; taskId travels only in the URL.
                if (sParameterName.equalsIgnoreCase("GI_ID") ||
                        sParameterName.equalsIgnoreCase("NPService") ||
                        sParameterName.equalsIgnoreCase("taskId") ||
                        sParameterName.equalsIgnoreCase("NPAction") ||
                        sParameterName.equalsIgnoreCase("NPState") ||
                        sParameterName.equalsIgnoreCase("returnID")
                        ) {
                    continue;
                }
                String[] saValues = req.getParameterValues(sParameterName);
                // Parameters with no values are not reposted.
                if (saValues == null || saValues.length <= 0) {
                    continue;
                }
                // Stores the whole value array, so multi-valued parameters are reposted in full.
                params.put(sParameterName, saValues);
            }
        }

        gadgetInstance.setModuleStylesheet("fw/GoPostUrl.jsp");
        req.setAttribute("GoPostUrl_params", params);
        // The key enumeration is taken from the same table, so the JSP sees exactly the names kept
        // above.
        req.setAttribute("GoPostUrl_keys", params.keys());
    }

    public void onReturnFromLaunchAction(HttpServletRequest req) throws GadgetInstanceException {
        // Return this gadget instance to the launcher instance with the status
        //  given by the "return" parameter.
        String returnID = req.getParameter("returnID");
        GadgetInstance secondary = GadgetManager.getExactGadgetInstance(
                returnID, session);
        if (secondary != null) {
            // With a primary, only the launcher return runs here; unlike the delegate path, no
            // request is processed and no frame-level redirect is made.
            m_proxyRedirect = secondary.getPrimary();
            if (m_proxyRedirect != null) {
                GadgetManager.returnToLauncher(secondary,
                        req.getParameter("return"), null, req);
            } else {
                m_proxyRedirect = secondary;//need to handle going back after a launch

                m_proxyRedirect.getRedirectionOrSelf().processRequest(req);
            }
        }
    }

    public void onReturnAction(HttpServletRequest req) throws GadgetInstanceException {
        String returnID = req.getParameter("returnID");
        GadgetInstance secondary = GadgetManager.getExactGadgetInstance(returnID, session);
        if (secondary != null) {
            // Launch type 2 takes the delegate return path; any other value is treated as a
            // launch.
            if (secondary.getLaunchType() == LAUNCH_TYPE_DELEGATED) {
                onReturnFromDelegateAction(req);
            } else {
                onReturnFromLaunchAction(req);
            }
            // Repeat parameters are cleared once the instance has returned.
            secondary.setRepeatParams(null);
        }
        // Close.jsp is skipped when a frame-level redirect already set the stylesheet.
        if (!m_bReturnFrameLevelsURL) {
            setModuleStylesheet("fw/Close.jsp");
        }
    }
    public void onRepeatAction(HttpServletRequest req) throws GadgetInstanceException {
        String returnID = req.getParameter("returnID");
        // Looked up before returning, so the same instance decides whether the repeat delegates or
        // launches, using the same request parameters.
        GadgetInstance secondary = GadgetManager.getExactGadgetInstance(returnID, session);
        onReturnAction(req);
        // Nothing to repeat for a missing or unknown returnID; the return above still closes.
        if (secondary == null) {
            return;
        }
        if (secondary.getLaunchType() == LAUNCH_TYPE_DELEGATED) {
            onDelegateAction(req);
        } else {
            onLaunchAction(req);
        }
    }

    public void onCompleteReturnAction(HttpServletRequest req) throws GadgetInstanceException {
        // Return this gadget instance all the way back to the instance given by returnID
        //	with the status given by the "return" parameter.
        String returnID = req.getParameter("returnID");
        GadgetInstance secondary = GadgetManager.getExactGadgetInstance(returnID,session);

        if (secondary != null) {
            if (secondary.getLaunchType() == LAUNCH_TYPE_DELEGATED) {
                m_proxyRedirect = secondary.getPrimary();
                if (m_proxyRedirect != null) {
                    // Returns level by level with the requested status, stopping after the
                    // instance with returnID or at the top of the chain.
                    for (; ; ) {
                        GadgetManager.returnToDelegator(secondary,
                                req.getParameter("return"), null, req);
                        if (returnID.equalsIgnoreCase(secondary.
                                getGadgetInstanceID())) {
                            break;
                        }
                        if (secondary.getPrimary() == null) {
                            break;
                        }
                        secondary = secondary.getPrimary();
                        if (secondary.getPrimary() == null) {
                            m_proxyRedirect = secondary;
                        } else {
                            m_proxyRedirect = secondary.getPrimary(); // handle Launch of a Delegate
                        }
                        if (returnID.equalsIgnoreCase(secondary.
                                getGadgetInstanceID())) {
                            break;
                        }
                    }
                } else {
                    m_proxyRedirect = secondary;
                }
                // Check if we have frame levels.
                String sLevels = req.getParameter("Task.frameLevel");
                // Same frame-level handling as a single delegate return.
                if (sLevels != null && sLevels.length() != 0) {
                    redirectForFrameLevel(req, this, m_proxyRedirect.getGadgetInstanceID());
                    m_bReturnFrameLevelsURL = true;
                    m_proxyRedirect = null;
                }
                if (m_proxyRedirect != null) {
                    m_proxyRedirect.getRedirectionOrSelf().processRequest(req);
                }

            } else {
                // The launch path unwinds the same way but makes no frame-level redirect.
                m_proxyRedirect = secondary.getPrimary();
                if (m_proxyRedirect != null) {
                    for (; ; ) {
                        // We need to return all the way back to primary if there were repeats.
                        GadgetManager.returnToLauncher(secondary,
                                req.getParameter("return"), null, req);
                        if (returnID.equalsIgnoreCase(secondary.
                                getGadgetInstanceID())) {
                            break;
                        }
                        if (secondary.getPrimary() == null) {
                            break;
                        }
                        secondary = secondary.getPrimary();
                        if (secondary.getPrimary() == null) {
                            m_proxyRedirect = secondary;
                        } else {
                            m_proxyRedirect = secondary.getPrimary();
                        }
                        if (returnID.equalsIgnoreCase(secondary.
                                getGadgetInstanceID())) {
                            break;
                        }
                    }
                } else {
                    //need to handle going back after a launch
                    m_proxyRedirect = secondary;
                    m_proxyRedirect.getRedirectionOrSelf().processRequest(req);
                }
            }
            // Clears repeat parameters on the instance where the unwind stopped.
            secondary.setRepeatParams(null);
        }
    }

    public void callGetData(GadgetInstance gInst,
            HttpServletRequest instRequest, BufferedWriter out, Document dom)
            throws GadgetInstanceException {
        // Renders through the redirect target's own redirection while one other than this is set.
        if (m_proxyRedirect != null && m_proxyRedirect != this) {
            m_proxyRedirect.getRedirectionOrSelf().callGetData(m_proxyRedirect.
                    getRedirectionOrSelf(), instRequest, out, dom);
        } else {
            super.callGetData(gInst, instRequest, out, dom);
        }
        // Per-request state is reset after rendering so the next request starts with no target, no
        // frame-level flag and no module stylesheet.
        m_proxyRedirect = null;
        m_bReturnFrameLevelsURL = false;
        m_moduleStylesheet = null;
    }

    /**
     * Like the other overrides below, this forwards to the redirect target so its stylesheets,
     * data type and assignment apply instead of this service's.
     */
    public void getStylesheetAndResourceSets(HttpServletRequest req,
            StylesheetSetMap ssMap, ResourceSetMap rsMap) {
        if (m_proxyRedirect != null && m_proxyRedirect != this) {
            m_proxyRedirect.getRedirectionOrSelf().getStylesheetAndResourceSets(
                    req, ssMap, rsMap);
        } else {
            super.getStylesheetAndResourceSets(req, ssMap, rsMap);
        }

    }

    public String getRootDelegator() {
        if (m_proxyRedirect != null && m_proxyRedirect != this) {
            return m_proxyRedirect.getRootDelegator();
        } else {
            return super.getRootDelegator();
        }
    }

    /** For the root get data, usually processed after redirections. */
    public void getData(HttpServletRequest req, BufferedWriter out,
            Document domDocument) throws GadgetInstanceException {
        try {
            // Normally writes the close-window tag; skipped when a frame-level repost is pending.
            if (!m_bReturnFrameLevelsURL) {
                XmlUtil.WriteCloseMyWindowTag(out);
            }
        } catch (IOException e) {
            // Write failures surface as GadgetInstanceException with only the message kept.
            throw new GadgetInstanceException(e.getLocalizedMessage());
        }
    }

    public String getPreferredDataType() {
        if (m_proxyRedirect != null && m_proxyRedirect != this) {
            return m_proxyRedirect.getRedirectionOrSelf().getPreferredDataType();
        } else {
            return super.getPreferredDataType();
        }
     }

    public void setRequestedDataType(String sDataType) {
        if (m_proxyRedirect != null && m_proxyRedirect != this) {
            m_proxyRedirect.getRedirectionOrSelf().setRequestedDataType(sDataType);
        } else {
            super.setRequestedDataType(sDataType);
        }
     }

    //
    // Gets our GadgetAssignment if available.
    //
    public GadgetAssignment getGadgetAssignment() {
        if (m_proxyRedirect != null && m_proxyRedirect != this) {
            return m_proxyRedirect.getRedirectionOrSelf().getGadgetAssignment();
        } else {
            return gadgetAssignment;
        }
    }
}
