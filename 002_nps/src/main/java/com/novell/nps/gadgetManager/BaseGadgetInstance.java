package com.novell.nps.gadgetManager;

import com.novell.emframe.dev.ManagementServiceSet;
import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.debug.Debug;
import com.novell.nps.sessionManager.PortalSession;

import java.io.BufferedWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

/**
 * Base class of the gadgets. The GadgetManager creates one instance of a service per session,
 * gives it its session, assignment and ID, calls init, and then for each request
 * processRequest, getStylesheetAndResourceSets and callGetData.
 * <p>
 * An action named by the request parameter NPAction goes to the listener registered for it with
 * addActionListener, as a call of its method on&lt;Action&gt;Action(HttpServletRequest).
 * When a state is set, callGetData calls get&lt;State&gt;Data instead of getData.
 */
public class BaseGadgetInstance implements GadgetInstance
{
	private static final String DT = "BaseGadgetInstance";

	/** Request attribute holding the instance whose data is written. */
	public static final String REQ_ATTR_BGI = "BGI";

	static final int LAUNCH_TYPE_LAUNCHED = 1;
	static final int LAUNCH_TYPE_DELEGATED = 2;

	protected PortalSession session;
	protected GadgetAssignment gadgetAssignment;
	protected String m_moduleStylesheet;

	private String m_sInstanceID;
	private GadgetInstance m_primary;
	private int m_iLaunchType;
	private GadgetInstance m_redirection;
	private String m_sState;
	private String m_sDataType;
	private Map m_repeatParams;
	// action name -> listener; filled from subclass constructors, so it is set up here
	private Hashtable m_htActionListeners = new Hashtable();

	public BaseGadgetInstance()
	{
	}

	/**
	 * Gives the instance its ID, session and assignment; done by the GadgetManager before init.
	 */
	void setup(String sInstanceID, PortalSession portalSession, GadgetAssignment ga)
	{
		m_sInstanceID = sInstanceID;
		session = portalSession;
		gadgetAssignment = ga;
	}

	/**
	 * Links this instance to the one that delegated to it (launch type 2) or launched it (1).
	 */
	void setPrimary(GadgetInstance primary, int iLaunchType)
	{
		m_primary = primary == this ? null : primary;
		m_iLaunchType = iLaunchType;
	}

	GadgetInstance getRedirection()
	{
		return m_redirection;
	}

	public void init(String[] initArgs)
	{
	}

	/**
	 * @return the value of the request parameter
	 */
	public static String getParam(HttpServletRequest req, String sName)
	{
		return req.getParameter(sName);
	}

	/**
	 * Routes the action sAction to listener.on&lt;sAction&gt;Action(HttpServletRequest).
	 */
	public void addActionListener(Object listener, String sAction)
	{
		m_htActionListeners.put(sAction, listener);
	}

	/**
	 * @return the setting of this gadget's service, or null
	 */
	public String getConfigSetting(String sName)
	{
		if (gadgetAssignment == null)
			return null;
		return gadgetAssignment.getSettings().getProperty(sName);
	}

	public String getConfigSetting(String sName, String sDefault)
	{
		String sValue = getConfigSetting(sName);
		return sValue == null ? sDefault : sValue;
	}

	/**
	 * @return the comma separated values of a setting, or null
	 */
	public String[] getConfigSettings(String sName)
	{
		String sValue = getConfigSetting(sName);
		if (sValue == null)
			return null;
		StringTokenizer st = new StringTokenizer(sValue, ",");
		String[] saValues = new String[st.countTokens()];
		for (int i = 0; i < saValues.length; i++)
			saValues[i] = st.nextToken().trim();
		return saValues;
	}

	public String getGadgetInstanceID()
	{
		return m_sInstanceID;
	}

	public PortalSession getSession()
	{
		return session;
	}

	public GadgetAssignment getGadgetAssignment()
	{
		return gadgetAssignment;
	}

	public GadgetInstance getPrimary()
	{
		return m_primary;
	}

	public int getLaunchType()
	{
		return m_iLaunchType;
	}

	/**
	 * Makes gi answer and render for this instance; null (or this) ends the redirection.
	 */
	public void setRedirectionOrSelf(GadgetInstance gi)
	{
		m_redirection = gi == this ? null : gi;
	}

	/**
	 * @return the end of the redirections from this instance, or this instance
	 */
	public GadgetInstance getRedirectionOrSelf()
	{
		GadgetInstance gi = this;
		// bounded, so that a circle of redirections cannot hang the request
		for (int i = 0; i < 32 && gi instanceof BaseGadgetInstance; i++)
		{
			GadgetInstance next = ((BaseGadgetInstance) gi).m_redirection;
			if (next == null || next == this)
				break;
			gi = next;
		}
		return gi;
	}

	public String getRootDelegator()
	{
		GadgetInstance gi = this;
		while (gi.getPrimary() != null)
			gi = gi.getPrimary();
		return gi.getGadgetInstanceID();
	}

	public void setRepeatParams(Map repeatParams)
	{
		m_repeatParams = repeatParams;
	}

	public String getState()
	{
		return m_sState;
	}

	public void setState(String sState)
	{
		m_sState = sState;
	}

