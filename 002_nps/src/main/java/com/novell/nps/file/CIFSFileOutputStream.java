package com.novell.nps.file;

import java.io.IOException;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileOutputStream;

/**
 * This class is a stream that can be used to write to 
 * a file across a CIFS connection.
 */
public class CIFSFileOutputStream extends NPSFileResourceOutputStream
{
	static final String		DT						= "CIFSFileOutputStream";
	
	public CIFSFileOutputStream(CIFSFileResource file)
				throws IOException
	{
		// Defaults to overwriting the file rather than appending.
		this(file,false);
	}

	public CIFSFileOutputStream(CIFSFileResource file, boolean append)
				throws IOException
	{
		super(file);
		// The remote file opens here, so open failures throw from the constructor. A fresh SmbFile,
		// since jcifs appends at the length it caches on each SmbFile, stale after an earlier write.
		outStream = new SmbFileOutputStream(new SmbFile(file.getSmbFile().getURL()),append);
	}
	
}
