package com.novell.nps.serviceProviders;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Properties;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Zips, unzips, installs and uninstalls NPM module files.
 */

public class ZipOps {

	/**
	 * Thrown when the table of prefixes is empty or the destinations share no common path.
	 */
	public static class ModuleInstallException extends Exception {
		public ModuleInstallException() {
		}

		public ModuleInstallException(String error) {
			super(error);
		}
	}

	public static final String DEFAULT_INSTALLER_PATH = File.separator + "WEB-INF" + File.separator + "bin"
			+ File.separator + "iManagerModuleInstall.jar";
	
	private static final String DEFAULT_UNINSTALLER = File.separator + "uninstaller.jar";
	
	private static final String CUSTOM_CONTENT = "portal/modules/custom";
	private static final String JAVA_EXECUTABLE = File.separator + "bin" + File.separator + "java";
	private static final String CUSTOM_FILE = "custom__";
	private static final String CUSTOM_PREFIX = "custom";

	private static final String QUOTES = "\"";

	/**
	 * creates a zip file (with only files from the selected folder in
	 * the .npm file) and returns the full path name
	 * 
	 * @param zipFile
	 *            source file
	 * @param prefixFolder
	 *            path in zip file
	 * @param fZipDest
	 *            destination directory
	 */
	public static String createZip(ZipFile zipFile, String prefixFolder, File fZipDest) 
		throws IOException {
		String zipDest = fZipDest.getPath();
		return createZip(zipFile, prefixFolder, zipDest);
	}
	
