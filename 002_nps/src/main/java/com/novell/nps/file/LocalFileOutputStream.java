package com.novell.nps.file;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * This class is a stream that can be used to write to 
 * a file.
 */
public class LocalFileOutputStream extends NPSFileResourceOutputStream
{
	static final String	DT						= "LocalFileOutputStream";
	
	public LocalFileOutputStream(LocalFileResource file)
				throws IOException
	{
		// Defaults to overwriting rather than appending.
		this(file,false);
	}

	public LocalFileOutputStream(LocalFileResource file, boolean append)
				throws IOException
	{
		super(file);
		// Opens by path string with the chosen append mode, so a missing or unwritable file throws
		// here.
		outStream = new FileOutputStream(file.getFile().getPath(), append);
	}


	
}
