/*
 * Writes characters to an NPSFile, encoding them with the platform default charset onto an
 * NPSFileOutputStream, with the append flag forwarded to that stream.
 */
package com.novell.nps.file;

import java.io.IOException;
import java.io.OutputStreamWriter;

public class NPSFileWriter extends OutputStreamWriter {
  public NPSFileWriter(NPSFile file) throws IOException {
    super(new NPSFileOutputStream(file));
  }

  public NPSFileWriter(NPSFile file, boolean append) throws IOException{
    super(new NPSFileOutputStream(file, append));
  }
}
