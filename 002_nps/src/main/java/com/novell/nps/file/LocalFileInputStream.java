package com.novell.nps.file;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * This class is a stream that can be used to read from 
 * a File 
 */
public class LocalFileInputStream extends NPSFileResourceInputStream
{						
	String		DT					= "LocalFileInputStream";
	
	private FileInputStream inputStream;
		
	public LocalFileInputStream(NPSFileResource file) 
			throws IOException
	{
		super(file);				
		// The resource must be a LocalFileResource, otherwise ClassCastException. Open failures
		// throw from the constructor.
		inputStream  = new FileInputStream(((LocalFileResource)file).getFile());
		
		inStream = inputStream;		
	}
	    
	private String getSmbURL()
	{
		return null;
	}

}
