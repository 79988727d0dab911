/*
 * Streams HTML from an InputStream to a writer, rewriting href, src, action and url= values so
 * that relative targets become absolute or are routed through the servlet path with the gadget
 * instance id. parseURL copies text outside tags as is. Inside a tag, it hands certain letters to
 * a doLetter handler, which peeks at the LookupArray lookahead and returns the next character for
 * the loop to write. The handlers share one HTMLParserConfig, whose firstTime flag holds back each
 * tag's '<' so that handlers which drop whole base, body or meta tags leave no '<' behind. A
 * frameset ends the parse with an IOException.
 */
package com.novell.nps.serviceProviders;

import com.novell.nps.serviceProviders.web.PortalURLException;
import com.novell.nps.sessionManager.PortalSession;

import java.io.BufferedWriter;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.net.URL;

public class HTMLParser
{
	private static final int LOOKUP_SIZE = 100;
	
	/**
	 * Turns double and single quotes and angle brackets into entities so a URL can sit inside a
	 * double-quoted hidden input value, e.g. a"b<c becomes a&quot;b&lt;c; null returns null.
	 */
	private static String escapeAttributeValue(String text)
	{
		if (text == null)
			return null;
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '"':  sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			case '<':  sb.append("&lt;"); break;
			case '>':  sb.append("&gt;"); break;
			default:   sb.append(c);
			}
		}
		return sb.toString();
	}
	
	protected static boolean addSlash(int cp, String testString, String pathString, 
			                          int value, HTMLParserConfig config, Writer out,
			                          String currentURL) throws IOException
	{
		boolean returnVal = false;
		
		if (!testString.substring(cp, cp + 5).equals("http:") &&
			!testString.substring(cp, cp + 6).equals("https:") &&
			!testString.substring(cp, cp + 4).equals("ftp:"))
		{
			

			if ( value != '/') {
				out.write(pathString);
				if ( !pathString.substring(pathString.length()-1).equals("/") ){ 
					out.write("/");
				}
				
				if (value == '#') {
					if (currentURL != null) {
						out.write(currentURL.substring(currentURL.lastIndexOf("/") + 1, currentURL.length()));
					}
				}
			} else {
				// '/' means an area relative to the domain. Use the full domain...
				StringBuffer sb = new StringBuffer();
				sb.append(config.protocol);
				sb.append("://");
				sb.append(config.host);
				out.write(sb.toString());
				returnVal = true;
			}
		}	
		
		return returnVal;
	}

	/**
	 * Handles an 'h' inside a tag and rewrites an href value unless it is protocol-relative,
	 * mailto or javascript:. On a match it writes the attribute, the servlet prefix and the
	 * addSlash prefix. It then returns the URL's first character for the main loop to write.
	 * Otherwise it writes the 'h' and returns the following character unwritten.
	 */
	public static int doLetterH(int previousValue, int value, LookupArray theData,
							    HTMLParserConfig config, String currentURL) throws IOException
	{
		BufferedWriter out = config.out;
		
		// After a '.', nothing is read and value is returned untouched, so the main loop writes
		// the 'h' as text.
		if (previousValue != '.') // They might be leading us off to a web page
		{                        // ending with .htm or .html
			previousValue = value;
			value = theData.getNextValue();

			switch 	(value)
			{
			case 'r':
			case 'R':
			{
				StringBuffer sb = null;
				int cp = 0;
				
				// testString is the lookahead after the 'r', so for href="x" it starts ef="x;
				// lookupValues is indexed the same way through cp.
				String testString = theData.getLookupString();
				
				if (testString != null)
				{										
					// Characters 4 and 5 are checked for // just after a possible quote, and the
					// whole lookahead is checked for javascript:; such hrefs pass through
					// unchanged.
					if (testString.substring(0, 3).equalsIgnoreCase("ef=") 
					    && !testString.substring(4, 6).equalsIgnoreCase("//")
					    && !testString.substring(0, 10).equalsIgnoreCase("ef=\"mailto")
					    && testString.indexOf("javascript:") == -1) 
					{
						if (config.launchInSepWin)
							out.write("target=\"_blank\" ");
						
						// Index 3 follows ef=, so cp, the first URL character, is 3 for an
						// unquoted value and 4 after a quote.
						value = theData.lookupValues[3];
						
						if (value != '"' && value != '\'')	{
							if (config.redirURL) {	
								sb = new StringBuffer();
								sb.append("href=http://");
								sb.append(config.baseDomain);	
								out.write(sb.toString());
							} else
								out.write("href=");
							cp = 3;
						} else if (value == '"') {
							out.write("href=\"");
							cp = 4;
						} else {
							out.write("href=\'");
							cp = 4;
						}
						
						value = theData.lookupValues[cp];	
						// lookupCount is set one past cp, matching value, which now holds the
						// URL's first character.
						theData.lookupCount = cp + 1;
						
						// With redirURL the link goes through servletPath with GI_ID and the
						// original target in URL; the wizard variant wins over FULLPAGE=branding.
						if (config.redirURL) {
							String fullpage = null;
							
							if (config.linkFullPage)
							{
								sb = new StringBuffer();
								sb.append("&");
								sb.append("FULLPAGE");
								sb.append("=branding");
								fullpage = sb.toString();
							}
								
							if (config.wizardEntry) {
								sb = new StringBuffer();
								sb.append(config.servletPath);
								sb.append("?");
								sb.append("GI_ID");
								sb.append("=");
								sb.append(config.gadgetInstanceID);
								sb.append("&STATE=WIZARD&WIZARD_STATE=RECORD&NPAction=ShowUserConfig&URL=");
								out.write(sb.toString());
							} else if (fullpage != null) {
								sb = new StringBuffer();
								sb.append(config.servletPath);
								sb.append("?");
								sb.append("GI_ID");
								sb.append("=");
								sb.append(config.gadgetInstanceID);
								sb.append(fullpage);
								sb.append("&URL=");
		
								out.write(sb.toString());
							} else {								
								sb = new StringBuffer();
								sb.append(config.servletPath);
								sb.append("?");
								sb.append("GI_ID");
								sb.append("=");
								sb.append(config.gadgetInstanceID);
								sb.append("&URL=");
								out.write(sb.toString());
							}
						}
						
					    if (config.forwardCookies && !config.redirURL){
							String fullpage;
							sb = new StringBuffer();
							sb.append("&");
							sb.append("FULLPAGE");
							sb.append("=branding&");
							sb.append("CUSTOM_CONTENT_TYPE");
							sb.append("=yes");
                         	fullpage = sb.toString();
                         	sb = new StringBuffer();
							sb.append(config.servletPath);
							sb.append("?");
							sb.append("GI_ID");
							sb.append("=");
							sb.append(config.gadgetInstanceID);
							sb.append(fullpage);
							sb.append("&URL=");
							out.write(sb.toString());
							
                        }
                        addSlash(cp, testString, config.pathString, value, config, out, currentURL);
						
					} 
					else 
					{
						// Not a rewritable href: the deferred '<' and the 'h' are written, and the
						// 'r' still in value is left for the main loop.
						if (config.firstTime)
						{
							out.write("<");
							config.firstTime = false;
						}
						out.write(previousValue);
					}
				}
				break;
			}
			default:
			{
				if (config.firstTime)
				{
					out.write("<");
					config.firstTime = false;
				}
				out.write(previousValue);
			}
			}
		} // end of if previousValue != '.'
		
		return value;
	}
	
	/**
	 * Handles a 'u' inside a tag. For url= it writes url=, the same servlet prefix as doLetterH
	 * and the addSlash prefix, with no quote handling, so cp is always 2. It returns the character
	 * the main loop writes next, and it leaves a 'u' after '.' to that loop.
	 */
	public static int doLetterU(int previousValue, int value, LookupArray theData,
								HTMLParserConfig config) throws IOException
	{
		
		BufferedWriter out = config.out;
		
		if (previousValue != '.') // They might be leading us off to a web page
		{                        // ending with .htm or .html
			previousValue = value;
			value = theData.getNextValue();
			
			switch 	(value)
			{
			case 'r':
			case 'R':
			{
				
				StringBuffer sb = null;
				int cp = 0;
				
				String testString = theData.getLookupString();
				
				if (testString != null)
				{										
					if (testString.substring(0, 2).equalsIgnoreCase("l=")) {
						
						out.write("url=");
						cp = 2;
						
						value = theData.lookupValues[cp];				
						theData.lookupCount = cp + 1;
						
						if (config.redirURL) {
							String fullpage = null;
							
							if (config.linkFullPage){
								sb = new StringBuffer();
								sb.append("&");
								sb.append("FULLPAGE");
								sb.append("=branding");
								fullpage = sb.toString();
							}
								
							if (config.wizardEntry) {
								sb = new StringBuffer();
								sb.append(config.servletPath);
								sb.append("?");
								sb.append("GI_ID");
								sb.append("=");
								sb.append(config.gadgetInstanceID);
								sb.append("&STATE=WIZARD&WIZARD_STATE=RECORD&NPAction=ShowUserConfig&URL=");
								out.write(sb.toString());
							} else if (fullpage != null) {
								sb = new StringBuffer();
								sb.append(config.servletPath);
								sb.append("?");
								sb.append("GI_ID");
								sb.append("=");
								sb.append(config.gadgetInstanceID);
								sb.append(fullpage);
								sb.append("&URL=");
		
								out.write(sb.toString());
							} else {								
								sb = new StringBuffer();
								sb.append(config.servletPath);
								sb.append("?");
								sb.append("GI_ID");
								sb.append("=");
								sb.append(config.gadgetInstanceID);
								sb.append("&URL=");
								out.write(sb.toString());
							}
						}
						
					    if (config.forwardCookies && !config.redirURL){
							String fullpage;
							sb = new StringBuffer();
							sb.append("&");
							sb.append("FULLPAGE");
							sb.append("=branding&");
							sb.append("CUSTOM_CONTENT_TYPE");
							sb.append("=yes");
                         	fullpage = sb.toString();
                         	sb = new StringBuffer();
							sb.append(config.servletPath);
							sb.append("?");
							sb.append("GI_ID");
							sb.append("=");
							sb.append(config.gadgetInstanceID);
							sb.append(fullpage);
							sb.append("&URL=");
							out.write(sb.toString());
							
                        }
						
						addSlash(cp, testString, config.pathString, value, config, out, null);
					}
					else {
						if (config.firstTime)
						{
							out.write("<");
							config.firstTime = false;
						}
						out.write(previousValue);
						
					}
				}
				break;
			}
			default:
			{
				if (config.firstTime)
				{
					out.write("<");
					config.firstTime = false;
				}
				out.write(previousValue);
			}
			}
		} // end of if previousValue != '.'
		
		return value;
	}

	/**
	 * Handles an 's' inside a tag and prefixes src values that are not protocol-relative, using
	 * addSlash only with no servlet routing. cp is 2 unquoted and 3 after a quote, and the URL's
	 * first character is returned for the main loop to write.
	 */
	protected static int doLetterS(int previousValue, int value, LookupArray theData,
			  					 HTMLParserConfig config) throws IOException
	{
		
		
		BufferedWriter out = config.out;
		
		previousValue = value;
		value = theData.getNextValue();
		
		switch (value)
		{
		case 'r':
		case 'R':
		{
			
			int cp = 0;
			String testString = theData.getLookupString();
			
			if (testString != null)
			{	
				
				if (testString.substring(0, 2).equalsIgnoreCase("c=") &&
					!testString.substring(3, 5).equalsIgnoreCase("//")) 
				{
					
					value = theData.lookupValues[2];
					
					if (value != '"' && value != '\'')	{
						
						out.write("src=");
						cp = 2;
					} else if (value == '"') {
						out.write("src=\"");
						cp = 3;
					} else {
						out.write("src='");
						cp = 3;
					}
					value = theData.lookupValues[cp];
					theData.lookupCount = cp + 1;
					
					addSlash(cp, testString, config.pathString, value, config, out, null);

				} 
				else 
				{
					out.write(previousValue);
				}
			}
			break;
		}
		default:
		{
			if (config.firstTime)
			{
				out.write("<");
				config.firstTime = false;
			}
			out.write(previousValue);
		}
		}
		
		return value;
	}

	/**
	 * Handles a 'b' inside a tag. A base tag updates protocol, host and pathString for later links
	 * and is left out of the output, and a body tag is also left out. The text of a <bh> element
	 * is expanded by NPSMacroParser. Any other 'b' is written, with the deferred '<' if needed.
	 */
	protected static int doLetterB(int previousValue, int value, LookupArray theData,
			  					 HTMLParserConfig config) throws IOException
	{
	
		String testString;
		BufferedWriter out = config.out;

		previousValue = value;
		value = theData.getNextValue();

		switch (value)
		{
			case 'a':
			case 'A':
			{
				
				testString = theData.getLookupString();
					
				// Matches only right after '<', while firstTime is still true, or when written
				// exactly as base>; body and meta use the same test.
				if ((testString.substring(0, 2).compareToIgnoreCase("se") == 0 &&
					 config.firstTime) ||
					(testString.substring(0, 3).compareToIgnoreCase("se>") == 0)){
					
					StringBuffer baseTag = new StringBuffer();
					// This read lands on the 's' and is not stored, so baseTag collects e, the
					// attributes and the closing '>'.
					value = theData.getNextValue();
					// i am expecting base to be <base> or <base href= ...
					while (value != '>' && value != -1) {
						value = theData.getNextValue();
						baseTag.append((char)value);
					}
					
					String myBase = baseTag.toString();
					int index = myBase.indexOf("href=");
					// The href ends at the next space, or at '>' when it is the last attribute; a
					// quoted value then loses its first and last characters.
					int endIndex = myBase.indexOf(" ", index);
					if (endIndex == -1){
						endIndex = myBase.indexOf(">", index); 
					}
					if (endIndex != -1 && index != -1) {
						String href = baseTag.substring(index + "href=".length(), endIndex);
						if (href.charAt(0) == '\"' || href.charAt(0) == '\'') {
							href = href.substring(1, href.length() - 1); 
						}
						
						// a relative href is taken from the page's own path
						URL  myURL = new URL(new URL(config.pathString.endsWith("/") ? config.pathString : config.pathString + "/"), href);
						config.host = myURL.getAuthority();
						config.protocol = myURL.getProtocol();
						config.pathString = myURL.toString();
								
					}
					// value moves past '>' and firstTime is cleared without writing '<', so the
					// base tag leaves nothing in the output.
					value = theData.getNextValue();
					config.firstTime = false;					
				}
				else {
					if (config.firstTime)
					{
						out.write("<");
						config.firstTime = false;
					}
					out.write(previousValue);
				}
				break;
				
			}
				
			case 'h':
			case 'H':
			{
				testString = theData.getLookupString();

				// Text up to the next '<' goes through NPSMacroParser.parseMacroString with the
				// session and is written in place of the element, after the read below skips the
				// opening '>'.
				if (testString.substring(0, 1).equals(">")) 
				{
					config.firstTime = false;
					StringBuffer sb = new StringBuffer();
					
					theData.getNextValue();
					int currentChar = theData.getNextValue();
					
					while (currentChar != '<' && currentChar != -1)
					{				
						sb.append((char) currentChar);
						currentChar = theData.getNextValue();
					}
					out.write(NPSMacroParser.parseMacroString(sb.toString(), config.session, false));
								   
					// skip the rest of the closing tag
					theData.getNextValue();
					theData.getNextValue();
					theData.getNextValue();
					theData.getNextValue();
					// The loop already consumed the '<', so four skips cover / b h > and value
					// becomes the first character after </bh>.
					value = theData.getNextValue();
				} 
				else 
				{
					if (config.firstTime){
						out.write("<");
						config.firstTime = false;
					}
					out.write(previousValue);
				}
				break;
				
			}

			case 'o':
			case 'O':
			{
				testString = theData.getLookupString();
				// The body tag is skipped to its '>'. An end of input right after it becomes a
				// space, which the main loop writes before it reads the end.
				if ((testString.substring(0, 2).compareToIgnoreCase("dy") == 0 &&
					 config.firstTime) ||
					(testString.substring(0, 3).compareToIgnoreCase("dy>") == 0)) 
				{
					while ((value = theData.getNextValue()) != '>' && value != -1);
					value = theData.getNextValue();
					if (value == -1) {
						value = ' ';
					}
					config.firstTime = false;
				}
				else {
					if (config.firstTime){
						out.write("<");
						config.firstTime = false;
					}
					out.write(previousValue);
				}
				break;

			} // end of case 'o'/'O'

			default:
			{
				if (config.firstTime){
					out.write("<");
					config.firstTime = false;
				}
				
				out.write(previousValue);
				break;
			}

		}
		
		return value;
	}

	/**
	 * Handles an 'm' inside a tag. A meta tag with charset= switches the LookupArray and
	 * config.encoding to that charset for the rest of the stream, and the tag itself is dropped.
	 * Example: content="text/html; charset=utf-8" yields utf-8, cut at the closing quote.
	 */
	protected static int doLetterM(int previousValue, int value, LookupArray theData,
			  HTMLParserConfig config) throws IOException
	{
		BufferedWriter out = config.out;

		previousValue = value;
		value = theData.getNextValue();

		switch (value) 
		{
			case 'e':
			case 'E':
			{
				String testString  = theData.getLookupString();

				if ((testString.substring(0, 3).compareToIgnoreCase("ta ") == 0 &&
					 config.firstTime) ||
					 (testString.substring(0, 3).compareToIgnoreCase("ta>") == 0))
				{
					
					StringBuffer metaTag = new StringBuffer();
					value = theData.getNextValue();
					while (value != '>' && value != -1) {
						value = theData.getNextValue();
						metaTag.append((char)value);
					}
					
					String myMeta = metaTag.toString();
					int index = myMeta.indexOf("charset=");
					// The search starts at index + 9, one past the first value character, so an
					// opening quote right after charset= is not taken as the end.
					int endIndex = myMeta.indexOf("\"", index + 9);
					if (endIndex == -1){
						endIndex = myMeta.indexOf(">", index); 
					}
					if (endIndex != -1 && index != -1) {
						String charset = metaTag.substring(index + "charset=".length(), endIndex);
						if (charset.charAt(0) == '\"' || charset.charAt(0) == '\'') {
							charset = charset.replaceAll("[\"']", "");
						}
						
						theData.resetEncoding(charset);
                        config.encoding = charset;
						
					}
					value = theData.getNextValue();
					config.firstTime = false;					
				} 
				else
				{                                    
					if (config.firstTime){
						out.write("<");
						config.firstTime = false;
					}
					out.write(previousValue);
				}
				break;
			}

			default:
			{
				if (config.firstTime){
					out.write("<");
					config.firstTime = false;
				}
				out.write(previousValue);
				break;

			} // end of default case

		}
		return value;

	}
	/**
	 * Handles an 'n' inside a tag: an <nps> element through its </nps> is replaced by its text
	 * expanded by NPSMacroParser. finishWhile ends the tag loop, so the returned character is
	 * treated as plain text.
	 */
	protected static int doLetterN(int previousValue, int value, LookupArray theData,
			   HTMLParserConfig config) throws IOException
	{
		StringBuffer sb = null;
		BufferedWriter out = config.out;

		previousValue = value;
		value = theData.getNextValue();

		switch (value) 
		{
			case 'p':
			case 'P':

				String testString = theData.getLookupString();

				if (testString.substring(0, 2).equalsIgnoreCase("s>")) 
				{
					config.firstTime = false;
					sb = new StringBuffer();
					
					// skip the rest of the opening tag
					theData.getNextValue();
					theData.getNextValue();
					int currentChar = theData.getNextValue();
					
					while (currentChar != '<' && currentChar != -1)
					{				
						sb.append((char) currentChar);
						currentChar = theData.getNextValue();
					}
					out.write(NPSMacroParser.parseMacroString(sb.toString(), config.session, false));
								   
					// skip the rest of the closing tag
					theData.getNextValue();
					theData.getNextValue();
					theData.getNextValue();
					theData.getNextValue();
					theData.getNextValue();
					// Five skips cover / n p s > after the '<' that ended the content loop,
					// leaving value at the first character after </nps>.
					value = theData.getNextValue();
					
					config.finishWhile = true;
				} 
				else 
				{
					if (config.firstTime){
						out.write("<");
						config.firstTime = false;
					}
					out.write(previousValue);
				}
				break;

			default:
			{
				if (config.firstTime){
					out.write("<");
					config.firstTime = false;
				}	
				out.write(previousValue);
				break;
			}


		}
		return value;

	}


	/**
	 * Handles an 'a' that follows a space inside a tag, rewriting an action attribute. wizardEntry
	 * routes it through the wizard prefix. With redirURL the action becomes servletPath alone, the
	 * real target goes into formURL and doForm is set, so parseURL adds hidden inputs after the
	 * tag. Otherwise only the addSlash prefix is written.
	 */
	public static int doLetterA(int previousValue, int value, LookupArray theData,
								HTMLParserConfig config) throws IOException
	{
		StringBuffer sb = null;
		BufferedWriter out = config.out;

		previousValue = value;
		value = theData.getNextValue();
		
		switch 	(value)
		{
		
		case 'c':
		case 'C':
		{
			String testString = theData.getLookupString();
			if (testString != null) 
			{                        
				if (testString.substring(0, 5).equalsIgnoreCase("tion=")) {
					
					int cp;
					
					// Index 5 follows tion=, so cp is 5 for an unquoted value and 6 after a quote.
					value = theData.lookupValues[5];
					
					if (config.launchInSepWin)
						out.write("target=\"_blank\" ");
					
					if (value != '"' && value != '\'')	{
						out.write("action=");
						cp = 5;
					} else if (value == '"') {
						out.write("action=\"");
						cp = 6;
					} else {
						out.write("action='");
						cp = 6;
					}

					value = theData.lookupValues[cp];				
					theData.lookupCount = cp + 1;
					
					if (config.wizardEntry) {
						sb = new StringBuffer();
						sb.append(config.servletPath);
						sb.append("?");
						sb.append("GI_ID");
						sb.append("=");
						sb.append(config.gadgetInstanceID);
						sb.append("&STATE=WIZARD&WIZARD_STATE=RECORD&NPAction=ShowUserConfig&URL=");
						
						out.write(sb.toString());
						addSlash(cp, testString, config.pathString, value, config, out, null);
					} else if (config.redirURL) {
						CharArrayWriter newLink;
						config.doForm = true;
						out.write(config.servletPath);
						
						newLink = new CharArrayWriter();
						
						addSlash(cp, testString, config.pathString, value, config, newLink, null);
						
						while (value != '"' && value != '\'' && value != ' ' && value != '>' && value != -1) {
							newLink.write(value);
							value = theData.getNextValue();							
						}
						config.formURL = newLink.toString();
						
						newLink.flush();
						newLink.close();
					} else {
						addSlash(cp, testString, config.pathString, value, config, out, null);
					}
					
				}
				else 
				{
					if (config.firstTime)
					{
						out.write("<");
						config.firstTime = false;
					}	
					out.write(previousValue);							
				}		
			}			

			break;
		}
		default:
		{
			if (config.firstTime)
			{
				out.write("<");
				config.firstTime = false;
			}
			out.write(previousValue);
		}
		
		}
		return value;
	}

	/**
	 * Handles an 'f' inside a tag. If frameset followed by a space comes next, the parse aborts
	 * with an IOException whose message is FRAMES. Otherwise the 'f' is written, with the deferred
	 * '<' if needed, and the next character is returned unwritten.
	 */
	protected static int doLetterF(int previousValue, int value, LookupArray theData,
								 HTMLParserConfig config) throws IOException
	{
		
		
		BufferedWriter out = config.out;
		
		int currentF = value;
		value = theData.getNextValue();

		switch (value)
		{
		case 'r':
		case 'R':
		{
			
			String testString = theData.getLookupString();			

			if (testString.substring(0, 7).equalsIgnoreCase("ameset ")) 
			{
				throw new IOException("FRAMES");
			}
		}
		}

		if (config.firstTime)
		{
			out.write("<");
			config.firstTime = false;
		}

		out.write(currentF);
		
		return value;

	}

	/**
	 * Same as the full overload with a null currentURL, so a #fragment href gets no file name from
	 * addSlash.
	 */
	public static void parseURL(BufferedWriter out, InputStream in, String servletPath, 
								String gadgetInstanceID, String protocol, String host,
								String relativePath, String baseDomain, String encoding,
								boolean launchInSepWin, boolean redirURL, boolean linkFullPage,
								boolean wizardEntry, boolean forwardCookies, PortalSession session)
								throws IOException, PortalURLException
	{
		parseURL(out, in, servletPath, gadgetInstanceID, protocol, host, relativePath, baseDomain, encoding,
			     launchInSepWin, redirURL, linkFullPage, wizardEntry, forwardCookies, session, null);
	}
	
	public static void parseURL(BufferedWriter out, InputStream in, String servletPath, 
			String gadgetInstanceID, String protocol, String host,
			String relativePath, String baseDomain, String encoding,
			boolean launchInSepWin, boolean redirURL, boolean linkFullPage,
			boolean wizardEntry, boolean forwardCookies, PortalSession session, String currentURL)
			throws IOException, PortalURLException
	{
		StringBuffer sb = null;
		boolean doWhile;
		
		HTMLParserConfig config = new HTMLParserConfig();
		config.out 			  = out;
		config.servletPath    = servletPath;
		config.gadgetInstanceID = gadgetInstanceID;
		config.protocol       = protocol;
		config.host           = host;
		config.launchInSepWin = launchInSepWin;
		config.redirURL       = redirURL;
		config.linkFullPage   = linkFullPage;
		config.wizardEntry    = wizardEntry;
		config.forwardCookies = forwardCookies;
		config.session        = session;
		config.baseDomain     = baseDomain;
		config.encoding       = encoding;

		
		if (relativePath != null)
		{
			sb = new StringBuffer();
			sb.append(protocol);
			sb.append("://");
			sb.append(host);
			sb.append(relativePath);
			config.pathString = sb.toString();
		}
		else
		{
			// otherwise pathString = protocol + "://" + host;
			sb = new StringBuffer();
			sb.append(protocol);
			sb.append("://");
			sb.append(host);
			config.pathString = sb.toString();
		}


		int value;

		LookupArray theData = new LookupArray(in, config.encoding);

		value = theData.getNextValue();

		// previousValue changes only in the tag loop's write step, and handlers use it to see the
		// character before the current letter.
		int previousValue = 0;

		while (value != -1)
		{

			if (value == '<') 
			{
				doWhile = true;
				// The '<' is held back: the first handler or loop step that writes part of the tag
				// emits it, so a dropped tag leaves no '<'.
				config.firstTime = true;
				config.finishWhile = false;

				value = theData.getNextValue();

				// After <! the '<' is written here and the rest is copied as text without tag
				// handling; a '<' at the very end of input is dropped and the parse returns.
				if (value == '!' || value == -1) 
				{
					if (value == -1)
						return;
					out.write("<");
				}
				else
				{

					// Runs to '>' or end of input, or until a handler sets finishWhile after
					// consuming a whole element.
					while (value != '>' && doWhile && value != -1 && !config.finishWhile)
					{

						if (value == '<') 
						{
							doWhile = true;
							config.firstTime = true;
							config.finishWhile = false;
							value = theData.getNextValue();
						}

						switch (value)
						{

						case 'a':   // <A tag or /A>
						case 'A':
							if (previousValue == ' ')    // <A tag 
								value = doLetterA(previousValue, value, theData, config);
							break;

						case 's':  // <script tag
						case 'S':
							value = doLetterS(previousValue, value, theData, config);
							break;

						case 'u':  // <u tag
						case 'U':
							value = doLetterU(previousValue, value, theData, config);		
							break;

						case 'h':  // <h tag
						case 'H':
							value = doLetterH(previousValue, value, theData, config, currentURL);
							break;

						case 'n':  // <nps tag
						case 'N':
							value = doLetterN(previousValue, value, theData, config);
							break;

						case 'b':  // <b  for base tag here we always always need to keep the tags
						case 'B':
							value = doLetterB(previousValue, value, theData, config);
							break;

						case 'f':  // check for frames
						case 'F':
							value = doLetterF(previousValue, value, theData, config);
							break;

						case 'm':  // <meta htmml:charset="unicode">
						case 'M':
							value = doLetterM(previousValue, value, theData, config);
							break; // end case


						} // end of switch

						// No handler wrote anything, so the held-back '<' goes out before the
						// current character.
						if (config.firstTime){
							out.write("<");
							config.firstTime = false;
						}

						// Handlers return the next unwritten character; it is written here and the
						// loop advances, except at '>', end of input or a finished element.
						if ((value != '>') && (value != -1) && !config.finishWhile)
						{
							out.write(value);
							previousValue = value;
							value = theData.getNextValue();
						}
					} // end of while

					// The action now points only at servletPath, so the '>' is written and then
					// hidden inputs for GI_ID, FULLPAGE when linkFullPage is set, and the escaped
					// formURL.
					if (config.doForm)
					{
						if (value != -1)
							out.write(value);  // write out the '>' char
						value = theData.getNextValue();
						
						sb = new StringBuffer();
						sb.append("<input type=\"hidden\" name=\"");
						sb.append("GI_ID");
						sb.append("\" value=\"");
						sb.append(gadgetInstanceID);
						sb.append("\"/>");
						out.write(sb.toString());
						
						if (linkFullPage)
						{      
							sb = new StringBuffer();
							sb.append("<input type=\"hidden\" name=\"");
							sb.append("FULLPAGE");
							sb.append("\" value=\"branding\"/>");
							out.write(sb.toString());
							
						}
						
						sb = new StringBuffer();
						sb.append("<input type=\"hidden\" name=\"URL\" value=\"");
						sb.append(escapeAttributeValue(config.formURL));
						sb.append("\"/>");
						out.write(sb.toString());
						
						config.doForm = false;
					}

				}
			}

			if (value != -1) {
				out.write(value);
				value = theData.getNextValue();
			}


		} // end of while (value != -1)


	}

}
