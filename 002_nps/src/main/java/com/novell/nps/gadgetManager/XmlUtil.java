package com.novell.nps.gadgetManager;

import com.novell.emframe.dev.XmlUtils;
import com.novell.nps.debug.Debug;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Every write* method here only delegates to XmlUtils with the same arguments, so escaping, CDATA
 * wrapping and null-value handling are whatever XmlUtils does. The find/get methods walk paths
 * whose segments are separated by a single backslash, written "\\" in Java source.
 */
public class XmlUtil {
    
    /**
     * Class/method identifier for logging using Debug.
     */
    public static final String DT = "XmlUtil";
    
    /**
     * Start of a CDATA section - kept here since it is basically used only in this class.
     */
    public static final String CDATA_START = "<![CDATA[";
    
    /**
     * End of a CDATA section - kept here since it is basically used only in this class.
     */
    public static final String CDATA_END = "]]>";
    
    /**
     * Writes out the given tag.
     * 
     * @param tag String - new element Name.
     * @param value String - If null, then the newly created Element will be closed, meaning &lt;tag/&gt;
     *                    If non null, then the newly created Element will have the value as
     *                    the content of the element, meaning &lt;tag&gt;value&lt;/tag&gt;
     * @param out BufferedWriter - where to send output to.
     * @throws IOException - if error encountered writing to the BufferedWriter.
     */    
    public static void writeTag(String tag, String value, BufferedWriter out) throws IOException {
        XmlUtils.writeTag(tag, value, out);
    }

    /**
     * Writes out the given tag.
     * 
     * <p>Note: The data encapulated by this tag are encapulsated by CDATA markers.
     * 
     * @param tag String - new element Name.
     * @param value String - If null, then the newly created Element will be closed, meaning &lt;tag/&gt;
     *                    If non null, then the newly created Element will have the value as
     *                    the content of the element, meaning &lt;tag&gt;value&lt;/tag&gt;
     * @param out BufferedWriter - where to send output to.
     * @throws IOException - if error encountered writing to the BufferedWriter.
     */    
    public static void writeCDataTag(String tag, String value, BufferedWriter out) throws IOException {
        XmlUtils.writeCDataTag(tag, value, out);
    }
    
    /**
     * Writes out the given tag with an attribute list.
     * 
     * @param tag String - new element Name.
     * @param attrs Properties - list of attributes for the element.
     * @param value String - If null, then the newly created Element will be closed, meaning &lt;tag/&gt;
     *                    If non null, then the newly created Element will have the value as
     *                    the content of the element, meaning &lt;tag&gt;value&lt;/tag&gt;
     * @param out BufferedWriter - where to send output to.
     * @throws IOException - if error encountered writing to the BufferedWriter.
     */    
    public static void writeTag(String tag, Properties attrs, String value, BufferedWriter out) 
        throws IOException {
        XmlUtils.writeTag(tag, attrs, value, out);
    }

    /**
     * Writes out the given tag with an attribute list.
     * 
     * 
     * @param tag String - new element Name.
     * @param attrs Properties - list of attributes for the element.
     * @param value String - If null, then the newly created Element will be closed, meaning &lt;tag/&gt;
     *                    If non null, then the newly created Element will have the value as
     *                    the content of the element, meaning &lt;tag&gt;value&lt;/tag&gt;
     * @param out BufferedWriter - where to send output to.
     * @param bCData boolean - whether the value is wrapped in CDATA markers.
     * @throws IOException - if error encountered writing to the BufferedWriter.
     */    
    public static void writeTag(String tag, Properties attrs, String value, 
                                BufferedWriter out, boolean bCData) throws IOException {
        XmlUtils.writeTag(tag, attrs, value, out, bCData);
    }

    /**
     * Writes out the given tag leaving the tag open with no ending tag.
     *
     * <p>Example: <tag>
     *             
     * <p><b>NOTE: This is useful if you need to write a parent tag and then natural branching
     *             leads to multiple child nodes under the parent.
     * 
     * @param tag String - new element name.
     * @param out BufferedWriter - where to send output to.
     * @throws IOException - if error encountered writing to the BufferedWriter.
     */
    public static void writeStartTag(String tag, BufferedWriter out) throws IOException {
        XmlUtils.writeStartTag(tag, out);
    }
    
