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
public class PageServiceServletManager implements Serializable,
        RequestServletManager
{
    /*
     * XML String for "<Servlets>...</Servlets>" section.
     */
    static String PageServlets_STRING = null;

    /**
     * Reads the NPFullpage attribute; the request itself is left unchanged.
     * 
     * @param req
     */
    public void overrideFullpageRequest( HttpServletRequest req )
    {
        req.getAttribute( "NPFullpage" );
    }

    /**
     * Write the xml info needed by the client to send requests to the various servlets.
     * Normal, FullPage, and CustomContent servlets.
     * 
     * @param req
     * @param session
     * @param out
     * @throws IOException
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
            if ( null == PageServlets_STRING )
            { // only need to do once.
                // Initial capacity only; the buffer grows if needed. For context path "/portal" (7
                // chars) it is 90 + 3 * 7 = 111.
                StringBuffer sb = new StringBuffer(
                        (90 + 3 * req.getContextPath().length() ) );
                sb.append( "<FullPage>" );
                sb.append( req.getContextPath() );
                sb.append( "/servlet/fullpageservice" );
                // The "?" before the closing tag lets the client append query parameters directly
                // to the path.
                sb.append( "?</FullPage>" ); //$NON-NLS-1$
                sb.append( "<CustomContent>" );
                sb.append( req.getContextPath() );
                sb.append( "/servlet/customcontentservice" );
                sb.append( "?</CustomContent>" ); //$NON-NLS-1$
                PageServlets_STRING = sb.toString();

            }
            out.write( PageServlets_STRING );
        }
        finally
        {
            out.write( "</Servlets>" ); //$NON-NLS-1$
        }

        // Written after the closing tag and outside the try, so an exception while building the
        // section means this is never written.
        String resourceString = ConfigManager.getPortalSetting(
                "Resource String", //$NON-NLS-1$
                GadgetManager.Resources_STRING );
        out.write( resourceString );
    }

    /**
     * Normal Servlet Reference, ending with "&" so further parameters can be appended.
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
