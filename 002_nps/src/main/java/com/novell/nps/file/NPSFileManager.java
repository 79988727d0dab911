package com.novell.nps.file;

import com.novell.nps.gadgetManager.GadgetInstance;

public class NPSFileManager {
  static final String DT = "NPSFileManager";

  public static NPSFileResource getNPSFileResource(String username, String password, String url, String homeDirectory) {
    return getFileResource(username, password, url, homeDirectory);
  }

  public static NPSFileResource getNPSFileResource(String username, String password, String url) {
    return getFileResource(username, password, url, null);
  }

  private static NPSFileResource getFileResource(String username, String password, String url, String homeDirectory) {

    // A null or empty username always selects the local resource, whatever password is given.
    if (username == null || username.length() == 0) {
      return new LocalFileResource(url, null, false);
    } else {
      StringBuffer urlBuffer = new StringBuffer("smb://");
      urlBuffer.append(username);
      if (password != null) {
        urlBuffer.append(":");
        urlBuffer.append(password);
      }
      String tempUrl = null;
      if (url.startsWith("//")) {
        tempUrl = url.substring(2, url.length());
      } else if (url.startsWith("smb://")) {
        tempUrl = url.substring(6, url.length());
      } else {
        tempUrl = url;
      }
      urlBuffer.append("@");
      urlBuffer.append(tempUrl);
      return new CIFSFileResource(urlBuffer.toString(), null, false);
    }
  }

  public static NPSFileResource getNPSFileResource(GadgetInstance gadget) {
    return null;
  }
}
