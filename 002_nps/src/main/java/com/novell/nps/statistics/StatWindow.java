/*
 * Accumulates one time window of statistics: access-time samples fold into total, count, min and
 * max, while logins, page hits and gadget hits are plain counters. A window counts as expired once
 * more than lifetime ms have passed since birthTime. StatWindowSet merges windows into a fresh one
 * through the inc, setMin and setMax methods, and the getXML methods render the values through
 * XmlUtil.writeTag.
 */
package com.novell.nps.statistics;

import com.novell.nps.gadgetManager.XmlUtil;

import java.util.Properties;

public class StatWindow
{
    /**
     * Default and minimum width: the constructor only ever raises it.
     */
    long lifetime = 60000;
    long total;
    /**
     * Starts at Long.MAX_VALUE so the first sample replaces it; a window with no samples reports
     * that value.
     */
    long min = Long.MAX_VALUE;
    long max;
    long count;
    long birthTime = System.currentTimeMillis();
    long logins = 0;
    long pagehits = 0;
    long gadgethits = 0;

    public StatWindow() {}

    public StatWindow(long WindowWidth)
    {
        // Widths up to 60000 are ignored; for example 30000 leaves lifetime at 60000.
        if (WindowWidth > lifetime)
        {
            lifetime  = WindowWidth;
        }
    }
    
    public boolean isExpired()
    {
        return lifetime < (System.currentTimeMillis() - birthTime);
    }
    
    /**
     * accessTime is unused here; each call adds one.
     */
    public synchronized void addlogins(long accessTime)
    {
        logins += 1;
    }
    
    public synchronized void addpagehits(long accessTime)
    {
        pagehits += 1;
    }
    
    public synchronized void addgadgethits(long accessTime)
    {
        gadgethits += 1;
    }
    
    /**
     * Synchronized, so concurrent samples don't lose updates to the four fields.
     */
    public synchronized void add(long accessTime)
    {
        total = total + accessTime;
        count++;
        min = Math.min(min , accessTime);
        max = Math.max(max , accessTime);
    }
    
    public double getAverage()
    {
        // With no samples this is 0.0 / 0, which is NaN.
        return (double) total / count;
    }
    
    public String getXMLData(String tag)
    {
        StringBuffer buffer = new StringBuffer();
        
        Properties props = new Properties();
        props.put("total", Long.toString(total));
        props.put("min", Long.toString(min));
        props.put("max", Long.toString(max));
        props.put("count", Long.toString(count));
        
        XmlUtil.writeTag(tag, props, "", buffer);
        
        return buffer.toString();
    }
    
    public String getLoginHitsXMLData(String tag)
    {
        StringBuffer buffer = new StringBuffer();
        
        Properties props = new Properties();
        props.put("logins", Long.toString(logins));
        props.put("pagehits", Long.toString(pagehits));
        props.put("gadgethits", Long.toString(gadgethits));
        XmlUtil.writeTag(tag, props, "", buffer);
        return buffer.toString();
    }
    
    // No sync - only call on new
    public void incLogins(long incVal)
    {
        logins += incVal;
    }
    
    public void incPageHits(long incVal)
    {
        pagehits += incVal;
    }
    
    public void incGadgetHits(long incVal)
    {
        gadgethits += incVal;
    }
    
    // no sync
    
    public void incLogins()
    {
        logins += 1;
    }
    
    public void incPageHits()
    {
        pagehits += 1;
    }
    
    public void incGadgetHits()
    {
        gadgethits += 1;
    }
    
    // Bean stuff
    
    public long getLogins()
    {
        return logins;
    }
    
    public long getPageHits()
    {
        return pagehits;
    }
    
    public long getGadgetHits()
    {
        return gadgethits;
    }
    
    public long getTotal()
    {
        return total;
    }
    
    public void setTotal(long total)
    {
        // Overwrites, unlike incTotal, which adds.
        this.total = total;
    }
    
    public void incTotal(long incVal)
    {
        total += incVal;
    }
    
    public long getMin()
    {
        return min;
    }
    
    public void setMin(long min)
    {
        // Keeps the smaller value, so merging is order-free: with min 5, setMin(9) leaves 5.
        this.min = Math.min(this.min, min);
    }
    
    public long getMax()
    {
        return max;
    }
    
    public void setMax(long max)
    {
        // Keeps the larger value, the counterpart of setMin.
        this.max = Math.max(this.max, max);
    }
    
    public long getCount()
    {
        return count;
    }
    
    public void setCount(long count)
    {
        this.count = count;
    }
    
    public void incCount(long incVal)
    {
        count += incVal;
    }
    
    public long getBirthTime()
    {
        return birthTime;
    }
    
    public void setBirthTime(long birthTime)
    {
        // Moving birthTime shifts both isExpired and StatWindowSet's expiry, which compare against
        // it.
        this.birthTime = birthTime;
    }
}
