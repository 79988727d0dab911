/*
 * Maps a portal file path onto a jcifs SmbFile below a resource base URL and answers file queries
 * and operations by delegating to it. Each constructor builds the SmbFile, rejects one that
 * resolves outside the base through checkWithinBase, and derives the portal-side path, parent and
 * child strings kept beside it. Constructor failures are only logged, leaving fields unset. Query
 * methods turn an SmbException into false, 0 or null, and reading and writing go through the CIFS
 * stream classes built around this resource.
 */
package com.novell.nps.file;

import com.novell.nps.debug.Debug;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

/**
 * This class is used to manipulate a file handle via
 * the CIFS protocol.
 */
public class CIFSFileResource implements NPSFileResource
{
	static final String		DT					= "CIFSFileResource";
	static final char		separatorChar		= '/';
	static final String		separator			= "/";
	
	/**
	 * Null when construction failed or the target lay outside the base; every method that
	 * dereferences it then throws NullPointerException.
	 */
	SmbFile					m_smbFile;
	String				m_path;
	String				m_resourceBase;
	String				m_parent;
	String				m_child;
	
	/**
	 * Builds the file as base + parent + '/' + child, so parent "/docs" and child "a.txt" give
	 * m_path "/docs/a.txt". With a null parent only the local variable becomes '/', so m_parent
	 * stays null.
	 */
	public CIFSFileResource(String resourceBase,String parent,String child,boolean makeDirs)
	{
		try
		{
			SmbFile sFile = new SmbFile(resourceBase);
			// mkdir makes only the last level of the base; a missing ancestor makes it throw,
			// which the catch below logs.
			if ( makeDirs && !sFile.exists() )
			{
				sFile.mkdir();
			}
			m_smbFile = checkWithinBase(sFile, new SmbFile(resourceBase + (parent != null ? parent : "") + separator + child));
			m_resourceBase = resourceBase;
			if ( parent != null )
				m_parent = parent;
			else
				parent = separator;
			// Checked after m_smbFile is already set, so a null child leaves a file object but
			// null m_child and m_path.
			if ( child == null )
				throw new NullPointerException();
			m_child = child;
			m_path = parent + separatorChar + child;
		}
		catch(Exception ex)
		{
			// Every failure, including an out-of-base target, is only logged, and the caller gets
			// a partly built resource.
			Debug.log(DT,ex);
		}
	}	
	
