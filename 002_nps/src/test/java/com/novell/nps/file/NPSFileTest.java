/*
 * Runs one create, write, append, read, rename, list and delete sequence through NPSFile, both on
 * a temporary local folder and on an SMB share; a null user makes resource() pick a
 * LocalFileResource. The SMB tests also check how CIFSFileResource treats an empty child and one
 * that climbs above its base. They check that mkdirs builds several levels and that separate
 * appending writers add up in one file. With a wrong password, a listing gives null and a write
 * fails. Names carry System.nanoTime so that repeated runs on the same share do not collide.
 */
package com.novell.nps.file;

import static org.junit.Assert.*;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * NPSFile on local disk and on the Samba share that .ci/samba starts (user npstest on 127.0.0.1).
 */
public class NPSFileTest
{
	static final String SMB_USER = "npstest";
	static final String SMB_PASSWORD = "npstest-pw";
	static final String SMB_SHARE = "//127.0.0.1:" + System.getenv().getOrDefault("NPS_SMB_PORT", "14450") + "/nps/";

	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	@Test
	public void localDisk() throws Exception
	{
		String sRoot = m_tmp.getRoot().getPath();
		fileJobs(null, null, sRoot);

		// Nothing is created here; only the paths built from root, parent and child are checked.
		NPSFile dir = new NPSFile("", null, sRoot + "/docs");
		assertEquals(sRoot + "/docs", dir.getPath());
		assertEquals(sRoot, dir.getParent());
		assertEquals(sRoot + "/docs/a.txt", new NPSFile(dir, "a.txt").getPath());
	}

	@Test
	public void sambaShare() throws Exception
	{
		fileJobs(SMB_USER, SMB_PASSWORD, SMB_SHARE);
		CIFSFileResource share = (CIFSFileResource)new NPSFile(SMB_USER, SMB_PASSWORD, SMB_SHARE).getResource();
		// an empty path is the base itself; a child that climbs out of the base gets no file
		assertTrue(new CIFSFileResource(share.getResourceBase(), "", false).isDirectory());
		assertNull(((CIFSFileResource)share.getChildResource("../other/x.txt")).getSmbFile());
		// mkdirs makes every missing folder of a child with several parts
		String sDeep = "m" + System.nanoTime();
		// Neither sDeep nor sDeep/x exists yet, so mkdirs must create three folders.
		NPSFile deep = new NPSFile(SMB_USER, SMB_PASSWORD, SMB_SHARE, sDeep + "/x/y");
		assertTrue(deep.mkdirs());
		assertTrue(deep.isDirectory());
		// Deleted deepest first, since a directory that still holds something is not deleted.
		assertTrue(deep.delete());
		assertTrue(new NPSFile(SMB_USER, SMB_PASSWORD, SMB_SHARE, sDeep + "/x").delete());
		assertTrue(new NPSFile(SMB_USER, SMB_PASSWORD, SMB_SHARE, sDeep).delete());
	}

	@Test
	public void sambaAppendsThroughOneFile() throws Exception
	{
		NPSFile log = new NPSFile(new NPSFile(SMB_USER, SMB_PASSWORD, SMB_SHARE), "j" + System.nanoTime() + ".log");
		String[] lines = {"start\n", "line one\n", "line two\n"};
		for (int i = 0; i < lines.length; i++)
		{
			// The first pass (i == 0) writes from the start and later passes append: 6 + 9 + 9
			// bytes give the 24 checked below.
			Writer w = new NPSFileWriter(log, i > 0);
			w.write(lines[i]);
			w.close();
		}
		assertEquals("start\nline one\nline two\n", read(log));
		assertEquals(24, log.length());
		assertTrue(log.delete());
	}

	@Test
	public void wrongPasswordRefused() throws Exception
	{
		// The right credentials give a non-null listing, so the null below comes from the password
		// alone.
		assertNotNull(new NPSFile(SMB_USER, SMB_PASSWORD, SMB_SHARE).list());
		NPSFile share = new NPSFile(SMB_USER, "wrong", SMB_SHARE);
		assertNull(share.list());
		try
		{
			// Opening the stream must throw IOException; the fail call is reached only if it did
			// not.
			new NPSFileOutputStream(new NPSFile(share, "x.txt")).close();
			fail("written with a wrong password");
		}
		catch (IOException expected)
		{
		}
	}

	/** Create, write, read, list, rename and delete under root. */
	private void fileJobs(String sUser, String sPassword, String sRoot) throws Exception
	{
		String sDir = "d" + System.nanoTime();
		NPSFile dir = new NPSFile(sUser, sPassword, sRoot, sDir);
		assertFalse(dir.exists());
		assertTrue(dir.mkdir());
		assertTrue(dir.isDirectory());
		assertTrue(dir.getPath().endsWith(sDir));

		NPSFile file = new NPSFile(dir, "a.txt");
		// The one-argument writer writes from the start and the appending one adds to it, giving
		// "one two", 7 characters.
		Writer w = new NPSFileWriter(file);
		w.write("one ");
		w.close();
		w = new NPSFileWriter(file, true);
		w.write("two");
		w.close();
		assertEquals("one two", read(file));
		// a resource made from the base, a parent and a child names that child of that parent
		assertTrue(resource(sUser, sPassword, sRoot, "/" + sDir, "a.txt").isFile());
		assertTrue(resource(sUser, sPassword, sRoot, null, sDir).isDirectory());

		NPSFile sub = new NPSFile(dir, "sub");
		assertTrue(sub.mkdir());
		// Closing a fresh stream leaves an empty c.txt, so sub is not empty for the delete check
		// below.
		new NPSFileOutputStream(new NPSFile(sub, "c.txt")).close();

		NPSFile moved = new NPSFile(dir, "b.txt");
		// A rename within the same folder: the old name must be gone while the content and its
		// length of 7 stay.
		assertTrue(file.renameTo(moved));
		assertFalse(file.exists());
		assertEquals("one two", read(moved));
		assertEquals(7, moved.length());

		String[] names = dir.list();
		// list gives no fixed order, so the names are sorted before comparing.
		Arrays.sort(names);
		assertEquals(Arrays.asList("b.txt", "sub"), Arrays.asList(names));
		for (NPSFile child : dir.listFiles())
		{
			if (child.isDirectory())
			{
				assertEquals(Arrays.asList("c.txt"), Arrays.asList(child.list()));
				assertFalse("a directory that is not empty stays", child.delete());
				// Emptying sub lets the delete below succeed; b.txt skips this block and is
				// deleted directly.
				assertTrue(child.listFiles()[0].delete());
			}
			assertTrue(child.delete());
		}
		assertTrue(dir.delete());
		assertFalse(dir.exists());
	}

	private static NPSFileResource resource(String sUser, String sPassword, String sRoot, String sParent, String sChild)
	{
		if (sUser == null)
			return new LocalFileResource(sRoot, sParent, sChild, false);
		// For SMB the base is taken from an NPSFile's resource, so the CIFSFileResource built here
		// resolves against the same base.
		String sBase = ((CIFSFileResource)new NPSFile(sUser, sPassword, sRoot).getResource()).getResourceBase();
		return new CIFSFileResource(sBase, sParent, sChild, false);
	}

	private static String read(NPSFile file) throws IOException
	{
		StringBuilder sb = new StringBuilder();
		Reader r = new NPSFileReader(file);
		// Reads one character at a time until read returns -1.
		for (int c; (c = r.read()) != -1; )
			sb.append((char)c);
		r.close();
		return sb.toString();
	}
}
