package com.novell.nps.serviceProviders;

import java.io.File;
import java.util.Locale;

/**
 * The installer of a module: the class a module archive (.npm) names as the Main-Class of its
 * manifest. PortalModule creates it (public no-argument constructor), hands it its data and calls
 * it at each step of the installation; an error at a step is reported through the error methods.
 */
public interface PortalModuleInstaller
{
	public void init(Object context) throws Exception;

	/**
	 * @param iKey 1 the DN of the module's configuration object, 2 the portal's directory
	 * connection, 513 the module archive (File), 514 the destination folder (File)
	 */
	public void setData(int iKey, Object value) throws Exception;

	/**
	 * @param iStreamIndex 257 Resources/Layout.xml, 258 Resources/EULA.html,
	 * 259 Resources/PortalServlet.properties
	 * @return an InputStream for the stream index in the locale (may be null), or null to use the
	 * module's own resource
	 */
	public Object getData(int iStreamIndex, Locale locale) throws Exception;

	public void preInstall() throws Exception;

	public void preFilesInstall() throws Exception;

	public void postFilesInstall() throws Exception;

	public void preGadgetInstall(File fGadgetPackage, String sContextPath, Object context) throws Exception;

	public void postGadgetInstall(File fGadgetPackage, String sContextPath, Object context) throws Exception;

	public void postInstall() throws Exception;

	public void errorInstall(Exception e) throws Exception;

	public void errorFilesInstall(Exception e) throws Exception;

	public void errorGadgetInstall(Exception e, File fGadgetPackage, String sContextPath, Object context)
		throws Exception;
}
