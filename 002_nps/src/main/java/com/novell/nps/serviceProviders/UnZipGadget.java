package com.novell.nps.serviceProviders;

import com.novell.nps.gadgetManager.GadgetManager;
import com.novell.nps.utils.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Installs one gadget package (.npg) into the web application: its files go to the gadget's
 * resource folder &lt;published&gt;/gadgets/&lt;gadget class&gt;, and its jars to WEB-INF/lib as well.
 * The gadget class is the one GadgetSetup.xml names in &lt;GADGETCODE&gt;.
 */
public class UnZipGadget
{
	private String m_sPackagePath;

	/**
	 * @param sPackagePath the .npg file
	 */
	public UnZipGadget(String sPackagePath)
	{
		m_sPackagePath = sPackagePath;
	}

	/**
	 * @param sDestFolder the web application folder
	 * @param sContextPath the portal's address the gadget is installed for (not needed to place
	 * the files)
	 * @return true when installed, false when the package names no gadget class
	 */
	public boolean installGadget(String sDestFolder, String sContextPath) throws IOException
	{
		String sClassName = PortalModule.getPackageClassName(new File(m_sPackagePath));
		if (null == sClassName)
		{
			return false;
		}
		File fGadget = new File(sDestFolder, GadgetManager.getPublishedResourcePathRelToCX() + "/gadgets/" + sClassName.trim());
		File fLib = new File(sDestFolder, "WEB-INF" + File.separator + "lib");

		ZipFile zipFile = new ZipFile(m_sPackagePath);
		try
		{
			ZipUtils.extract(zipFile, "", fGadget);
			for (Enumeration e = zipFile.entries(); e.hasMoreElements();)
			{
				ZipEntry ze = (ZipEntry) e.nextElement();
				if (!ze.isDirectory() && ze.getName().endsWith(".jar"))
				{
					ZipUtils.extractFile(zipFile, ze, new File(fLib, new File(ze.getName()).getName()));
				}
			}
		}
		finally
		{
			zipFile.close();
		}
		return true;
	}
}
