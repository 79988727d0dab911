/*
 * Reads a file through its NPSFileResource as a plain InputStream. Each constructor gets the
 * resource and opens its input stream at once, so a failure to open surfaces as an IOException
 * from the constructor, and every read and close forwards unchanged to that stream.
 */
package com.novell.nps.file;

import java.io.IOException;
import java.io.InputStream;

public class NPSFileInputStream extends InputStream {
  NPSFileResource resource;
  NPSFile file;
  NPSFileResourceInputStream inStream;

  public NPSFileInputStream(NPSFile file) throws IOException {
    this.file = file;
    this.resource = file.getResource();
    inStream = resource.getInputStream();
  }

  /**
   * Builds the NPSFile from the credentials and url first.
   */
  public NPSFileInputStream(String username, String password, String url) throws IOException {
    this.file = new NPSFile(username, password, url);
    this.resource = file.getResource();
    inStream = resource.getInputStream();
  }

  public void close() throws IOException {
    inStream.close();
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
}
