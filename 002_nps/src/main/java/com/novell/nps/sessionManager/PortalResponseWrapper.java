package com.novell.nps.sessionManager;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * 
 * This <code>HttpServletResponseWrapper</code> is used to 
 *  wrap HttpServletResponse Objects so that what is written
 *  to the writer is collected in a buffer.
 *
 * @see PortalSession
 * @see DefaultPortalRequest
 * @see HttpServletResponseWrapper
 */


public class PortalResponseWrapper
    extends HttpServletResponseWrapper
    {
    protected HttpServletResponse origResponse = null;

    public PortalResponseWrapper( HttpServletResponse response )
    {
        super( response );
        origResponse = response;
    }

    
    /**
    * @return The content of the buffer as a String or null if
    *  no writer has been requested yet.
    */

    public String getFlushedStream()
    {
      
        // Text written through the writer reaches stringWriter only when the BufferedWriter is
        // flushed, so flush or close the writer before reading this.
        return stringWriter == null ? null : stringWriter.toString();
    }

    
    /**
    * Returns a writer that writes into an internal buffer
    * instead of the wrapped response.
    * 
    * @return writer 
    * @throws IOException
    */

    public PrintWriter getWriter()
        throws IOException
    {
       
        // Created once. Every later call returns the same PrintWriter, so all output collects in
        // one buffer.
        if ( stringWriter == null )
        {
            stringWriter = new StringWriter();

            BufferedWriter bw = new BufferedWriter( stringWriter );

            pw = new PrintWriter( bw );
        }

        return pw;
    }

    private StringWriter stringWriter = null;

    private PrintWriter pw = null;

}
