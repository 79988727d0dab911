/*
 * Tests AdminAPI against the directory: the cached admin-access check on a session, directory
 * searches by class, name and scope within the configurable limit, saving a page scheme with its
 * gadget assignments, and the XML written for modules, categories, errors and exported
 * configuration. Sessions and responses are dynamic proxies backed by a map or a byte buffer, so
 * no servlet container is involved.
 */
package com.novell.nps.configManager;

import static org.junit.Assert.*;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.Test;

import com.novell.emframe.dev.ManagementServiceSet;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.sessionManager.PortalSession;

public class AdminAPITest extends DirectoryTestBase
{
	/**
	 * The Home page scheme object that the scheme test reads and rewrites.
	 */
	private static final String HOME = "cn=Home,ou=Portal,o=nps";

	/** A session logged in as the user, as the portal's login leaves it. */
	private static HttpSession session(String sCN, String sPassword) throws Exception
	{
		// The proxy keeps attributes in this map; any other HttpSession method answers null.
		final Map attrs = new HashMap();
		HttpSession session = (HttpSession)Proxy.newProxyInstance(AdminAPITest.class.getClassLoader(),
			new Class[] {HttpSession.class}, (p, m, a) -> {
				switch (m.getName()) {
				case "getAttribute": return attrs.get(a[0]);
				case "setAttribute": return attrs.put(a[0], a[1]);
				case "removeAttribute": return attrs.remove(a[0]);
				default: return null;
				}
			});
		session.setAttribute("ManageSS", new ManagementServiceSet(session));
		// The connection is stored under the name AuthenticationManager.PortalConnection, next to
		// the management set and the user CN.
		session.setAttribute("AuthenticationManager.PortalConnection", login(sCN, sPassword));
		session.setAttribute(PortalSession.USERCN, sCN);
		return session;
	}

	@Test
	public void hasAdminAccessForTheAdministratorOnlyAndCachesIt() throws Exception
	{
		HttpSession admin = session("admin", "adminpw");
		assertTrue(AdminAPI.hasAdminAccess(admin));
		// The result is cached in the session as the string "true".
		assertEquals("true", admin.getAttribute(AdminAPI.HAS_ADMIN_ACCESS_SESSION_VAR));
		HttpSession user = session("jdoe", "jdoepw");
		assertFalse(AdminAPI.hasAdminAccess(user));
		user.setAttribute(AdminAPI.HAS_ADMIN_ACCESS_SESSION_VAR, "true");
		// The cached value wins even for jdoe; after clearing it the check runs again and answers
		// false.
		assertTrue(AdminAPI.hasAdminAccess(user));
		AdminAPI.clearCachedHasAdminAccess(user);
		assertFalse(AdminAPI.hasAdminAccess(user));
	}

	@Test
	public void searchDirectoryByTypeNameAndScopeWithinTheLimit() throws Exception
	{
		PortalConnection pc = login(ADMIN_DN, "adminpw");
		// The last argument widens the search: with false nothing matches j* under o=nps, with
		// true jdoe's entry under ou=Users is found.
		assertEquals(new Vector(), AdminAPI.searchDirectory(pc, "o=nps", AdminAPI.USER_CLASS, "j*", false));
		assertEquals(vector(USER_DN), AdminAPI.searchDirectory(pc, "o=nps", AdminAPI.USER_CLASS, "j*", true));
		// ou=Users lies directly under o=nps, so it is found even with false.
		assertEquals(vector("ou=Users,o=nps"), AdminAPI.searchDirectory(pc, "o=nps", AdminAPI.CONTAINER_CLASS, "Users", false));
		assertEquals(vector("cn=Portal,ou=Portal,o=nps"), AdminAPI.searchDirectory(pc, "o=nps", AdminAPI.PORTAL_CLASS, null, true));
		// Three users exist under ou=Users here; a limit of 2 cuts the result to 2, and removing
		// the setting in finally restores the default for other tests.
		assertEquals(3, AdminAPI.searchDirectory(pc, "ou=Users,o=nps", AdminAPI.USER_CLASS, "*", false).size());
		ConfigManager.getPortalProperties().setProperty(AdminAPI.SEARCH_LIMIT_SETTING, "2");
		try {
			assertEquals(2, AdminAPI.searchDirectory(pc, "ou=Users,o=nps", AdminAPI.USER_CLASS, "*", false).size());
		} finally {
			ConfigManager.getPortalProperties().remove(AdminAPI.SEARCH_LIMIT_SETTING);
		}
	}

