/*
 * Checks Base64OutputStream and Base64InputStream against the JDK's encoder. It covers a round
 * trip for several lengths fed in small reads, line breaking, a flush in the middle of a group,
 * reading without waiting on a source that is still open, and the error for input of a bad length.
 */
package com.novell.WebServiceSDK;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StreamCorruptedException;
import java.io.StringWriter;
import org.junit.Test;

public class Base64Test
{
	@Test
	public void testRoundTripThroughStreams() throws IOException
	{
		// Lengths 0 to 3 cover empty input and each kind of last group. 54 bytes make 18 groups of
		// 4, exactly 72 characters, so 54 and 200 both reach the first line break.
		for (int n : new int[] { 0, 1, 2, 3, 54, 200 }) {
			byte[] data = new byte[n];
			for (int i = 0; i < n; i++)
				data[i] = (byte) (i * 37);
			StringWriter text = new StringWriter();
			Base64OutputStream out = new Base64OutputStream(text);
			// a source that hands out at most 2 bytes a read, as sockets and pipes may
			out.write(new FilterInputStream(new ByteArrayInputStream(data)) {
				public int read(byte[] b, int off, int len) throws IOException {
					return super.read(b, off, Math.min(len, 2));
				}
			});
			out.close();
			String s = text.toString();
			assertEquals(java.util.Base64.getEncoder().encodeToString(data), s.replace("\n", ""));
			// a line break after every 72 characters
			if (n >= 54)
				assertEquals(72, s.indexOf('\n'));

			InputStream in = new Base64InputStream(new ByteArrayInputStream(s.getBytes("US-ASCII")));
			byte[] back = new byte[n + 1];
			// Asking for n + 1 bytes shows that the decoder hands back all n bytes in one read and
			// nothing more; empty input gives -1.
			assertEquals(n == 0 ? -1 : n, in.read(back, 0, n + 1));
			for (int i = 0; i < n; i++)
				assertEquals(data[i], back[i]);
		}
	}

	@Test
	public void testFlushMidStreamThenRead() throws IOException
	{
		StringWriter text = new StringWriter();
		Base64OutputStream out = new Base64OutputStream(text);
		out.write("ab".getBytes("US-ASCII"));
		// The flush comes after two bytes, in the middle of a group, yet the result must still be
		// one four-character group holding all three bytes.
		out.flush();
		out.write('c');
		out.close();
		assertEquals("YWJj", text.toString().trim());

		// a source still open after one group, as a socket is: read() must not wait for more
		InputStream in = new Base64InputStream(new ByteArrayInputStream("QUJD".getBytes("US-ASCII")) {
			public synchronized int read(byte[] b, int off, int len) {
				if (available() == 0)
					throw new IllegalStateException("read past the data sent");
				return super.read(b, off, len);
			}
		});
		assertEquals('A', in.read());
		assertEquals('B', in.read());
		assertEquals('C', in.read());
	}

	@Test
	public void testMalformedInputFails() throws IOException
	{
		try {
			// Three characters are not a whole group of four.
			Base64InputStream.decode("QUI");
			fail("unpadded input decoded");
		}
		catch (StreamCorruptedException e) {
			assertTrue(e.getMessage().startsWith("Miscalculated data length"));
		}
	}
}
