/*
 * Requests the SkinSwitcher service through several servlet mappings and compares the answers. The
 * HTML servlets render the gadget through its stylesheet with a form that posts back to the same
 * servlet. The XML servlets wrap the gadget's data in a portal element that lists the skin
 * stylesheet before the gadget's. The data, custom content and webacc routes give the gadget's
 * element alone, equal to SKIN_SWITCHER.
 */
package com.novell.nps.gadgetManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.novell.nps.PortalTestBase;

import org.junit.Test;

/**
 * The service requests: a service's gadget as HTML, as XML, as its data alone and as raw
 * content; an unknown service gets the error service.
 */
public class ServiceRequestTest extends PortalTestBase
{
	/**
	 * The gadget's data in its normal state with no content; the XML answers end with it and the
	 * data answers are exactly it.
	 */
	static final String SKIN_SWITCHER = "<com.novell.nps.gadgetManager.SkinSwitcher state=\"normal\"></com.novell.nps.gadgetManager.SkinSwitcher>";

	@Test
	public void serviceRendersTheGadgetThroughItsStylesheet() throws Exception
	{
		String[] saServlets = {"service", "frameservice", "jspincludeservice", "imanagerservice"};
		for (String sServlet : saServlets)
		{
			String sPage = get(sServlet + "?NPService=SkinSwitcher");
			// The servlet name is the assertion message, so a failure shows which mapping broke.
			assertEquals(sServlet, "SkinSwitcher", heading(sPage));
			// The form action names the servlet that answered, so each mapping posts back to
			// itself.
			assertTrue(sServlet, sPage.contains("<form class=\"skin\" method=\"post\" action=\"/nps/servlet/" + sServlet + "\">"));
		}
	}

	@Test
	public void unknownServiceGetsTheErrorService() throws Exception
	{
		String sPage = get("service?NPService=No.Such.Service");
		assertEquals(GadgetManager.ERROR_SERVICE, heading(sPage));
		assertTrue(sPage.contains("No service or gadget instance No.Such.Service"));
	}

	@Test
	public void xmlServiceGivesTheGadgetXmlWithItsStylesheets() throws Exception
	{
		String[] saServlets = {"xmlservice", "xmlframeservice", "xmlimanagerservice"};
		for (String sServlet : saServlets)
		{
			String sXML = get(sServlet + "?NPService=SkinSwitcher");
			assertTrue(sServlet, sXML.startsWith("<portal ") && sXML.endsWith(SKIN_SWITCHER + "</portal>"));
			// Order counts: the skin's portal.xsl comes first, then the gadget's own stylesheet.
			assertTrue(sServlet, sXML.contains("<Stylesheet>/nps/portal/stylesheets/skins/default/portal.xsl</Stylesheet>"
				+ "<Stylesheet>/nps/portal/gadgets/com.novell.nps.gadgetManager.SkinSwitcher/SkinSwitcher.xsl</Stylesheet>"));
		}
	}

	@Test
	public void dataServiceAndCustomContentGiveTheDataAlone() throws Exception
	{
		assertEquals(SKIN_SWITCHER, get("xmldataservice?NPService=SkinSwitcher"));
		assertEquals(SKIN_SWITCHER, get("customcontentservice?GI_ID=SkinSwitcher"));
		// webacc with taskId=fw.DownloadFile gives the same bare data.
		assertEquals(SKIN_SWITCHER, get("webacc?taskId=fw.DownloadFile&GI_ID=SkinSwitcher"));
	}
}
