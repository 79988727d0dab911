package com.novell.nps.gadgetManager;

import com.novell.nps.PortalException;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.debug.Debug;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

/** Sample JobGadget class.
 * @see JobProxy
 */
public class JobGadget extends BaseGadgetInstance {
    private boolean m_bDelegated;
    private static String DT = "JobGadget";

    public JobGadget(){
    }

    // Get the list of services that are in the job and load up the
    //	results of their parameters.
    //
    public void init(String[] initArgs) {
        super.init(initArgs);
        GadgetAssignment ga = getGadgetAssignment();
        // If we have the service assignment for the job, we must do it the new way.
        m_initiatorAssignment = ga.getJobInitiatorAssignment();
        if(m_initiatorAssignment != null) {
            // Links the initiator assignment back to this job before the initiator instance is
            // created from it.
            m_initiatorAssignment.setJobAssignment(ga);
            m_initiatorInstance = GadgetManager.createGadgetInstance(m_initiatorAssignment,getSession());
            List chainList = m_initiatorAssignment.getChainedServices();
            // The chain order from the assignment is the order processReturnFromChainedGadget
            // walks.
            m_saChainedGadgets = (String[])chainList.toArray(new String[chainList.size()]);
        } else {
            // If we don't have the job assignment, we fall back to doing it the old way.
            m_sInitiatorName = getConfigSetting("initiator");
            m_saChainedGadgets = getConfigSettings("Chain");
            // Without a Chain setting the job has no chained services, as with an assignment.
            if (m_saChainedGadgets == null) {
                m_saChainedGadgets = new String[0];
            }
        }
        // Redirect to the initiator instance immediately.
        setRedirectionOrSelf(m_initiatorInstance);
    }

    public void handleAction(String action, HttpServletRequest req)
        throws GadgetInstanceException
    {
        // Forwards straight to the initiator, so it needs the instance set up in init.
        m_initiatorInstance.handleAction(action, req);
    }

     /** For regular request that cause delegation or invoking the first chained gadget.*/
    public void processRequest(HttpServletRequest req)
        throws GadgetInstanceException
    {
        try {
            // Delegation to the initiator happens once; later requests on this instance only log
            // the return.
            if (m_initiatorInstance != null && m_bDelegated) {
                // We are returning from delegation from the dispatcher.
                Debug.log("Returning from delegation.");
            }
            else {
                // Lifecycle 4 is the value LaunchService maps from "Existing"; the delegated
                // instance replaces m_initiatorInstance.
                m_initiatorInstance = GadgetManager.delegateToGadget(
                    this,session,req,
                    m_initiatorAssignment != null ? m_initiatorAssignment.getServiceName() : m_sInitiatorName,
                    4);
                m_bDelegated = true;
            }
        } catch(PortalException e) {
            Debug.log(DT, Debug.LOG_HIGH, e);
            throw new GadgetInstanceException(e.getLocalizedMessage());
        }
    }

     /** For the tag that calls this gadget from the parent.*/
    public void callGetData(GadgetInstance gInst, HttpServletRequest instRequest, BufferedWriter out, Document dom)
        throws GadgetInstanceException
    {
        super.callGetData(gInst, instRequest, out, dom);
    }

     /** For the root get data, usually processed after redirections.*/
    public void getData(HttpServletRequest req, BufferedWriter out, Document domDocument)
        throws GadgetInstanceException
    {
        // Call the parent impl, for now.
        super.getData(req, out, domDocument);
    }

    public void getStylesheetAndResourceSets(HttpServletRequest req, StylesheetSetMap ssMap, ResourceSetMap rsMap) {
        m_initiatorInstance.getStylesheetAndResourceSets(req,ssMap,rsMap);
    }

     /** For a list of items.*/
    public void getListData(HttpServletRequest req, BufferedWriter out, Document domDocument)
        throws GadgetInstanceException
    {
        try {
            XmlUtil.writeStartTag("chain", out);
            XmlUtil.writeEndTag("chain", out);
        } catch( IOException e) {
            Debug.log(DT, Debug.LOG_HIGH, e);
        }
    }

    /** Process the results of a secondary gadget that was launched by the primary */
    
    public void processSecondaryGadgetResults(HttpServletRequest req, GadgetInstance secondaryGadgetInstance, String status, Object results) {
        processReturnFromChainedGadget(req,secondaryGadgetInstance, status, results);
    }

        // Here is where we manage the list of gadgets yet to be executed.
    public void processReturnFromChainedGadget(
        HttpServletRequest req, GadgetInstance secondaryGadgetInstance,
        String status, Object results)
    {
        // Either abort status ends the chain at once and hands the results back; m_currentIndex is
        // not advanced.
        if( "cancel_abort".equals(status) ||
            "error_abort".equals(status))
        {
            // Quit and return to primary.
            try {
                returnToPrimary(req,results);
            } catch (GadgetInstanceException e) {
                Debug.log(DT, Debug.LOG_HIGH, e);
            }
            return;
        }
        else if( "error_continue".equals(status) ) {
            // error_continue is treated like success and moves on to the next chained gadget.
            ;
        }
        // Increment to the next service in the array.
        m_currentIndex++;
        // m_currentIndex is 1-based, so element m_currentIndex-1 is next. With three chained
        // gadgets, returns one to three delegate elements 0 to 2, and the fourth return goes back
        // to the primary.
        if( m_currentIndex < m_saChainedGadgets.length + 1 ) {
            try {
                // Chained gadgets use lifecycle 1, which LaunchService maps from "New".
                GadgetManager.delegateToGadget(this,session,req,
                    m_saChainedGadgets[m_currentIndex-1], 
                    GadgetManager.LIFECYCLE_NEW);
            } catch(PortalException e) {
                Debug.log(DT, Debug.LOG_HIGH, e);
                // The chain cannot go on, so return to the primary as an abort does.
                try {
                    returnToPrimary(req,null);
                } catch (GadgetInstanceException e2) {
                    Debug.log(DT, Debug.LOG_HIGH, e2);
                }
            }
        }
        else {
            // return to the primary.
            Debug.log("Returning from service chain");
            Debug.log("status = " + status);
            try {
                // The finished chain returns null results, not those of the last gadget.
                returnToPrimary(req,null);
            } catch (GadgetInstanceException e) {
                Debug.log(DT, Debug.LOG_HIGH, e);
            }
        }
    }

    GadgetInstance m_initiatorInstance;	// Always redirect to this after initialization of callers proxy.
    GadgetAssignment m_initiatorAssignment;		// This is the assignment info for deligation to the initiator.
    String m_sInitiatorName;
    String[] m_saChainedGadgets;
    int m_currentIndex;	// Holds 1-based position of last chained gadget called.

    public com.novell.emframe.dev.JobData getJobData()
    {
        return m_jobData;
    }

    /**
     * Created with each gadget, so every job instance holds its own job data.
     */
    com.novell.emframe.dev.JobData m_jobData = new com.novell.emframe.dev.JobData();
}
