package com.novell.nps.statistics;

import java.util.Iterator;
import java.util.LinkedList;

public class StatWindowSet extends LinkedList
{
	/**
	 * Default 300,000 ms, five minutes. The constructor can only lengthen it.
	 */
	long windowTime = 300000;
    
	public StatWindowSet() {}

	public StatWindowSet(long WindowWidth)
    {
		if (WindowWidth > windowTime)
        {
			windowTime  = WindowWidth;
        }
	}
	
	/**
	   Adds a window at the front and drops windows older than the window time.
	*/
	public synchronized void update(StatWindow window)
    {
		// Newest windows at the front and oldest at the back, so expiry trims from the tail.
		addFirst(window);
		long expirationTime = System.currentTimeMillis() - windowTime;
		// Relies on birth times rising toward the front. It stops at the first window still within
		// windowTime, or when every window has expired.
		while (size() > 0 && ((StatWindow)getLast()).getBirthTime() < expirationTime)
        {
			removeLast();
        }
	}

	/**
       Drops expired windows and sums the timing stats of the rest.
	*/
	public synchronized StatWindow getStats()
    {
		long expirationTime = System.currentTimeMillis() - windowTime;
		// The size check lets an empty set return a fresh zero window.
		while (size() > 0 && ((StatWindow)getLast()).getBirthTime() < expirationTime)
        {
			removeLast();
        }
		// A fresh window, so with nothing summed the count is 0 and min stays at Long.MAX_VALUE.
		StatWindow window = new StatWindow();
		Iterator iter = iterator();
		while (iter.hasNext())
        {
			StatWindow currentWindow = (StatWindow) iter.next();
			window.incCount(currentWindow.getCount());
			// setMin and setMax keep the extremes across all windows rather than the last value
			// seen.
			window.setMin(currentWindow.getMin());
			window.setMax(currentWindow.getMax());
			window.incTotal(currentWindow.getTotal());
		}
		return window;
	}

	/**
	   for logins, page hits and gadget hits.
	*/
	public synchronized StatWindow getLoginPageHitStats()
    {
		long expirationTime = System.currentTimeMillis() - windowTime;
		while (size() > 0 && ((StatWindow)getLast()).getBirthTime() < expirationTime)
        {
			removeLast();
        }
		// Only the login and hit counters are summed. The timing fields keep their initial values.
		StatWindow window = new StatWindow();
		Iterator iter = iterator();
		while (iter.hasNext())
        {
			StatWindow currentWindow = (StatWindow) iter.next();
			window.incLogins(currentWindow.getLogins());
			window.incPageHits(currentWindow.getPageHits());
			window.incGadgetHits(currentWindow.getGadgetHits());
		}
		return window;
	}}