    /**
     * Writes out the given tag leaving the tag open with no ending tag.
     *
     * <p>Example: <tag>
     *             
     * <p><b>NOTE: This is useful if you need to write a parent tag and then natural branching
     *             leads to multiple child nodes under the parent.
     * 
     * @param tag String - new element name.
     * @param attr Properties - attribute list for the element.
     * @param out BufferedWriter - where to send output to.
     * @throws IOException - if error encountered writing to the BufferedWriter.
     */
    public static void writeStartTag(String tag, Properties attr, BufferedWriter out) throws IOException {
        XmlUtils.writeStartTag(tag, attr, out);
    }

    /**
     * Writes out an ending tag.
     *
     * <p>Example: &lt;/tag&gt;
     * 
     * @param tag String - the element Name (note: no tag attribs are included).
     * @param out BufferedWriter - where to send output to.
     * @throws IOException - if error encountered writing to the BufferedWriter.
     */
    public static void writeEndTag(String tag, BufferedWriter out) throws IOException {
        XmlUtils.writeEndTag(tag, out);
    }

    /**
     * Writes out an element within a XML buffer.
     * 
     * <p>Example: &lt;tag&gt;value&lt;/tag&gt;  or &lt;tag/&gt;
     *             
     * <p><b>NOTE: Character data in the value param will be *escaped* if they are 
     *            recognized as XML metadata.
     * 
     * @param tag String - new element Name.
     * @param value String - If null, then the newly created Element will be closed, meaning &lt;tag/&gt;
     *                    If non null, then the newly created Element will have the value as
     *                    the content of the element, meaning &lt;tag&gt;value&lt;/tag&gt;
     * @param out StringBuffer - where to send output to.
     */    
    public static void writeTag(String tag, String value, StringBuffer out) {
        XmlUtils.writeTag(tag, value, out);
    }

    /**
     * Writes out an element within a XML buffer.
     * 
     * <p>Note: The data encapulated by this tag are encapulsated by CDATA markers.
     * 
     * <p>Example: &lt;tag&gt;value&lt;/tag&gt;
     * 
     * @param tag String - new element Name.
     * @param value String - If null, then the newly created Element will be closed, meaning &lt;tag/&gt;
     *                    If non null, then the newly created Element will have the value as
     *                    the content of the element, meaning &lt;tag&gt;value&lt;/tag&gt;
     * @param out StringBuffer - where to send output to.
     */    
    public static void writeCDataTag(String tag, String value, StringBuffer out) {
        XmlUtils.writeCDataTag(tag, value, out);
    }
    
    /**
     * Writes out an element within a XML buffer with attributes.
     * 
     * <p>Example: &lt;tag&gt;value&lt;/tag&gt;  or &lt;tag/&gt;
     *             
     * <p><b>NOTE: Character data in the value param will be *escaped* if they are 
     *            recognized as XML metadata.
     * 
     * @param tag String - value for the element tag.
     * @param attrs Properties - value for the attribute list.
     * @param value String - If null, then the newly created Element will be closed, meaning &lt;tag/&gt;
     *                    If non null, then the newly created Element will have the value as
     *                    the content of the element, meaning &lt;tag&gt;value&lt;/tag&gt;
     * @param out StringBuffer - XML output to add to.
     */    
    public static void writeTag(String tag, Properties attrs, String value, StringBuffer out) {
        XmlUtils.writeTag(tag, attrs, value, out);
    }

    /**
     * Same as the four-argument StringBuffer overload. bCData chooses whether the value is wrapped
     * in CDATA markers.
     */
    public static void writeTag(String tag, Properties attrs, String value, StringBuffer out, 
                                boolean bCData) {
        XmlUtils.writeTag(tag, attrs, value, out, bCData);
    }

    /**
     * Writes out the given tag leaving the tag open with no ending tag.
     *
     * <p>Example: &lt;tag&gt;
     *             
     * <p><b>NOTE: This is useful if you need to write a parent tag and then natural branching
     *             leads to multiple child nodes under the parent.
     * 
     * @param tag String - the element name for the tag.
     * @param out StringBuffer - XML string for the element.
     */
    public static void writeStartTag(String tag, StringBuffer out) {
        XmlUtils.writeStartTag(tag, out);
    }
    
    /**
     * Writes out the given tag leaving the tag open with no ending tag.
     *
     * <p>Example: &lt;tag attrs&gt;
     *             
     * <p><b>NOTE: This is useful if you need to write a parent tag and then natural branching
     *             leads to multiple child nodes under the parent.
     * 
     * @param tag String - the element name for the tag.
     * @param attrs Properties - parameter list of the attributes for the element.
     * @param out StringBuffer - XML string for the element.
     */
    public static void writeStartTag(String tag, Properties attrs, StringBuffer out) {
        XmlUtils.writeStartTag(tag, attrs, out);
    }

