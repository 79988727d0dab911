/*
 * Requests the pages Home and Tools through the page, full page, normal full page and portal
 * servlets, as HTML and as XML, checking the gadgets, links and columns each answer holds. getXML
 * parses every XML answer before the text checks, so a document that is not well formed fails the
 * test with the parser's exception. SERVLETS is the block of servlet links expected in each XML
 * page, filled in with the servlet name and the page id. One test posts a gadget action through a
 * page. The last one delegates from Home to Sample.B and back to show that portalservice and an
 * unknown path follow the main page's delegation.
 */
package com.novell.nps.gadgetManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.novell.nps.PortalTestBase;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;

/**
 * The shipped pages Home (Login in the Header, SkinSwitcher in the Body) and Tools (Sample.A
 * and Sample.B in two columns): page, full page and portal requests.
 */
public class PageRequestTest extends PortalTestBase
{
	/**
	 * Formatted with servlet, then page: String.format(SERVLETS, "xmlpageservice", "Tools") gives
	 * a Normal link of /nps/servlet/xmlpageservice?NPPage=Tools&amp;, while the other two links
	 * never vary.
	 */
	static final String SERVLETS = "<Servlets><Normal>/nps/servlet/%s?NPPage=%s&amp;</Normal>"
		+ "<FullPage>/nps/servlet/xmlfullpageservice?</FullPage>"
		+ "<CustomContent>/nps/servlet/customcontentservice?</CustomContent></Servlets>";

	/** GETs an XML answer, which must be well formed. */
	private String getXML(String sPath) throws Exception
	{
		String sXML = get(sPath);
		// Parsed only for the exception; the document itself is dropped.
		DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse(new ByteArrayInputStream(sXML.getBytes(StandardCharsets.UTF_8)));
		return sXML;
	}

	@Test
	public void twoPagesOneAfterTheOtherAsHtmlAndXml() throws Exception
	{
		// With no NPPage the page service shows Home.
		String sPage = get("pageservice");
		assertEquals("Home", heading(sPage));
		// each gadget through its own stylesheet, with the page's Normal and FullPage references
		assertTrue(sPage.contains("<form class=\"login\""));
		assertTrue(sPage.contains("<input type=\"hidden\" name=\"GI_ID\" value=\"SkinSwitcher\">"));
		assertTrue(sPage.contains("href=\"/nps/servlet/pageservice?NPPage=Home&amp;GI_ID=SkinSwitcher\""));
		assertTrue(sPage.contains("href=\"/nps/servlet/fullpageservice?NPPage=Home&amp;GI_ID=Login\""));

		sPage = get("pageservice?NPPage=Tools");
		assertEquals("Tools", heading(sPage));
		assertTrue(sPage.contains("href=\"/nps/servlet/pageservice?NPPage=Tools&amp;GI_ID=Sample.A\""));
		// Sample.B opens the second column right after the first one closes, so the two gadgets
		// sit side by side.
		assertTrue(sPage.contains("</td><td class=\"column\"><div class=\"gadget Body\" id=\"Sample.B\">"));

		String sXML = getXML("xmlpageservice?NPPage=Tools");
		// The servlet block is followed directly by an empty Resources element and the page, with
		// Sample.A in column 1.
		assertTrue(sXML.contains(String.format(SERVLETS, "xmlpageservice", "Tools") + "<Resources/><page id=\"Tools\">"
			+ "<gadget instance=\"Sample.A\" location=\"Body\" column=\"1\">"));
		assertTrue(sXML.contains("<gadget instance=\"Sample.B\" location=\"Body\" column=\"2\">"));
		sXML = getXML("xmlpageservice?NPPage=Home");
		assertTrue(sXML.contains(String.format(SERVLETS, "xmlpageservice", "Home")));
		assertTrue(sXML.contains("<Stylesheet>/nps/portal/gadgets/com.novell.nps.authentication.Authenticator/Authenticator.xsl</Stylesheet>"));
		assertTrue(sXML.contains("<Stylesheet>/nps/portal/stylesheets/skins/default/page.xsl</Stylesheet>"));

		// An unknown page gets the error service, as an unknown service does.
		assertEquals(GadgetManager.ERROR_SERVICE, heading(get("pageservice?NPPage=NoSuchPage")));
	}

