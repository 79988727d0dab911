package com.novell.WebServiceSDK;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.io.Writer;

/**
 * Base64OutputStream is used to encode 8 bit data into base64 format.
 */

public class Base64OutputStream extends OutputStream {

	private final int iBufferSize = 3; // Number of unencoded bytes in the same
	// block.
	byte buf[] = new byte[iBufferSize]; // holders, buffers of unencoded bytes
	int buffered = 0; // how many bytes are in the buffers now
	/**
	 * Counts 4-character groups written since the last line break.
	 */
	int chunksdone = 0; // how many chunks of bytes have we encoded & written
	boolean finished = false;
	/**
	 * Index 64 is the '=' padding character.
	 */
	private static char[] alphabet = ("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefgh"
			+ "ijklmnopqrstuvwxyz0123456789+/=").toCharArray();
	Writer out; // Buffer

	public Base64OutputStream(Writer out) {
		this.out = out;
	}

	// write the specified byte on the buffer
	synchronized public void write(int b) throws IOException {
		// Each complete 3-byte group is encoded as soon as it fills.
		buf[buffered++] = (byte) b;

		if (buffered == buf.length)
			empty_buffer();
	}

	// write len bytes from buffer b starting at offset offset
	public void write(byte b[], int offset, int len) throws IOException {
		for (int i = 0; i < len; i++)
			write(b[offset + i]);
	}

	// read from buffer
	public void write(InputStream in) throws IOException {
		// fill up the partially filled buffer first
		int i = 0;
		if (buffered != 0) {
			while (buffered != buf.length) {
				int b = in.read();
				if (b == -1) {
					return;
				}
				write(b);
			}
		}

		// send directly from 'in' to the encoder; a read may return fewer bytes
		// than asked for before the end of the stream
		while ((i = in.read(buf, buffered, buf.length - buffered)) != -1)
			if ((buffered += i) == buf.length)
				// empty the buffer
				empty_buffer();
	}

	// flush the encoded groups
	public void flush() throws IOException {
		// a partial group stays buffered: padding it here would put '=' inside the output
		out.flush(); // flush the enclosed stream
	}

	// flush the buffer and close the stream
	synchronized public void close() throws IOException {
		// encode the last, padded group
		empty_buffer();
		flush();
		out.close();
		super.close();
	}

	// encode the bytes in the buffer and write it out
	protected void empty_buffer() throws IOException {
		if (buffered != 0) {
			if (finished)
				throw (new StreamCorruptedException());

			out.write(encode(buf, 0, buffered));
			chunksdone++;
			// a padded group ends the data
			finished = buffered < buf.length;
			buffered = 0;

			// Break the line after 18 chunks (72 characters)
			if (chunksdone >= 18 || finished) {
				out.write('\n');
				chunksdone = 0;
			}
		}
	}

	static public char[] encode(byte in[]) {
		return (encode(in, 0, in == null ? 0 : in.length));
	}

	static public char[] encode(byte in[], int offset, int len) {
		// Output size when offset is 0: len 5 gives (5 + 2) / 3 * 4 = 8 characters.
		char[] out = new char[((len - offset + 2) / 3) * 4];

		// Translate bytes to characters, three bytes into four characters
		int inIndex = offset;
		int i = 0;
		while (inIndex < len) {
			boolean hasSecond = false, hasThird = false;
			// Packs up to 3 bytes into 24 bits. A missing second or third byte turns the matching
			// output character into '='.
			int bits = (in[inIndex] & 0xff) << 8;

			if (inIndex + 1 < len) {
				bits |= (in[inIndex + 1] & 0xff);
				hasSecond = true;
			}

			bits <<= 8;
			if (inIndex + 2 < len) {
				bits |= (in[inIndex + 2] & 0xff);
				hasThird = true;
			}

			out[i + 3] = alphabet[hasThird ? (bits & 0x3f) : 64];
			bits >>= 6;
			out[i + 2] = alphabet[hasSecond ? (bits & 0x3f) : 64];
			bits >>= 6;
			out[i + 1] = alphabet[(bits & 0x3f)];
			bits >>= 6;
			out[i + 0] = alphabet[(bits & 0x3f)];
			inIndex += 3;
			i += 4;
		}
		return out;
	}
}
