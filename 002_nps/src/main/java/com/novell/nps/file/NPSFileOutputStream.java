/*
 * Writes to a file through its NPSFileResource as an OutputStream. Each constructor gets the
 * resource and opens its output stream up front, and the variants with a boolean pass the append
 * flag on to the resource. The String constructors first build an NPSFile from username, password
 * and url. Writes and close forward directly to that stream.
 */
package com.novell.nps.file;

import java.io.IOException;
import java.io.OutputStream;

public class NPSFileOutputStream extends OutputStream {
  NPSFile file;
  NPSFileResource resource;
  NPSFileResourceOutputStream outStream;

  public NPSFileOutputStream(NPSFile file) throws IOException {
    this.file = file;
    this.resource = file.getResource();
    outStream = resource.getOutputStream();
  }

  public NPSFileOutputStream(NPSFile file, boolean append) throws IOException {
    this.file = file;
    this.resource = file.getResource();
    outStream = resource.getOutputStream(append);
  }

  public NPSFileOutputStream(String username, String password, String url) throws IOException {
    this.file = new NPSFile(username, password, url);
    this.resource = file.getResource();
    outStream = resource.getOutputStream();
  }

  public NPSFileOutputStream(String username, String password, String url, boolean append) throws IOException {
    this.file = new NPSFile(username, password, url);
    this.resource = file.getResource();
    outStream = resource.getOutputStream(append);
  }

  public void close() throws IOException {
    outStream.close();
  }

  public void write(int b) throws IOException {
    outStream.write(b);
  }

  public void write(byte b[]) throws IOException {
    // Forwarded as the full range 0 to b.length, so a null array throws NullPointerException here.
    outStream.write(b, 0, b.length);
  }

  public void write(byte b[], int off, int len) throws IOException {
    outStream.write(b, off, len);
  }
}
