package com.novell.WebServiceSDK;

import java.io.StringReader;
import java.util.Vector;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * A SOAP 1.1 message: an operation (its name and namespace) with its parameters.
 * It is the request a WSPublisher sends, and the SOAP part of a message received,
 * where a SOAP Fault gives the fault string instead.
 */
public class WSSoap
{
  static final String ENVELOPE_NS = "http://schemas.xmlsoap.org/soap/envelope/";

  String m_Method;
  String m_Namespace;
  String m_Fault;
  Vector<String> m_Names = new Vector<String>();
  Vector<String> m_Values = new Vector<String>();

  /**
   * Construct an empty SOAP message
   */
  public WSSoap()
  {
  }

  /**
   * Construct a SOAP request
   * @param method the name of the operation
   * @param namespace the namespace of the operation, or null for none
   */
  public WSSoap(String method, String namespace)
  {
	 m_Method = method;
	 m_Namespace = namespace;
  }

  /**
   * Construct a copy of another SOAP message
   * @param soap the message to copy
   */
  public WSSoap(WSSoap soap)
  {
	 m_Method = soap.m_Method;
	 m_Namespace = soap.m_Namespace;
	 m_Fault = soap.m_Fault;
	 m_Names.addAll(soap.m_Names);
	 m_Values.addAll(soap.m_Values);
  }

  /**
   * Parse a SOAP envelope received from the server
   * @param envelope the XML text
   * @exception WSException if the text is not a SOAP envelope
   */
  WSSoap(String envelope) throws WSException
  {
	 try
	 {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Element env = f.newDocumentBuilder().parse(new InputSource(new StringReader(envelope))).getDocumentElement();
		Element op = firstChild(firstChild(env));
		m_Method = op.getLocalName();
		m_Namespace = op.getNamespaceURI();
		for(Element p = firstChild(op); p != null; p = next(p.getNextSibling()))
		{
		  m_Names.add(p.getLocalName());
		  m_Values.add(p.getTextContent());
		}
		if("Fault".equals(m_Method) && ENVELOPE_NS.equals(m_Namespace))
		{
		  m_Fault = getParameter("faultstring");
		}
	 }
	 catch (Exception e)
	 {
		throw(new WSException(WebService.m_ResBundle.getString("badReply")+" "+e));
	 }
  }

  private static Element firstChild(Node n)
  {
	 return next(n.getFirstChild());
  }

  private static Element next(Node n)
  {
	 // skips the text between elements
	 while(n != null && !(n instanceof Element))
	 {
		n = n.getNextSibling();
	 }
	 return (Element) n;
  }

  /**
   * @return the name of the operation
   */
  public String getMethod()
  {
	 return m_Method;
  }

  /**
   * @return the namespace of the operation, or null
   */
  public String getNamespace()
  {
	 return m_Namespace;
  }

  /**
   * @return the fault string if this is a SOAP Fault, else null
   */
  public String getFault()
  {
	 return m_Fault;
  }

  /**
   * Add a parameter to the operation
   * @param name the parameter name
   * @param value the parameter value
   */
  public void addParameter(String name, String value)
  {
	 m_Names.add(name);
	 m_Values.add(value);
  }

  /**
   * Get a parameter of the operation
   * @param name the parameter name
   * @return the first value of that name, or null if there is none
   */
  public String getParameter(String name)
  {
	 int i = m_Names.indexOf(name);
	 return i < 0 ? null : m_Values.get(i);
  }

  /**
   * @return the SOAPAction of this request
   */
  String getSoapAction()
  {
	 return (m_Namespace == null ? "" : m_Namespace + "#") + m_Method;
  }

  /**
   * Build the SOAP envelope. Characters outside ASCII are written as character
   * references, so the envelope has as many bytes as characters.
   * @return the XML text
   */
  String getEnvelope()
  {
	 String tag = (m_Namespace == null ? "" : "m:") + m_Method;
	 StringBuffer xml = new StringBuffer();
	 xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
	 xml.append("<soap:Envelope xmlns:soap=\"").append(ENVELOPE_NS).append("\"><soap:Body>");
	 xml.append('<').append(tag);
	 if(m_Namespace != null)
	 {
		xml.append(" xmlns:m=\"");
		escape(xml, m_Namespace);
		xml.append('"');
	 }
	 xml.append('>');
	 for(int i = 0; i < m_Names.size(); i++)
	 {
		xml.append('<').append(m_Names.get(i)).append('>');
		escape(xml, m_Values.get(i));
		xml.append("</").append(m_Names.get(i)).append('>');
	 }
	 xml.append("</").append(tag).append("></soap:Body></soap:Envelope>");
	 return xml.toString();
  }

  private static void escape(StringBuffer xml, String s)
  {
	 for(int i = 0; s != null && i < s.length(); i += Character.charCount(s.codePointAt(i)))
	 {
		int c = s.codePointAt(i);
		if(c == '<') xml.append("&lt;");
		else if(c == '>') xml.append("&gt;");
		else if(c == '&') xml.append("&amp;");
		else if(c == '"') xml.append("&quot;");
		else if(c > 126) xml.append("&#").append(c).append(';');
		else xml.append((char) c);
	 }
  }
}