    /**
     * Writes out an ending tag.
     * 
     * <p>Example: &lt;/tag&gt;
     * 
     * @param tag String - the element Name (note: no tag attribs are included).
     * @param out StringBuffer - XML string for the element.
     */
    public static void writeEndTag(String tag, StringBuffer out) {
        XmlUtils.writeEndTag(tag, out);
    }
    
    /**
     * Converts a DOM XML Document object into an XML String.
     * 
     * @param doc Document - the DOM XML document to serialize into an XML string.
     * @param indentXML boolean - true  = makes the generated XML string look pretty with tabbing
     *                           false = strips out all elements and makes the XML string without any "pretty"
     * @param bWriteDeclaration boolean - true = generates  &lt;?xml version="1.0" encoding="UTF-8" standalone="no"?&gt;
     *                                    false = skips &lt;?xml? /&gt;
     * @return String - XML String representation of the DOM Document.
     */
    public static String domToXML(Document doc, boolean indentXML, boolean bWriteDeclaration) {
        // Stays null for a null document or any failure below, so callers must treat null as "no
        // XML", not as an empty string.
        String retXML = null;
        if (doc != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            TransformerFactory tFactory = TransformerFactory.newInstance();
            
            try {
                Transformer transformer = tFactory.newTransformer();
                
                // The amount and style of indentation depend on the Transformer implementation, so
                // the exact pretty-printed text is not guaranteed.
                transformer.setOutputProperty(OutputKeys.INDENT, (indentXML ? "yes" : "no"));
                // The JAXP key asks whether to omit the declaration, so the flag is inverted: true
                // here means "no".
                transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, bWriteDeclaration?"no":"yes");
                transformer.setOutputProperty(OutputKeys.METHOD, "xml");
    
                Source source = new DOMSource(doc);
                Result result = new StreamResult(baos);
    
                try {
                    transformer.transform(source, result);
                    // No encoding output property is set, so the xml method writes its default
                    // UTF-8 and the bytes must be decoded as UTF-8 to match.
                    retXML = baos.toString("UTF-8");
                } catch (TransformerException e) {
                    Debug.log(DT, e);
                } catch (UnsupportedEncodingException e) {
                    Debug.log(DT, e);
                }
            } catch (TransformerConfigurationException e) {
                Debug.log(DT, e);
            }
        }
        
