package com.novell.emframe.dev;

import com.novell.nps.gadgetManager.XmlUtil;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Stand-in for the management framework's XML writer (com.novell.emframe.dev.XmlUtils).
 * Values and attributes are escaped; the CData forms wrap the value in a CDATA section; a null
 * value gives the empty tag &lt;tag/&gt;.
 */
public class XmlUtils
{
	public static String xmlEncode( String s )
	{
		if ( s == null )
			return null;
		StringBuffer sb = new StringBuffer( s.length() );
		for ( int i = 0; i < s.length(); i++ )
		{
			char c = s.charAt( i );
			switch ( c )
			{
				case '&': sb.append( "&amp;" ); break;
				case '<': sb.append( "&lt;" ); break;
				case '>': sb.append( "&gt;" ); break;
				case '"': sb.append( "&quot;" ); break;
				case '\'': sb.append( "&apos;" ); break;
				default: sb.append( c );
			}
		}
		return sb.toString();
	}

	public static void writeTag( String sTag, String sValue, StringBuffer out )
	{
		writeTag( sTag, null, sValue, out, false );
	}

	public static void writeCDataTag( String sTag, String sValue, StringBuffer out )
	{
		writeTag( sTag, null, sValue, out, true );
	}

	public static void writeTag( String sTag, Properties attrs, String sValue, StringBuffer out )
	{
		writeTag( sTag, attrs, sValue, out, false );
	}

	public static void writeTag( String sTag, Properties attrs, String sValue, StringBuffer out, boolean bCData )
	{
		startTag( sTag, attrs, out );
		if ( sValue == null )
		{
			out.append( "/>" );
			return;
		}
		out.append( '>' );
		if ( bCData )
			out.append( XmlUtil.CDATA_START ).append( sValue.replace( "]]>", "]]]]><![CDATA[>" ) ).append( XmlUtil.CDATA_END );
		else
			out.append( xmlEncode( sValue ) );
		writeEndTag( sTag, out );
	}

	public static void writeStartTag( String sTag, StringBuffer out )
	{
		writeStartTag( sTag, null, out );
	}

	public static void writeStartTag( String sTag, Properties attrs, StringBuffer out )
	{
		startTag( sTag, attrs, out );
		out.append( '>' );
	}

	public static void writeEndTag( String sTag, StringBuffer out )
	{
		out.append( "</" ).append( sTag ).append( '>' );
	}

	private static void startTag( String sTag, Properties attrs, StringBuffer out )
	{
		out.append( '<' ).append( sTag );
		for ( Enumeration e = attrs == null ? null : attrs.propertyNames(); e != null && e.hasMoreElements(); )
		{
			String sName = (String) e.nextElement();
			out.append( ' ' ).append( sName ).append( "=\"" ).append( xmlEncode( attrs.getProperty( sName ) ) ).append( '"' );
		}
	}

	public static void writeTag( String sTag, String sValue, BufferedWriter out ) throws IOException
	{
		writeTag( sTag, null, sValue, out, false );
	}

	public static void writeCDataTag( String sTag, String sValue, BufferedWriter out ) throws IOException
	{
		writeTag( sTag, null, sValue, out, true );
	}

	public static void writeTag( String sTag, Properties attrs, String sValue, BufferedWriter out ) throws IOException
	{
		writeTag( sTag, attrs, sValue, out, false );
	}

	public static void writeTag( String sTag, Properties attrs, String sValue, BufferedWriter out, boolean bCData )
		throws IOException
	{
		StringBuffer sb = new StringBuffer();
		writeTag( sTag, attrs, sValue, sb, bCData );
		out.write( sb.toString() );
	}

	public static void writeStartTag( String sTag, BufferedWriter out ) throws IOException
	{
		writeStartTag( sTag, null, out );
	}

	public static void writeStartTag( String sTag, Properties attrs, BufferedWriter out ) throws IOException
	{
		StringBuffer sb = new StringBuffer();
		writeStartTag( sTag, attrs, sb );
		out.write( sb.toString() );
	}

	public static void writeEndTag( String sTag, BufferedWriter out ) throws IOException
	{
		out.write( "</" + sTag + ">" );
	}
}
