package com.novell.nps.gadgetManager;

import com.novell.nps.debug.Debug;
import com.novell.nps.i18n.ResourceFileManager;
import com.novell.nps.i18n.ResourceFileMap;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

/**
 * Gadget that sets the skin
 */
public class SkinSwitcher extends BaseGadgetInstance
{

    public static final String DT = "SkinSwitcher"; //$NON-NLS-1$
    public static final String PARAM_SKIN_NAME = "name"; //$NON-NLS-1$
    public static final String ACTION_SET_SKIN = "setSkin"; //$NON-NLS-1$    
    public static final String STATE_NORMAL = "normal"; //$NON-NLS-1$
    public static final String SESSION_SKIN_OVERRIDE = "SkinSwitcher.SkinOverride"; //$NON-NLS-1$

    public SkinSwitcher() {
        super();
      }
    /**
     * 
     * @param initArgs
     */
    public void init( String[] initArgs )
    {
    	// initArgs are ignored. This instance is registered as the listener for the "setSkin"
    	// action.
    	setState( STATE_NORMAL );
    	addActionListener( this, ACTION_SET_SKIN );
    }
    
    /**
     * 
     * @param req
     * @param out
     * @param domDocument
     * @throws GadgetInstanceException
     */
    public void getNormalData( HttpServletRequest req, BufferedWriter out,
    		Document domDocument ) throws GadgetInstanceException
    {
    	getData( req, out, domDocument );
    }
    
    /**
     * 
     * @param req
     * @param out
     * @param domDocument
     * @throws GadgetInstanceException
     */
    public void getnormalData( HttpServletRequest req, BufferedWriter out,
    		Document domDocument ) throws GadgetInstanceException
    {
    	// The lower-case spelling is a separate method, also delegating to getData, so both names
    	// produce the same output.
    	getData( req, out, domDocument );
    }
    
    /**
     * 
     * @param req
     * @param out
     * @param domDocument
     * @throws GadgetInstanceException
     */
    public void getData( HttpServletRequest req, BufferedWriter out,
    		Document domDocument ) throws GadgetInstanceException
    {
    	// Output is only an empty gadget element carrying the state. On failure, just the
    	// IOException's message is passed into GadgetInstanceException.
    	try
    	{    		
            writeGadgetXMLStartTagWithState( out );

            writeGadgetXMLEndTag( out );
    	} 
    	catch( IOException e)     	{
    		throw new GadgetInstanceException( e.getLocalizedMessage() );
		}
    }
    
    
    /**
     * 
     * @param out
     * @throws IOException
     */
    public void writeGadgetXMLStartTagWithState(BufferedWriter out) throws IOException
    {
    	//Format: <com.novell.nps.gadget.samplegadget state="newstate">
        StringBuffer xmlTag = new StringBuffer(60);
        xmlTag.append( "<" );
        
        // The fully qualified class name is the tag name, so a subclass writes its own tag.
        xmlTag.append( getClass().getName() );
        String state = getState();
        
        // With a null state the attribute is left out entirely.
        if ( state != null )
        {
        	 xmlTag.append( " state=\"" );
             xmlTag.append( state );
             xmlTag.append( "\"" );
        }
        xmlTag.append( ">" );
        out.write( xmlTag.toString() );
    }
    
    /**
     * 
     * @param req
     * @throws GadgetInstanceException
     */
    public void onSetSkin(HttpServletRequest req ) throws GadgetInstanceException
    {
    	// Set the skin in the session. This skin supersedes
    	// any other specified skin for the user.
    	String skinName = req.getParameter( PARAM_SKIN_NAME );
    	
    	// A null or unknown skin name leaves the session unchanged and is only logged when
    	// Debug.isLoggable(Debug.LOG_HIGH) holds.
    	if ( skinName != null && isValidSkin( skinName ) )
    	{
    		session.setSkin( skinName );
    		// We also set a session attribute, which marks
    		// this skin as an explicit override.
    		session.setAttribute( SESSION_SKIN_OVERRIDE, "true" ); //$NON-NLS-1$
    	}
    	else
    	{
    		if ( Debug.isLoggable( Debug.LOG_HIGH ) )
    			Debug.log( DT, "The skin specified (" + //$NON-NLS-1$ 
    				skinName + ") is not a valid skin available to the portal." ); //$NON-NLS-1$ 
    	}
    }
    
    /**
     * 
     * @param req
     * @throws GadgetInstanceException
     */
    public void processRequest( HttpServletRequest req ) throws GadgetInstanceException
    {
    	// Every request reaching here is handled as a setSkin request; no action name is checked.
    	onSetSkin( req );
    	
    }
    
    /**
     * Valid only when the system resource file map exists and its available skins contain the
     * name. A missing map or skin list makes every name invalid.
     */
    private boolean isValidSkin( String skinName )
    {
    	// Check an instance of ResourceFileMap
    	boolean valid = false;
    	ResourceFileMap rfm = ResourceFileManager.getSystemResourceFileMap();
    	if ( rfm != null )
    	{
    		Collection systemSkins = rfm.getAvailableSkins();
    		if ( systemSkins != null && systemSkins.contains( skinName ) )
    		{
    			valid = true;
    		}    		
    	}
    	return valid;
    }
}
