/*
 * Declares what a file backend must offer: queries, listing, renaming, creation and deletion, URL
 * conversion and byte streams. Callers such as NPSFileInputStream and NPSFileOutputStream then
 * work the same way whether NPSFileManager handed them a local or a CIFS resource.
 */
package com.novell.nps.file;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public interface NPSFileResource {

  // capabilities
  public boolean exists();

  public boolean canRead();

  public boolean canWrite();

  public boolean isDirectory();

  public boolean isFile();

  public boolean isHidden();

  // information
  public long lastModified();

  public String[] list();

  /**
   * Takes the destination as another resource, not as a path string.
   */
  public boolean renameTo(NPSFileResource toResource);

  public String getName();

  public String getParent();

  public String getPath();

  public String getCanonicalPath();

  public long length();

  // create/delete operations
  public boolean delete();

  public boolean mkdir();

  public boolean mkdirs();

  // special features
  public URL toURL() throws MalformedURLException;

  public int hashCode();

  public boolean equals(Object obj);

  public String toString();

  // streams
  public NPSFileResourceInputStream getInputStream() throws IOException;

  public NPSFileResourceOutputStream getOutputStream() throws IOException;

  public NPSFileResourceOutputStream getOutputStream(boolean append) throws IOException;

  /**
   * Returns a resource for the named child of this one.
   */
  public NPSFileResource getChildResource(String child);
}
