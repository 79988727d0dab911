package com.novell.nps.gadgetManager;

import com.novell.nps.configManager.AdminAPI;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.Scheme;
import com.novell.nps.debug.Debug;
import com.novell.nps.runtime.rendering.Renderer;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

/**
 * A page (NPPage): the configured Scheme Page.&lt;pageId&gt;.Services with a GadgetAssignment
 * for each service in its location (Page.&lt;pageId&gt;.&lt;service&gt;.Location: Header, Body,
 * Footer or Hidden) and column (.Column). Its data is the Servlets section of the page's servlet
 * manager and a page element holding the data of each assigned gadget (of the instance
 * answering for it), each rendered through its own stylesheet and the system stylesheet
 * page.xsl. A full page holds one gadget alone, with the page's Header and Footer gadgets when
 * framed.
 */
class PageInstance extends BaseGadgetInstance
{
	private static final String DT = "PageInstance";

	static final String PAGE_STYLESHEET = "page.xsl";

	private Scheme m_scheme;
	private String m_sFullpageID;
	private boolean m_bFramed;

	/**
	 * @param sFullpageID the instance shown alone (full page), or null for the whole page
	 * @param bFramed with a full page, whether the page's Header and Footer gadgets stay
	 */
	PageInstance(Scheme scheme, String sFullpageID, boolean bFramed)
	{
		m_scheme = scheme;
		m_sFullpageID = sFullpageID;
		m_bFramed = bFramed;
	}

	/**
	 * @return the configured page, or null when Page.&lt;pageId&gt;.Services is not set
	 */
	static Scheme getPageScheme(String sPageID)
	{
		String[] saServices = ConfigManager.getPortalSettings("Page." + sPageID + ".Services");
		if (saServices == null)
			return null;
		Properties props = ConfigManager.getPortalProperties();
		Vector vAssignments = new Vector();
		for (int i = 0; i < saServices.length; i++)
		{
			GadgetAssignment service = GadgetManager.getServiceAssignment(saServices[i]);
			GadgetAssignment ga = new GadgetAssignment(saServices[i], service == null ? null : service.getClassName());
			String sPrefix = "Page." + sPageID + "." + saServices[i];
			ga.setLocation(props.getProperty(sPrefix + ".Location", ga.getLocation()));
			ga.setColumn(props.getProperty(sPrefix + ".Column", ga.getColumn()));
			vAssignments.add(ga);
		}
		Scheme scheme = new Scheme(sPageID);
		scheme.setGadgetAssignments(vAssignments);
		return scheme;
	}

	/**
	 * @return the servlet manager writing the Servlets section for XML (text/xml) or HTML
	 */
	static RequestServletManager getServletManager(String sDataType)
	{
		return "text/xml".equals(sDataType) ? new XMLPageServiceServletManager()
			: new PageServiceServletManager();
	}

	private boolean isShown(GadgetAssignment ga)
	{
		if (m_sFullpageID == null)
			return true;
		return m_bFramed && ("Header".equals(ga.getLocation()) || "Footer".equals(ga.getLocation()))
			&& !m_sFullpageID.equals(ga.getServiceName());
	}

	/**
	 * @return the instance answering for a service of the page, or the error service
	 */
	private GadgetInstance getShown(String sID)
	{
		GadgetInstance gi = GadgetManager.getExactGadgetInstance(sID, session);
		return gi == null ? GadgetManager.getErrorService(session, sID) : gi;
	}

	public void getStylesheetAndResourceSets(HttpServletRequest req, StylesheetSetMap ssMap, ResourceSetMap rsMap)
	{
		StylesheetSet ss = new StylesheetSet(Renderer.SYSTEM_LOCATOR);
		ss.add(PAGE_STYLESHEET);
		ssMap.put(ss);
		Vector v = m_scheme.getGadgetAssignments();
		for (int i = 0; i < v.size(); i++)
		{
			GadgetAssignment ga = (GadgetAssignment) v.elementAt(i);
			if (isShown(ga))
				getShown(ga.getServiceName()).getStylesheetAndResourceSets(req, ssMap, rsMap);
		}
		if (m_sFullpageID != null)
			getShown(m_sFullpageID).getStylesheetAndResourceSets(req, ssMap, rsMap);
	}

	public void getData(HttpServletRequest req, BufferedWriter out, Document domDocument)
		throws GadgetInstanceException
	{
		try
		{
			getServletManager(getPreferredDataType()).writeWebAppInfo(req, session, out);
			out.write("<page id=\"" + m_scheme.getFDN() + "\"" + (m_sFullpageID == null ? "" : " fullpage=\"yes\"") + ">");
			Vector v = m_scheme.getGadgetAssignments();
			for (int i = 0; i < v.size(); i++)
			{
				GadgetAssignment ga = (GadgetAssignment) v.elementAt(i);
				if (isShown(ga))
					writeGadget(getShown(ga.getServiceName()), ga.getLocation(), ga.getColumn(), req, out, domDocument);
			}
			if (m_sFullpageID != null)
				writeGadget(getShown(m_sFullpageID), "Body", "1", req, out, domDocument);
			out.write("</page>");
		}
		catch (IOException e)
		{
			throw new GadgetInstanceException(e.getLocalizedMessage());
		}
	}

	private void writeGadget(GadgetInstance gi, String sLocation, String sColumn, HttpServletRequest req,
		BufferedWriter out, Document dom) throws IOException
	{
		GadgetManager.postGadgetHit(session, gi, null, true);
		out.write("<gadget instance=\"" + gi.getGadgetInstanceID() + "\" location=\"" + sLocation + "\" column=\""
			+ sColumn + "\">");
		try
		{
			gi.callGetData(gi, req, out, dom);
		}
		catch (GadgetInstanceException e)
		{
			Debug.log(DT, Debug.LOG_HIGH, e);
			AdminAPI.writeErrorData(out, e.getLocalizedMessage(), null, 500);
		}
		out.write("</gadget>");
	}
}
