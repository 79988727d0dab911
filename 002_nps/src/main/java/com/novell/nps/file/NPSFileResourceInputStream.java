/*
 * Wraps an InputStream for an NPSFileResource, forwarding each read and close to inStream.
 */
package com.novell.nps.file;

import java.io.IOException;
import java.io.InputStream;

public class NPSFileResourceInputStream extends InputStream {
  NPSFileResource resource;
  /**
   * Every read and close dereferences this field, so it must be set before any of them is called.
   */
  InputStream inStream;

  public NPSFileResourceInputStream(NPSFileResource resource) {
    this.resource = resource;
  }

  public int read() throws IOException {
    return inStream.read();
  }

  public int read(byte b[]) throws IOException {
    return inStream.read(b);
  }

  public int read(byte b[], int off, int len) throws IOException {
    return inStream.read(b, off, len);
  }

  public void close() throws IOException {
    inStream.close();
  }
}
