package com.novell.nps.serviceProviders;

import com.novell.emframe.fw.AuditLog;
import com.novell.emframe.fw.config.ModuleManager;
import com.novell.nps.WebappUtil;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.ModuleConfig;
import com.novell.nps.configManager.NPSVersion;
import com.novell.nps.configManager.PCO;
import com.novell.nps.configManager.Setting;
import com.novell.nps.configManager.SettingValue;
import com.novell.nps.i18n.ResourceFileManager;
import com.novell.nps.utils.DOMUtil;
import com.novell.nps.utils.Log;
import com.novell.nps.utils.NPSClassLoader;
import com.novell.nps.utils.ZipUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PortalModule
{	
	/* Directories from which to install files. */
	public static final String		FOLDER_ADDITIONAL_FILES = "currentwebapp/";
	public static final String		FOLDER_MODULE_FILES = "currentmodule/";
	public static final String		FOLDER_PRECOMPILED_JSP = "jsp/";
	
	/* This is the base name of the optional properties file to be stored in a module (*.npm).
	 * This isn't used for localization; rather, it may be used for custom definable values.
	 * If it exists, the name must be the same as the other files (modulexxxx.properties)
	 * and must be in the currentmodule folder in the npm.
	 */
	public static final String		FILE_MODULE_PROPERTIES = "module";

	/* The extension of the module properties file. */
	public static final String		FILE_EXT_PROPERTIES = ".properties";

	/* The extension of a gadget. */
	public static final String		FILE_EXT_GADGET = ".npg";

	/* The extension of a module. */
	public static final String		FILE_EXT_PORTAL_MODULE = ".npm";

	/* This is the default value of the XSL file to transform the data retrieved from the module
	 * UI into HTML.
	 */
	private static final String		DEFAULT_FILE_XSL = "main.xsl";

	/* This is the folder that contains the portal and the LDAP Portal Container Objects (PCO).
	 * A subfolder of this is the Modules folder (below) that contains the configuration options
	 * for each PCO which may contain Modules.
	 */
	private static final String		FOLDER_PORTAL = "portal";

	/* The folder that is with the FOLDER_PORTAL that contains subfolders for each PCO. Each of
	 * these subfolders contains zero or more configurations of each installed Module.
	 */
	private static final String		FOLDER_MODULES = "modules";

	/* This is the prefix of the META-INF folder (as compared to a JAR file entry). */
	private static final String		FOLDER_META_INF = "META-INF/";

	/* This is the name of the META-INF folder. */
	private static final String		META_INF = "META-INF";

	/* This is the base name that will be given to the metadata file. */
	private static final String		FILE_MANIFEST = "MANIFEST.MF";

	/* This is the name of the file that contains the information about the gadget and how to
	 * load and inject it into the portal framework.
	 */
	private static final String		FILENAME_GADGET_SETUP = "GadgetSetup.xml";


	
	/* These are the tags that denote the name of the gadget.
	 */
	private static final String		TAG_OPEN_GADGET_CLASS_NAME = "<GADGETCODE>";
	private static final String		TAG_CLOSE_GADGET_CLASS_NAME = "</GADGETCODE>";

	/* This is the string that denotes the embedded stylesheet reference. */
	private static final String		MARKER_HREF = "href";

	/* This is the string that denotes the embedded stylesheet include. */
	private static final String		MARKER_INCLUDE = "xsl:include";

	/* These are the constants for the attributes of the manifest file. */
	private static final String		MANIFEST = "META-INF/" + FILE_MANIFEST;
	private static final String		KEY_MANIFEST_VERSION = "Manifest-Version";
    private static final String		KEY_MODULE_INSTALLER = "Main-Class";
	private static final String		KEY_MODULE_TITLE = "Implementation-Title";
    private static final String		KEY_MODULE_VERSION = "Implementation-Version";
	private static final String		KEY_MODULE_REQUIRED_VERSION = "Required-Version";
    private static final String		KEY_MODULE_DESCRIPTION = "Implementation-Description";
    private static final String		KEY_MODULE_VENDOR = "Implementation-Vendor";
    private static final String		KEY_MODULE_ID = "Module-ID";
	private static final String		WEBINF_DIRECTORY = "WEB-INF";
	// Path suffix of the WEB-INF folder
	private static final String PSP_DIRECTORY = new StringBuffer().append(File.separator)
										   .append(WEBINF_DIRECTORY).toString();
	private static final String SERVLET_PROPERTIES_FILE_NAME = "PortalServlet.properties";

	private static final String ENTRY_RESOURCES = "Resources";

	private static final String SYS_PROPERTY_TMP_DIR = "java.io.tmpdir";

	/* Stream index to resource entry: EULA, layout and servlet properties. */
	private static final Object[][] ZIP_ENTRIES =
	{
		{new Integer(258), ENTRY_RESOURCES + "/EULA.html"},
		{new Integer(257), ENTRY_RESOURCES + "/Layout.xml"},
		{new Integer(259), ENTRY_RESOURCES + "/PortalServlet.properties"},
	};

    private static final String	DT = "PortalModule";



/* These are fields that contain data about a module that may be retrieved once the
 * module has been instantiated.
 */
	private java.util.jar.JarFile	m_jarFile = null;
    private File					m_fArchiveFile = null;
	private	File					m_fDestFolder = null;
    private File					m_fJSPPath = null;
    private String					m_sModuleTitle = null;
    private String					m_sModuleDescription = null;
    private String					m_sModuleVersion = null;
	private String					m_sModuleRquiredVersion = null;
	private String					m_sModuleID = null;
	private boolean					m_bInstall = true;
    private Manifest				m_manifest = null;
	private PortalModuleInstaller	m_installer = null;



    /**
     * Holds the archive file and CN of a module.
     */
    public static class PortalModuleDescriptor
    {
    	File	m_fArchiveFile;
        String	m_sModuleCN;

        PortalModuleDescriptor( File fArchiveFile, String sModuleCN )
        {
        	this.m_fArchiveFile = fArchiveFile;
        	this.m_sModuleCN = sModuleCN;
        }
    }

    PortalModule(
		PortalConnection	portalConn,
		String				sPCODN,
		String				sWebServerAddress,
		File				fDestFolder,
		PortalModuleDescriptor mDesc) throws IOException
	{
        this(fDestFolder, mDesc.m_fArchiveFile);
	}

    PortalModule(
		PortalConnection	portalConn,
		PCO					pco,
		String				sWebServerAddress,
		File				fDestFolder,
		PortalModuleDescriptor mDesc) throws IOException
	{
        this(fDestFolder, mDesc.m_fArchiveFile);
	}

	  PortalModule(
				PortalConnection	portalConn,
				PCO					pco,
				String				sWebServerAddress,
				File				fDestFolder,
				File				fArchiveFile) throws IOException
			{
		        this(fDestFolder, fArchiveFile);
			}

	PortalModule(
		PortalConnection	portalConn,
		String				sPCODN,
		String				sWebServerAddress,
		File				fDestFolder,
		File				fArchiveFile,
		String				sModuleCN) throws IOException
	{
        this(fDestFolder, fArchiveFile);
	}

	PortalModule(
		File	fDestFolder,
		File	fArchiveFile ) throws IOException
	{
		if (fArchiveFile.exists() && fArchiveFile.isFile() && fArchiveFile.canRead())
		{
			m_fDestFolder = fDestFolder;
			m_fArchiveFile = fArchiveFile;

			if (m_fArchiveFile.canRead())
			{
                /* This will provide access to the contents of the module. */
                m_jarFile = new java.util.jar.JarFile(m_fArchiveFile);
			}

        	try
        	{
            	/* Get the "manifest" of the module. This should explain the contents of the
            	 * module and how to install the component.
            	 */
            	ZipEntry entry = m_jarFile.getEntry(MANIFEST);
	            InputStream inputStream = m_jarFile.getInputStream(entry);
				Properties properties = new Properties();
				// A line starting with a space continues the line before it
				properties.load(new StringReader(new String(inputStream.readAllBytes(), "UTF-8").replaceAll("(\r\n|\r|\n) ", "")));
				inputStream.close();
				/*
				 * Create a byte array output stream and write the manifest
				 * version and the MainAttributes values to it, long lines
				 * continued on the next.
				 */
				ByteArrayOutputStream baOutputStream = new ByteArrayOutputStream();
				String sVersion = properties.getProperty(KEY_MANIFEST_VERSION);
				if (null != sVersion)
				{
					baOutputStream.write ((KEY_MANIFEST_VERSION+": "+sVersion+"\r\n").getBytes());
				}
				Enumeration enumeration = properties.keys();
				while (enumeration.hasMoreElements())
				{
					String sKey = enumeration.nextElement().toString();
					if (!KEY_MANIFEST_VERSION.equalsIgnoreCase(sKey))
					{
						String sValue = properties.getProperty(sKey);
						baOutputStream.write (((sKey+": "+sValue).replaceAll("(.{70})(?=.)", "$1\r\n ")+"\r\n").getBytes());
					}
				}
				baOutputStream.close();
				byte [] baBuff = baOutputStream.toByteArray();
				ByteArrayInputStream baInputStream = new ByteArrayInputStream(baBuff);
				m_manifest =  new Manifest(baInputStream);
        	}
        	catch (Throwable t)
        	{
    		    Log.log(DT, Log.DL_ERROR, "Could not get manifest information", t);
        	}

        	/* Get the Module title. */
        	if (null != m_manifest)
        	{
        		m_sModuleTitle = m_manifest.getMainAttributes().getValue(KEY_MODULE_TITLE);
        	}

        	if (null == m_sModuleTitle)
        	{
        		/* The title wasn't specified in the manifest, so try basing it off of the
        		 * file name.
        		 */
        		m_sModuleTitle = m_fArchiveFile.getName().substring(0, m_fArchiveFile.getName().length() - FILE_EXT_PORTAL_MODULE.length());
        	} // End if no title found.

            /* Get the Module description. */
        	if (null != m_manifest)
        	{
	            m_sModuleDescription = m_manifest.getMainAttributes().getValue(KEY_MODULE_DESCRIPTION);
        	}

        	/* Get the Module version */
	        if (null != m_manifest)
	        {
            	m_sModuleVersion = m_manifest.getMainAttributes().getValue(KEY_MODULE_VERSION);
	        }
        	
	        /* Get the Module required version */
	        if (null != m_manifest)
            {
            	m_sModuleRquiredVersion = m_manifest.getMainAttributes().getValue(KEY_MODULE_REQUIRED_VERSION);
	        }
			
	        /* Get the Module ID */
	        if (null != m_manifest)
	        {
            	m_sModuleID = m_manifest.getMainAttributes().getValue(KEY_MODULE_ID);
				if (null == m_sModuleID)
				{
					String sVendor = m_manifest.getMainAttributes().getValue(KEY_MODULE_VENDOR);
					String sTitle = m_manifest.getMainAttributes().getValue(KEY_MODULE_TITLE);
					if ((null != sVendor) && (null != sTitle))
					{
						m_sModuleID = sVendor + ": " + sTitle;
					}
				}
	        }

            /* Do we have someone to install this module? */
            loadInstaller();
            
            if (null != m_sModuleRquiredVersion)
  		 	{
            	String strImanVer = "2.5.0";
            	ResourceBundle rb = null;
            	
   			    		try {
   			    			rb = ResourceBundle.getBundle( "com.novell.emframe.version" );
   			    			if(rb != null){
   			    				strImanVer = rb.getString("version");
   			    			}
   						} catch (Exception e) {
   							Log.log(DT, Log.DL_INFO, e);
   		    				if ( e instanceof MissingResourceException ){
   		    					strImanVer = "2.5.0"; //default
   		    				}						
   						}
   			       
 				NPSVersion reqVersion = new NPSVersion(m_sModuleRquiredVersion);
 				NPSVersion imanVersion = new NPSVersion(strImanVer);
 				
			    if ((reqVersion.getMajor() != imanVersion.getMajor())
			    		|| (reqVersion.getMinor() != imanVersion.getMinor()))
			    {
			    	Log.log(DT, Log.DL_INFO, "\tRequired Version: " + m_sModuleRquiredVersion);
				    Log.log(DT, Log.DL_INFO, "\tCannnot install for this version of iManager: " + strImanVer);
			      	m_bInstall = false;
			    }
            } // End if required version specified.

            //get the most recently installed version from the store if there is an entry
            //if it is a newer version do not allow the install to happen
            try
            {
		        ModuleConfig moduleConfig = ModuleManager.getModule(m_sModuleID);
		       
		        if (null != moduleConfig)
                {
	                String sVersion = moduleConfig.getVersion();
	                
	                if ((null != sVersion) && (0 < new NPSVersion(sVersion).compareTo(this.getModuleVersion())))
                    {
                    	Log.log(DT, Log.DL_INFO, "Do Not install:" +  getModuleTitle() + ": " + getModuleDescription());
					    Log.log(DT, Log.DL_INFO, "\tVersion: " + this.getModuleVersion());
					    Log.log(DT, Log.DL_INFO, "\tAlready installed Version: " + sVersion);
				      	m_bInstall = false;
                    }
		        }
            }
            catch (Exception e)
            {
		    	Log.log(DT, Log.DL_ERROR, e);
            }
   		} // End if archive exists, is a file, and can be read.
	} // End constructor.

    PortalModule(
            	PortalConnection	portalConn,
        		PCO				pco,
        		String			sWebServerAddress,
		        File				fDestFolder,
        		File				fArchiveFile,
			    String			sModuleCN) throws IOException
    {
    	this(fDestFolder, fArchiveFile);
    }

    public void setJSPPath(File fJSPPath)
    {
    	m_fJSPPath = fJSPPath;
    }

    /**
     *This returns the title of this module, located in the JAR file manifest.
     *
     * @return the title of this module
     */
    public String getModuleTitle()
    {
    	return m_sModuleTitle;
    }

    /**
     *This returns the description of this module, located in the JAR file manifest.
     *
     * @return the module description of this module
     */
    public String getModuleDescription()
    {
    	return m_sModuleDescription;
    }

    /**
     *This returns the Implementation Version of this module, located in the JAR file manifest.
     *
     * @return  the version of this module
     */
    public String getModuleVersion()
    {
    	return m_sModuleVersion;
    }

    /**
     * This returns the ID or unique identifier  of this module, located in the JAR file manifest.
     * 
     * @return the ID of this module
     */
    public String getModuleID()
    {
    	return m_sModuleID;
    }

    /**
     * This returns whether the module can be installed or not, based on the required version attribute in the manifest 
     * 
     * @return true if iManager is exactly the major and minor required version of the NPM.
     */
    public boolean getInstallStatus()
    {
    	
    	return m_bInstall;
    }

    public InputStream getStream( int iStreamIndex, Locale locale )
    {
        InputStream		rcode = null;
        try
        {
        	if (null != m_installer)
        	{
	        	rcode = (InputStream)m_installer.getData(iStreamIndex, locale);
        	}

       		if (null == rcode)
       		{
		        ZipEntry ze = getLocalizedEntry( getZipEntry(iStreamIndex), locale );
                if (null != ze)
                {
			        rcode = m_jarFile.getInputStream(ze);
                }
       		}
        }
        catch( Throwable t )
        {
		    Log.log(DT, Log.DL_ERROR, "Error getting Stream from module", t);
        }

        return rcode;
    }

    public boolean hasUI(PCO pco)
    {
	    boolean			bRet = false;

	    if (	(null != m_installer)
	    		&& (m_installer instanceof PortalModuleUI)
	    	)	    	
	    {
	    	bRet = true;
	    }

	    return bRet;
    }

	/**
	 * This returns the user interface info (XML) for this module.
	 *
	 * @param request The user's request object
	 * @return info info about this module
	 */

    public String getData(HttpServletRequest request)
    {
	    String	sRet = null;

	    if (m_installer instanceof PortalModuleUI)
	    {
	    	sRet = ((PortalModuleUI)m_installer).getData(request);
	    	if (null != sRet)
	    	{
		    	sRet = getOutput(sRet, request.getLocale());
	    	}
	    }

	    return sRet;
    }


   	/**
     * This takes the retrieved XML data and uses the XSL referenced by its stylesheet
     * processing instruction (or main.xsl if none is referenced) to transform the XML
     * into HTML. The XSL is looked up localized in the Resources folder of the module.
     * If no XSL is found, the XML is returned unchanged.
     * @param sXML The data retrieved from the user interface
     * @return The resulting HTML
     */

    private String getOutput(String sXML, Locale locale)
    {
	    String sRet = sXML;

	    try
	    {
	        Document domXSL = getXSL(sXML, locale);

	        if (null != domXSL)
	        {
              	TransformerFactory transformerFactory = TransformerFactory.newInstance();
				Transformer transformer = transformerFactory.newTransformer(new DOMSource(domXSL));
                Properties transformProperties = new Properties();
                transformProperties.put( "method", "xml");
                transformProperties.put( "encoding", "UTF-8");
				transformProperties.put( "indent", "yes");
                transformer.setOutputProperties(transformProperties);
                CharArrayWriter writer = new CharArrayWriter();
	            transformer.transform(new StreamSource(new StringReader(sXML)), new StreamResult(writer));
	            sRet = writer.toString();
	        }
	    }
	    catch (Exception e)
	    {
		    Log.log(DT, Log.DL_ERROR, e);
	    }

	    return sRet;
    }

    /**
     * Installs the gadgets and folders contained in the module archive.
     *
     * @param sHost protocol://server:port
     * @param sWebAppContextPath the web application context path
     * @return a String value
     */
    public String install(
    	String			sHost,
		String			sWebAppContextPath,
    	PCO				pco,
    	boolean			isAdmin) throws PortalDirectoryException
    {
    	return install(sHost, sWebAppContextPath);
    }

    public String install(
        	String		sHost,
	    	String		sWebAppContextPath,
            PCO			pco,
            boolean		isAdmin,
		    boolean		bWriteLocation) throws PortalDirectoryException
    {
    	return install(sHost, sWebAppContextPath);
    }

    public String install(
    	String	sHost,
		String	sWebAppContextPath) throws PortalDirectoryException
    {
        String			sRet = "";
        ModuleConfig 	moduleConfig = null;

	    if (m_bInstall)
	    {
	    	// Log module install operation
	    	AuditLog.logModuleInstall(m_sModuleTitle, m_fArchiveFile.getName());
	    	
	    	moduleConfig = new ModuleConfig();
            moduleConfig.setID(getModuleID());
            this.setModuleConfigInfo(moduleConfig);

            // Let the installer know which DN we are.

            try
            {
            	if (null != m_installer)
            	{
            		m_installer.setData(1, null); // module DN
    		    }
            }
            catch (Throwable t)
            {
			    Log.log(DT, Log.DL_ERROR, "installer threw when called \"setData(MODULE_DN)\"", t);
            }

		    // Tell this installer, if possible...
		
            try
           	{
            	if (null != m_installer)
            	{
            		m_installer.preInstall();
            	}
            }
            catch (Throwable t)
            {
			    Log.log(DT, Log.DL_INFO, t);

            	try
            	{
	    			if (null != m_installer)
	    			{
			    		m_installer.errorInstall(new Exception(t));
	    			}
            	}
            	catch (Throwable t1)
            	{
            	}
            } // End catch preInstall problem.
            try
           	{
            	if (null != m_installer)
            	{
            		m_installer.preFilesInstall();
            	}
            }
            catch (Throwable t)
            {			
			    Log.log(DT, Log.DL_INFO, t);
            	
            	try
            	{
	    			if (null != m_installer)
	    			{
			    		m_installer.errorInstall(new Exception(t));
	    			}

            	}
            	catch (Throwable t1)
            	{
            	}
            } // End catch preFilesInstall problem.

		    /* Copy the additional files (may include Resource files) to the config
		     * location.
		     */

    		try
    		{
        		ZipUtils.extract(m_jarFile, FOLDER_ADDITIONAL_FILES, m_fDestFolder);

        		File fManifest = new File(getModuleMetaInfFolder(), FILE_MANIFEST);
        		ZipUtils.extract(m_jarFile, MANIFEST, fManifest);
        		ResourceFileManager.rebuildResourceFileMaps();
        		
    			try
    			{
    				Object oTempDir;

    				if (null != m_fJSPPath)
    				{
    					oTempDir = m_fJSPPath;
    				}
    				else
    				{
    					ServletContext servletContext = null;
    					try
    					{
    						servletContext = WebappUtil.getStaticServletContext();
    					}
    					catch (Throwable t)
    					{}
    					if (null != servletContext)
    					{
    		    			oTempDir = servletContext.getAttribute("javax.servlet.context.tempdir");
    					}
    					else
    					{
						    Log.log(DT, Log.DL_ERROR, "Path for precompiled JSPs was not specified!!!");
    						oTempDir = null;
    					}
    				}
    				if ((null != oTempDir) && ( oTempDir instanceof File ))
    				{
    					try
    					{
    						ZipUtils.extract(m_jarFile, "compiledjsps/nps/", (File)oTempDir);
    					}
    					catch (Throwable t)
    					{
    					}
    					ZipUtils.extract(m_jarFile, FOLDER_MODULE_FILES + FOLDER_PRECOMPILED_JSP, (File)oTempDir);
    				}
    			}
    			catch (Throwable t)
    			{
				    Log.log(DT, Log.DL_INFO, t);
    			}

            	if (null != m_installer)
            	{
            		m_installer.postFilesInstall();
            	}
    		}
    		catch (Exception e)
    		{
			    Log.log(DT, Log.DL_INFO, e);
            	try
            	{
	    			if (null != m_installer)
	    			{
			    		m_installer.errorFilesInstall(e);
	    			}
            	}
            	catch (Exception e1)
            	{
            	}
			    throw new PortalDirectoryException(e.getLocalizedMessage());
    		}
    		catch (Throwable t)
    		{
			    Log.log(DT, Log.DL_INFO, t);
            	try
            	{
	    			if (null != m_installer)
	    			{
			    		m_installer.errorFilesInstall(new Exception(t));
	    			}
            	}
            	catch (Throwable t1)
            	{
            	}
			    throw new PortalDirectoryException(t.getLocalizedMessage());
    		}

    		String[] saModules = getModuleNames();
    		if (0 < saModules.length)
    		{
        		try
        		{
            		File[] faModules = new File[saModules.length];
            		for (int i = 0; i < saModules.length; i++)
            		{
        		        faModules[i] = ZipUtils.extractFile(m_jarFile,
                                                    "packages/" + saModules[i],
                                                    ZipUtils.resolveEntry(new File(System.getProperty(SYS_PROPERTY_TMP_DIR)), saModules[i]) );
            		}

            		PortalModuleInstallManager	installManager = new PortalModuleInstallManager(faModules, m_fDestFolder);

            		installManager.getData(null);
            		installManager.install(sHost, sWebAppContextPath);
        		}
        		catch (Throwable t)
        		{
				    Log.log(DT, Log.DL_ERROR, t);
        		}
    		} // End if any modules in module.


    		/* Install each included gadget. */
			try
			{
                String[] saGadgets = getGadgetNames();
                
                String sContextPath;
                if (null == sHost)
                {
                	sContextPath = sWebAppContextPath;
                }
                else
                {
                	int iIndex = sHost.indexOf("//");
                	if (0 <= iIndex)
                	{
                		sContextPath = sHost.substring(iIndex + "//".length());
                	}
                	else
                	{
                		sContextPath = sHost;
                	}

                	sContextPath = sContextPath + sWebAppContextPath;
                }

                for (int i = 0; i < saGadgets.length; i++)
                {
                    File fGadgetPackage = ZipUtils.extractFile(m_jarFile,
                                                      "packages/" + saGadgets[i],
                                                      ZipUtils.resolveEntry(new File(System.getProperty(SYS_PROPERTY_TMP_DIR)), saGadgets[i]) );

                    // Tell this installer, if possible...
                	
                	try
                	{
                    	if (null != m_installer)
                    	{
                    		m_installer.preGadgetInstall(fGadgetPackage, sContextPath, null);
                    	}
                	}
                	catch (Throwable t)
                	{
					    Log.log(DT, Log.DL_INFO, t);
                    	try
                    	{
        	    			if (null != m_installer)
        	    			{
        			    		m_installer.errorInstall(new Exception(t));
        	    			}
                    	}
                    	catch (Throwable t1)
                    	{
                    	}
                	}


                	try
                	{
                		boolean bInstalled = this.installGadget(fGadgetPackage, m_fDestFolder, sContextPath);
                		
                		if (bInstalled && (null != m_installer))
                		{
                			m_installer.postGadgetInstall(fGadgetPackage, sContextPath, null);
                		}
                	}
                	catch (Throwable t)
                	{
    				    Log.log(DT, Log.DL_INFO, t);

                    	try
                    	{
    	    				if (null != m_installer)
    	    				{
				        		m_installer.errorGadgetInstall(new Exception(t), fGadgetPackage, sContextPath, null);
    					    }
                    	}
                    	catch (Throwable t1)
                    	{
                    	}
                	}

                	//todo should we do something if the deletion fails?
                	try
                	{
                		if (!fGadgetPackage.delete())
                		{
                			fGadgetPackage.deleteOnExit();
                		}
                	}
                	catch (Throwable t)
                	{
					    Log.log(DT, Log.DL_INFO, t);
                    	try
                    	{
        	    			if (null != m_installer)
        	    			{
        			    		m_installer.errorInstall(new Exception(t));
        	    			}
                    	}
                    	catch (Throwable t1)
                    	{
                    	}
                	}
                } // End loop on all gadgets.
			}
			catch (Throwable t)
			{
			    Log.log(DT, Log.DL_INFO, t);
            	try
            	{
	    			if (null != m_installer)
	    			{
			    		m_installer.errorInstall(new Exception(t));
	    			}
            	}
            	catch (Throwable t1)
            	{
            	}
			}


			try
			{
				// servlet properties resource
				InputStream isPortalServletProperties = getStream(259, null);
				if (isPortalServletProperties != null)
				{
					Properties properties = new Properties();
					properties.load(isPortalServletProperties);
					isPortalServletProperties.close();

					File fileProperties = new File(new StringBuffer().append(m_fDestFolder).append(PSP_DIRECTORY).toString(), SERVLET_PROPERTIES_FILE_NAME);
					if (fileProperties.exists())
					{
						try
						{
							FileInputStream inputStream = new FileInputStream(fileProperties);
							properties.load(inputStream);
							inputStream.close();
						}
						catch (Throwable t)
						{
						    Log.log(DT, Log.DL_ERROR, "Couldn't add settings to " + SERVLET_PROPERTIES_FILE_NAME, t);
						}
					}

					try
					{
						FileOutputStream outputStream = new FileOutputStream(fileProperties);
						properties.store(outputStream, "eXtend");
						outputStream.close();
					}
					catch (Throwable t)
					{
						Log.log(DT, Log.DL_ERROR, "Could store " + SERVLET_PROPERTIES_FILE_NAME, t);
					}
				}
           	}
			catch (Throwable t)
			{
				Log.log(DT, Log.DL_INFO, t);
            	try
            	{
	    			if (null != m_installer)
	    			{
			    		m_installer.errorInstall(new Exception(t));
	    			}
            	}
            	catch (Throwable t1)
            	{
            	}
			} // End catching when no properties file found.

            try
           	{
            	if (null != m_installer)
            	{
            		m_installer.postInstall();
            	}
	    	}
            catch (Throwable t)
    		{
			    Log.log(DT, Log.DL_INFO, t);
            	try
            	{
	    			if (null != m_installer)
	    			{
			    		m_installer.errorInstall(new Exception(t));
	    			}
            	}
            	catch (Throwable t1)
            	{
            	}
    		}

   		}


        if (m_jarFile != null)
        {
        	try
        	{
	            m_jarFile.close();
	            m_jarFile = null;
        	}
        	catch (Throwable t)
        	{
        	}
        }

        return sRet;
    }

	/**
	 * Returns the META-INF folder of this module below the modules folder of the
	 * destination, making sure the module ID names a folder within the modules folder.
	 */
	private File getModuleMetaInfFolder() throws IOException
	{
		File fModules = new File(m_fDestFolder, WEBINF_DIRECTORY + File.separator + FOLDER_MODULES);
		File fModule = new File(fModules, String.valueOf(m_sModuleID));
		String sBase = fModules.getCanonicalPath() + File.separator;
		if (!fModule.getCanonicalPath().startsWith(sBase))
		{
			throw new IOException("Invalid module ID: " + m_sModuleID);
		}
		return new File(fModule, META_INF);
	}

	public void releaseResources()
	{
		if (m_jarFile != null)
		{
			try
			{
				m_jarFile.close();
				m_jarFile = null;
			}
			catch (IOException ioe)
			{
			}

		}
	}

	  /**
	   * Set the modules configuration information into the ModuleConfig
	   * object that is passed in.
	   * @param moduleConfig ModuleConfig object 
	   */
	private void setModuleConfigInfo(ModuleConfig moduleConfig)
	{
		//set the module information and set it in the ModuleConfig
		//object which can be used by the ModuleManager
		moduleConfig.setVersion(this.getModuleVersion());	
		moduleConfig.setName(this.getModuleTitle());	
		moduleConfig.setDescription(this.getModuleDescription());
		
		//set the META-INF manifest information
		ConfigSettings configSettings = moduleConfig.getModuleObjectSettings();
		
		if (null != m_manifest) 
		{
			Attributes attributes = m_manifest.getMainAttributes();
       		Object[] oaKeys = attributes.keySet().toArray();
       		for (int i = 0; i < oaKeys.length; i++)
       		{
       			configSettings.addSettingValue(oaKeys[i].toString(), attributes.getValue(oaKeys[i].toString()));
       		}
		}

		//get the default values from the module.properties file
		ZipEntry zeModuleProperties = m_jarFile.getEntry(PortalModule.FOLDER_MODULE_FILES+ 
				PortalModule.FILE_MODULE_PROPERTIES + PortalModule.FILE_EXT_PROPERTIES);

		if (null != zeModuleProperties)
		{
			Properties propModule = new Properties();
            InputStream inputStream = null;
			
			try
			{
				inputStream = m_jarFile.getInputStream(zeModuleProperties);
				propModule.load(inputStream);
				inputStream.close();

				Enumeration e = propModule.keys();
				while (e.hasMoreElements() )
				{
					//Add the default value of the settings to the Module Config
					String sKey = (String)e.nextElement();
					String sActualValue = propModule.getProperty(sKey);
				
					Setting settingTemp = new Setting();
					settingTemp.setTranslatableValues(true);	
					settingTemp.setName(sKey);
					HashMap hmTranslations = new HashMap();
					SettingValue value= new SettingValue(sActualValue, hmTranslations);
					Vector v = new Vector();
					v.add(value);
					settingTemp.setValues(v);	
					configSettings.setSingleSettingObject(settingTemp);
				}
				//The locales that we will support
				Vector vLocales = getModulePropertiesLocales();
				Enumeration enumLocales  = vLocales.elements();
				while (enumLocales.hasMoreElements())
				{
					String sLocale = (String)enumLocales.nextElement();			
					zeModuleProperties = m_jarFile.getEntry(PortalModule.FOLDER_MODULE_FILES + 
							PortalModule.FILE_MODULE_PROPERTIES + "_" + sLocale + 
						PortalModule.FILE_EXT_PROPERTIES);
				
					
					if (null != zeModuleProperties)
					{
						//get the localized properties
						propModule = new Properties();
		            	InputStream inputStreamProp = m_jarFile.getInputStream(zeModuleProperties);
						propModule.load(inputStreamProp);
						inputStreamProp.close();
		
						Enumeration eTranslated = propModule.keys();
						while (eTranslated.hasMoreElements() )
						{
							//The translations apply to the default setting values
							//See above
				            String sKey = (String)eTranslated.nextElement();
				            Setting setting = configSettings.getSingleSettingObject(sKey);
				            
				            if (null != setting)
				            {
					            Vector v = setting.getValues();
					            SettingValue settingValue = (SettingValue)v.elementAt(0);
					            HashMap hmTranslations = settingValue.getDisplayValueMap();
					            hmTranslations.put(sLocale, propModule.getProperty(sKey));
				            }
						}//end while enumerating keys
					}//end if the properties file exists
				}//end while enumerating the locales

			}
			catch (Exception e)
			{
				Log.log(DT, Log.DL_ERROR, e);
			}
		}//end if the properties file exists
		//add all configuration settings to the module config
		moduleConfig.setModuleObjectSettings(configSettings);
	}//end setModuleConfigInfo()

	/**
	 * Returns the locales that we look for to identify translated resources for
	 * the module.properties file
	 * @return Vector of locales
	 */
	private Vector getModulePropertiesLocales()
	{
		Vector vRet = new Vector();
		vRet.add("en");
		vRet.add("pt");
		vRet.add("fr");
		vRet.add("it");
		vRet.add("de");
		vRet.add("es");
		vRet.add("ja");
		return vRet;
	}//end getModulesPropertiesLocales

    /**
     * Finds the class name of the gadget code that will be injected into the portal framework.
     * This class name will be needed when loading the class using the NPSClassLoader.
     *
     * @param fGadgetPackage is the gadget package file from which to extract the gadget class name
     * @return the class name of the main gadget class representing this code.
     */
    public static String getPackageClassName(File fGadgetPackage)
	{
	    String sRet = null;


	    try
   	    {
   	    	if (fGadgetPackage.canRead())
   	    	{
   		        ZipFile zipFile = new ZipFile(fGadgetPackage);
   		        ZipEntry zeGadgetSetup = zipFile.getEntry(FILENAME_GADGET_SETUP);
                StringBuffer sb = new StringBuffer();
                InputStream inputStream = zipFile.getInputStream( zeGadgetSetup );
                byte[] buf = new byte[4096];
                for (int i = inputStream.read(buf); i != -1; i = inputStream.read(buf))
                {
                    sb.append(new String(buf, 0, i));
                }

                String sGadgetSetup = sb.toString();
                int iBegin = sGadgetSetup.indexOf(TAG_OPEN_GADGET_CLASS_NAME) + TAG_OPEN_GADGET_CLASS_NAME.length();
                int iEnd = sGadgetSetup.indexOf(TAG_CLOSE_GADGET_CLASS_NAME);
                sRet = sGadgetSetup.substring(iBegin, iEnd);

                inputStream.close();
		        zipFile.close();
   	    	}

   	    }
   	    catch (Exception e)
	    {
		    Log.log(DT, Log.DL_ERROR, e);
   	    }

        return sRet;
    }

    private InputStream findI18NEntry(
        String	sFileName,
        Locale 	locale)
   {
        InputStream		inputstreamRet = null;
        int 			iIndex = sFileName.lastIndexOf('.');
        String 			sFileBase;
        String			sFileExt;

        if (-1 == iIndex)
        {
        	sFileBase = sFileName;
        	sFileExt = "";
        }
        else
        {
        	sFileBase = sFileName.substring(0, iIndex);
        	sFileExt = sFileName.substring(iIndex);
        }

        try
        {
       		ZipEntry entry = null;

            entry = m_jarFile.getEntry(ENTRY_RESOURCES + "/" + sFileBase + "_" + locale.toString() + sFileExt);
            if (null == entry)
            {
                entry = m_jarFile.getEntry(ENTRY_RESOURCES + "/" + sFileBase + "_" + locale.getLanguage() + sFileExt);
                if (null == entry)
                {
                    entry = m_jarFile.getEntry(ENTRY_RESOURCES + "/" + sFileName);
                }
            }

            if (null != entry)
            {
                inputstreamRet = m_jarFile.getInputStream(entry);
            }
        }
        catch (Exception e)
        {
		    Log.log(DT, Log.DL_ERROR, e);
        }

        return inputstreamRet;
   }

   private ZipEntry getLocalizedEntry( 
   		String 	sEntryName,
   		Locale	locale)
   {
	   ZipEntry		rcode = null;

	   if (null == locale)
	   {
	       locale = Locale.getDefault();
	   }

	   try
	   {
			// Get the index of the extension and slashes...
			int iIndexExtension = sEntryName.lastIndexOf( '.' );
			int iIndexSeparator = sEntryName.lastIndexOf( '/' );

			String sEntryNameLessExt;
			String sExtension;

			// If an extension exists...
			if (iIndexExtension > iIndexSeparator)
			{
				// Filename without extension...
				sEntryNameLessExt = sEntryName.substring(0, iIndexExtension);

				// Extension only...
				sExtension = sEntryName.substring(iIndexExtension);
			}
			else
			{
				// Everything!
				sEntryNameLessExt = sEntryName;

				// No extension...
				sExtension = "";
			}

			// Find the most suitable localized entry...
			rcode = m_jarFile.getEntry(sEntryNameLessExt + "_" + locale.toString() + sExtension);
			if (null == rcode)
			{
				rcode = m_jarFile.getEntry(sEntryNameLessExt + "_" + locale.getLanguage() + sExtension);
				if (null == rcode)
				{
					rcode = m_jarFile.getEntry(sEntryName);
				}
			}
	   }
	   catch (Throwable t)
	   {
		   Log.log(DT, Log.DL_ERROR, t);
	   }

	   return rcode;
   }

    /** This returns a list of files in the module that contain gadget code to inject into the portal framework.
     *
     * @return an array of file names that identify components within this module.
     */
   private String[] getGadgetNames()
   {
        ZipEntry[] zeaGadgets = getGadgetEntries();
        String[] rcode = new String[zeaGadgets.length];
        for (int i = 0; i < zeaGadgets.length; i++)
        {
            rcode[i] = zeaGadgets[i].getName().substring("packages/".length());
        }

        return rcode;
   }

   private String[] getModuleNames()
   {
       ZipEntry[] zeaModules = getModuleEntries();
       String[] rcode = new String[zeaModules.length];
       for (int i = 0; i < zeaModules.length; i++)
       {
           rcode[i] = zeaModules[i].getName().substring("packages/".length());
       }

       return rcode;
   }

   private String getZipEntry(int iIndex)
   {
   	String sRet = null;

   	for (int i = 0; i < ZIP_ENTRIES.length; i++)
   	{
   		if (((Integer)ZIP_ENTRIES[i][0]).intValue() == iIndex)
   		{
   			sRet = (String)ZIP_ENTRIES[i][1];
   			break;
   		}
   	}

   	return sRet;
   }

    /**
     * This function returns all zip-entries that contain gadget files (*.npg).
     *
     * @return The zip entries of all discovered gadget files.
     */

    private ZipEntry[] getGadgetEntries()
    {
        Vector<ZipEntry> v = new Vector<ZipEntry>();
        Enumeration e = m_jarFile.entries();

        while( e.hasMoreElements() )
        {
            ZipEntry zipEntry = (ZipEntry)e.nextElement();

            if (	(zipEntry.getName().startsWith("packages/"))
            		&& (zipEntry.getName().endsWith(FILE_EXT_GADGET))
            	)
            {
                v.add(zipEntry);
            }
        }

        return v.toArray(new ZipEntry[0]);
    }

 private ZipEntry[] getModuleEntries()
    {
        Vector<ZipEntry> v = new Vector<ZipEntry>();
        Enumeration e = m_jarFile.entries();

        while( e.hasMoreElements() )
        {
            ZipEntry zipEntry = (ZipEntry)e.nextElement();

            if (	(zipEntry.getName().startsWith("packages/"))
            		&& (zipEntry.getName().endsWith(FILE_EXT_PORTAL_MODULE))
            	)
            {
                v.add(zipEntry);
            }
        }

        return v.toArray(new ZipEntry[0]);
    }

    /**
     * This will load the module installer class, if possible.
     */
    private void loadInstaller()
    {
    	if (null != m_manifest)
    	{
	        String sPortalModuleInstaller = m_manifest.getMainAttributes().getValue(KEY_MODULE_INSTALLER);
	
	        if (null != sPortalModuleInstaller)
	        {
	    	    try
	    	    {
			        NPSClassLoader loader = new NPSClassLoader(m_jarFile.getName(), this.getClass().getClassLoader());
			        Class newClass = loader.loadClass(sPortalModuleInstaller);
		            m_installer = (PortalModuleInstaller)(newClass.newInstance());

	            	if (null != m_installer)
	            	{
				        m_installer.init(null);
				        m_installer.setData(513, m_fArchiveFile); // module file
						m_installer.setData(2, null); // portal connection
		    	        m_installer.setData(514, m_fDestFolder); // destination folder
	            	}
	    	    }
				catch (Exception e)
				{
				    Log.log(DT, Log.DL_ERROR, e);
				}
			} // End if installer specified.
    	} // End if there is a manifest.
     }


    private boolean installGadget(
            File 	fGadgetPackage,
    	    File 	fDestinationFolder,
    	    String	sContextPath)
	{
    	boolean		bInstalled = false;
    	
        try
        {
        	/* Install the component...together. */
            UnZipGadget npgPackageInstaller = new UnZipGadget(fGadgetPackage.getAbsolutePath());
            bInstalled = npgPackageInstaller.installGadget(fDestinationFolder.getAbsolutePath(), sContextPath);
        }
        catch (Throwable t)
        {
		    Log.log(DT, Log.DL_ERROR, "Error installing gadget: " + fGadgetPackage.getName() + " (" + fGadgetPackage.getAbsolutePath() + ")", t);
        }
        
        return bInstalled;
    }


	/**
	 * Converts an XML string to an XML DOM then looks for an XSL embedded reference
	 * (PI "href"). If found, that file reference is returned as a DOM. This is used
	 * to read the produced XML to obtain a file reference to an XSL file by searching
	 * for the pattern: <code>&lt;?xml:stylesheet type="text/xsl" href="aFileName"?&gt;</code> .
	 * This is a Processing Instruction (PI) that specifies that the specified XSL file
	 * should be used when displaying this XML in a user interface.
	 *
	 *@param sXML An XML document in which to find the "href" PI to find an embedded
	 *            stylesheet reference.(See above.)
	 *@return DOM instance of the stylesheet (XSL)
	 */

   private Document getXSL(String sXML, Locale locale)
    {
        Document	domRet = null;

        try
        {
        	TransformerFactory transformerFactory = TransformerFactory.newInstance();
        	Transformer transformer = transformerFactory.newTransformer();

	        DOMResult resultDOM = new DOMResult();
	        transformer.transform(new StreamSource(new StringReader(sXML)), resultDOM);
	
	        Node node = resultDOM.getNode();
	        NodeList nodelist = node.getChildNodes();
	        for (int i = 0 ; i < nodelist.getLength(); i++)
	        {
	        	// See if this is the node with the embedded reference...
	        	Node nodeChild = nodelist.item(i);
	        	if (Node.PROCESSING_INSTRUCTION_NODE == nodeChild.getNodeType())
	        	{
	        		// Confirmed, get the value of the PI...
	        		String sValue = nodeChild.getNodeValue();
	        		
	        		// Get the name of the specified XSL file...
					InputStream inputstreamXSL;

	        		int iIndexBegin = sValue.indexOf(MARKER_HREF);
					if (0 <= iIndexBegin)
					{
						iIndexBegin += MARKER_HREF.length() + "=\"".length();
						
						int iIndexEnd = sValue.indexOf('\"', iIndexBegin);
		
						// Get the string that represents the file back from the specified location.
					    inputstreamXSL = findI18NEntry(sValue.substring(iIndexBegin, iIndexEnd), locale);
					}
					else
					{
						/* There wasn't a stylesheet specified, so see if we can find a "general" one. */
						inputstreamXSL = findI18NEntry(DEFAULT_FILE_XSL, locale);
					}

					/* Load the specified XSL file. This might be simply main.xsl if one wasn't specified. */
			        if (null != inputstreamXSL)
			        {
				        resultDOM = new DOMResult();
				        transformer.transform(new StreamSource(inputstreamXSL), resultDOM);
				        Node nodeDOM = resultDOM.getNode(); 
				        if (Node.DOCUMENT_NODE == nodeDOM.getNodeType())
				        {
				            NodeList nodelistDOM = nodeDOM.getFirstChild().getChildNodes();

				            // Check for an included stylesheet...
				                      
				            for (int j = 0; j < nodelistDOM.getLength(); j++)
				            {
				            	Node nodeSubChild = nodelistDOM.item(j);
				            	if (MARKER_INCLUDE.equalsIgnoreCase(nodeSubChild.getNodeName()))
				            	{
				            		String sInclude = nodeSubChild.getAttributes().getNamedItem(MARKER_HREF).getNodeValue();
				            		InputStream inputstreamInclude = findI18NEntry(sInclude, locale);
				            		Document domInclude = DOMUtil.XMLToDOM(inputstreamInclude, "UTF-8");
				            		DOMUtil.replaceNode(nodeSubChild, domInclude);
									inputstreamInclude.close();
				            	}

				            } // End loop on all children.
				            domRet = (Document)nodeDOM;
			        	} // End if got the XSL.

						inputstreamXSL.close();
			        } // End if found the XSL file to specified location.

		        	break;
	        	} // End if got href PI.
	        } // End loop on all children to find href PI.

        }
        catch (Exception e)
        {
        	Log.log(DT, Log.DL_ERROR, e);
        }

        return domRet;
    }
    
       public String uninstallAnyWhere(	    	
        		String				sWebAppContextPath,
        		String              npmPath,        		
        		boolean isiManagerRunning
        		) throws PortalDirectoryException
           {
               String    sRet = "";
               
               try
               {
            	   
                   if (isiManagerRunning){
      			      Log.log(DT, Log.DL_ERROR, "Entering uninstall ZipOps: npmPath: " + npmPath +
      				          "   webAppRoot: " + sWebAppContextPath);
                   }
                   else
                	 System.out.println("Entering uninstall ZipOps: npmPath: " + npmPath +
             				          "   webAppRoot: " + sWebAppContextPath);
                          
                       ZipOps.uninstallModule(npmPath, sWebAppContextPath);
                       
                       if (isiManagerRunning){
                      	   Log.log(DT, Log.DL_ERROR, "Exiting uninstall ZipOps with no exceptions: npmPath: " + npmPath +
            				          "   webAppRoot: " + sWebAppContextPath);
                         }
                      else
                     	 System.out.println("Exiting uninstall ZipOps with no exceptions: npmPath: " + npmPath +
                  				          "   webAppRoot: " + sWebAppContextPath);
                       
                       
          		 
               }
               catch (Throwable t)
               {
            	   if (isiManagerRunning) { Log.log(DT, Log.DL_ERROR, "uninstaller threw when called uninstallAnyWhere():", t);}
            	   else
            	     System.out.println("uninstaller threw when called uninstallAnyWhere(): " + t );               	   
               }
    		    
               
               if (m_jarFile != null)
               {
               	try
               	{
       	            m_jarFile.close();
       	            m_jarFile = null;
               	}
               	catch (Throwable t)
               	{
               	}
               }

               return sRet;
           }

    public String installAnyWhere(	    	
        		String				sWebAppContextPath,
        		File				jspPath,        		
        		boolean isiManagerRunning
        		) throws PortalDirectoryException
           {
               String			sRet = "";
               ModuleConfig 	moduleConfig = null;
           
       	    if (m_bInstall)
       	    {
       	    	// Log module install operation
       	    	if (isiManagerRunning) AuditLog.logModuleInstall(m_sModuleTitle, m_fArchiveFile.getName());
       	    	else
       	    		System.out.println("m_sModuleTitle: " +  m_fArchiveFile.getName());
       	    	moduleConfig = new ModuleConfig();
                moduleConfig.setID(getModuleID());
                this.setModuleConfigInfo(moduleConfig);

                // Let the installer know which DN we are.

                try
                {
                	if (null != m_installer)
                	{
                		m_installer.setData(1, null); // module DN
        		    }
                }
                catch (Throwable t)
                {
                	 if (isiManagerRunning)Log.log(DT, Log.DL_ERROR, "installer threw when called \"setData(MODULE_DN)\"", t);
                	else
                		System.out.println("installer threw when called installAnyWhere()");
                }

    		    // Tell this installer, if possible...
    		
                try
               	{
                	if (null != m_installer)
                	{
                		m_installer.preInstall();
                	}
                }
                catch (Throwable t)
                {
			       if (isiManagerRunning)	
			       {      
			    	   Log.log(DT, Log.DL_INFO, t);
	                	try
	                	{
		    			if (null != m_installer)
		    			{
				    		m_installer.errorInstall(new Exception(t));
		    			}
	                	}
	                	catch (Throwable t1)
	                	{
	                	}
                	} //End catch preInstall problem.
			       else
			      	   
			    	   System.out.println(t);
                } 
                try
               	{
                	if (null != m_installer)
                	{
                		m_installer.preFilesInstall();
                	}
                }
                catch (Throwable t)
                {			
                	 if (isiManagerRunning)
                	 {
    			    Log.log(DT, Log.DL_INFO, t);
    			    
                	try
                	{
	    			if (null != m_installer)
	    			{
			    		m_installer.errorInstall(new Exception(t));
	    			}

                	}
                	catch (Throwable t1)
                	{
                	}
                } // End catch preFilesInstall problem.
                	 else 
                		 System.out.println(t);
                }

    		    // Copy the additional files (may include Resource files) to the config
    		    // location.
    		    
          		try
        		     {
            		    
		                Hashtable htInstallAnyWhere = new Hashtable();
		                htInstallAnyWhere.put(PortalModule.FOLDER_ADDITIONAL_FILES, m_fDestFolder.getAbsolutePath() );
                		File fMetaInf = getModuleMetaInfFolder();
			    		htInstallAnyWhere.put(FOLDER_META_INF, fMetaInf.getAbsolutePath() );

                	
        			try
        			{
        				Object oTempDir = null;
        				
        				if (null != jspPath)
        				{
        					oTempDir = jspPath;
        				}
        				
        				if ((null != oTempDir) && ( oTempDir instanceof File ))
        				{        					
        					try
        					{
        						
        						htInstallAnyWhere.put("compiledjsps/nps/", 
        								oTempDir.toString() );
        					}
        					catch (Throwable t)
        					{
        					}
        				    
        					htInstallAnyWhere.put(PortalModule.FOLDER_MODULE_FILES + PortalModule.FOLDER_PRECOMPILED_JSP, 
        							oTempDir.toString() );
        				}
        					
        					if (isiManagerRunning){
                          	   Log.log(DT, Log.DL_ERROR, "Entering install ZipOps: npmPath: " + m_jarFile.getName() + "    hash: " + htInstallAnyWhere.toString() + "   webAppRoot: " + sWebAppContextPath);
                            }
                           else
                          	 System.out.println("Entering install ZipOps: npmPath: " + m_jarFile.getName()
                       				          +  "   webAppRoot: " + sWebAppContextPath);
                      
                    		ZipOps.installModule(m_jarFile.getName(), htInstallAnyWhere, 
        							sWebAppContextPath);
                    		ResourceFileManager.rebuildResourceFileMaps();
                    		
                    		if (isiManagerRunning){
	                      	   Log.log(DT, Log.DL_ERROR, "Exiting install ZipOps: npmPath: " + m_jarFile.getName() + "    hash: " + htInstallAnyWhere.toString() + "   webAppRoot: " + sWebAppContextPath);
	                        }
	                      else
	                     	 System.out.println("Exiting install ZipOps: npmPath: " + m_jarFile.getName()
                      				          +  "   webAppRoot: " + sWebAppContextPath);
                    		
        				    
        			}
        			catch (Throwable t)
        			{
					    if (isiManagerRunning) Log.log(DT, Log.DL_INFO, t);
					    else
					    	System.out.println(t);
        			}
        			
                	if (null != m_installer)
                	{
                		m_installer.postFilesInstall();
                	}
        		}
        		catch (Exception e)
        		{
				    if (isiManagerRunning)
				    {
				    	Log.log(DT, Log.DL_INFO, e);
	                	try
	                	{
		    				if (null != m_installer)
		    			{
				    		m_installer.errorFilesInstall(e);
		    			}
	                	}
	                	catch (Exception e1)
	                	{
	                	}
				    }
				    else System.out.println(e);
				    throw new PortalDirectoryException(e.getLocalizedMessage());
        		}
        		catch (Throwable t)
        		{
					if (isiManagerRunning)
					{
						Log.log(DT, Log.DL_INFO, t);
	                	try
	                	{
		    				if (null != m_installer)
		    			{
				    		m_installer.errorFilesInstall(new Exception(t));
		    			}
	                	}
	                	catch (Throwable t1)
	                	{
	                	}
					}
					else
						System.out.println(t);
				    throw new PortalDirectoryException(t.getLocalizedMessage());
        		}

        		String[] saModules = getModuleNames();
        		if (0 < saModules.length)
        		{
            		try
            		{
                		File[] faModules = new File[saModules.length];
                		for (int i = 0; i < saModules.length; i++)
                		{
            		        faModules[i] = ZipOps.extractFile(m_jarFile,
                                                        "packages/" + saModules[i],
                                                        ZipUtils.resolveEntry(ModuleManager.getPackagesDir(), saModules[i]) );
                		}

                		PortalModuleInstallManager	installManager = new PortalModuleInstallManager(faModules, m_fDestFolder);

                		installManager.getData(null);
                		installManager.install(sWebAppContextPath, null == jspPath ? null : jspPath.getAbsolutePath());
            		}
            		catch (Throwable t)
            		{
    				    if (isiManagerRunning) Log.log(DT, Log.DL_ERROR, t);
    				    else System.out.println(t);
            		}
        		} // End if any modules in module.


        		 /* Install each included gadget. */
    			try
    			{
                    String[] saGadgets = getGadgetNames();
                                    
                    for (int i = 0; i < saGadgets.length; i++)
                    {
                        File fGadgetPackage = ZipOps.extractFile(m_jarFile,
                                                          "packages/" + saGadgets[i],
                                                          ZipUtils.resolveEntry(new File(System.getProperty(SYS_PROPERTY_TMP_DIR)), saGadgets[i]) );

                        // Tell this installer, if possible...
                    	
                    	try
                    	{
                        	if (null != m_installer)
                        	{
                        		m_installer.preGadgetInstall(fGadgetPackage, 
                        				sWebAppContextPath, null);
                        	}
                    	}
                    	catch (Throwable t)
                    	{
    					    if (isiManagerRunning)
    					    {
    					    	Log.log(DT, Log.DL_INFO, t);
                            	try
                            	{
    	    			           if (null != m_installer)
    	    			           {
    			    		          m_installer.errorInstall(new Exception(t));
    	    			           }
                            	}
                            	catch (Throwable t1)
                            	{
                            	}                            
    					    }
    					    else
    					    	System.out.println(t);
                    	}


                    	try
                    	{
                    		boolean bInstalled = this.installGadget(fGadgetPackage, m_fDestFolder, sWebAppContextPath);
                    		
                    		if (bInstalled && (null != m_installer))
                    		{
                    			m_installer.postGadgetInstall(fGadgetPackage, sWebAppContextPath, null);
                    		}
                    	}
                    	catch (Throwable t)
                    	{
    					    if (isiManagerRunning)
    					    {
    					    	Log.log(DT, Log.DL_INFO, t);

    					    	try
                            	{
        	    				   if (null != m_installer)
        	    				   {
    				        		  m_installer.errorGadgetInstall(new Exception(t), fGadgetPackage, 
    				        				  sWebAppContextPath, null);
        					       }
                            	}
                            	catch (Throwable t1)
                            	{
                            	}
    					    }
    					    else
    					    	System.out.println(t);
                    	}

                    	//todo should we do something if the deletion fails?
                    	try
                    	{
                    		if (!fGadgetPackage.delete())
                    		{
                    			fGadgetPackage.deleteOnExit();
                    		}
                    	}
                    	catch (Throwable t)
                    	{
    					    if (isiManagerRunning)
    					    {
    					    	Log.log(DT, Log.DL_INFO, t);
                            	try
                            	{
        	    			       if (null != m_installer)
        	    			       {
        			    		      m_installer.errorInstall(new Exception(t));
        	    			       }
                            	}
                            	catch (Throwable t1)
                            	{
                            	}
    					    }
    					    else
    					    	System.out.println(t);
                    	}
                    } // End loop on all gadgets.
    			}
    			catch (Throwable t)
    			{
				    if (isiManagerRunning)
				    {
				    	Log.log(DT, Log.DL_INFO, t);
	                	try
	                	{
		    				if (null != m_installer)
		    			{
				    		m_installer.errorInstall(new Exception(t));
		    			}
	                	}
	                	catch (Throwable t1)
	                	{
	                	}
				    }
				    else
				    	System.out.println(t);
    			}

    			
    			
    			try
    			{
    				// servlet properties resource
    				InputStream isPortalServletProperties = getStream(259, null);
    				if (isPortalServletProperties != null)
    				{
    					Properties properties = new Properties();
    					properties.load(isPortalServletProperties);
    					isPortalServletProperties.close();

    					File fileProperties = new File(new StringBuffer().append(m_fDestFolder).append(PSP_DIRECTORY).toString(), SERVLET_PROPERTIES_FILE_NAME);
    					if (fileProperties.exists())
    					{
    						try
    						{
    							FileInputStream inputStream = new FileInputStream(fileProperties);
    							properties.load(inputStream);
    							inputStream.close();
    						}
    						catch (Throwable t)
    						{
    						    if (isiManagerRunning)
    						    	Log.log(DT, Log.DL_ERROR, "Couldn't add settings to " + SERVLET_PROPERTIES_FILE_NAME, t);
    						    else
    						    	System.out.println("Couldn't add settings to " + SERVLET_PROPERTIES_FILE_NAME );
    						}
    					}

    					try
    					{
    						FileOutputStream outputStream = new FileOutputStream(fileProperties);
    						properties.store(outputStream, "eXtend");
    						outputStream.close();
    					}
    					catch (Throwable t)
    					{
    						if (isiManagerRunning)
    							Log.log(DT, Log.DL_ERROR, "Could store " + SERVLET_PROPERTIES_FILE_NAME, t);
    						else
    							System.out.println("Could store " + SERVLET_PROPERTIES_FILE_NAME);
    					}
    				}
               	}
    			catch (Throwable t)
    			{
    				
    				if (isiManagerRunning)
    				{
    					Log.log(DT, Log.DL_INFO, t);
                    	try
                    	{
	    			       if (null != m_installer)
	    			       {
			    		      m_installer.errorInstall(new Exception(t));
	    			       }
                    	}
                    	catch (Throwable t1)
                    	{
                    	}
    				}
    				else
    					System.out.println(t);
    			} // End catching when no properties file found.

                try
               	{
                	if (null != m_installer)
                	{
                		m_installer.postInstall();
                	}
    	    	}
                catch (Throwable t)
        		{
			       if (isiManagerRunning)
			       {
			    	   Log.log(DT, Log.DL_INFO, t);
                    	try
                    	{
	    			       if (null != m_installer)
	    			       {
			    		      m_installer.errorInstall(new Exception(t));
	    			       }
                    	}
                    	catch (Throwable t1)
                    	{
                    	}
			       }
			       else
			    	   System.out.println(t);
        		}

       		} 
            else
            {
            	System.out.println("This NPM cannot be installed: " + " " + m_fArchiveFile.getName() + "  Check the required version in the manifest file." );
                   
           		sRet = "The " + m_fArchiveFile.getName() + " cannot be installed in this version of iManager." +
           			"  The required version in the manifest file does not allow this plugin to be installed.";
            }
        
       		
               if (m_jarFile != null)
               {
               	try
               	{
       	            m_jarFile.close();
       	            m_jarFile = null;
               	}
               	catch (Throwable t)
               	{
               	}
               }

               return sRet;
           }

} // End class PortalModule.
