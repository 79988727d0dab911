package com.novell.nps.utils;

import com.novell.nps.debug.Debug;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class NPSClassLoader extends ClassLoader {
	/**
	 * Creates a ClassLoader for the specified path, using the parent
	 * classloader.
	 */
	public NPSClassLoader(String psPaths, ClassLoader classloaderParent) {
		super(classloaderParent);
		addPaths(psPaths);
	}

	/**
	 * Creates a ClassLoader for the specified paths using the parent
	 * classloader.
	 */
	public NPSClassLoader(String[] psPaths, ClassLoader classloaderParent) {
		super(classloaderParent);
		addPaths(psPaths);
	}

	/**
	 * Creates a ClassLoader for the specified paths using the parent
	 * classloader.
	 */
	public NPSClassLoader(java.util.Vector vPaths,
			ClassLoader classloaderParent) {
		super(classloaderParent);
		addPaths(vPaths);
	}

	/**
	 * Creates a ClassLoader for the specified paths using the parent
	 * classloader.
	 */
	public NPSClassLoader(java.util.Enumeration enumPaths,
			ClassLoader classloaderParent) {
		super(classloaderParent);
		addPaths(enumPaths);
	}

	/**
	 * Finds the Class specified in this loader's paths.
	 * 
	 * @throws ClassNotFoundException
	 *             if the Class is not found in any of the paths
	 */
	protected Class findClass(String strClassName)
			throws ClassNotFoundException {
		Class classRet = null;

		// try to load class from the current path
		classRet = findClassInPath(strClassName);

		// class not found in any path
		if (null == classRet) {
			Debug.log(DT, Log.LOG_HIGH,
					"----- NPSClassLoader Failed to Load: " + strClassName);

			throw new ClassNotFoundException();
		}
		return classRet;
	}

	/**
	 * Adds one or more paths to the current list of paths being looked through.
	 * 
	 * If multiple paths are specified each path is seperated by
	 * File.pathSeparator.
	 * 
	 */
	public void addPaths(String psPaths) {
		addParsedPaths(psPaths);
	}

	/**
	 * Adds one or more paths to the current list of paths being looked through.
	 * 
	 * If multiple paths are specified each path is seperated by
	 * File.pathSeparator.
	 * 
	 */
	public void addPaths(String[] psPaths) {
		for (int i = 0; i < psPaths.length; i++) {
			addParsedPaths(psPaths[i]);
		}
	}

	/**
	 * Adds one or more paths to the current list of paths being looked through.
	 * 
	 * If multiple paths are specified each path is seperated by
	 * File.pathSeparator.
	 * 
	 */
	public void addPaths(Vector vPaths) {
		addPaths(vPaths.elements());
	}

	/**
	 * Adds one or more paths to the current list of paths being looked through.
	 * 
	 * If multiple paths are specified each path is seperated by
	 * File.pathSeparator.
	 * 
	 */
	public void addPaths(Enumeration enumPaths) {
		while (enumPaths.hasMoreElements()) {
			addParsedPaths(enumPaths.nextElement().toString());
		}
	}

	/**
	 * Add paths to the class-path being searched.
	 */
	void addParsedPaths(String psPaths) {
		// Parse out the individual paths
		int iPathBegin = 0;
		int iPathEnd = psPaths.indexOf(File.pathSeparatorChar, iPathBegin);
		for (; 0 < iPathEnd && psPaths.length() > iPathBegin; iPathBegin = iPathEnd + 1, iPathEnd = psPaths
				.indexOf(File.pathSeparatorChar, iPathBegin)) {
			addPath(psPaths.substring(iPathBegin, iPathEnd));
		}

		// Add the portion left over.
		addPath(psPaths.substring(iPathBegin));
	}

	/**
	 * Adds a path to the current list of paths being looked through. Paths
	 * are checked in the order they were added; blank paths are ignored.
	 * 
	 * @param psPath
	 *            Path to add to list of paths being searched
	 */
	public void addPath(String psPath) {
		// append after the previously specified paths
		if (0 < psPath.trim().length()) {
			m_vPaths.addElement(psPath.trim());
		}
	}

	/**
	 * Trys to load the class located in the NPSClassLoaders paths. Each path
	 * is either a directory or a jar/zip file.
	 * 
	 * @param strClassName
	 *            The class-name to attempt to load
	 * @return the class if found, and null if not found
	 */
	protected Class findClassInPath(String strClassName) {
		Class classResult = null;

		Enumeration enumPaths = m_vPaths.elements();

		// Make sure there is at least one path
		if (!enumPaths.hasMoreElements()) {
			Debug.log(DT, Log.LOG_HIGH,
					"No Paths spcified for NPSClassLoader to use!");

		}

		// search through the paths until the class is found
		while (enumPaths.hasMoreElements()) {
			File fPath = new File(enumPaths.nextElement().toString());
			if (!fPath.exists()) {
				continue;
			}

			byte[] baResult = null;
			// Check if the path is a directory, or is a jar-file
			if (fPath.isDirectory()) {
				// replace all the "." with file separaters
				File fClass = new File(fPath.getAbsolutePath(), strClassName
						.replace('.', File.separatorChar)
						+ CLASS_EXTENSION);
				if (fClass.exists()) {
					try {
						InputStream inputStreamClass = new FileInputStream(
								fClass);

						// establish the size and create a buffer importing
						// into
						baResult = new byte[inputStreamClass.available()];

						byte[] baBuff = new byte[1024];
						int iPos = 0;
						int iRead;
						while (-1 != (iRead = inputStreamClass.read(baBuff))) {
							System.arraycopy(baBuff, 0, baResult, iPos, iRead);
							iPos += iRead;
						}
						inputStreamClass.close();
					} catch (Exception except) {
						// exceptions here mean, [really]
						// class not found, and no big deal
					}
				}
			}
			/*
			 * if its a filename, assume it to be a jar/zip
			 */
			else {
				try {
					ZipFile zfJar = new ZipFile(fPath);

					ZipEntry zeClass = zfJar.getEntry(strClassName.replace(
							'.', '/')
							+ CLASS_EXTENSION);
					if (null != zeClass) {
						InputStream inputStreamClass = zfJar
								.getInputStream(zeClass);

						// establish the size and create a buffer importing
						// into
						baResult = new byte[inputStreamClass.available()];

						byte[] baBuff = new byte[1024];
						int iPos = 0;
						int iRead;
						while (-1 != (iRead = inputStreamClass.read(baBuff))) {
							System.arraycopy(baBuff, 0, baResult, iPos, iRead);
							iPos += iRead;
						}
					}
					zfJar.close();
				} catch (Exception except) {
					// exceptions here mean, really class
					// not found, and no big deal
				}
			}

			/*
			 * if the class bytes were read, define the class
			 */
			if (null != baResult) {
				classResult = defineClass(null, baResult, 0, baResult.length);
				resolveClass(classResult);

				// class found, all is well, break
				break;
			}
		}

		return classResult;
	}

	/**
	 * List of Paths to search for Classes with
	 */
	private Vector m_vPaths = new Vector();
	private static final String CLASS_EXTENSION = ".class";

	private static final String DT = "NPSClassLoader";
}
