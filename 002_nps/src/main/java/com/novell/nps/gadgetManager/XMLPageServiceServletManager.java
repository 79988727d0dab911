package com.novell.nps.gadgetManager;

import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.sessionManager.PortalSession;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

/**
 * Handles writing out info for the portal client on how to access normal, fullpage,
 * and window request servlets.
 */
public class XMLPageServiceServletManager implements Serializable,
        RequestServletManager
{   
    /*
     * XML String for "<Servlets>...</Servlets>" section using the XML Fullpage servlet
     */
    static String XmlPageServlets_STRING = null;

    /**
     * Holds the servlet path plus the FullPage closing tag, so the caller writes only "<FullPage>"
     * and the context path before it.
     */
    static final String XmlFullPageinPageServletAndEndTag_STRING =
        "/servlet/xmlfullpageservice" //$NON-NLS-1$ 
        + "?</FullPage>"; //$NON-NLS-1$

    

    /**
     * 
     * @see com.novell.nps.gadgetManager.RequestServletManager#overrideFullpageRequest(javax.servlet.http.HttpServletRequest)
     */
    public void overrideFullpageRequest( HttpServletRequest req )
    {
        // After removal, later getAttribute calls in the same request return null.
        req.removeAttribute( "NPFullpage" ); //$NON-NLS-1$
    }

    
    /**
     * 
     * @see com.novell.nps.gadgetManager.RequestServletManager#writeWebAppInfo(javax.servlet.http.HttpServletRequest, com.novell.nps.sessionManager.PortalSession, java.io.BufferedWriter)
     */
    public void writeWebAppInfo( HttpServletRequest req, PortalSession session,
            BufferedWriter out ) throws IOException
    {
        // The closing tag is written in the finally block, so the section is closed even when
        // building it throws; the exception still propagates.
        out.write("<Servlets>"); //$NON-NLS-1$
        try
        {
            // The Normal reference names the request's own servlet path and page, so it is
            // written for each request; writeTag escapes it, so its "&" is written as "&amp;".
            XmlUtil.writeTag( "Normal", getNormalServletReference( req, session ), out ); //$NON-NLS-1$
            // This cache is separate from PageServiceServletManager's.
            if ( null == XmlPageServlets_STRING )
            { // only need to do once.
                // Initial capacity only; for "/portal" (7 chars) it is 90 + 4 * 7 = 118.
                StringBuffer sb = new StringBuffer(
                        (90 + 4 *req.getContextPath().length() ) );
                sb.append( "<FullPage>" );
                sb.append( req.getContextPath() );
                // The constant supplies both the servlet path and "?</FullPage>".
                sb.append( XmlFullPageinPageServletAndEndTag_STRING );

                sb.append( "<CustomContent>" );
                sb.append( req.getContextPath() );
                sb.append( "/servlet/customcontentservice" );
                sb.append( "?</CustomContent>" ); //$NON-NLS-1$
                XmlPageServlets_STRING = sb.toString();
            }
            out.write( XmlPageServlets_STRING );
        }
        finally
        {
            out.write( "</Servlets>" ); //$NON-NLS-1$
        }

        // Outside the try, so an exception while building the section means this is never written.
        String resourceString = ConfigManager.getPortalSetting(
                "Resource String", //$NON-NLS-1$
                GadgetManager.Resources_STRING );
        out.write( resourceString );
    }

    
    /**
     * 
     * @see com.novell.nps.gadgetManager.RequestServletManager#getNormalServletReference(javax.servlet.http.HttpServletRequest, com.novell.nps.sessionManager.PortalSession)
     */
    public String getNormalServletReference( HttpServletRequest req,
            PortalSession session )
    {
        // Initial capacity only; for "/portal" it is 20 + 3 * 7 = 41.
        StringBuffer sb = new StringBuffer( 20 + 3
                * req.getContextPath().length() );
        sb.append( req.getContextPath() );
        sb.append( req.getServletPath() );
        sb.append( "?NPPage=" );
        sb.append( String.valueOf( GadgetManager.getPageID( req ) ) );
        // The trailing "&" lets callers append further "name=value" parameters without adding a
        // separator.
        sb.append( "&" );

        return sb.toString();
    }


    /**
     * Not Supported
     */
    public String getFullPageServletReference( HttpServletRequest req,
            PortalSession session )
    {
        // Always throws; this class gives the full-page address only inside the XML written by
        // writeWebAppInfo.
        throw new UnsupportedOperationException(
                "Method getFullPageServletReference() not yet implemented." ); //$NON-NLS-1$
    }
    
    /**
     * Not Supported
     */
    public String getCustomContentServletReference( HttpServletRequest req,
            PortalSession session )
    {
        throw new UnsupportedOperationException(
                "Method getCustomContentServletReference() not yet implemented." ); //$NON-NLS-1$
    }

}
