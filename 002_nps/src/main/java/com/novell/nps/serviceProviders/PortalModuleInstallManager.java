package com.novell.nps.serviceProviders;

import com.novell.nps.authentication.PortalDirectoryException;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

/**
 * Installs module archives (.npm) into a destination folder, each through its PortalModule.
 */
public class PortalModuleInstallManager
{
	private PortalModule[] m_modules;

	/**
	 * Reads the module archives.
	 *
	 * @param faModules the .npm files
	 * @param fDestFolder the web application folder to install into
	 */
	public PortalModuleInstallManager(File[] faModules, File fDestFolder) throws IOException
	{
		m_modules = new PortalModule[faModules.length];
		for (int i = 0; i < faModules.length; i++)
		{
			m_modules[i] = new PortalModule(fDestFolder, faModules[i]);
		}
	}

	/**
	 * @return the user interface (HTML) of the modules that have one, for the request; "" without
	 * a request
	 */
	public String getData(HttpServletRequest request)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; (null != request) && (i < m_modules.length); i++)
		{
			String sData = m_modules[i].getData(request);
			if (null != sData)
			{
				sb.append(sData);
			}
		}
		return sb.toString();
	}

	/**
	 * Installs each module that may be installed (see PortalModule.install).
	 *
	 * @param sHost protocol://server:port
	 * @param sWebAppContextPath the web application context path
	 * @return the modules' results, one a line; a refused module gets a line that says so
	 */
	public String install(String sHost, String sWebAppContextPath) throws PortalDirectoryException
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < m_modules.length; i++)
		{
			if (m_modules[i].getInstallStatus())
			{
				sb.append(m_modules[i].install(sHost, sWebAppContextPath)).append('\n');
			}
			else
			{
				sb.append(m_modules[i].getModuleTitle()).append(' ').append(m_modules[i].getModuleVersion())
					.append(" cannot be installed here\n");
				m_modules[i].releaseResources();
			}
		}
		return sb.toString();
	}
}