	@Test
	public void aPageRunsTheActionOfTheGadgetItNames() throws Exception
	{
		// post takes name and value pairs; GI_ID picks the Home gadget that runs setSkin, and the
		// page comes back with the classic skin's stylesheet.
		String sPage = post("pageservice?NPPage=Home", "GI_ID", "SkinSwitcher", "NPAction", "setSkin", "name", "classic");
		assertEquals("Home", heading(sPage));
		assertTrue(sPage.contains("skins/classic/portal.css"));
	}

	@Test
	public void fullPageShowsTheGadgetAloneNormalFullPageInThePageFrame() throws Exception
	{
		String sPage = get("fullpageservice?NPPage=Home&GI_ID=SkinSwitcher");
		assertEquals("SkinSwitcher", heading(sPage));
		assertTrue(sPage.contains("<form class=\"skin\""));
		assertTrue(sPage.contains("href=\"/nps/servlet/pageservice?NPPage=Home\""));
		// Full page drops the page's other gadgets; normal full page below keeps the page's frame
		// around the gadget.
		assertFalse(sPage.contains("id=\"Login\""));
		sPage = get("normalfullpageservice?GI_ID=SkinSwitcher");
		assertEquals("SkinSwitcher", heading(sPage));
		assertTrue(sPage.contains("<form class=\"skin\"") && sPage.contains("id=\"Login\""));
		// the gadget's full page mode "branding" keeps the page's frame too
		assertTrue(get("fullpageservice?GI_ID=SkinSwitcher&FULLPAGE=branding").contains("id=\"Login\""));

		// Without NPPage the XML full page falls back to Home and marks the page with
		// fullpage="yes".
		String sXML = getXML("xmlfullpageservice?NPService=SkinSwitcher");
		assertTrue(sXML.contains(String.format(SERVLETS, "xmlfullpageservice", "Home") + "<Resources/>"
			+ "<page id=\"Home\" fullpage=\"yes\"><gadget instance=\"SkinSwitcher\""));
		assertFalse(sXML.contains("<gadget instance=\"Login\""));
		sXML = getXML("xmlnormalfullpageservice?NPPage=Tools&NPService=SkinSwitcher");
		assertTrue(sXML.contains("<page id=\"Tools\" fullpage=\"yes\"><gadget instance=\"SkinSwitcher\""));
		assertTrue(getXML("xmlnormalfullpageservice?NPService=SkinSwitcher").contains("<gadget instance=\"Login\""));

		assertEquals(GadgetManager.ERROR_SERVICE, heading(get("fullpageservice?GI_ID=No.Such.Service")));
		// A page name containing < appears in the error text escaped as &lt;.
		assertTrue(get("fullpageservice?GI_ID=SkinSwitcher&NPPage=No<Page").contains("No service or gadget instance No&lt;Page"));
	}

	@Test
	public void portalServiceAndDefaultPathShowTheMainPageThenItsDelegate() throws Exception
	{
		assertEquals("Home", heading(get("portalservice")));
		// A path that is not one of the named servlets answers the same as portalservice, here and
		// after the delegation.
		assertEquals("Home", heading(get("anything")));
		assertTrue(getXML("xmlportalservice").contains(String.format(SERVLETS, "xmlportalservice", "Home")));

		get(LaunchServiceTest.LS + "Delegate&delegate=Sample.B&launcher=Home");
		assertEquals("Sample.B", heading(get("portalservice")));
		assertEquals("Sample.B", heading(get("anything")));
		get(LaunchServiceTest.LS + "ReturnFromDelegate&returnID=Sample.B&return=ok");
		assertEquals("Home", heading(get("portalservice")));
	}
}