	/**
	 * Takes the state from NPState and hands the action NPAction to handleAction.
	 */
	public void processRequest(HttpServletRequest req) throws GadgetInstanceException
	{
		String sState = req.getParameter("NPState");
		if (sState != null)
			setState(sState);
		String sAction = req.getParameter("NPAction");
		if (sAction != null)
			handleAction(sAction, req);
	}

	public void handleAction(String sAction, HttpServletRequest req) throws GadgetInstanceException
	{
		Object listener = m_htActionListeners.get(sAction);
		if (listener == null)
			return;
		try
		{
			Method m = listener.getClass().getMethod("on" + sAction + "Action", new Class[] {HttpServletRequest.class});
			m.invoke(listener, new Object[] {req});
		}
		catch (NoSuchMethodException e)
		{
			Debug.log(DT, Debug.LOG_HIGH, e);
		}
		catch (IllegalAccessException e)
		{
			throw new GadgetInstanceException(e.getLocalizedMessage());
		}
		catch (InvocationTargetException e)
		{
			throw asGadgetInstanceException(e);
		}
	}

	/**
	 * Adds the gadget's stylesheet &lt;class simple name&gt;.xsl, found under the gadget's class
	 * name.
	 */
	public void getStylesheetAndResourceSets(HttpServletRequest req, StylesheetSetMap ssMap, ResourceSetMap rsMap)
	{
		String sClass = getClass().getName();
		StylesheetSet ss = new StylesheetSet(sClass);
		ss.add(sClass.substring(sClass.lastIndexOf('.') + 1) + ".xsl");
		ssMap.put(ss);
	}

	public void setModuleStylesheet(String sModuleStylesheet)
	{
		m_moduleStylesheet = sModuleStylesheet;
	}

	public String getModuleStylesheet()
	{
		return m_moduleStylesheet;
	}

	/**
	 * Writes the data of the current state: get&lt;State&gt;Data when the gadget has it, else
	 * getData.
	 */
	public void callGetData(GadgetInstance gInst, HttpServletRequest req, BufferedWriter out, Document dom)
		throws GadgetInstanceException
	{
		if (req.getAttribute(REQ_ATTR_BGI) == null)
			req.setAttribute(REQ_ATTR_BGI, this);
		Method m = null;
		if (m_sState != null && m_sState.length() > 0)
		{
			m = getStateMethod("get" + Character.toUpperCase(m_sState.charAt(0)) + m_sState.substring(1) + "Data");
			if (m == null)
				m = getStateMethod("get" + m_sState + "Data");
		}
		if (m == null)
		{
			getData(req, out, dom);
			return;
		}
		try
		{
			m.invoke(this, new Object[] {req, out, dom});
		}
		catch (IllegalAccessException e)
		{
			throw new GadgetInstanceException(e.getLocalizedMessage());
		}
		catch (InvocationTargetException e)
		{
			throw asGadgetInstanceException(e);
		}
	}

	private Method getStateMethod(String sName)
	{
		try
		{
			return getClass().getMethod(sName, new Class[] {HttpServletRequest.class, BufferedWriter.class, Document.class});
		}
		catch (NoSuchMethodException e)
		{
			return null;
		}
	}

	private static GadgetInstanceException asGadgetInstanceException(InvocationTargetException e)
	{
		Throwable t = e.getTargetException();
		if (t instanceof GadgetInstanceException)
			return (GadgetInstanceException) t;
		if (t instanceof RuntimeException)
			throw (RuntimeException) t;
		if (t instanceof Error)
			throw (Error) t;
		return new GadgetInstanceException(t.toString());
	}

	/**
	 * Writes the gadget's element, named by its class, with its state.
	 */
	public void getData(HttpServletRequest req, BufferedWriter out, Document domDocument)
		throws GadgetInstanceException
	{
		try
		{
			out.write("<" + getClass().getName());
			if (m_sState != null)
				out.write(" state=\"" + m_sState + "\"");
			out.write(">");
			writeGadgetXMLEndTag(out);
		}
		catch (IOException e)
		{
			throw new GadgetInstanceException(e.getLocalizedMessage());
		}
	}

	public void writeGadgetXMLEndTag(BufferedWriter out) throws IOException
	{
		out.write("</" + getClass().getName() + ">");
	}

	public String getPreferredDataType()
	{
		return m_sDataType;
	}

	public void setRequestedDataType(String sDataType)
	{
		m_sDataType = sDataType;
	}

	/**
	 * Hands control back to the instance that delegated to or launched this one, with the
	 * request's "return" status.
	 */
	public void returnToPrimary(HttpServletRequest req, Object results) throws GadgetInstanceException
	{
		if (m_primary == null)
			return;
		String sStatus = req == null ? null : req.getParameter("return");
		if (m_iLaunchType == LAUNCH_TYPE_DELEGATED)
			GadgetManager.returnToDelegator(this, sStatus, results, req);
		else
			GadgetManager.returnToLauncher(this, sStatus, results, req);
	}

	public void processSecondaryGadgetResults(HttpServletRequest req, GadgetInstance secondary, String status, Object results)
	{
	}

	/**
	 * @return the FULLPAGE mode the request asks for ("branding"), or null
	 */
	public String getFullPageMode(HttpServletRequest req)
	{
		return req.getParameter("FULLPAGE");
	}

	/**
	 * @return the framework's service set of the session
	 */
	public ManagementServiceSet getManagementServiceSet()
	{
		return AuthenticationManager.getManagementServiceSet(session);
	}
}