        return retXML;
    }


    /**
     * Search the DOM Document for the first occurrence of a specific XML element (where the most
     * top level element of the document is the root).
     * 
     * <p>Example: Document:
     *             &lt;?xml version="1.0" encoding="utf-8"?&gt;
     *             &lt;parent foo="foo"&gt;
     *                 &lt;child goo="goo"&gt;
     *                 &lt;/child&gt;
     *                 &lt;child goo="goo2"&gt;
     *                 &lt;setting name="foo"&gt;123&lt;/setting&gt;
     *                 &lt;setting name="foo2"&gt;456&lt;/setting&gt;
     *                 &lt;/child&gt;
     *                 &lt;child goo="goo3"&gt;
     *                     &lt;setting name="foo"&gt;123&lt;/setting&gt;
     *                     &lt;setting name="foo2"&gt;555&lt;/setting&gt;
     *                 &lt;/child&gt;
     *                 ...
     *             &lt;/parent&gt;
     * 
     *             Finding the first "&lt;child&gt;" node: xmlUtil.findFirstElement(dom, "parent\child");
     * 
     * @param doc Document - the DOM XML document object.
     * @param path String - the XML element path to find, where '\' is used to separate the different
     *                      levels of elements.
     * 
     * @return Node - the first element matching the element "path".
     */
    public static Node findFirstElement(Document doc, String path) {
        // The path's first segment must be the root element's own name, because findNode matches
        // it against the document element. Example: "parent\\child" returns the first child
        // element under root parent.
        Node ret = null;

        if (doc != null) {
            ret = findNode(doc, path);
        }
        return ret;
    }

    /**
     * Search the DOM Node for the first occurrence of a specific XML element.  Note, that the 
     * element name specified by "path" must be a child of the Node "n".
     * 
     * <p>Example: Document:
     *             &lt;?xml version="1.0" encoding="utf-8"?&gt;
     *             &lt;parent foo="foo"&gt;
     *                 &lt;child goo="goo"&gt;
     *                 &lt;/child&gt;
     *                 &lt;child goo="goo2"&gt;
     *                 &lt;setting name="foo"&gt;123&lt;/setting&gt;
     *                 &lt;setting name="foo2"&gt;456&lt;/setting&gt;
     *                 &lt;/child&gt;
     *                 &lt;child goo="goo3"&gt;
     *                     &lt;setting name="foo"&gt;123&lt;/setting&gt;
     *                     &lt;setting name="foo2"&gt;555&lt;/setting&gt;
     *                 &lt;/child&gt;
     *                 ...
     *             &lt;/parent&gt;
     * 
     *             Finding the first "&lt;setting&gt;" node: xmlUtil.findFirstElement(node_setting, "child\setting");
     * 
     * @param n Node - node to start searching at.
     * @param path String - the relative element path from the given node to search (separated with '\') for.
     * 
     * @return Node - the first element matching the element "path".
     */
    public static Node findFirstElement(Node n, String path) {
        // n must not be null. Its own name is prefixed so the path can be given relative to n.
        // Example: n is <child> and path "setting" becomes "child\\setting". If n is a Document,
        // its name "#document" never equals the root element's name, so the result is null.
        Node ret = null;
        
        StringBuffer buf = new StringBuffer(n.getNodeName());
        buf.append("\\");
        buf.append(path);
        
        String absolutePath = buf.toString();
        ret = findNode(n, absolutePath);
        
        return ret;
    }

    /**
     * Returns the next sibling element with the same name as the given node.
     * 
     * @param n Node - the node to get the next node.
     * @return Node - the next node, or null if it does not exist.
     */
    public static Node findNextElement(Node n) {
        // n must not be null. Text, comment and differently named siblings are skipped. The result
        // is null after the last sibling with the same name.
        Node ret = n;
    
        do {
            ret = ret.getNextSibling();
        } while (ret != null  &&  (ret.getNodeType() != Node.ELEMENT_NODE 
                    				||  !ret.getNodeName().equals(n.getNodeName())));
        
        return ret;
    }

    /**
     * Returns the attribute value for the given node.
     * 
     * <p>Example: &lt;ABC foo="456"&gt;
     *             
     *             XmlUtil.getNodeAttributeValue(NODE_OF_ABC, "foo") returns "456"
     *             
     * @param node Node - current node in the XML tree.
     * @param attrib String - the attribute name to get its value for.
     * @return String - the attribute value; if no attribute found, then return null.
     */
    public static String getNodeAttributeValue(Node node, String attrib) {
        // An empty attribute name is treated like a missing one and returns null.
        if (node == null  ||  attrib == null  || attrib.length() == 0) {
            return null;
        }
        
        String value = null;
        Node attrNode = null;
        // getAttributes() is null for nodes that are not elements, so those also yield null.
        NamedNodeMap allAttribs = node.getAttributes();
        if (allAttribs != null) {
            if (allAttribs.getLength() != 0) {
                attrNode = allAttribs.getNamedItem(attrib);
                if (attrNode != null) {
                    value = attrNode.getNodeValue();
                }
            }
        }
        
        return value;
    }

    /**
     * Extracts all settings(name/value pairs) from a node.
     * 
     * <p>Example: &lt;setting&gt;A&lt;/setting&gt;
     *             &lt;setting&gt;B&lt;/setting&gt;
     *             &lt;setting&gt;C&lt;/setting&gt;
     *             &lt;setting&gt;D&lt;/setting&gt;
     *             &lt;setting&gt;E&lt;/setting&gt;
     *             
     *             returns the following map (abridged for readability):
     *             "setting" = {"A", "B", "C", "D", "E"}
     *             
     * @param item the XML node to get all settings based on the node name.
     * 
     * @return the list of settings.
     */
    public static Hashtable getNodeSettingsTable(Node item) {
        // Only direct element children of item are read, and item must not be null. Each name maps
        // to a Vector of values in document order. Repeated names grow the same Vector, as in
        // "setting" -> [A, B, C].
        Hashtable ret = new Hashtable();
        String n = null;
        String v = null;
        
        Vector list = null;
        Node child = null;
        Node nextItem = null;
        NodeList nodeList = null;

        NodeList childNodes = item.getChildNodes();
        if (childNodes != null) {
            int len = childNodes.getLength();
            
            for (int i = 0; i < len; i++) {
                child = childNodes.item(i);
                if (child.getNodeType() == Node.ELEMENT_NODE) {
                    n = child.getNodeName();
                    
                    nodeList = child.getChildNodes();
                    if (nodeList != null  && nodeList.getLength() > 0) {
                        // Only the first child node supplies the value. An element with no
                        // children is skipped. A child whose first node is an element or comment
                        // yields a null node value and is skipped, while a text node yields its
                        // text even if it is only whitespace.
                        nextItem = nodeList.item(0);
                        v = nextItem.getNodeValue();
                        
                        if (n != null  &&  v != null) {
                            list = (Vector)ret.get(n);
                            if (list != null) {
                                list.add(v);
                            } else {
                                list = new Vector();
                                list.add(v);
                                ret.put(n, list);
                            }
                        }
                    }
                }
            }
        }
        
        return ret;
    }

     /**
      * Returns the value between the &lt;tag&gt; values &lt;/tag&gt;.
      * 
      * <p>Example for getting "baz":
      *             
      *             &lt;foo&gt;
      *                 &lt;bar&gt;baz&lt;/bar&gt;
      *             &lt;/foo&gt;
      * 
      *             XmlUtil.getNodeValue(NODE_OF_FOO, "bar") returns "baz"
      * 
      * @param parent Node - the parent node.
      * @param tag String - the child tag.
      * 
      * @return String - the node value of provided tag name. Returns null if not found.
      */
    public static String getNodeValue(Node parent, String tag) {
        // parent must not be null. Only the first element matching parent's name followed by the
        // tag path is read, and the value comes from its first child node. An element with no
        // children, or whose first child has no value, returns null.
        String ret = null;
        Node nv = null;
        Node n = null;
    
        StringBuffer buf = new StringBuffer(parent.getNodeName());
        buf.append("\\");
        buf.append(tag);
    
        String absolutePath = buf.toString();
        
        n = findNode(parent, absolutePath);
        
        if (n != null) {
            NodeList nodeList = n.getChildNodes();
            if (nodeList != null  &&  nodeList.getLength() > 0) {
                nv = nodeList.item(0);
                // A nested element has no node value.
                if (nv.getNodeValue() != null) {
                    ret = nv.getNodeValue();
                }
            }
        }
        
        return ret;
    }
    
    /**
     * Finds ALL values for a tag name.
     * 
     * <p>Example:
     *             &lt;foo&gt|
     *                 &lt;bar&gt;baz1&lt;/bar&gt;
     *             &lt;/foo&gt;
     *             &lt;foo&gt;
     *                 &lt;foer&gt;baz2&lt;/foer&gt;
     *             &lt;/foo&gt;
     * 
     *             XmlUtil.getNodeValues(NODE_OF_FOO, "bar") returns a vector with "baz1" only
     *             XmlUtil.getNodeValues(NODE_OF_FOOS, "bar") returns a vector with "baz1" and "baz2"
     *             
     * @param parent Node - parent note of the node to retrieve child data.
     * @param tag String - the node name to search for.
     *             
     * @return Vector - returns all the node values from each tag name. List is empty if no values found.
     */
    public static Vector getNodeValues(Node parent, String tag) {
        // parent must not be null. The result is empty, never null, when nothing matches.
        Vector ret = new Vector();
        Node nv = null;
        Node n = null;
    
        StringBuffer buf = new StringBuffer(parent.getNodeName());
        buf.append("\\");
        buf.append(tag);
    
        String absolutePath = buf.toString();
        
        n = findNode(parent, absolutePath);
        
        // After the first match, only its later siblings with the same name are visited. Matches
        // under a different parent element are not collected. Empty matching elements, and those
        // whose first child has no value, add nothing, but the walk continues past them.
        while (n != null) {
            NodeList nodeList = n.getChildNodes();
            if (nodeList != null  &&  nodeList.getLength() > 0) {
                nv = nodeList.item(0);
                if (nv.getNodeValue() != null) {
                    ret.addElement(nv.getNodeValue());
                }
            }
            
            n = findNextElement(n);
        }
        
        return ret;
    }
    
    /**
     * Searches the given node for a specific element which is express as a path '\'.
     * 
     * <p>Example Document:
     *             &lt;?xml version="1.0" encoding="utf-8"?&gt;
     *             &lt;foo bar="a"&gt;
     *                 &lt;doofer&gt;ABC&lt;/doofer&gt;
     *                 &lt;doofer&gt;456&lt;/doofer&gt;
     *                 &lt;yadaparent&gt;
     *                     &lt;doofer&gt;&lt;/doofer&gt;
     *                     &lt;yadayada&gt;&lt;/yadayada&gt;
     *                 &lt;/yadaparent&gt;
     *             &lt;/foo&gt;
     *             
     *             xmlUtil.findNode(NODE_OF_FOO, "foo\yadaparent\yadayada") ...finds the yadayada node.
     * 
     * @param node Node - search the children with this node.
     * @param path String - the path of the elements to search for.
     * 
     * @return Node - the found node, or null if child node was not found.
     */
    private static Node findNode(Node node, String path) {
        Node ret = null;
        
        // Only Document and Element starting points are searched. Any other node type returns
        // null.
        int type = node.getNodeType();
        if (type == Node.DOCUMENT_NODE) {
            Element rootElement = ((Document)node).getDocumentElement();
            ret = traverseFind(rootElement, path, 0);
        } else if (type == Node.ELEMENT_NODE) {
            ret = traverseFind(node, path, 0);
        }
        return ret;
    }
    
    /**
     * Do NOT use this method. Use findNode(...) instead.
     * 
     * Recursive method used by "findNode()" to traverse the XML tree looking for the specified
     * element path.
     * 
     * @param node Node - search the children with this node.
     * @param path String - the path of the elements to search for.
     * @param level int - the current search level (for debugging only)
     * 
     * @return Node - the found node, or null if child node was not found.
     */
    private static Node traverseFind(Node node, String path, int level) {
        Node ret = null;
    
        if (node == null) {
            return ret;
        }
    
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            String element = null;
            String remainder = null;
    
            // The path is split at its first backslash. Example: "foo\\yadaparent\\yadayada" gives
            // element "foo" and remainder "yadaparent\\yadayada".
            int idx = path.indexOf('\\');
            if (idx != -1) {
                element = path.substring(0, idx);
                remainder = path.substring(idx + 1, path.length());
            } else {
                element = path;
            }
    
            // Names are compared with getNodeName(), exactly and case-sensitively, so a prefixed
            // element must be given as "ns:tag" in the path.
            String name = node.getNodeName();
            if (name.equals(element)) {
                if (remainder == null) {
                    ret = node;
                } else {
                    NodeList children = node.getChildNodes();
                    if (children != null) {
                        int len = children.getLength();
                        // The search is depth-first in document order and stops at the first hit.
                        // Non-element children, such as whitespace text, return null at the check
                        // above. A trailing backslash leaves an empty segment that no element name
                        // equals, so the result is null.
                        for (int i = 0; i < len && ret == null; i++) {
                            Node child  = children.item(i);
                            ret = traverseFind(child, remainder, level+1);
                        }
                    }
                }
            }
        }
    
        return ret;
    }

	/**
	 * Writes the close-my-window tag to the output stream.
	 * 
	 * <p>Example: &lt;com.novell.nps.close-my-window/&gt;
	 * 
	 * @param out java.io.BufferedWriter - where to send output to.
	 * @throws IOException
	 */
    public static void WriteCloseMyWindowTag(BufferedWriter out) 
        throws java.io.IOException {
        
        // A null value makes XmlUtils write the empty, self-closing form of this tag.
        XmlUtils.writeTag("com.novell.nps.close-my-window", 
                          null, 
                          out);
    }
    
    /**
     * Strips all control characters (space,\n,\r) from the left side of the String.
     * 
     * @param value String value to strip.
     * 
     * @return String - stripped value.
     */
    public static String stripWhiteSpace(String value) {
        // Only leading '\n', '\r' and ' ' are removed. Tabs and trailing characters stay. Example:
        // "\r\n  abc " becomes "abc ". An all-whitespace string becomes "", and null or "" is
        // returned unchanged.
        String ret = value;

        if (ret != null  &&  ret.length() != 0) {
            try {
                boolean bContinue = true;
                while (bContinue) {
                    bContinue = false;
                    if (ret.startsWith("\n")) {
                        // startsWith() has already matched, so indexOf() is 0 here and exactly one
                        // character is dropped on each pass.
                        ret = ret.substring(ret.indexOf("\n")+1);
                        bContinue = true;
                    } else if (ret.startsWith("\r")) {
                        ret = ret.substring(ret.indexOf("\r")+1);
                        bContinue = true;
                    } else if (ret.startsWith(" ")) {
                        ret = ret.substring(ret.indexOf(" ")+1);
                        bContinue = true;
                    }
                }
            } catch (Exception e) {
                // Any exception while stripping makes the result null, not the original value.
                ret = null;
            }
        }

        return ret;
    }
}
