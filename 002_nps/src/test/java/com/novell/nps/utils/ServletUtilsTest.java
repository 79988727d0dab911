/*
 * Checks that formatHttpDate writes the HTTP date form in GMT, and that parseHttpDate reverses it.
 */
package com.novell.nps.utils;

import static org.junit.Assert.assertEquals;

import java.util.Date;
import java.util.Locale;

import org.junit.Test;

public class ServletUtilsTest
{
	@Test
	public void httpDateRoundTrip()
	{
		assertEquals("Thu, 01 Jan 1970 00:00:00 GMT", ServletUtils.formatHttpDate(new Date(0), Locale.US, null));
		// 1234567890000 ms has no millisecond part, so a format with one-second resolution can
		// round-trip it exactly.
		Date date = new Date(1234567890000L);
		assertEquals(date, ServletUtils.parseHttpDate(ServletUtils.formatHttpDate(date, Locale.US, null), Locale.US));
	}
}
