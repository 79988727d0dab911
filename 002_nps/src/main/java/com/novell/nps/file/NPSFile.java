package com.novell.nps.file;

import com.novell.nps.gadgetManager.GadgetInstance;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The NPSFile provides an API to manipulate files.
 */
public class NPSFile
{
	/**
	 * Every operation delegates here, so error behaviour follows the NPSFileResource
	 * implementation.
	 */
	NPSFileResource resource;
	/**
	 * Null unless built from a gadget or from a parent NPSFile that has one.
	 */
	GadgetInstance gadget;
	String path;

	/**
	* This constructor is used to make a file from a parent and child.
	* @param username User name.
	* @param password Password.
	* @param parent parent directory name
	* @param child child name
	*/
	public NPSFile(String username,String password,String parent,String child)
	{
		resource = NPSFileManager.getNPSFileResource(username, password,parent).getChildResource(child);
		// Joined with '/', e.g. "docs" and "a.txt" give "docs/a.txt".
		path = parent + "/" + child;
	}

	/**
	* This constructor is used to make a file from a pathname.
	* @param username User name.
	* @param password Password.
	* @param pathname pathname
	*/
	public NPSFile(String username,String password,String pathname)
	{
		resource = NPSFileManager.getNPSFileResource(username, password,pathname);
		path = pathname;
	}

	/**
	* This constructor is used to make a file from a parent file and a child.
	* @param npsFile parent directory file
	* @param pathname pathname
	*/
	public NPSFile(NPSFile npsFile,String pathname)
	{
		// For local resources, a child outside the base makes this throw IllegalArgumentException.
		resource = npsFile.getResource().getChildResource(pathname);
		gadget = npsFile.getGadget();
		// Taken from the resource, e.g. a local parent "/docs" with child "a.txt" gives
		// "/docs/a.txt".
		path = resource.getPath();
	}

	public NPSFile(GadgetInstance gadget,String parent,String child)
	{
		this.gadget = gadget;
		this.resource = NPSFileManager.getNPSFileResource(gadget);
		this.path = this.resource.getPath();
	}

	/**
	* This method gets the name of the file.
	* @return name file name
	*/
	public String getName()
	{
		return resource.getName();
	}
	
	/**
	* This method gets the parent of the file.
	* @return parent directory name
	*/
	public String getParent()
	{
		return resource.getParent();
	}
	
	/**
	* This method gets the pathname of the file.
	* @return path pathname
	*/
	public String getPath()
	{
		return resource.getPath();
	}
	
	/**
	* This method gets the canonical pathname of the file.
	* @return path pathname
	*/
	public String getCanonicalPath()
	{
		return resource.getCanonicalPath();
	}

	/**
	* This method checks if the file exists.
	* @return boolean 'true' if the file exists
	*/
	public boolean exists()
	{
		return resource.exists();
	}

	/**
	* This method checks if the file can be read.
	* @return boolean 'true' if the file can be read
	*/
	public boolean canRead()
	{
		return resource.canRead();
	}

	/**
	* This method checks if the file can be written.
	* @return boolean 'true' if the file can be written
	*/
	public boolean canWrite()
	{
		return resource.canWrite();
	}

	/**
	* This method checks if the file is a directory.
	* @return boolean 'true' if the file is a directory
	*/
	public boolean isDirectory()
	{
		return resource.isDirectory();
	}

	/**
	* This method checks if the file is a file.
	* @return boolean 'true' if the file is a file
	*/
	public boolean isFile()
	{
		return resource.isFile();
	}

	/**
	* This method checks if the file is a hidden file.
	* @return boolean 'true' if the file is a hidden file.
	*/
	public boolean isHidden()
	{
		return resource.isHidden();
	}

	/**
	* This method gets the date the file was last modified.
	* @return long last modified data
	*/
	public long lastModified()
	{
		// For CIFS resources 0 also signals a failed lookup.
		return resource.lastModified();
	}

	/**
	* This method lists all files in a directory.
	* @return String[] array of file names in the directory
	*/
	public String[] list()
	{
		return resource.list();
	}

	/**
	* This method lists all files in a directory and returns an array
	* of NPSFile's that represent those files.
	* @return NPSFile[] array of files in the directory
	*/
	public NPSFile[] listFiles()
	{
		String fileNames[] = list();
		// A null listing (not a directory, or an error) returns null here, not an empty array.
		if ( fileNames != null )
		{
			NPSFile files[] = new NPSFile[fileNames.length];
			for(int i = 0;i < fileNames.length;i++)
				files[i] = new NPSFile(this,fileNames[i]);
			return files;
		}
		return null;
	}

	/**
	* This method renames a file.
	* @param dest new file name
	* @return boolean 'true' if the rename succeeded
	*/
	public boolean renameTo(NPSFile dest)
	{
		// Resources of different kinds return false. A null dest throws NullPointerException.
		return resource.renameTo(dest.getResource());
	}

	/**
	* This method deletes a file.
	* @return boolean 'true' if the delete succeeded
	*/
	public boolean delete()
	{
		return resource.delete();
	}

	/**
	* This method gets the number of bytes in the file.
	* @return long the number of bytes in the files
	*/
	public long length()
	{
		return resource.length();
	}

	/**
	* This method creates a directory.
	* @return boolean 'true' if the creation of the directory succeeded
	*/
	public boolean mkdir()
	{
		return resource.mkdir();
	}

	/**
	* This method creates a directory and all parent directories.
	* @return boolean 'true' if the creation of the directory succeeded
	*/
	public boolean mkdirs()
	{
		return resource.mkdirs();
	}

	/**
	* This method converts the NPSFile object to a URL.
	* @return URL the URL of the file
	*/
	public URL toURL() throws MalformedURLException
	{
		return resource.toURL();
	}

	/**
	* Return the hash code for the object.
	* @return the hash code for the object
	*/
	public int hashCode()
	{
		return resource.hashCode();
	}
	
	/**
	* Check whether another file equals this file name.
	* @param obj another NPSFile
	* @return 'true' if the files are equal
	*/
	public boolean equals(Object obj)
	{
		if ( obj instanceof NPSFile )
		{
			NPSFile otherFile = (NPSFile)obj;
			// Both equals and hashCode defer to the resource, so they stay consistent.
			return resource.equals(otherFile.getResource());
		}
		return false;
	}
	
	/**
	* Get a string version of the NPSFile object.
	* @return file name
	*/
	public String toString()
	{
		return resource.toString();
	}

	/**
	* Get the resource associated with the file.
	* @return file resource
	*/
	public NPSFileResource getResource()
	{
		return resource;
	}
	
	/**
	* Get the Gadget associated with the file.
	* @return Gadget
	*/
	public GadgetInstance getGadget()
	{
		return gadget;
	}
}
