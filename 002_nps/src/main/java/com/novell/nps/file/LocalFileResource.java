/*
 * Maps a portal file path onto a java.io.File below a base directory, with the same constructors,
 * path bookkeeping and within-base check as CIFSFileResource but delegating to local file calls.
 * Most methods return File's own results directly, so failures show as false, 0 or null rather
 * than exceptions. The first two constructors only log failures; the child constructor throws
 * IllegalArgumentException for a target outside the base.
 */
package com.novell.nps.file;

import com.novell.nps.debug.Debug;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * This class is used to manipulate a file.
 */
public class LocalFileResource implements NPSFileResource
{
	static final String		DT					= "LocalFileResource";
	
	static final char		separatorChar		= '/';
	static final String		separator			= "/";
	
	/**
	 * Null when a constructor failed or rejected the target; every delegating method then throws
	 * NullPointerException.
	 */
	File					m_file;
	String				m_path;
	String				m_resourceBase;
	String				m_parent;
	String				m_child;
	
	/**
	 * As in the CIFS version, a null parent leaves m_parent null and a null child is rejected only
	 * after m_file is set.
	 */
	public LocalFileResource(String resourceBase,String parent,String child,boolean makeDirs)
	{
		try
		{
			File sFile = new File(resourceBase);
			if ( makeDirs)
			{
				// create the whole base directory tree
				sFile.mkdirs();
			}
			// Joined with '/' like m_path, as in CIFSFileResource. A target outside the base
			// leaves m_file null.
			m_file = checkWithinBase(sFile, new File(resourceBase + (parent != null ? parent : "") + separator + child));
			m_resourceBase = resourceBase;
			if ( parent != null )
				m_parent = parent;
			else
				parent = separator;
			if ( child == null )
				throw new NullPointerException();
			m_child = child;
			m_path = parent + separatorChar + child;
		}
		catch(Exception ex)
		{
			// All failures are only logged, leaving a partly built resource.
			Debug.log(DT,ex);
		}
	}	
	
	public LocalFileResource(String resourceBase,String path,boolean makeDirs)
	{
		try
		{
			File sFile = new File(resourceBase);
			if ( makeDirs)
			{
				// create the whole base directory tree
				sFile.mkdirs();
			}
			// Base "/srv/data" with path "/docs/a.txt" yields file /srv/data/docs/a.txt, m_parent
			// "/docs" and m_child "a.txt"; path "/" yields the base with m_parent "".
			if ( path != null && path.length() > 1)
			{
				m_file = checkWithinBase(sFile, new File(sFile,path.substring(1)));
			}
			else
			{
				m_file = sFile;
			}
			m_resourceBase = resourceBase;
			if ( path != null )
			{
				m_path = path;
			}
			else
			{
				// Made from a whole pathname: the resource is its own base and keeps that path.
				m_path = resourceBase.endsWith(separator) ? resourceBase.substring(0, resourceBase.length() - 1) : resourceBase;
			}
			
			// A path with no '/' gives -1, the substring throws and is logged, leaving m_parent
			// and m_child null.
			int idx = m_path.lastIndexOf('/');
			m_parent = m_path.substring(0, idx);
			
			m_child = m_file.getName();
		}
		catch(Exception ex)
		{
			Debug.log(DT,ex);
		}
		
	}
	
	/**
	 * Unlike the CIFS child constructor, an out-of-base child throws IllegalArgumentException to
	 * the caller, and m_parent is the parent's path even when child holds a '/': "/docs" with
	 * "x/y" gives m_parent "/docs" and m_path "/docs/x/y".
	 */
	public LocalFileResource(LocalFileResource parent,String child)
	{		
			m_file = new File(parent.getFile(),child);
			if ( parent.getResourceBase() != null )
			{
				try
				{
					checkWithinBase(new File(parent.getResourceBase()), m_file);
				}
				catch (IOException e)
				{
					throw new IllegalArgumentException(e.getMessage());
				}
			}
			m_resourceBase = parent.getResourceBase();
			m_parent = parent.getPath();
			m_child = child;
			m_path = m_parent + separatorChar + m_child;		
	}

	public File getFile()
	{
		return m_file;
	}

	public NPSFileResource getChildResource(String path)
	{
		NPSFileResource newResource = new LocalFileResource(this, path);
		return newResource;
	}
	
	public String getName()
	{
		return m_file.getName();
	}

	public String getParent()
	{
		return m_parent;
	}

	public String getPath()
	{
		return m_path;
	}
	
	/**
	 * Null when the canonical path cannot be resolved.
	 */
	public String getCanonicalPath()
	{	
		try 
		{			
			return m_file.getCanonicalPath();
		} 
		catch (IOException e) 
		{
			Debug.log(DT,e);
		}
		return null;
	}

	public boolean exists()
	{		
			return m_file.exists();		
	}

	public boolean canRead()
	{
		return m_file.canRead();		
	}

	public boolean canWrite()
	{
		return m_file.canWrite();		
	}

	public boolean isDirectory()
	{
		return m_file.isDirectory();		
	}

	public boolean isFile()
	{	
		return m_file.isFile();		
	}

	public boolean isHidden()
	{
		return m_file.isHidden();	
	}

	public long lastModified()
	{
		return m_file.lastModified();
	}

	/**
	 * File.list returns null for a non-directory or an I/O error; NPSFile.listFiles then returns
	 * null.
	 */
	public String[] list()
	{		
		return m_file.list();		
	}

	/**
	 * A destination of another resource type gives false.
	 */
	public boolean renameTo(NPSFileResource dest)
	{
		if ( dest instanceof LocalFileResource )
		{
			File destFile = ((LocalFileResource)dest).getFile();			
				
			return m_file.renameTo(destFile);
				
		}
		return false;
	}

	/**
	 * File.delete refuses a non-empty directory, matching the empty-only rule of the CIFS version.
	 */
	public boolean delete()
	{
		return m_file.delete();
		
	}

	public long length()
	{//returns 0 if file does not exist
			return m_file.length();
		
	}

	public boolean mkdir()
	{
			return m_file.mkdir();					
	}

	/**
	 * False when the directory already exists, as in the CIFS version.
	 */
	public boolean mkdirs()
	{		
		return m_file.mkdirs();
	}

	public String getResourceBase()
	{
		return m_resourceBase;
	}

	public URL toURL() throws MalformedURLException 
	{
		return m_file.toURL();
	}

	public int hashCode() 
	{
		return m_file.hashCode();
	}

	public boolean equals(Object obj) 
	{
		if ( obj instanceof LocalFileResource )
		{
			return m_file.equals(((LocalFileResource)obj).getFile());
		}
		return m_file.equals(obj);
	}

	public String toString() 
	{
		return m_file.toString();
	}

	public NPSFileResourceInputStream getInputStream() throws IOException 
	{
		return new LocalFileInputStream(this);
	}

	public NPSFileResourceOutputStream getOutputStream() throws IOException 
	{
		return new LocalFileOutputStream(this);
	}

	public NPSFileResourceOutputStream getOutputStream(boolean append) throws IOException 
	{
		return new LocalFileOutputStream(this,append);
	}

	/**
	 * Uses the platform separator, which canonical local paths use. Canonicalising resolves "..",
	 * so base "/srv/data" rejects "/srv/data/../etc" (canonical "/srv/etc") and "/srv/data2" but
	 * admits "/srv/data" itself.
	 */
	private static File checkWithinBase(File base, File file) throws IOException
	{
		String basePath = base.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if ( !filePath.equals(basePath) && !filePath.startsWith(prefix) )
			throw new IOException("Path is outside the resource base: " + file.getPath());
		return file;
	}

	
}
