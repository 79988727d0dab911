/*
 * Holds one debug log entry as a portal event: a level, a source tag, an optional message and an
 * optional throwable, all filled by the constructor through the setters. The Debug methods build
 * these and post them through PortalEventManager, which sets the timestamp that toString formats.
 * toXML wraps that same text, with the tag as an attribute, so both outputs show the posting time,
 * or the epoch if the event was never posted.
 */
package com.novell.nps.debug;

import com.novell.nps.event.DefaultPortalEventImpl;
import com.novell.nps.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Debug logs are converted to, and processed, as events.
 */
public class DebugLogEvent extends DefaultPortalEventImpl
	{
	
// Static public members
	public static final String XML_TAG = "DebugLogEvent";


// Protected members
	protected int debugLevel = Debug.LOG_MED;
	/**
	 * Kept when setSourceTag gets null, so a null tag reads as this default.
	 */
	protected String sourceTag = "Unknown";
	protected String debugMessage = null;
	protected Throwable exception = null;
	
// Constructors
	public DebugLogEvent( int debugLevel, String sourceTag, String debugMessage, Throwable exception)
		{
		setDebugLevel(debugLevel);
		setSourceTag(sourceTag);
		setDebugMessage(debugMessage);
		setException(exception);
		}
		
		
// Public methods
	public void setDebugLevel( int debugLevel)
		{
		this.debugLevel = debugLevel;
		}
	
	public void setSourceTag( String sourceTag)
		{
		if (sourceTag != null)
			this.sourceTag = sourceTag;
		}
		
	public void setDebugMessage( String debugMessage)
		{
		// As in setSourceTag, null is ignored rather than stored, so these setters can never clear
		// a value once set.
		if (debugMessage != null)
			this.debugMessage = debugMessage;
		}
		
	public void setException( Throwable throwable)
		{
		if (throwable != null)
			this.exception = throwable;
		}
	
	public int getDebugLevel()
		{
		return this.debugLevel;
		}
		
	public String getSourceTag()
		{
		return this.sourceTag;
		}
		
	public String getDebugMessage()
		{
		return this.debugMessage;
		}
	
	public Throwable getException()
		{
		return this.exception;
		}

	public String toString()
		{
		Date dt = new Date( this.getTimeStamp() );
		// A new formatter is made on each call, and the pattern ends in two spaces that separate
		// the date from the text.
		SimpleDateFormat df = new SimpleDateFormat( "MM/dd/yy [HH:mm:ss.SSS]  ");
		
		String dateString = df.format(dt);
		StringBuffer sb = new StringBuffer( dateString );
		
		if (debugMessage != null)
			sb.append( debugMessage );

		// The throwable's message follows the debug message with no separator, so message "load"
		// and exception message "boom" give "loadboom" after the date.
		if (exception != null)
			{
			sb.append( exception.getLocalizedMessage() );
			} 		  

		return sb.toString();
		}
		
	public String toXML()
		{
		StringBuffer sb = new StringBuffer();
		sb.append("<");
		sb.append(XML_TAG);
		
		sb.append(" sourceTag=\""); sb.append(Utils.xmlEncode(sourceTag)); sb.append("\"");
		
		// The whole toString() output, date prefix included, goes inside CDATA; a "]]>" in it
		// ends one CDATA section and starts the next.
		sb.append("><![CDATA["); sb.append( this.toString().replace("]]>", "]]]]><![CDATA[>")); sb.append("]]>");
		sb.append("</");
		sb.append(XML_TAG);
		sb.append(">");
		
		return sb.toString();
		}	
	}
