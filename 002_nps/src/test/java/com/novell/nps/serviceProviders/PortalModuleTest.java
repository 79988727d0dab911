/*
 * Builds module archives (.npm) and gadget packages (.npg) as zips in a temporary folder, installs
 * them into a throwaway webapp folder, and checks the resulting files, properties, module registry
 * and installer callbacks. setUp saves the portal servlet, clears it and points WebappUtil at the
 * temporary webapp; tearDown puts the servlet back and clears the path. This way each test
 * installs as a tool outside the running portal would. ModuleManager is static state that the
 * tests read back after installing, and the Installer named as Main-Class in each manifest records
 * the callbacks in the order they are made.
 */
package com.novell.nps.serviceProviders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.novell.emframe.fw.config.ModuleManager;
import com.novell.nps.WebappUtil;
import com.novell.nps.i18n.ResourceFileManager;
import com.novell.nps.sessionManager.PortalSession;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.HttpServlet;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PortalModuleTest
{
	/** The installer the test modules name in their manifest; records the steps it is called at */
	public static class Installer implements PortalModuleInstaller
	{
		/**
		 * Static so the test can read what any Installer instance recorded;
		 * installsModuleInProcess clears it before checking the order.
		 */
		static List<String> steps = new ArrayList<String>();

		public void init(Object o) {}
		public void setData(int i, Object o) {}
		public Object getData(int i, Locale l) { return null; }
		public void preInstall() { steps.add("preInstall"); }
		public void preFilesInstall() {}
		public void postFilesInstall() { steps.add("postFilesInstall"); }
		public void preGadgetInstall(File f, String s, Object o) {}
		public void postGadgetInstall(File f, String s, Object o) { steps.add("postGadgetInstall " + f.getName()); }
		public void postInstall() { steps.add("postInstall"); }
		public void errorInstall(Exception e) { steps.add("errorInstall"); }
		public void errorFilesInstall(Exception e) { steps.add("errorFilesInstall"); }
		public void errorGadgetInstall(Exception e, File f, String s, Object o) { steps.add("errorGadgetInstall"); }
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File m_fWebapp;
	private HttpServlet m_portalServlet;

	/** The tests install as an installer outside the running portal does: into a webapp folder */
	@Before
	public void setUp() throws IOException
	{
		// newFolder creates webapp/WEB-INF, and its parent is the webapp root.
		m_fWebapp = tmp.newFolder("webapp", "WEB-INF").getParentFile();
		m_portalServlet = WebappUtil.getPortalServlet();
		// With the servlet cleared, WebappUtil has only the temporary folder's path to go on;
		// tearDown reverses both calls.
		WebappUtil.init((HttpServlet) null);
		WebappUtil.init(m_fWebapp.getPath());
	}

	@After
	public void tearDown()
	{
		WebappUtil.init(m_portalServlet);
		WebappUtil.init((String) null);
	}

	private File zip(String sName, String... entries) throws IOException
	{
		File f = new File(tmp.getRoot(), sName);
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f)))
		{
			// Steps by two; an odd count runs past the array on the last name.
			for (int i = 0; i < entries.length; i += 2)
			{
				out.putNextEntry(new ZipEntry(entries[i]));
				out.write(entries[i + 1].startsWith("@") ? Files.readAllBytes(new File(tmp.getRoot(), entries[i + 1].substring(1)).toPath())
					: entries[i + 1].getBytes("UTF-8"));
			}
		}
		return f;
	}

	private static String manifest(String sID, String sVersion)
	{
		// Module-ID and Implementation-Version are what the tests read back as the module's ID and
		// version, and Main-Class makes the install call Installer.
		return "Manifest-Version: 1.0\nImplementation-Title: " + sID + "\nImplementation-Version: " + sVersion
			+ "\nModule-ID: " + sID + "\nMain-Class: " + Installer.class.getName() + "\n";
	}

	private String read(String sPath) throws IOException
	{
		return new String(Files.readAllBytes(new File(m_fWebapp, sPath).toPath()), "UTF-8");
	}

	@Test
	public void installsModuleInProcess() throws Exception
	{
		// An existing property file whose Kept value must survive the module's own Kept=2.
		Files.write(new File(m_fWebapp, "WEB-INF").toPath().resolve("PortalServlet.properties"), "Kept=1\n".getBytes());
		zip("hello.npg", "GadgetSetup.xml", "<GADGET><GADGETCODE>demo.HelloGadget</GADGETCODE></GADGET>",
			"hello.xsl", "<xsl/>");
		// A nested module with neither Main-Class nor version.
		zip("nested.npm", "META-INF/MANIFEST.MF", "Manifest-Version: 1.0\nModule-ID: nested\n", "currentwebapp/nested.txt", "n");
		// demo.npm carries webapp files, properties to merge, a gadget package and the nested
		// module.
		File npm = zip("demo.npm", "META-INF/MANIFEST.MF", manifest("demo", "2.0"),
			"currentwebapp/portal/modules/demo/hello.html", "v2",
			"Resources/PortalServlet.properties", "Service.hello.Class=demo.HelloGadget\nKept=2\n",
			"packages/hello.npg", "@hello.npg", "packages/nested.npm", "@nested.npm");
		Installer.steps.clear();

		// Installs every archive in the array into m_fWebapp, passing a server URL and the /nps
		// context path.
		new PortalModuleInstallManager(new File[] {npm}, m_fWebapp).install("http://localhost:8080", "/nps");

		assertEquals("v2", read("portal/modules/demo/hello.html"));
		assertTrue(read("WEB-INF/modules/demo/META-INF/MANIFEST.MF").contains("Module-ID: demo"));
		Properties props = new Properties();
		try (FileInputStream in = new FileInputStream(new File(m_fWebapp, "WEB-INF/PortalServlet.properties")))
		{
			props.load(in);
		}
		// The module's new keys are added, while an existing key such as Kept keeps its old value
		// 1.
		assertEquals("demo.HelloGadget", props.getProperty("Service.hello.Class"));
		assertEquals("1", props.getProperty("Kept"));
		// Gadget files go to a folder named after the package's GADGETCODE class.
		assertEquals("<xsl/>", read("portal/gadgets/demo.HelloGadget/hello.xsl"));
		// The nested module's currentwebapp files land in the webapp root.
		assertEquals("n", read("nested.txt"));
		assertEquals("2.0", ModuleManager.getModule("demo").getVersion());
		assertNotNull(ModuleManager.getModule("nested"));
		// Exactly these four callbacks fire, in this order, and no error callback is recorded.
		assertEquals(Arrays.asList("preInstall", "postFilesInstall", "postGadgetInstall hello.npg", "postInstall"),
			Installer.steps);
		PortalSession session = (PortalSession) Proxy.newProxyInstance(PortalSession.class.getClassLoader(),
			new Class[] {PortalSession.class}, (p, m, a) -> null);
		// With a proxy session that answers null to every call, the module's resource resolves to
		// its installed path under /portal/modules.
		assertEquals("/portal/modules/demo/hello.html",
			ResourceFileManager.getModuleResourceFile(session, Locale.ENGLISH, "demo/hello.html"));
	}

	@Test
	public void refusesOlderVersionOverNewer() throws Exception
	{
		// Version 2.0 of demo is installed first.
		new PortalModuleInstallManager(new File[] {zip("demo2.npm", "META-INF/MANIFEST.MF", manifest("demo", "2.0"),
			"currentwebapp/hello.html", "v2")}, m_fWebapp).install(null, "/nps");
		String sResult = new PortalModuleInstallManager(new File[] {zip("demo1.npm", "META-INF/MANIFEST.MF",
			manifest("demo", "1.0"), "currentwebapp/hello.html", "v1")}, m_fWebapp).install(null, "/nps");

		// The returned text reports the refusal, and both the installed file and the registered
		// version stay at 2.0.
		assertTrue(sResult, sResult.contains("cannot be installed"));
		assertEquals("v2", read("hello.html"));
		assertEquals("2.0", ModuleManager.getModule("demo").getVersion());
	}

	@Test
	public void readsManifestWithContinuationLines() throws Exception
	{
		Manifest mf = new Manifest();
		mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		mf.getMainAttributes().putValue("Module-ID", "demo");
		mf.getMainAttributes().putValue("Implementation-Version", "2.0");
		StringBuilder sb = new StringBuilder();
		// Twenty repeats make the value far longer than one manifest line, so Manifest.write must
		// wrap it.
		for (int i = 0; i < 20; i++)
			sb.append("Shows the demo pages, version 2.0. ");
		mf.getMainAttributes().putValue("Implementation-Description", sb.toString());
		File fMf = new File(tmp.getRoot(), "MANIFEST.MF");
		try (FileOutputStream out = new FileOutputStream(fMf))
		{
			mf.write(out); // wraps long lines as the jar tool does
		}

		// The description must come back whole, joined again from its continuation lines.
		PortalModule module = new PortalModule(m_fWebapp, zip("long.npm", "META-INF/MANIFEST.MF", "@MANIFEST.MF"));
		assertEquals("demo", module.getModuleID());
		assertEquals("2.0", module.getModuleVersion());
		assertEquals(sb.toString(), module.getModuleDescription());
		module.releaseResources();
	}

	@Test
	public void keepsNestedModuleInTemporaryFolder() throws Exception
	{
		zip("inner.npm", "META-INF/MANIFEST.MF", "Manifest-Version: 1.0\nModule-ID: inner\n");
		// The nested entry name climbs out of packages with ../, and the check below requires that
		// no inner2.npm appears next to the archives in the temporary root.
		File npm = zip("outer.npm", "META-INF/MANIFEST.MF", manifest("outer", "1.0"), "packages/../inner2.npm", "@inner.npm");
		String sTmp = System.getProperty("java.io.tmpdir");
		// java.io.tmpdir points into the test's temporary folder during the install and is
		// restored in finally, so a failing install cannot leave it changed for later tests.
		System.setProperty("java.io.tmpdir", tmp.newFolder("tmp").getPath());
		try
		{
			new PortalModuleInstallManager(new File[] {npm}, m_fWebapp).install(null, "/nps");
		}
		finally
		{
			System.setProperty("java.io.tmpdir", sTmp);
		}
		assertFalse(new File(tmp.getRoot(), "inner2.npm").exists());
	}

	@Test
	public void installsAnyWhereWithoutOrWithinWebappJspFolder() throws Exception
	{
		// Places a jar of installstub.ModuleInstall at WEB-INF/bin/iManagerModuleInstall.jar
		// before installing.
		installstub.ModuleInstall.writeJar(new File(m_fWebapp, "WEB-INF/bin/iManagerModuleInstall.jar"),
			installstub.ModuleInstall.class);
		zip("inner.npm", "META-INF/MANIFEST.MF", "Manifest-Version: 1.0\nModule-ID: inner\n", "currentwebapp/inner.txt", "i");
		File npm = zip("nojsp.npm", "META-INF/MANIFEST.MF", manifest("nojsp", "1.0"),
			"currentwebapp/portal/modules/nojsp/a.html", "a", "packages/inner.npm", "@inner.npm");

		// An empty result string means success; with no JSP folder, the nested module's file is
		// still installed.
		assertEquals("", new PortalModule(m_fWebapp, npm).installAnyWhere(m_fWebapp.getPath(), null, false));
		assertEquals("a", read("portal/modules/nojsp/a.html"));
		assertEquals("1.0", ModuleManager.getModule("nojsp").getVersion());
		assertEquals("i", read("inner.txt"));

		// a JSP folder inside the webapp: one destination is a prefix of another
		npm = zip("injsp.npm", "META-INF/MANIFEST.MF", manifest("injsp", "1.0"),
			"currentwebapp/portal/modules/injsp/b.html", "b", "currentmodule/jsp/b.jsp", "j");
		// Here WEB-INF/jsp lies inside the webapp, and currentmodule/jsp files must end up there
		// and not in the webapp root.
		new PortalModule(m_fWebapp, npm).installAnyWhere(m_fWebapp.getPath(), new File(m_fWebapp, "WEB-INF/jsp"), false);
		assertEquals("b", read("portal/modules/injsp/b.html"));
		assertEquals("j", read("WEB-INF/jsp/b.jsp"));
	}

	@Test
	public void installsAndUninstallsThroughInstallerPrograms() throws Exception
	{
		installstub.ModuleInstall.writeJar(new File(m_fWebapp, "WEB-INF/bin/iManagerModuleInstall.jar"),
			installstub.ModuleInstall.class);
		File fJsp = tmp.newFolder("web"); // its path is a prefix of the webapp folder's
		File npm = zip("tool.npm", "META-INF/MANIFEST.MF", manifest("tool", "1.0"),
			"currentwebapp/portal/modules/tool/tool.html", "t", "currentmodule/jsp/tool.jsp", "j");

		// The currentmodule/jsp entries go to fJsp, outside the webapp.
		assertEquals("", new PortalModule(m_fWebapp, npm).installAnyWhere(m_fWebapp.getPath(), fJsp, false));
		assertEquals("t", read("portal/modules/tool/tool.html"));
		assertTrue(new File(fJsp, "tool.jsp").isFile());
		assertEquals("1.0", ModuleManager.getModule("tool").getVersion());
		// No tool.zip is left in the temporary root after the install.
		assertFalse(new File(tmp.getRoot(), "tool.zip").exists());

		// Given the archive path, uninstalling removes the webapp files, the JSP, the registry
		// entry and the uninstaller data folder.
		new PortalModule(m_fWebapp, npm).uninstallAnyWhere(m_fWebapp.getPath(), npm.getPath(), false);
		assertFalse(new File(m_fWebapp, "portal").exists());
		assertFalse(new File(fJsp, "tool.jsp").exists());
		assertNull(ModuleManager.getModule("tool"));
		assertFalse(new File(m_fWebapp, "UninstallerData/Uninstall_tool").exists());
	}

	@Test
	public void leavesNoTemporaryZipOfCustomContent() throws Exception
	{
		installstub.ModuleInstall.writeJar(new File(m_fWebapp, "WEB-INF/bin/iManagerModuleInstall.jar"),
			installstub.ModuleInstall.class);
		File npm = zip("site.npm", "META-INF/MANIFEST.MF", manifest("site", "1.0"),
			"currentwebapp/portal/modules/custom/site.css", "c");

		// The archive's folder custom does not match the module ID site, and no site.zip may
		// remain after the install.
		new PortalModule(m_fWebapp, npm).installAnyWhere(m_fWebapp.getPath(), tmp.newFolder("jsp"), false);
		assertEquals("c", read("portal/modules/custom/site.css"));
		assertFalse(new File(tmp.getRoot(), "site.zip").exists());
	}
}
