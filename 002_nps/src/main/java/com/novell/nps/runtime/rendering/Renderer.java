package com.novell.nps.runtime.rendering;

import com.novell.nps.WebappUtil;
import com.novell.nps.gadgetManager.GadgetManager;
import com.novell.nps.gadgetManager.StylesheetSet;
import com.novell.nps.gadgetManager.StylesheetSetMap;
import com.novell.nps.i18n.ResourceFileManager;
import com.novell.nps.i18n.ResourceFileMap;
import com.novell.nps.sessionManager.PortalSession;
import com.novell.nps.utils.DOMUtil;
import com.novell.nps.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.TransformerException;

/**
 * Turns the gadget XML the GadgetManager collects into the response: HTML through the system
 * stylesheet and the gadgets' stylesheets (localized for the session's skin, device and locale
 * through the ResourceFileManager), plain XML, or a module stylesheet JSP.
 */
public class Renderer
{
	/** Locator of the system stylesheets. */
	public static final String SYSTEM_LOCATOR = "System";

	/** The system stylesheet: the page around the gadget and the framework elements. */
	public static final String SYSTEM_STYLESHEET = "portal.xsl";

	public Renderer()
	{
	}

	/**
	 * @return the context relative paths of the system stylesheet and of the stylesheets in
	 * ssMap that exist, the system one first
	 */
	public List getStylesheetPaths(PortalSession session, StylesheetSetMap ssMap)
	{
		List paths = new ArrayList();
		addPath(paths, session, SYSTEM_LOCATOR, SYSTEM_STYLESHEET);
		Iterator sets = ssMap.values().iterator();
		while (sets.hasNext())
		{
			StylesheetSet ss = (StylesheetSet) sets.next();
			Iterator names = ss.iterator();
			while (names.hasNext())
				addPath(paths, session, ss.getLocator(), (String) names.next());
		}
		return paths;
	}

	private static void addPath(List paths, PortalSession session, String sLocator, String sFile)
	{
		ResourceFileMap rfm = SYSTEM_LOCATOR.equals(sLocator) ? ResourceFileManager.getSystemResourceFileMap()
			: ResourceFileManager.getResourceFileMap(sLocator);
		if (rfm == null)
			return;
		int iQuery = sFile.indexOf('?');
		String sPath = rfm.getLocalizedPath(iQuery < 0 ? sFile : sFile.substring(0, iQuery), session,
			session.getCurrentLocale());
		if (sPath != null && !paths.contains(sPath))
			paths.add(sPath);
	}

	/**
	 * Writes the XML transformed to HTML by the stylesheets; later stylesheets take precedence.
	 */
	public void render(HttpServletRequest req, HttpServletResponse resp, PortalSession session, String sXML,
		StylesheetSetMap ssMap) throws ServletException, IOException
	{
		StringBuffer sb = new StringBuffer("<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">");
		Iterator iter = getStylesheetPaths(session, ssMap).iterator();
		while (iter.hasNext())
		{
			String sURI = new File(WebappUtil.getRealPath((String) iter.next())).toURI().toString();
			sb.append("<xsl:import href=\"").append(Utils.xmlEncode(sURI)).append("\"/>");
		}
		sb.append("</xsl:stylesheet>");
		String sHTML;
		try
		{
			sHTML = DOMUtil.Transform(DOMUtil.XMLToDOM(sXML), DOMUtil.XMLToDOM(sb.toString()), false);
		}
		catch (TransformerException e)
		{
			throw new ServletException(e);
		}
		resp.setContentType("text/html; charset=UTF-8");
		resp.getWriter().write(sHTML);
	}

	public void renderXML(HttpServletResponse resp, String sXML) throws IOException
	{
		resp.setContentType("text/xml; charset=UTF-8");
		resp.getWriter().write(sXML);
	}

	/**
	 * Forwards to a module's JSP, e.g. "fw/Close.jsp" (module "fw").
	 */
	public void renderModuleStylesheet(HttpServletRequest req, HttpServletResponse resp, PortalSession session,
		String sModuleStylesheet) throws ServletException, IOException
	{
		String sPath = ResourceFileManager.getModuleResourceFile(session, session.getCurrentLocale(), sModuleStylesheet);
		if (sPath == null)
			sPath = GadgetManager.getPublishedResourcePathRelToCX() + ResourceFileManager.MODULE_RESOURCES_BASE_PATH
				+ "/" + sModuleStylesheet;
		req.getRequestDispatcher(sPath.startsWith("/") ? sPath : "/" + sPath).forward(req, resp);
	}
}
