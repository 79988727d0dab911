package installstub;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stands in for the module installer program WEB-INF/bin/iManagerModuleInstall.jar that
 * ZipOps.installZip runs as "java -jar iManagerModuleInstall.jar -f install.properties -i silent".
 * It unpacks the zip $ZIP_FILE$.zip into $USER_INSTALL_DIR$ and leaves an uninstaller
 * (the Uninstall stand-in) with the list of the files it wrote in
 * $SERVLET_ROOT$/[Custom]UninstallerData/Uninstall_$PRODUCT_NAME$/, where ZipOps.uninstallZip
 * looks for it.
 */
public class ModuleInstall
{
	/** Name of the list of installed files beside the uninstaller */
	static final String INSTALLED_LIST = "installed.list";

	public static void main(String[] args) throws IOException
	{
		Properties props = new Properties();
		for (int i = 0; i + 1 < args.length; i++)
		{
			if ("-f".equals(args[i]))
			{
				try (InputStream in = new FileInputStream(args[i + 1]))
				{
					props.load(in);
				}
			}
		}
		File fDest = new File(props.getProperty("$USER_INSTALL_DIR$"));
		String sHome = "true".equals(props.getProperty("$CUSTOM$")) ? "CustomUninstallerData" : "UninstallerData";
		File fUninstall = new File(new File(props.getProperty("$SERVLET_ROOT$"), sHome),
			"Uninstall_" + props.getProperty("$PRODUCT_NAME$"));
		fUninstall.mkdirs();

		try (ZipFile zip = new ZipFile(props.getProperty("$ZIP_FILE$") + ".zip");
			PrintWriter list = new PrintWriter(new File(fUninstall, INSTALLED_LIST), "UTF-8"))
		{
			list.println(fDest.getCanonicalPath());
			String sBase = fDest.getCanonicalPath() + File.separator;
			for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();)
			{
				ZipEntry ze = e.nextElement();
				File f = new File(fDest, ze.getName());
				if (!f.getCanonicalPath().startsWith(sBase))
				{
					throw new IOException("zip entry outside of the install folder: " + ze.getName());
				}
				if (ze.isDirectory())
				{
					f.mkdirs();
					continue;
				}
				f.getParentFile().mkdirs();
				try (InputStream in = zip.getInputStream(ze); OutputStream out = new FileOutputStream(f))
				{
					in.transferTo(out);
				}
				list.println(f.getCanonicalPath());
			}
		}
		writeJar(new File(fUninstall, "uninstaller.jar"), Uninstall.class);
	}

	/**
	 * Writes a jar holding both stand-in programs, running the given one.
	 */
	public static void writeJar(File fJar, Class<?> mainClass) throws IOException
	{
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, mainClass.getName());
		fJar.getParentFile().mkdirs();
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(fJar), manifest))
		{
			for (Class<?> c : new Class<?>[] {ModuleInstall.class, Uninstall.class})
			{
				String sName = c.getName().replace('.', '/') + ".class";
				out.putNextEntry(new JarEntry(sName));
				try (InputStream in = c.getClassLoader().getResourceAsStream(sName))
				{
					in.transferTo(out);
				}
			}
		}
	}
}
