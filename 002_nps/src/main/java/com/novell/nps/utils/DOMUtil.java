package com.novell.nps.utils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DOMUtil {

    /**
     * Serialize a DOM into XML. Calls DOMToXML(Node, boolean, String) with
     * Method XML.
     */
    public static String DOMToXML(Node nodeDOM, boolean bIndent)
	throws TransformerException {
	return DOMToXML(nodeDOM, bIndent, METHOD_XML);
    }

    /**
     * Serialize a DOM into XML.
     *
     * params: nodeDOM - The node to serialize bIndent - If the XML should be
     * indented. sMethod - XML or HTML. See constants defined.
     */
    public static String DOMToXML(Node nodeDOM, boolean bIndent,
	    String sMethod) throws TransformerException {
	/*
	 * Perform XSLTransform
	 */
	TransformerFactory transFactory = TransformerFactory.newInstance();
	Transformer transSerializeXML = transFactory.newTransformer();
	/*
	 * Set the output properties
	 */
	Properties props = new Properties();
	props.put(OutputKeys.METHOD, sMethod);
	props.put(OutputKeys.INDENT, (bIndent ? "yes" : "no"));
	transSerializeXML.setOutputProperties(props);
	/*
	 * Create a Stream to write to a String
	 */
	Writer writerOut = new StringWriter();
	StreamResult streamOut = new StreamResult(writerOut);
	/*
	 * Note: the second parameter needs to be a StreamResult to get proper
	 * Serialization.
	 */
	transSerializeXML.transform(new DOMSource(nodeDOM), streamOut);
	return writerOut.toString();
    }

    /**
     * Transform an XML DOM with an XSL DOM into a String.
     *
     * params: nodeXML - The document to Transform nodeXSL - The XSL
     * Stylesheet bIndent - If the output should be indented.
     *
     * The output Method is HTML.
     */
    public static String Transform(Node nodeXML, Node nodeXSL, boolean bIndent)
	throws TransformerException {
	return Transform(nodeXML, nodeXSL, bIndent, METHOD_HTML);
    }

    /**
     * Transform an XML DOM with an XSL DOM into a String.
     *
     * params: nodeXML - The document to Transform nodeXSL - The XSL
     * Stylesheet bIndent - If the output should be indented. sMethod - not
     * used, the output Method is always HTML.
     */
    public static String Transform(Node nodeXML, Node nodeXSL, boolean bIndent,
	    String sMethod) throws TransformerException {
	/*
	 * Perform XSLTransform
	 */
	TransformerFactory transFactory = TransformerFactory.newInstance();
	Transformer transSerializeXML = transFactory.newTransformer(new DOMSource(
		nodeXSL));
	/*
	 * Set the output properties
	 */
	Properties props = new Properties();
	props.put(OutputKeys.METHOD, METHOD_HTML);
	props.put(OutputKeys.INDENT, (bIndent ? "yes" : "no"));
	/*
	 * Use the below property to prevent the the seralizer from escaping,
	 * which our browsers do not like.
	 */
	props.put("{http://xml.apache.org/xalan}content-handler",
		"org.apache.xalan.serialize.SerializerToXML");
	transSerializeXML.setOutputProperties(props);
	/*
	 * Create a Stream to write to a String
	 */
	Writer writerOut = new StringWriter();
	StreamResult streamOut = new StreamResult(writerOut);
	/*
	 * Note: the second parameter needs to be a StreamResult to get proper
	 * Serialization.
	 */
	transSerializeXML.transform(new DOMSource(nodeXML), streamOut);
	return writerOut.toString();
    }

    /**
     * Convert an XML InputStream into a DOM Document.
     */
    public static Document XMLToDOM(InputStream inputstreamXML, String sEncoding)
	throws TransformerException, ParserConfigurationException,
	FactoryConfigurationError, org.xml.sax.SAXException, java.io.IOException {
	return XMLToDOM(new InputStreamReader(inputstreamXML, sEncoding));
    }

    /**
     * Convert an XML Reader into a DOM Document.
     */
    public static Document XMLToDOM(java.io.Reader readerXML)
	throws TransformerException, ParserConfigurationException,
	FactoryConfigurationError, org.xml.sax.SAXException, java.io.IOException {
	org.xml.sax.InputSource sourceXML = new org.xml.sax.InputSource(
		readerXML);
	DocumentBuilderFactory factoryDocumentBuilder = DocumentBuilderFactory
		.newInstance();
	factoryDocumentBuilder.setNamespaceAware(true);
	/*
	 * Do not resolve external entities or DTDs
	 */
	try {
	    factoryDocumentBuilder.setFeature(
		    "http://xml.org/sax/features/external-general-entities", false);
	    factoryDocumentBuilder.setFeature(
		    "http://xml.org/sax/features/external-parameter-entities", false);
	    factoryDocumentBuilder.setFeature(
		    "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	} catch (ParserConfigurationException except) {
	    // the parser does not support these features
	}
	DocumentBuilder builderDocument = factoryDocumentBuilder
		.newDocumentBuilder();
	Document docRet = builderDocument.parse(sourceXML);
	return docRet;
    }

    /**
     * Convert an XML String into a DOM Document.
     */
    public static Document XMLToDOM(String psXML) throws TransformerException {
	Transformer trans = TransformerFactory.newInstance().newTransformer();
	DOMResult resultDOM = new DOMResult();
	trans.transform(new StreamSource(new StringReader(psXML)), resultDOM);
	return (Document) resultDOM.getNode();
    }

    /**
     * Merges a child node into the parent node. A <B>deep</B> merge is
     * performed.
     */
    public static void mergeNode(Node pnodeParent, Node pnodeChild) {
	Node nodeCur = null;
	Document docOwner = pnodeParent.getOwnerDocument();
	nodeCur = docOwner.importNode(pnodeChild, true);
	pnodeParent.appendChild(nodeCur);
    }

    /**
     * Merges a source node's children into the parent node. A <B>deep</B> merge
     * is performed.
     */
    public static void mergeNodeChildren(Node pnodeSrc, Node pnodeParent) {
	NodeList nodelistSrc = pnodeSrc.getChildNodes();
	for (int i = 0; i < nodelistSrc.getLength(); i++) {
	    mergeNode(pnodeParent, nodelistSrc.item(i));
	}
    }

    /**
     * Replaces a node with the children of the stylesheet elements of a
     * document. The above two Methods take care of merging.
     */
    public static void replaceNode(Node pnodeToReplace, Document pdocReplaceWith) {
	NodeList nodelistToReplaceWithChildren = null;
	Node nodeCur = null;
	Node nodeParent = pnodeToReplace.getParentNode();
	nodelistToReplaceWithChildren = pdocReplaceWith.getChildNodes();
	for (int i = 0; i < nodelistToReplaceWithChildren.getLength(); i++) {
	    nodeCur = nodelistToReplaceWithChildren.item(i);
	    if (MARKER_STYLESHEET.equalsIgnoreCase(nodeCur.getNodeName())) {
		/*
		 * If the element is a stylesheet, merge its children.
		 */
		mergeNodeChildren(nodeCur, nodeParent);
	    }
	}
	/*
	 * Remove the replaced node
	 */
	nodeParent.removeChild(pnodeToReplace);
    }

    /**
     * Retrieves the value of the descendant at the given '/'-separated path.
     * Without a path, the value of the node itself is returned, or if it has
     * none, the value of its first CData Section or text child.
     *
     * @return value of the descendant, or null if not found.
     */
    public static String getDescendantNodeValue(Node pnodeParent,
					  String psDescendantNodeName) {
	String strRet = null;
	if ((null == psDescendantNodeName)
	    || (0 == psDescendantNodeName.length())) {
	    /*
	     * If the node name is not specified, return the Nodes text
	     *
	     */
	    strRet = pnodeParent.getNodeValue();
	    if (null == strRet) {
		/*
		 * Try the first CData Section or text child Node
		 */
		NodeList nodelist = pnodeParent.getChildNodes();
		int iNodes = nodelist.getLength();
		for (int i = 0; null == strRet && i < iNodes; i++) {
		    Node nodeCur = nodelist.item(i);
		    if (Node.CDATA_SECTION_NODE == nodeCur.getNodeType()
			    || Node.TEXT_NODE == nodeCur.getNodeType()) {
			strRet = nodeCur.getNodeValue();
		    }
		}
	    }
	} else {
	    String strFirstNode = null;
	    String strRemainder = null;
	    /*
	     * Get the first and remaining node names
	     */
	    {
		int iNxtSlash = psDescendantNodeName.indexOf('/');
		if (-1 == iNxtSlash) {
		    strFirstNode = psDescendantNodeName;
		    strRemainder = null;
		} else {
		    strFirstNode = psDescendantNodeName.substring(0, iNxtSlash);
		    strRemainder = psDescendantNodeName.substring(iNxtSlash + 1);
		}
	    }
	    /*
	     * Do we need to look deeper.
	     */
	    {
		NodeList nodelist = pnodeParent.getChildNodes();
		int iNodes = nodelist.getLength();
		for (int i = 0; i < iNodes; i++) {
		    Node nodeCur = nodelist.item(i);
		    if (strFirstNode.equals(nodeCur.getNodeName())) {
			/*
			 * This node matches
			 */
			strRet = getDescendantNodeValue(nodeCur, strRemainder);
			break;
		    }
		}
	    }
	}
	return strRet;
    }

    /**
     * MARKER indicating a stylesheet Node
     */
    private static final String MARKER_STYLESHEET = "xsl:stylesheet";

    /**
     * Method XML
     */
    public static final String METHOD_XML = "xml";

    /**
     * Method HTML
     */
    public static final String METHOD_HTML = "html";

}
