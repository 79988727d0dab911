package com.novell.nps.file;

import java.io.IOException;

import jcifs.smb.SmbFileInputStream;

/**
 * This class is a stream that can be used to read from 
 * a file across a CIFS connection.
 */
public class CIFSFileInputStream extends NPSFileResourceInputStream
{
	String				DT						= "CIFSFileInputStream";
	private SmbFileInputStream smbInputStream;
	
	public CIFSFileInputStream(NPSFileResource file) 
			throws IOException
	{
	    super(file);
		// The resource must be a CIFSFileResource, otherwise ClassCastException. The file opens
		// here, so IOException surfaces at construction.
		smbInputStream = new SmbFileInputStream(((CIFSFileResource)file).getSmbFile());
		inStream = smbInputStream;
	}
	
	private String getSmbURL()
	{
		return null;
	}

}
