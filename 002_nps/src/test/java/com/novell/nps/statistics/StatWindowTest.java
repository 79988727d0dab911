/*
 * Tests StatWindow's running total, min, max, count and expiry, and StatWindowSet's merging of
 * windows younger than its limit.
 */
package com.novell.nps.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StatWindowTest
{
	/**
	 * Backdates the window's birth time by bornAgo milliseconds, then adds each time.
	 */
	private static StatWindow window(long bornAgo, long... times)
	{
		StatWindow w = new StatWindow();
		w.setBirthTime(System.currentTimeMillis() - bornAgo);
		for (long t : times)
			w.add(t);
		return w;
	}

	@Test
	public void windowKeepsTotalMinMaxCount()
	{
		// With 300, 100 and 500 the total is 900, min 100, max 500, count 3 and average 900 / 3 =
		// 300.
		StatWindow w = window(0, 300, 100, 500);
		assertEquals(900, w.getTotal());
		assertEquals(100, w.getMin());
		assertEquals(500, w.getMax());
		assertEquals(3, w.getCount());
		assertEquals(300.0, w.getAverage(), 0);
		// An empty window's average is expected to be NaN, as 0.0 / 0 gives in double arithmetic.
		assertTrue(Double.isNaN(new StatWindow().getAverage()));
		assertFalse(w.isExpired());
		// 60001 ms is just past one minute, so a default window of that age is expired.
		assertTrue(window(60001).isExpired());
		// a width under the default minute is ignored
		StatWindow narrow = new StatWindow(30000);
		StatWindow wide = new StatWindow(120000);
		narrow.setBirthTime(w.getBirthTime() - 60001);
		wide.setBirthTime(w.getBirthTime() - 60001);
		assertTrue(narrow.isExpired());
		assertFalse(wide.isExpired());
	}

	@Test
	public void setSumsLiveWindowsAndDropsOldOnes()
	{
		StatWindowSet set = new StatWindowSet();
		// At 400000 ms this window is expected to be dropped, so its 1 and 9999 must not appear in
		// min or max.
		set.update(window(400000, 1, 9999));
		StatWindow hits = window(200000, 40, 20);
		// Each call is expected to count one, whatever the argument, giving 1 login, 2 page hits
		// and 1 gadget hit.
		hits.addlogins(0);
		hits.addpagehits(0);
		hits.addpagehits(0);
		hits.addgadgethits(0);
		set.update(hits);
		set.update(window(0, 5, 30));
		StatWindow stats = set.getStats();
		// The two kept windows give count 2 + 2 = 4, total 40 + 20 + 5 + 30 = 95, min 5 and max
		// 40.
		assertEquals(2, set.size());
		assertEquals(4, stats.getCount());
		assertEquals(95, stats.getTotal());
		assertEquals(5, stats.getMin());
		assertEquals(40, stats.getMax());
		StatWindow counts = set.getLoginPageHitStats();
		assertEquals(1, counts.getLogins());
		assertEquals(2, counts.getPageHits());
		assertEquals(1, counts.getGadgetHits());
		assertEquals(0, new StatWindowSet().getStats().getCount());
	}

	@Test
	public void updateWithEveryWindowExpiredLeavesSetEmpty()
	{
		StatWindowSet set = new StatWindowSet();
		set.update(window(400000, 7));
		// 300001 ms is dropped while 200000 ms was kept, which places the set's age limit between
		// the two.
		set.update(window(300001, 8));
		assertEquals(0, set.size());
		assertEquals(0, set.getStats().getCount());
	}
}
