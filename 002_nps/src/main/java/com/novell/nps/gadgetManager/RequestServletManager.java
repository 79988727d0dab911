package com.novell.nps.gadgetManager;

import com.novell.nps.sessionManager.PortalSession;

import java.io.BufferedWriter;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

/**
 * Interface for custom servlet manager classes.
 */
public interface RequestServletManager
{
    /**
     * Detect if a full page view request is from a CC and override the request
     * 
     * @param req
     */
    public abstract void overrideFullpageRequest( HttpServletRequest req );


    /**
     * Write client info, including URL to request servlets.
     * 
     * @param req
     * @param session
     * @param out
     * @throws IOException
     */
    public abstract void writeWebAppInfo( HttpServletRequest req,
            PortalSession session, BufferedWriter out ) throws IOException;


    /**
     * Normal Servlet Reference
     */
    public abstract String getNormalServletReference( HttpServletRequest req,
            PortalSession session );

    /**
     * Full Page Reference
     */
    public abstract String getFullPageServletReference( HttpServletRequest req,
            PortalSession session );

    /**
     * Custom Content Reference
     */
    public abstract String getCustomContentServletReference(
            HttpServletRequest req, PortalSession session );

}
