/*
 * Parses a small DOM in memory and checks how XmlUtil reads the text of named child elements.
 */
package com.novell.nps.gadgetManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

public class XmlUtilTest
{
	@Test
	public void valuesOfElementsWhoseFirstChildIsNoTextAreLeftOut() throws Exception
	{
		Element foo = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(
			"<foo><bar><baz/></bar><bar>b</bar></foo>".getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		// The first bar holds an element rather than text, so the single-value lookup gives null
		// even though a later bar holds "b"; the list lookup skips that bar and keeps only "b".
		assertNull(XmlUtil.getNodeValue(foo, "bar"));
		assertEquals(1, XmlUtil.getNodeValues(foo, "bar").size());
		assertEquals("b", XmlUtil.getNodeValues(foo, "bar").get(0));
	}
}