	/**
	 * creates a zip file (with only files from the selected folder in
	 * the .npm file) and returns the full path name
	 * 
	 * @param zipFile
	 *            source file
	 * @param prefixFolder
	 *            path in zip file
	 * @param zipDest
	 *            destination directory
	 */
	public static String createZip(ZipFile zipFile, String prefixFolder, String zipDest) 
		throws IOException {

		// determine module and construct zip file name
		String modulePath = zipFile.getName();
		String zipFileName = modulePath; 
		// Only a separator past index 0 strips the directory. The next line needs a '/' in
		// prefixFolder, and the part before it names the zip: "/a/b/c.npm" with prefix "base/x/"
		// and zipDest "/tmp/" gives "/tmp/cbase.zip".
		if (modulePath.lastIndexOf(File.separator) > 0) zipFileName = modulePath.substring(modulePath.lastIndexOf(File.separator) + 1);
		// get module name: /a/b/c.npm --> <zipDest>c<first prefix folder>.zip
		zipFileName = zipDest + zipFileName.replaceAll("\\.npm", prefixFolder.substring(0, prefixFolder.indexOf('/')) + ".zip");

		// create an output stream to the dest zip file
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFileName));

		// This is set when any copied entry lies under portal/modules/custom; it decides the
		// custom marker on the returned name.
		boolean custom = false;
		try {

			// The entries are stored at level 0, with no compression work; installModule deletes
			// the zip after installing.
			out.setLevel(Deflater.NO_COMPRESSION);
			int i = 0; // number of files added to zip

			// copy zip entries to output stream
			for (Enumeration zipEnum = zipFile.entries(); zipEnum.hasMoreElements();) {

				// get each entry from the enumeration
				ZipEntry ze = (ZipEntry) zipEnum.nextElement();
				String zipEntryName = ze.getName();

				// if entry is in the selected subfolder
				if (zipEntryName.startsWith(prefixFolder)) {

					// copy zip entry to output file
					if (ze.isDirectory()) {
						// The entry for the prefix folder itself has an empty relative name and is
						// not written.
						String sName = ze.getName().substring(prefixFolder.length());
						// avoid data entry of zero length
						if (0 != sName.length()) out.putNextEntry(new ZipEntry(sName));
					} else {
						out.putNextEntry(new ZipEntry(zipEntryName.substring(prefixFolder.length())));
						InputStream inputStream = zipFile.getInputStream(ze);
						byte byteBuf[] = new byte[4096];
						int bytesRead;
						while (-1 != (bytesRead = inputStream.read(byteBuf))) {
							out.write(byteBuf, 0, bytesRead);
						}
						inputStream.close();
					}
					out.closeEntry();

					if (!custom && (zipEntryName.indexOf(CUSTOM_CONTENT) >= 0)) custom = true;
					
					// increment number of files added to .zip
					i++;
				} // if
			} // for

			// if no files added to .zip, clean up and exit
			if (0 == i) {
				// ZipOutputStream refuses to close with no entries, so a dummy entry is written
				// first; the file is then deleted and "" returned.
				out.putNextEntry(new ZipEntry("junk"));
				out.closeEntry();
				out.close();
				new File(zipFileName).delete();
				zipFileName = "";  // indicate no data transferred 
			} else {
				// close .zip
				out.close();

				// mark the name if the module has custom pieces
				if (custom) {
					int inx;
					if ((inx = zipFileName.lastIndexOf(File.separator)) >= 0) {
						// The marker goes only into the returned name, never onto the file on
						// disk: "/tmp/cbase.zip" is returned as "/tmp/custom__cbase.zip".
						// installZip strips it again and turns it into $CUSTOM$=true.
						zipFileName = zipFileName.substring(0, inx + 1) + CUSTOM_FILE
								+ zipFileName.substring(inx + 1);
					} else {
						zipFileName = CUSTOM_FILE + zipFileName;
					}
				}
			}

		} catch (IOException ioe) {
			// An IOException is passed on. Any other Throwable is printed, and the name built so
			// far is returned.
			throw ioe;
		}
		catch (Throwable t) { t.printStackTrace(); }

		return zipFileName;

	} // createZip

	/**
	 * deploys an zip file package to a specified directory
	 * 
	 * @param zipPath
	 *            zip file name
	 * @param installDest
	 *            installation directory
	 * @param servletRoot
	 *            servlet root directory
	 */
	public static void installZip(String zipPath, 
								String installDest, 
								String servletRoot)
	{
		// On Windows paths are quoted so a path with spaces stays one argument; elsewhere the
		// command is left unquoted.
		String quotes = isWindows() ? QUOTES : "";
		
		int inx;
		String custom;
		// The marker is stripped only when found past index 0: "/tmp/custom__cbase.zip" becomes
		// "/tmp/cbase.zip", the real file.
		if ((inx = zipPath.indexOf(CUSTOM_FILE)) > 0) {
			custom = "true";
			zipPath = zipPath.substring(0, inx) + zipPath.substring(inx + CUSTOM_FILE.length());
		} else {
			custom = "false";
		}

		File zipFile = new File(zipPath);
		if (zipFile.exists())
		{
			try {
				// get java home
				String javaHome = System.getProperty("java.home");
				String root = servletRoot;
				// A trailing separator is dropped so the paths built from root do not get a
				// doubled separator.
				if (root.endsWith(File.separator)) root = root.substring(0, root.length() - 1);
				
				// "/tmp/cbase.zip" gives productName "cbase" and $ZIP_FILE$ "/tmp/cbase", the path
				// without its extension.
				String zipName = zipPath;
				if ((inx = zipName.lastIndexOf('.')) > 0) zipName = zipName.substring(0, inx);
				String productName = zipName;
				if ((inx = zipName.lastIndexOf(File.separator)) > 0) productName = productName.substring(inx + 1);
				if ((inx = zipName.lastIndexOf(File.separator)) > 0) zipName = zipName.substring(0, inx);
				zipName = zipName + File.separator + productName;
				
				Properties prop = new Properties();
				prop.setProperty("$ZIP_FILE$", zipName);
				prop.setProperty("$USER_INSTALL_DIR$", installDest);
				prop.setProperty("$PRODUCT_NAME$", productName);
				prop.setProperty("$SERVLET_ROOT$", root);
		        prop.setProperty("$CUSTOM$", custom);
				prop.setProperty("INSTALLER_UI", "SILENT");
				prop.setProperty("InstallAnywhere.installer.interface","silent");
				
				String propFilePath = root + File.separator + "WEB-INF" + File.separator
						+ "bin" + File.separator + "install.properties";
				FileOutputStream out = new FileOutputStream(propFilePath);
		        prop.store(out, "");
		        out.close();
		            
		        // run the installer headless and silent
	            String command = quotes + javaHome + JAVA_EXECUTABLE + quotes
	                    + " -Djava.awt.headless=true"
			    	    + " -jar " + quotes + root + DEFAULT_INSTALLER_PATH + quotes
			    	    + " -f " + quotes + propFilePath + quotes;
	            command = command + " -i silent";

System.out.println("installing " + productName + ".npm...");
	            launchExec (command);

	            // launchExec waits for the installer to exit, so the properties file is only
	            // removed after the installer has run.
	            new File(propFilePath).delete();
			} 
			catch (Exception ex) {ex.printStackTrace();}

		}

	} // installZip

	/**
	 * installs a module from a NPM with the given prefixFolder to an
	 * installation directory
	 * 
	 * @param npmPath
	 *            .npm file path
	 * @param prefixFolder
	 *            path to installable files in .npm
	 * @param installDest
	 *            installation directory
	 * @param servletRoot
	 *            servlet root
	 */
	public static void installModule(
				String npmPath, 
				String prefixFolder, 
				String installDest, 
				String servletRoot) 
		throws ModuleInstallException, IOException
	{
		// This overload opens the .npm itself and closes it after installing.
		ZipFile zipFile = new ZipFile(npmPath);
		installModule(zipFile, prefixFolder, installDest, servletRoot);
        zipFile.close();
	} // installModule

	/**
	 * installs a module from a NPM for a hash of prefixFolders and installLocations
	 * 
	 * @param npmPath
	 *            .npm file path
	 * @param hash
	 *            hash table of prefixFolders and installLocations
	 * @param servletRoot
	 *            servlet root directory
	 */
	
	public static void installModule(
				String npmPath, 
				Hashtable hash, 
				String servletRoot) 
		throws ModuleInstallException, IOException
	{
		// getCommonDest reads values[0], so an empty table must be rejected first.
		if(hash.isEmpty())
			throw new ModuleInstallException("no entries in hash table");
		
		ZipFile zipFile = new ZipFile(npmPath);
		String zipName = zipFile.getName();
		int inx;
		String zipDest = (inx = zipName.lastIndexOf(File.separator)) > 0
				? zipName.substring(0, inx+1)
				: zipName;

		// Entries are stored relative to the common destination. With {"a/": "/opt/x/lib", "b/":
		// "/opt/x/web"} the common destination is "/opt/x/", and "a/foo.jar" is stored as
		// "lib/foo.jar".
		String zipNewName = createMultiZip(zipFile, hash, zipDest);

		String installDest = getCommonDest(hash);
		installZip(zipNewName, installDest, servletRoot);
        new File(zipNewName.replaceFirst(CUSTOM_FILE, "")).delete();
		zipFile.close();

	} // installModule

	
	/**
	 * creates a zip file (with multiple subfolders from the .npm file, which may contain
	 * custom pieces) and returns the full path name
	 * 
	 * @param zipFile
	 *            source file
	 * @param hash: prefixFolders, installLocations
	 * @param zipDest: destination directory
	 */
	public static String createMultiZip(ZipFile zipFile, Hashtable hash, String zipDest) 
		throws IOException, ModuleInstallException { 

		// determine module and construct zip file name
		String modulePath = zipFile.getName();
		String zipFileName = modulePath; 
		if (modulePath.lastIndexOf(File.separator) > 0) 
		  zipFileName = modulePath.substring(modulePath.lastIndexOf(File.separator) + 1);
		// get module name: /a/b/c.npm --> <zipDest>c.zip
		int index = zipFileName.lastIndexOf(".npm");
		if (index !=  -1)
		  zipFileName =  zipDest + zipFileName.substring(0, index) + ".zip";
		else
		  zipFileName =  zipDest + zipFileName + ".zip";
		
		// create an output stream to the dest zip file
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFileName));

		// A space is the start value rather than "", because every name starts with "". With it,
		// the first lookup goes through the table unless an entry name begins with a space.
		String previousPrefix = " ";  
		String commonDest = getCommonDest(hash);
		String dest = "";
		boolean custom = false;

		try {
			
			out.setLevel(Deflater.NO_COMPRESSION);
			int i = 0; // number of files added to zip

			// copy zip entries to output stream
			for (Enumeration zipEnum = zipFile.entries(); zipEnum.hasMoreElements();) {

				// get each entry from the enumeration
				ZipEntry zeIn = (ZipEntry) zipEnum.nextElement();
				String zipEntryName = zeIn.getName();
				// The entry time is carried over to the new entry; createZip does not do this.
				long time = zeIn.getTime();
				String prefixFolder;

				// if entry is in the selected subfolder
				if (!(prefixFolder = getPrefix(previousPrefix, hash, zipEntryName)).equals("")) {
					
					// dest is recomputed only when the prefix changes; getPrefix returns the
					// previous prefix first while entries keep matching it.
					if (!previousPrefix.equals(prefixFolder)) {
						previousPrefix = prefixFolder;
						dest = dirPath(hash.get(prefixFolder)).substring(commonDest.length());
					}
					
				// copy zip entry to output file
					if (zeIn.isDirectory()) {
						String sName = zeIn.getName().substring(prefixFolder.length());
						// avoid data entry of zero length
						if (0 != sName.length()) {
							ZipEntry zeOut = new ZipEntry(dest + sName); 
							zeOut.setTime(time);
							out.putNextEntry(zeOut);
						}
					} else {
						ZipEntry zeOut = new ZipEntry(dest + zipEntryName.substring(prefixFolder.length()));
						zeOut.setTime(time);
						out.putNextEntry(zeOut);
						InputStream inputStream = zipFile.getInputStream(zeIn);
						byte byteBuf[] = new byte[4096];
						int bytesRead;
						while (-1 != (bytesRead = inputStream.read(byteBuf))) {
							out.write(byteBuf, 0, bytesRead);
						}
						inputStream.close();
					}
					out.closeEntry();

					if (!custom && (zipEntryName.indexOf(CUSTOM_CONTENT) >= 0)) custom = true;
					
					// increment number of files added to .zip
					i++;
				} // if
			} // for
			
			// if no files added to .zip, clean up and exit
			if (0 == i) {
				out.putNextEntry(new ZipEntry("junk"));
				out.closeEntry();
				out.close();
				File newFile = new File (zipFileName);
				newFile.delete();
				zipFileName = "";  // indicate no data transferred 				
			} else {
				// close .zip
				out.close();

				// mark the name if the module has custom pieces
				if (custom) {
					int inx;
					if ((inx = zipFileName.lastIndexOf(File.separator)) >= 0) {
						zipFileName = zipFileName.substring(0, inx + 1) + CUSTOM_FILE
								+ zipFileName.substring(inx + 1);
					} else {
						zipFileName = CUSTOM_FILE + zipFileName;
					}
				}
			}

			} catch (IOException ioe) {
				throw ioe;
			}
			catch (Throwable t) { t.printStackTrace(); }

			return zipFileName;
		
	} //  createMultiZip
		
	/**
	 * installs a module from a ZipFile with the given prefixFolder to an
	 * installation directory
	 * 
	 * @param zipFile
	 *            .npm file
	 * @param prefixFolder
	 *            path to installable files in .npm
	 * @param installDest
	 *            installation directory
	 * @param servletRoot
	 *            servlet root
	 */
	public static void installModule(
				ZipFile zipFile, 
				String prefixFolder, 
				String installDest, 
				String servletRoot) 
		throws IOException
	{
		String zipName = zipFile.getName();
		int inx;
		String zipDest = (inx = zipName.lastIndexOf(File.separator)) > 0
				? zipName.substring(0, inx+1)
				: zipName;

		String zipNewName = createZip(zipFile, prefixFolder, zipDest);
		installZip(zipNewName, installDest, servletRoot);
        new File(zipNewName.replaceFirst(CUSTOM_FILE, "")).delete();

	} // installModule

	/**
	 * uninstalls an NPM
	 * @param sFilePath String 
	 * @param servletRoot String
	 * 
	 * @throws IOException
	 */
	public static void uninstallModule(String sFilePath, String servletRoot) throws IOException {
		ZipFile zipFile = new ZipFile(sFilePath);
		uninstallModule(zipFile, servletRoot);
		zipFile.close();
	} // uninstallModule

	/**
	 * uninstalls an NPM
	 * @param zipFile ZipFile 
	 * @param servletRoot String
	 * 
	 * @throws IOException
	 */
	public static void uninstallModule(ZipFile zipFile, String servletRoot) throws IOException {
		String zipName = zipFile.getName();
		HashSet hash = getZipRoots(zipFile);
		if (!hash.isEmpty()) uninstallZip(zipName, hash, servletRoot);
	} // uninstallModule
	
	/**
	 * launchExec -- execute a dos, unix shell command passed in
	 * and return its exit code.
	 */
	private static int launchExec(String command) {
		// -1 remains the result when anything throws before the exit value is read.
		int retCode = -1;
		
		try {

System.out.println("launchExec command: " + command);	            
			ShellCommand cmd = new ShellCommand(command);
			
			// avoid hanging problem
			cmd.eatOutput();
			cmd.eatErrorOutput();
			cmd.stdin.close();

			cmd.waitFor();

			// return exit value, or -1 on failure
			retCode = cmd.exitValue();
			if (retCode != 0) System.out.println("launchExec: " + command + " failed. Return code = " + retCode);
			
			
		}
		catch (Throwable t) { t.printStackTrace(); }

		return retCode;
		
	} // launchExec
	
	/**
	 * gets the zip root paths
	 * @param zipFile ZipFile 
	 *
	 * @return HashSet
	 */
	public static HashSet getZipRoots(ZipFile zipFile) {

		HashSet hash = new HashSet();
		boolean custom = false;
		
		for (Enumeration zipEnum = zipFile.entries(); zipEnum.hasMoreElements();) {
			
			// get each entry from the enumeration
			ZipEntry ze = (ZipEntry) zipEnum.nextElement();
			String zipEntryName = ze.getName();
			
			// custom is never set to true, so the first entry holding custom content clears the
			// set and stops the loop. uninstallModule then does nothing.
			if (custom || !(zipEntryName.indexOf(CUSTOM_CONTENT) >= 0)) {
			
				int inx;
				// The prefix is the top-level folder: "base/lib/x.jar" gives "base". A name with
				// no '/', or one starting with '/', is used whole.
				String prefix = (inx = zipEntryName.indexOf('/')) > 0
						? zipEntryName.substring(0, inx)
						: zipEntryName;
				hash.add(prefix);

			} else {
				// if module contains custom pieces, don't mess with it
				hash.clear();
				break;
			}
			
		}
		
		return hash;
		
	} //getZipRoots
	
	/**
	 * uninstalls a module given its pieces
	 * @param zipName String 
	 * @param hash HashSet 
	 * @param servletRoot String
	 *
	 */
	
	public static void uninstallZip(String zipName, HashSet hash, String servletRoot) {

		// get java home
		String javaHome = System.getProperty("java.home");
		System.out.println("java.home is" + System.getProperty("java.home"));
		System.out.println("os.name is" + System.getProperty("os.name"));
		String quotes = isWindows() ? QUOTES : "";  
		
		// "/tmp/mod.npm" gives moduleName "mod", so the uninstaller is looked for in
		// <servletRoot>/UninstallerData/Uninstall_mod.
		String moduleName = zipName.lastIndexOf(File.separator) > 0
				? zipName.substring(zipName.lastIndexOf(File.separator) + 1)
				: zipName;
		
		moduleName = moduleName.lastIndexOf('.') > 0
				? moduleName.substring(0, moduleName.lastIndexOf('.'))
				: moduleName;
		
		String uninstallHome;
		// A top-level "custom" folder selects the custom uninstaller data and is removed from the
		// set.
		if (hash.contains(CUSTOM_PREFIX)) {
			uninstallHome = "CustomUninstallerData";
			hash.remove(CUSTOM_PREFIX);
		} else {
			uninstallHome = "UninstallerData";	
		}
		String uninstallRoot = servletRoot + File.separator + uninstallHome + File.separator;
		String uninstallDir = uninstallRoot + "Uninstall_" + moduleName;
		File d;
		
		// run the module's uninstaller, then delete its uninstaller directory
		if ((d = new File(uninstallDir)).isDirectory()) {

			// run the uninstaller headless and silent
			String command = quotes + javaHome + JAVA_EXECUTABLE + quotes
					+ " -Djava.awt.headless=true"
					+ " -jar " + quotes + uninstallDir + DEFAULT_UNINSTALLER + quotes;
			command = command + " -i silent";

			launchExec(command);
			// launchExec waits for the uninstaller to exit, so the directory is removed only after
			// it has run.
			deleteDirectory(d);

		}	
	} // uninstallZip

	/**
	 * The tree is removed depth first, because File.delete removes only empty directories.
	 */
	private static void deleteDirectory(File d) {
		if (d.exists()) {
			String[] files = d.list();
			String path = d.getPath() + "/";
		
			for(int i=0; i<files.length; i++) {
				File f = new File(path + files[i]);
			
				if(f.isDirectory())
					deleteDirectory(f);
				else
					f.delete();
			}
			d.delete();
		}
	} // deleteDirectory
	
	/**
	 * The previous prefix is tried first. Otherwise the first matching key in Hashtable order
	 * wins, so overlapping prefixes resolve by that order. "" means no prefix matched.
	 */
	private static String getPrefix(String previousPrefix, Hashtable hash, String zipEntryName) {
		// improve search performance
		if (zipEntryName.startsWith(previousPrefix)) return previousPrefix;
		
		for (Enumeration hashEnum = hash.keys(); hashEnum.hasMoreElements();) {

			Object prefix = hashEnum.nextElement();
			if (zipEntryName.startsWith((String)prefix)) return (String) prefix;
		}	
		return "";
	} // getPrefix

	/**
	 * get common destination directory for a hash of destinations
	 * @param hash Hashtable
	 * @throws ModuleInstallException
	 * @return String
	 */
	private static String getCommonDest(Hashtable hash) throws ModuleInstallException {
		
		if (isWindows()) return winGetCommonDest(hash);
		
		// Paths are cut back at the last separator before the first differing character.
		// "/opt/x/lib" and "/opt/x/web" differ at index 7, giving "/opt/x/". A difference at index
		// 0, or no separator before it, throws NO_COMMON_PATH. Where one is a prefix of the other,
		// the shorter one is kept.
		Object[] values = hash.values().toArray();
		String commonDest = dirPath(values[0]);
		
		for (int i = 1; i < values.length; i++) {
			
			String dest = dirPath(values[i]);
			int len = Math.min(commonDest.length(), dest.length());  // length of short string
			int j = 0;
			
			for (; j < len; j++) {
				if (commonDest.charAt(j) != dest.charAt(j)) {
					int k;
					if ((0 == j) || (k =  commonDest.substring(0, j).lastIndexOf(File.separator)) < 0)
						throw new ModuleInstallException(NO_COMMON_PATH);
					// k is below j, so this always keeps everything up to and including the
					// separator.
					commonDest = commonDest.substring(0, Math.min(j, k + 1));
					break;
				}
			}   // for 
			if (j == len) commonDest = commonDest.substring(0, len);
	
		}  // for
		
		return commonDest;
		
	} // private static String getCommonDest(Hashtable hash)
	
	/**
	 * get common destination directory for a hash of destinations (Windows)
	 * @param hash Hashtable
	 * @throws ModuleInstallException
	 * @return String
	 */
	private static String winGetCommonDest(Hashtable hash) throws ModuleInstallException {
		
		Object[] values = hash.values().toArray();
		// Paths are compared in lower case so that case differences do not split the common path.
		// The result is cut from the first value at the same length, so that value's original case
		// is kept.
		String commonDest = dirPath(values[0]).toLowerCase();
		
		for (int i = 1; i < values.length; i++) {
			
			String dest = dirPath(values[i]).toLowerCase();
			int len = Math.min(commonDest.length(), dest.length());  // length of short string
			int j = 0;
			
			for (; j < len; j++) {
				if (commonDest.charAt(j) != dest.charAt(j)) {
					int k;
					if ((0 == j) || (k =  commonDest.substring(0, j).lastIndexOf(File.separator)) < 0)
						throw new ModuleInstallException(NO_COMMON_PATH);
					commonDest = commonDest.substring(0, Math.min(j, k + 1));
					break;
				}
			}   // for 
			if (j == len) commonDest = commonDest.substring(0, len);
	
		}  // for
		
		return (0 == commonDest.length())
				? commonDest 
				: dirPath(values[0]).substring(0, commonDest.length());
		
	} // winGetCommonDest

	/**
	 * A destination ends with a separator, so that one that is a prefix of another is compared
	 * as a whole folder ("/opt/x/" is no prefix of "/opt/xy/").
	 */
	private static String dirPath(Object dest) {
		String s = dest.toString();
		return s.endsWith(File.separator) ? s : s + File.separator;
	}

    private static final String NO_COMMON_PATH = "no common path for installing NPMs";
	
	/**
	 * Use this method to extract a file from a zip.
	 * 
	 * @param zipFile
	 *            The ZipFile to extract from.
	 * @param sSrcFile
	 *            The filename of the file to extract.
	 * @param fDestFile
	 *            The destination file to create.
	 */
	public static File extractFile(ZipFile zipFile, String sSrcFile, File fDestFile) throws IOException {
		return extractFile(zipFile, zipFile.getEntry(sSrcFile), fDestFile);
	}

	public static File extractFile(ZipFile zipFile, ZipEntry ze, File fDestFile) throws IOException {
		File file = writeFile(zipFile.getInputStream(ze), fDestFile);
		// The extracted file keeps the entry's modification time.
		file.setLastModified(ze.getTime());
		return file;
	}

	/**
	 * Creates a file from the supplied input stream.
	 * 
	 * @param is
	 *            The input stream to write the file from.
	 * @param fDestFile
	 *            The file to create.
	 */
	private static File writeFile(InputStream is, File fDestFile) throws IOException {
		// fDestFile must have a parent path; missing parent directories are created.
		if (!fDestFile.getParentFile().exists()) {
			fDestFile.getParentFile().mkdirs();
		}
		FileOutputStream fos = new FileOutputStream(fDestFile);
		byte[] buf = new byte[4096];
		for (int nRead = is.read(buf); nRead != -1; nRead = is.read(buf)) {
			fos.write(buf, 0, nRead);
		}
		fos.flush();
		fos.close();
		is.close();

		return fDestFile;
	}

	/**
	 * Extracts a zip file to a destination directory
	 * 
	 * @param zipFile
	 *            The zip file to extract.
	 * @param fDest
	 *            The destination directory.
	 */
	public static void extract(ZipFile zipFile, File fDest) throws IOException {
		for (Enumeration zes = zipFile.entries(); zes.hasMoreElements();) {
			ZipEntry ze = (ZipEntry) zes.nextElement();
			if (ze.isDirectory()) {
				entryFile(fDest, ze.getName()).mkdirs();
			} else {
				extractFile(zipFile, ze, entryFile(fDest, ze.getName()));
			}
		}
	}

	/**
	 * An entry whose canonical path leaves fDest, such as "../x", is rejected. The separator
	 * ending the prefix keeps a sibling like "/dest2" from passing for "/dest".
	 */
	private static File entryFile(File fDest, String name) throws IOException {
		String basePath = new File(fDest, "").getCanonicalPath();
		File target = new File(fDest, name);
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
			throw new IOException("zip entry is outside of the destination directory: " + name);
		}
		return target;
	}
	
	private static boolean isWindows() {
		// Windows is detected by the os.name prefix "Windows"; it decides quoting and
		// case-insensitive path comparison.
		return System.getProperty("os.name").startsWith("Windows");
	} //isWindows
	
} //  ZipOps
