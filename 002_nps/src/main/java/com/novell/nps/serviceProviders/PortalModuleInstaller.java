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
	/** setData key: the DN of the module's configuration object */
	public static final int MODULE_DN = 1;

	/** setData key: the portal's directory connection */
	public static final int PORTAL_CONNECTION = 2;

	/** setData key: the module archive (File) */
	public static final int MODULE_FILE = 513;

	/** setData key: the destination folder (File) */
	public static final int DESTINATION_FOLDER = 514;

	/** getData stream index: Resources/Layout.xml */
	public static final int STREAM_LAYOUT = 257;

	/** getData stream index: Resources/EULA.html */
	public static final int STREAM_EULA = 258;

	/** getData stream index: Resources/PortalServlet.properties */
	public static final int STREAM_PORTAL_SERVLET_PROPERTIES = 259;

	public void init(Object context) throws Exception;

	public void setData(int iKey, Object value) throws Exception;

	/**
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
