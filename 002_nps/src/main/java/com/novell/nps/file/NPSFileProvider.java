/*
 * Holds no state or behaviour, only a public no-argument constructor.
 */
package com.novell.nps.file;

public class NPSFileProvider {
  public NPSFileProvider() {
  }
}
