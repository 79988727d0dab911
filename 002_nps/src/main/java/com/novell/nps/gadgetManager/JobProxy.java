package com.novell.nps.gadgetManager;

import java.io.BufferedWriter;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

/** Gateway for a JobGadget.
 */
public class JobProxy extends BaseGadgetInstance {
    JobGadget m_jobGadget;

    public JobProxy(){
    }

    /**
     * Writes nothing, so this proxy contributes no data or markup of its own.
     */
    public void getData(HttpServletRequest req, BufferedWriter out, Document domDocument)
    throws GadgetInstanceException
    {

    }

    /** Process the results of a secondary gadget that was launched by the primary */
    public void processSecondaryGadgetResults(HttpServletRequest req, GadgetInstance secondaryGadgetInstance, String status, Object results)
    {

    }
}
