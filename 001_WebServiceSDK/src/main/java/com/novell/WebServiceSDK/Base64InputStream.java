package com.novell.WebServiceSDK;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.FilterReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamCorruptedException;
import java.io.StringReader;

/**
 * Decodes base64 data into octects
 * 
 * 
 */
public class Base64InputStream extends InputStream {

	Reader inRdr; // The input reader from which to fetch the bytes
	int iBufferSize = 3;
	byte buf[] = new byte[iBufferSize]; // Holds decoded bytes
	int buffered = 0; // How many bytes are currently in the buffers
	/**
	 * Holds one base64 group of 4 characters, since (4 * 3) / 3 = 4, which decodes to at most 3
	 * bytes.
	 */
	char ebuf[] = new char[(4 * iBufferSize) / 3];

	/**
	 * Indexed by the low 8 bits of a character. Letters, digits, '+' and '/' map to 0..63,
	 * whitespace maps to -2, and everything else, including '=', maps to -1.
	 */
	static private byte[] codes = new byte[256];

	// Decoding table: character value to 6-bit value, -1 invalid, -2 whitespace
	static {
		for (int i = 0; i < 256; i++)
			codes[i] = -1; // Defaults are invalid

		for (int i = 'A'; i <= 'Z'; i++)
			codes[i] = (byte) (i - 'A'); // 0 to 25
		for (int i = 'a'; i <= 'z'; i++)
			codes[i] = (byte) (26 + i - 'a'); // 26 to 51
		for (int i = '0'; i <= '9'; i++)
			codes[i] = (byte) (52 + i - '0'); // 52 to 61
		codes['+'] = 62; // 62 is the plus sign
		codes['/'] = 63; // 63 is the slash

		// whitespace
		codes[0x09] = -2; // tab
		codes[0x0c] = -2; // form feed
		codes[0x0a] = -2; // newline
		codes[0x0d] = -2; // carriage return
		codes[0x20] = -2; // space
	}

	// strips whitespace from the underlying reader
	private static class WSStripReader extends FilterReader {
		public WSStripReader(Reader in) {
			super(in);
		}

		/**
		 * Skips the five whitespace characters, so callers only ever see significant characters or
		 * -1.
		 */
		public int read() throws IOException {

			int ret;

			do {
				ret = in.read();

			} while ((ret == 0x20) // space
					|| (ret == 0x09) // horizontal tab
					|| (ret == 0x0d) // carriage return
					|| (ret == 0x0a) // line feed
					|| (ret == 0x0c) // form feed
				);

			return ret;
		}

		public int read(char cbuf[], int off, int len) throws IOException {

			for (int i = off; i < off + len; i++) {

				int c = read();

				if (c == -1) {
					if (i == off)
						return -1;
					else
						return i - off;
				}

				cbuf[i] = (char) c;
			}

			return len;
		}
	}// End of inner class

	public Base64InputStream(InputStream in) {
		// A buffer of one group: a larger one would wait for more characters than read() needs
		this.inRdr = new BufferedReader(new WSStripReader(new InputStreamReader(
				in)), ebuf.length);// Stripped out whitespace
	}

	public Base64InputStream(String s) {
		this.inRdr = new WSStripReader(new StringReader(s));// Stripped out whitespace
	}

	// Read a single byte from the stream
	synchronized public int read() throws IOException {
		try {
			if (buffered == 0)
				fill_buffer();
			// Bytes are taken from the front of buf. With 3 buffered, reads return buf[0], buf[1],
			// then buf[2]. This relies on iBufferSize matching the current buf length.
			return (buf[iBufferSize - buffered--] & 0xff);
		}
		catch (EOFException eofx) {
			return -1;
		}
	}

	// Return what would be returned on the next read(), but don't
	// actually consume the data (that is, don't change the buf[]
	// contents.
	synchronized public int peek() throws IOException {
		try {
			if (buffered == 0)
				fill_buffer();
			// Uses the same index as read() but leaves buffered unchanged, so the next read()
			// returns this byte again.
			return buf[iBufferSize - buffered] & 0xff;
		}
		catch (EOFException eofx) {
			return -1;
		}
	}

	// Read up to len bytes into the argument byte array, starting at
	// offset offset.

	public int read(byte[] in, int offset, int len) throws IOException {

		for (int i = offset; i < offset + len; i++) {

			int b = read();
			if (b == -1) // EOF
			{
				if (i - offset > 0)
					return (i - offset);
				else
					return -1;
			}
			else
				in[i] = (byte) b;
		}

		return len;
	}

