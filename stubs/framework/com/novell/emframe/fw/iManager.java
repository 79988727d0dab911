package com.novell.emframe.fw;

import com.novell.emframe.dev.D;

import java.util.ResourceBundle;

import javax.servlet.ServletConfig;

/**
 * Stand-in for the management framework's start (com.novell.emframe.fw.iManager): notes the
 * framework version (bundle com.novell.emframe.version) and the servlet it runs in.
 */
public class iManager
{
	public static void init( ServletConfig config )
	{
		D.log( "framework " + ResourceBundle.getBundle( "com.novell.emframe.version" ).getString( "version" )
			+ " started in " + config.getServletName() );
	}
}