	@Test
	public void saveSchemeWritesTheSchemeAndItsAssignments() throws Exception
	{
		PortalConnection pc = login(ADMIN_DN, "adminpw");
		String sGuid = ConfigManager.getPCOID();
		Scheme scheme = Scheme.readScheme(pc, HOME, sGuid);
		GadgetAssignment old = new GadgetAssignment("Old", "x.Old");
		AdminAPI.putGadgetAssignmentIntoScheme(scheme, old);
		// A first save with assignment Old gives the second save something to drop.
		AdminAPI.saveScheme(pc, scheme, Scheme.TYPE_PAGE, null, false);

		GadgetAssignment ga = new GadgetAssignment("Welcome", "x.Welcome");
		// The title holds angle brackets to show that settings survive the XML round trip.
		ga.getSettings().setProperty("Title", "Hello <you>");
		ga.setColumn("2");
		scheme.setGadgetAssignments(vector(ga));
		// bhObjectList is set to an entry that no longer belongs; after the second save it must
		// hold only the Welcome gadget's DN.
		pc.writeMultiStringAttribute(HOME, "bhObjectList", new String[] {"cn=Gone,o=nps"}, false);
		// Old is passed in the list argument; afterwards only Welcome is read back, in column 2
		// with its title intact.
		AdminAPI.saveScheme(pc, scheme, Scheme.TYPE_PAGE, vector(old), true);

		Scheme read = Scheme.readScheme(pc, HOME, sGuid);
		assertEquals("1", read.getSettings().getSingleSetting(Scheme.TYPE_SETTING));
		assertEquals(1, read.getGadgetAssignments().size());
		GadgetAssignment gaRead = (GadgetAssignment)read.getGadgetAssignments().elementAt(0);
		assertEquals("Welcome", gaRead.getServiceName());
		assertEquals("2", gaRead.getColumn());
		assertEquals("Hello <you>", gaRead.getSettings().getProperty("Title"));
		assertEquals(vector("cn=Welcome,ou=Gadgets,ou=Portal,o=nps"), pc.readMultiStringAttribute(HOME, "bhObjectList"));
	}

	@Test
	public void writesModulesCategoriesErrorsAndExportAsXML() throws Exception
	{
		ModuleConfig module = new ModuleConfig();
		module.setFDN("cn=Mod,o=nps");
		module.setName("Mod");
		module.setVersion("2.5");
		StringWriter sw = new StringWriter();
		BufferedWriter out = new BufferedWriter(sw);
		// The module is marked Selected although the passed FDN is "CN=mod", so the comparison
		// ignores case, as the assertion below requires.
		AdminAPI.writeAvailableModules(out, vector(module), "CN=mod,o=nps");
		Hashtable ht = new Hashtable();
		ht.put("c1", "News");
		// c2 is not in the table, so c1 is written without a Selected mark.
		AdminAPI.writeAvailableCategories(out, ht, "c2");
		// With null as the second argument, the error holds only the system message and the code
		// 7.
		AdminAPI.writeErrorData(out, "sys", null, 7);
		out.flush();
		// Whitespace before each tag is removed so the assertions do not depend on indentation.
		String s = sw.toString().replaceAll("\\s+<", "<");
		assertTrue(s, s.contains("<AvailableModule Selected=\"true\"><FDN><![CDATA[cn=Mod,o=nps]]></FDN><Name><![CDATA[Mod]]></Name><Version><![CDATA[2.5]]></Version></AvailableModule>"));
		assertTrue(s, s.contains("<Category><Name><![CDATA[News]]></Name><ID><![CDATA[c1]]></ID></Category>"));
		assertTrue(s, s.contains("<com.novell.nps.ErrorMessage><SystemMessage><![CDATA[sys]]></SystemMessage><ErrorCode><![CDATA[7]]></ErrorCode></com.novell.nps.ErrorMessage>"));

		ConfigSettings cs = new ConfigSettings();
		cs.addSettingValue("A", "1");
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Every method of the response proxy answers a new ServletOutputStream writing into bytes,
		// so whatever exportConfig writes lands there.
		HttpServletResponse res = (HttpServletResponse)Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] {HttpServletResponse.class}, (p, m, a) -> new ServletOutputStream() {
				public void write(int b) { bytes.write(b); }
				public boolean isReady() { return true; }
				public void setWriteListener(WriteListener l) { }
			});
		AdminAPI.exportConfig(cs, null, res);
		assertTrue(bytes.toString("UTF-8"), bytes.toString("UTF-8").contains("<Config><Setting Name=\"A\"><Value>1</Value></Setting></Config>"));
	}

	/**
	 * Wraps one object in a Vector, the collection type the API takes and returns.
	 */
	private static Vector vector(Object o)
	{
		Vector v = new Vector();
		v.add(o);
		return v;
	}
}