	// receive n bytes
	public long skip(long n) throws IOException {

		// Returns how many bytes were actually consumed before end of stream, which may be fewer
		// than n.
		int i = 1;
		for (; i <= n; i++)
			if (read() == -1)
				return i - 1;

		return n;
	}

	// receive into buffer
	// returns when we encounter the EOF
	protected void fill_buffer() throws IOException {
		if (buffered == 0) {
			int len;

			// Asks for one group of 4 characters. Whitespace is already removed by WSStripReader.
			len = inRdr.read(ebuf, 0, ebuf.length);

			// read() and peek() catch this and report -1.
			if (len == -1)
				throw (new EOFException()); // end-of-file

			// decode the chars we read and store as buf[],
			// then set buffered to the number of valid bytes
			// in buf[]
			buf = decode(ebuf, 0, len);
			// A padded final group decodes to 1 or 2 bytes. iBufferSize must follow buf.length or
			// read() would index from the wrong position.
			iBufferSize = buffered = buf.length;
		}
	}

	// decodes a base64 string into bytes
	static public byte[] decode(String s) throws IOException {

		int iLen = s.length();

		// convert String to char[]
		char buf[] = new char[iLen];
		s.getChars(0, iLen, buf, 0);

		return (decode(buf));
	}

	static public byte[] decode(char buf[]) throws IOException {
		return (decode(buf, 0, buf.length));
	}

	static public byte[] decode(char buf[], int offset, int len)
			throws IOException {

		/* estimate the size of the output array */
		int osize = (((len + 3) / 4) * 3);
		if ((len > 0) && buf[len - 1] == '=')
			osize--;
		if ((len > 1) && buf[len - 2] == '=')
			osize--;
		byte[] obuf = new byte[osize];

		int pendingBits = 0; // Number of pending bits in the accumulator
		int whitespaceCount = 0; // Used to avoid mistakenly throwing StreamCorruptedException
		int b = 0;
		int bits = 0; // Bit accumulator
		int outIndex = 0; // Number of bytes written to obuf

		int i = offset;
		for (; i < len; i++) 
		{
			// Avoid getting negative ASCII values as negative array indicies
			b = buf[i] & 0xff;
			int code = codes[b];
			// '=' and invalid characters add no bits. Whitespace is only counted.
			if (code >= 0) {
				bits = (bits << 6) | code;

				// Each character adds 6 bits; once 8 are pending, the top 8 form a byte. For "QQ",
				// Q = 16, the accumulator becomes 1040 with 12 bits, and 1040 >> 4 = 65.
				if ((pendingBits += 6) >= 8) {
					pendingBits -= 8;
					obuf[outIndex++] = (byte) ((bits >> pendingBits) & 0xff);
				}
			}
			else if(code == -2)
				// Increment number of white space values identified
				whitespaceCount++;
		}

		// There should be only as many bytes available as we did previously calculate
		// There may, however, be whitespace characters, so adjust
		// accordingly. We should have little if any padding.
		if (outIndex != obuf.length) {
			// The size estimate counted whitespace characters, so the expected length is
			// recomputed without them.
			if (whitespaceCount != 0) {
				int expectedLength = 0;
				// For example, "QUJD\n" has len 5 and 1 whitespace character: (4 + 3) / 4 * 3 = 3.
				expectedLength = (len - whitespaceCount) + 3;
				expectedLength = (expectedLength / 4) * 3;

				// Check for the equal sign in the last two spots
				boolean found = false;
				// Scans backward past whitespace. Each of up to two trailing '=' removes one
				// expected byte, and the scan stops at the first other character.
				for (int j = len - 1; j >= 0; j--) {
					if ((buf[j] != 0x20) && // space
							(buf[j] != 0x09) // horizontal tab
							&& (buf[j] != 0x0d) // carriage return
							&& (buf[j] != 0x0a) // line feed
							&& (buf[j] != 0x0c)) { // form feed
						if (buf[j] == '=') {
							expectedLength--;
							if (found == true)
								break;
							else
								found = true;
						}
						else {
							break;
						}
					}
				}

				if (outIndex != expectedLength)
					throw (new StreamCorruptedException(
							"Miscalculated data length!" + " index = " + outIndex
									+ ", out.length = " + obuf.length));
				else {
					byte newBuf[] = new byte[expectedLength];

					// Create the array again with proper size
					System.arraycopy(obuf, 0, newBuf, 0, expectedLength);
					obuf = newBuf;

				}
			}
			else
				throw (new StreamCorruptedException(
						"Miscalculated data length!" + " index = " + outIndex
								+ ", out.length = " + obuf.length));
		}
		
		return obuf;
	}
}
