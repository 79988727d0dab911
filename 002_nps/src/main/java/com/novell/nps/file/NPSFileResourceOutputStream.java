/*
 * Forwards each write, flush and close call unchanged to the stream in outStream, adding no
 * buffering or checks.
 */
package com.novell.nps.file;

import java.io.IOException;
import java.io.OutputStream;

public class NPSFileResourceOutputStream extends OutputStream {
  NPSFileResource resource;
  /**
   * The constructor leaves this unset; it has to be assigned before any write, flush or close.
   */
  OutputStream outStream;

  public NPSFileResourceOutputStream(NPSFileResource resource) {
    this.resource = resource;
  }

  public void write(int b) throws IOException {
    outStream.write(b);
  }

  public void write(byte b[]) throws IOException {
    outStream.write(b);
  }

  public void write(byte b[], int off, int len) throws IOException {
    outStream.write(b, off, len);
  }

  public void flush() throws IOException {
    outStream.flush();
  }

  public void close() throws IOException {
    outStream.close();
  }
}