	public CIFSFileResource(String resourceBase,String path,boolean makeDirs)
	{
		try
		{
			SmbFile sFile = new SmbFile(resourceBase);
			if ( makeDirs && !sFile.exists() )
			{
				sFile.mkdir();
			}
			if ( path != null && path.length() > 1 )
			{
				// The first character of path is dropped, so "/docs/a.txt" resolves as
				// "docs/a.txt" under the base. "/" or "" is the base itself.
				m_smbFile = checkWithinBase(sFile, new SmbFile(sFile,path.substring(1)));
			}
			else
			{
				m_smbFile = sFile;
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
			
			int idx = m_path.lastIndexOf('/');
			m_parent = m_path.substring(0, idx);
			
			m_child = m_smbFile.getName();
		}
		catch(Exception ex)
		{
			Debug.log(DT,ex);
		}
		
	}
	
	/**
	 * Only IOException is caught, so a parent whose file is null makes this throw
	 * NullPointerException to the caller. A rejected child leaves every field null, including the
	 * path strings.
	 */
	public CIFSFileResource(CIFSFileResource parent,String child)
	{
		try
		{
			SmbFile smbFile = new SmbFile(asDirectory(parent.getSmbFile()),child);
			if ( parent.getResourceBase() != null )
			{
				checkWithinBase(new SmbFile(parent.getResourceBase()), smbFile);
			}
			// Set only inside the base, so a child outside it keeps a null file.
			m_smbFile = smbFile;
			m_resourceBase = parent.getResourceBase();
			m_child = child;
			// For parent path "/docs" and child "x/y", m_path is "/docs/x/y" and m_parent
			// "/docs/x".
			m_path = parent.getPath() + separatorChar + m_child;
			// The parent of a child such as "x/y" is the folder above it, where mkdirs climbs.
			m_parent = m_path.substring(0, m_path.lastIndexOf(separatorChar));
		}
		catch(IOException ex)
		{
			Debug.log(DT,ex);
		}
	}

	public SmbFile getSmbFile()
	{
		return m_smbFile;
	}

	public NPSFileResource getChildResource(String path)
	{
		NPSFileResource newResource = new CIFSFileResource(this, path);
		return newResource;
	}
	
	public String getName()
	{
		return m_smbFile.getName();
	}

	public String getParent()
	{
		return m_parent;
	}

	public String getPath()
	{
		return m_path;
	}
	
	public String getCanonicalPath()
	{
		return m_smbFile.getCanonicalPath();
	}

	/**
	 * Unlike isDirectory and the methods after it, exists, canRead, canWrite and list drop the
	 * SmbException without logging.
	 */
	public boolean exists()
	{
		try
		{
			return m_smbFile.exists();
		}
		catch(SmbException smbe)
		{
		}
		return false;
	}

	public boolean canRead()
	{
		try
		{
			return m_smbFile.canRead();
		}
		catch(SmbException smbe)
		{
		}
		return false;
	}

	public boolean canWrite()
	{
		try
		{
			return m_smbFile.canWrite();
		}
		catch(SmbException smbe)
		{
		}
		return false;
	}

	/**
	 * Errors read as false here and as 0 from lastModified and length, logged only at low level.
	 */
	public boolean isDirectory()
	{
		try
		{
			return m_smbFile.isDirectory();
		}
		catch(SmbException smbe)
		{
			log(smbe);
		}
		return false;
	}

	public boolean isFile()
	{
		try
		{
			return m_smbFile.isFile();
		}
		catch(SmbException smbe)
		{
			log(smbe);
		}
		return false;
	}

	public boolean isHidden()
	{
		try
		{
			return m_smbFile.isHidden();
		}
		catch(SmbException smbe)
		{
			log(smbe);
		}
		return false;
	}

	public long lastModified()
	{
		try
		{
			return m_smbFile.lastModified();
		}
		catch(SmbException smbe)
		{
			log(smbe);
		}
		return 0L;
	}

	public String[] list()
	{
		try
		{
			// Null on error, which NPSFile.listFiles passes on as null.
			return asDirectory(m_smbFile).list();
		}
		catch(SmbException smbe)
		{
		}
		return null;
	}

	public boolean renameTo(NPSFileResource dest)
	{
		if ( dest instanceof CIFSFileResource )
		{
			SmbFile destSmbFile = ((CIFSFileResource)dest).getSmbFile();
			try
			{
				// jcifs reports failure by throwing, so reaching the next line means success; a
				// destination of another resource type gives false.
				m_smbFile.renameTo(destSmbFile);
				return true;
			}
			catch(SmbException smbe)
			{
				log(smbe);
			}
		}
		return false;
	}

	public boolean delete()
	{
		try
		{
			if ( m_smbFile.isDirectory() )
			{
				// Stored back in m_smbFile, so the resource keeps the '/'-ended URL after this
				// call, even when the delete is refused.
				m_smbFile = asDirectory(m_smbFile);
				// only empty directories are deleted
				try
				{
					SmbFile kids[] = m_smbFile.listFiles();
					if ( (kids != null)
						&& (kids.length > 0) )
					{
						return false;
					}
				}
				catch(SmbException smbe)
				{
					log(smbe);
					return false;
				}
			}
			m_smbFile.delete();
			return true;
		}
		catch(SmbException smbe)
		{
			log(smbe);
		}
		return false;
	}

	public long length()
	{
		try 
		{
			return m_smbFile.length();
		} 
		catch (SmbException smbe) 
		{
			log(smbe);
		}
		return 0L;
	}

	public boolean mkdir()
	{
		try
		{
			// Any SmbException gives false, which mkdirs takes as the cue to build the parent
			// first.
			m_smbFile.mkdir();
			return true;
		}
		catch(SmbException smbe)
		{
			log(smbe);
		}
		return false;
	}

	public boolean mkdirs()
	{
		// An existing target returns false even when it is already a directory.
		if ( exists() )
			return false;
		if ( mkdir() )
			return true;
		// For example, ".../a/b/c" builds a resource for ".../a/b", makes it (and its missing
		// parents), then retries this mkdir. A null parent ends the recursion.
		String parent = getParent();
		if ( parent == null )
			return false;
		// The parent string becomes the new resource's base with a null path, so that resource
		// finds its own parent by cutting at its last '/'.
		NPSFileResource parentResource 
					= new CIFSFileResource(getParent(),null,false);
		return ( parentResource.mkdirs() && mkdir());
	}

	public String getResourceBase()
	{
		return m_resourceBase;
	}

	public URL toURL() throws MalformedURLException 
	{
		return m_smbFile.toURL();
	}

	public int hashCode() 
	{
		return m_smbFile.hashCode();
	}

	public boolean equals(Object obj) 
	{
		if ( obj instanceof CIFSFileResource )
		{
			return m_smbFile.equals(((CIFSFileResource)obj).getSmbFile());
		}
		// Any other object is compared directly with the wrapped SmbFile.
		return m_smbFile.equals(obj);
	}

	public String toString() 
	{
		return m_smbFile.toString();
	}

	public NPSFileResourceInputStream getInputStream() throws IOException 
	{
		return new CIFSFileInputStream(this);
	}

	public NPSFileResourceOutputStream getOutputStream() throws IOException 
	{
		// Overwrites rather than appends, since the one-argument stream constructor passes append
		// as false.
		return new CIFSFileOutputStream(this);
	}

	public NPSFileResourceOutputStream getOutputStream(boolean append) throws IOException 
	{
		return new CIFSFileOutputStream(this,append);
	}

	private String getSmbURL()
	{
		StringBuffer buff = new StringBuffer();
		buff.append("smb:\\");

		return buff.toString();
	}

	/**
	 * jcifs resolves children against, and lists, only a URL that ends with '/'.
	 */
	private static SmbFile asDirectory(SmbFile file)
	{
		String url = file.getURL().toString();
		try
		{
			return url.endsWith(separator) ? file : new SmbFile(url + separator);
		}
		catch(MalformedURLException ex)
		{
			return file;
		}
	}

	private static SmbFile checkWithinBase(SmbFile base, SmbFile file) throws IOException
	{
		String basePath = base.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = basePath.endsWith(separator) ? basePath : basePath + separator;
		if ( !filePath.equals(basePath) && !filePath.startsWith(prefix) )
			throw new IOException("Path is outside the resource base: " + file.getPath());
		return file;
	}

	private void log(SmbException smbe)
	{
		// Logs only when low-level logging is enabled.
		if ( Debug.isLoggable(Debug.LOG_LOW) )
		{
			Debug.log(DT,Debug.LOG_LOW,smbe);
		}
	}
	
}
