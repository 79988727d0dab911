package com.novell.WebServiceSDK;

import java.util.Vector;

/**
 * The HTTP header of a request to the Web Service server (any extra header
 * fields), or the HTTP header of a reply received from it.
 */
public class WSHttp
{
  int m_Status = 0;
  Vector<String> m_Names = new Vector<String>();
  Vector<String> m_Values = new Vector<String>();

  /**
   * Construct a request header for the path "/"
   */
  public WSHttp()
  {
  }

  /**
   * Construct a copy of another header
   * @param http the header to copy
   */
  public WSHttp(WSHttp http)
  {
	 m_Status = http.m_Status;
	 m_Names.addAll(http.m_Names);
	 m_Values.addAll(http.m_Values);
  }

  /**
   * Construct a reply header from the lines received, the status line first
   * @param lines the header lines, each may end with '\r'
   */
  WSHttp(Vector<String> lines)
  {
	 for(int i = 0; i < lines.size(); i++)
	 {
		String line = lines.get(i).trim();
		WSDebug.trace(WSDebug.HTTP_TRACE,line);
		int colon = line.indexOf(':');
		if(i == 0)
		{
		  // "HTTP/1.1 200 OK"
		  String[] status = line.split(" ");
		  try
		  {
			 m_Status = Integer.parseInt(status[1]);
		  }
		  catch (RuntimeException e) {}
		}
		else if(colon > 0)
		{
		  m_Names.add(line.substring(0, colon).trim());
		  m_Values.add(line.substring(colon + 1).trim());
		}
	 }
  }

  /**
   * Set a header field, replacing any field of the same name
   * @param name the field name
   * @param value the field value
   */
  public void setHeader(String name, String value)
  {
	 int i = indexOf(name);
	 if(i < 0)
	 {
		m_Names.add(name);
		m_Values.add(value);
	 }
	 else
	 {
		m_Values.set(i, value);
	 }
  }

  /**
   * @return the HTTP status of a reply, such as 200
   */
  public int getStatus()
  {
	 return m_Status;
  }

  private int indexOf(String name)
  {
	 for(int i = 0; i < m_Names.size(); i++)
	 {
		if(m_Names.get(i).equalsIgnoreCase(name))
		{
		  return i;
		}
	 }
	 return -1;
  }

  /**
   * Build the request header for a SOAP body
   * @param host the server and port
   * @param soapAction the SOAPAction value
   * @param length the length of the body in bytes
   * @return the header lines and the blank line that ends them
   */
  String getRequest(String host, String soapAction, int length)
  {
	 StringBuffer req = new StringBuffer();
	 req.append("POST / HTTP/1.1\r\n");
	 req.append("Host: ").append(host).append("\r\n");
	 req.append("Content-Type: text/xml; charset=utf-8\r\n");
	 req.append("Content-Length: ").append(length).append("\r\n");
	 req.append("SOAPAction: \"").append(soapAction).append("\"\r\n");
	 for(int i = 0; i < m_Names.size(); i++)
	 {
		req.append(m_Names.get(i)).append(": ").append(m_Values.get(i)).append("\r\n");
	 }
	 req.append("\r\n");
	 WSDebug.trace(WSDebug.HTTP_TRACE,req.toString());
	 return req.toString();
  }
}
