package com.novell.nps.serviceProviders;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

/**
 * Reads the characters of a page one at a time, decoding its bytes with the page's encoding,
 * and lets the parser look ahead without consuming: getLookupString() returns the characters
 * that follow, which are kept in lookupValues as well (index i of the string is
 * lookupValues[i]), and getNextValue() hands them out again from lookupCount on before it reads
 * further. Past the end of the input the look-ahead is padded with -1 (0xFFFF in the string).
 */
public class LookupArray
{
	private static final int LOOKUP_SIZE = 100;

	/** The characters looked ahead, -1 past the end of the input */
	public int[] lookupValues = new int[LOOKUP_SIZE];

	/** Index in lookupValues of the next character getNextValue returns */
	public int lookupCount = 0;

	private int m_iLookupLength = 0;
	private byte[][] m_baLookupBytes = new byte[LOOKUP_SIZE][];
	private byte[] m_baLastBytes;
	private int m_iPendingChar = -1;
	private InputStream m_in;
	private CharsetDecoder m_decoder;
	private ByteBuffer m_bytes = ByteBuffer.allocate(16);

	/**
	 * @param in the page
	 * @param sEncoding its character set, or null for the platform's default
	 */
	public LookupArray(InputStream in, String sEncoding) throws IOException
	{
		m_in = in;
		m_decoder = (null == sEncoding ? Charset.defaultCharset() : Charset.forName(sEncoding)).newDecoder()
			.onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
	}

	/**
	 * @return the next character, or -1 at the end of the input
	 */
	public int getNextValue() throws IOException
	{
		if (lookupCount < m_iLookupLength)
		{
			return lookupValues[lookupCount++];
		}
		lookupCount = m_iLookupLength = 0;
		return readChar();
	}

	/**
	 * @return the next LOOKUP_SIZE characters, without consuming them
	 */
	public String getLookupString() throws IOException
	{
		int n = 0;
		for (int i = lookupCount; i < m_iLookupLength; i++, n++)
		{
			lookupValues[n] = lookupValues[i];
			m_baLookupBytes[n] = m_baLookupBytes[i];
		}
		for (int c; n < LOOKUP_SIZE && -1 != (c = readChar()); n++)
		{
			lookupValues[n] = c;
			m_baLookupBytes[n] = m_baLastBytes;
		}
		m_iLookupLength = n;
		lookupCount = 0;

		StringBuffer sb = new StringBuffer(LOOKUP_SIZE);
		for (int i = 0; i < LOOKUP_SIZE; i++)
		{
			if (i >= n)
			{
				lookupValues[i] = -1;
			}
			sb.append((char) lookupValues[i]);
		}
		return sb.toString();
	}

	/**
	 * Decodes the input not yet handed out with the given character set; an unknown one
	 * leaves the decoding as it is.
	 */
	public void resetEncoding(String sCharset) throws IOException
	{
		CharsetDecoder decoder;
		try
		{
			decoder = Charset.forName(sCharset).newDecoder().onMalformedInput(CodingErrorAction.REPLACE)
				.onUnmappableCharacter(CodingErrorAction.REPLACE);
		}
		catch (IllegalArgumentException e)
		{
			return;
		}
		ByteArrayOutputStream unread = new ByteArrayOutputStream();
		for (int i = lookupCount; i < m_iLookupLength; i++)
		{
			unread.write(m_baLookupBytes[i]);
		}
		unread.write(m_bytes.array(), 0, m_bytes.position());
		m_bytes.clear();
		m_in = new SequenceInputStream(new ByteArrayInputStream(unread.toByteArray()), m_in);
		lookupCount = m_iLookupLength = 0;
		m_iPendingChar = -1;
		m_decoder = decoder;
	}

	/**
	 * Decodes one character from the input, feeding the decoder a byte at a time so the bytes
	 * of each character are known (m_baLastBytes).
	 */
	private int readChar() throws IOException
	{
		m_baLastBytes = new byte[0];
		if (-1 != m_iPendingChar)
		{
			int c = m_iPendingChar;
			m_iPendingChar = -1;
			return c;
		}
		ByteArrayOutputStream read = new ByteArrayOutputStream();
		CharBuffer chars = CharBuffer.allocate(2);
		int b;
		do
		{
			b = m_in.read();
			if (-1 != b)
			{
				read.write(b);
				m_bytes.put((byte) b);
			}
			m_bytes.flip();
			m_decoder.decode(m_bytes, chars, -1 == b);
			m_bytes.compact();
		}
		while (0 == chars.position() && -1 != b);

		m_baLastBytes = read.toByteArray();
		if (0 == chars.position())
		{
			return -1;
		}
		if (1 < chars.position())
		{
			m_iPendingChar = chars.get(1);
		}
		return chars.get(0);
	}
}
