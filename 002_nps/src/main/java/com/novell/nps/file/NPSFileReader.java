/*
 * Reads an NPSFile as characters by decoding an NPSFileInputStream with the platform default
 * charset.
 */
package com.novell.nps.file;

import java.io.IOException;
import java.io.InputStreamReader;

public class NPSFileReader extends InputStreamReader {
  public NPSFileReader(NPSFile file) throws IOException {
    super(new NPSFileInputStream(file));
  }
}
