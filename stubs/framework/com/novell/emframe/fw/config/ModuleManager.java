package com.novell.emframe.fw.config;

import com.novell.nps.WebappUtil;
import com.novell.nps.configManager.ModuleConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * Stand-in for the management framework's module registry
 * (com.novell.emframe.fw.config.ModuleManager). A module is installed when its manifest is kept
 * at WEB-INF/modules/&lt;Module-ID&gt;/META-INF/MANIFEST.MF in the webapp, where PortalModule
 * puts it; nested module packages are kept in WEB-INF/packages.
 */
public class ModuleManager
{
	/**
	 * @return the installed module with that ID, or null
	 */
	public static ModuleConfig getModule( String sModuleID ) throws IOException
	{
		File fManifest = new File( WebappUtil.getRealPath( "/WEB-INF/modules/" + sModuleID + "/META-INF/MANIFEST.MF" ) );
		if ( !fManifest.isFile() )
			return null;
		Attributes attrs;
		InputStream in = new FileInputStream( fManifest );
		try
		{
			attrs = new Manifest( in ).getMainAttributes();
		}
		finally
		{
			in.close();
		}
		ModuleConfig mc = new ModuleConfig();
		mc.setID( sModuleID );
		mc.setName( attrs.getValue( "Implementation-Title" ) );
		mc.setVersion( attrs.getValue( "Implementation-Version" ) );
		mc.setDescription( attrs.getValue( "Implementation-Description" ) );
		return mc;
	}

	/**
	 * @return the folder the nested module packages are extracted to
	 */
	public static File getPackagesDir()
	{
		File fDir = new File( WebappUtil.getRealPath( "/WEB-INF/packages" ) );
		fDir.mkdirs();
		return fDir;
	}
}
