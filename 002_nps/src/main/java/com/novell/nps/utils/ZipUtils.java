package com.novell.nps.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils
{

   /**
    * Extracts the entries below src into the dest directory
    */
   public static void extract(ZipFile zf, String src, String dest)
      throws IOException {
      extract(zf, src, new File(dest));
   }

   /**
    * Extracts the entries below src into the destDir directory
    */
   public static void extract(ZipFile zf, String src, File destDir)
      throws IOException {
      // Use the zipfile aspects to locate the file, and open inputstream
      // appropriately
      Enumeration zipEnum = zf.entries();
      while (zipEnum.hasMoreElements()) {
         ZipEntry entry = (ZipEntry) zipEnum.nextElement();
         if (entry.getName().startsWith(src)) {

            // Assume that the source is a directory only, not a single file.

            if (entry.isDirectory()) {
               // Make the directory.
               File dir = resolveEntry(destDir,
                  entry.getName().substring(src.length()));
               dir.mkdirs();
            } else {
               // Extract a single file
               File outfile = resolveEntry(destDir,
                  entry.getName().substring(src.length()));
               extractFile(zf, entry, outfile);
            }
         }
      }
   }

   /**
    * Extracts a single entry of a zipfile into destFile
    */
   public static File extractFile(ZipFile zf, String src, File destFile)
      throws IOException {
      // Get the ZipEntry for the given path
      ZipEntry ze = zf.getEntry(src);
      return extractFile(zf, ze, destFile);
   }

   /**
    * Extracts a single entry of a zipfile into destFile
    */
   public static File extractFile(ZipFile zf, ZipEntry ze, File destFile)
      throws IOException {
      // Use the zipfile aspects to locate the file, and open inputstream
      // appropriately
      InputStream stream = zf.getInputStream(ze);
      File file = writeFile(stream, destFile);
      stream.close();
      file.setLastModified(ze.getTime());
      return file;
   }

   /**
    * Allow reading of zip-entries
    */
   public static String readEntry(ZipFile zf, ZipEntry ze)
      throws IOException {
      ByteArrayOutputStream baData = new ByteArrayOutputStream();
      InputStream inputStream = zf.getInputStream(ze);

      // Read all the data, chunks of 4K at a time
      byte[] baBuf = new byte[4096];
      for (int i; -1 != (i = inputStream.read(baBuf));) {
         // Append the resulting portion to the result buffer
         baData.write(baBuf, 0, i);
      }
      inputStream.close();
      return baData.toString("UTF-8");
   }

   /**
    * Resolves an entry name below destDir, making sure it stays inside it
    */
   public static File resolveEntry(File destDir, String name)
      throws IOException {
      File target = new File(destDir, name);
      String base = destDir.getCanonicalPath();
      String path = target.getCanonicalPath();
      String prefix = base.endsWith(File.separator) ? base
         : base + File.separator;
      if (!path.equals(base) && !path.startsWith(prefix)) {
         throw new IOException("Entry is outside of the target directory: "
            + name);
      }
      return target;
   }

   /** Write a file */
   private static File writeFile(InputStream inputStream, File destFile)
      throws IOException {
      // Make sure the directory exists for the destiniation file
      if (!(destFile.getParentFile()).exists()) {
         (destFile.getParentFile()).mkdirs();
      }

      FileOutputStream os = new FileOutputStream(destFile);

      // Copy the file to the output file, 4K at a time
      byte buf[] = new byte[4096];
      try {
         for (int i = 0; -1 != (i = inputStream.read(buf));) {
            os.write(buf, 0, i);
         }

         os.flush();
      } finally {
         os.close();
      }

      return destFile;
   }

}
