/*
 * Tests ZipUtils on hand-built archives: extract must reject an entry whose path leaves the
 * destination, and readEntry must decode UTF-8 text intact.
 */
package com.novell.nps.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipUtilsTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes a single entry, with its name taken exactly as given, so names holding ".." can be
	 * built.
	 */
	private File zip(String sName, byte[] data) throws IOException
	{
		File f = tmp.newFile();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f)))
		{
			out.putNextEntry(new ZipEntry(sName));
			out.write(data);
		}
		return f;
	}

	@Test
	public void extractRefusesEntryClimbingOut() throws IOException
	{
		File fDest = tmp.newFolder("dest");
		// Resolved under dest, files/../../evil.txt lands in dest's parent, the place the catch
		// block checks.
		try (ZipFile zf = new ZipFile(zip("files/../../evil.txt", new byte[] {1})))
		{
			ZipUtils.extract(zf, "files/", fDest);
			// Reaching this line means extract returned without the expected IOException.
			fail("entry outside of the destination extracted");
		}
		catch (IOException e)
		{
			assertFalse(new File(fDest.getParentFile(), "evil.txt").exists());
		}
	}

	@Test
	public void readEntryKeepsCharacterSplitAcrossChunks() throws IOException
	{
		StringBuilder sb = new StringBuilder();
		// With 4095 ASCII bytes first, the two-byte é sits at offsets 4095 and 4096, across a
		// 4096-byte boundary. The three-byte € follows it.
		for (int i = 0; i < 4095; i++)
			sb.append('a');
		String sText = sb.append("\u00e9\u20ac end").toString();
		try (ZipFile zf = new ZipFile(zip("t.txt", sText.getBytes("UTF-8"))))
		{
			assertEquals(sText, ZipUtils.readEntry(zf, zf.getEntry("t.txt")));
		}
	}
}
