/*
 * Pairs a stat's name and current value with a Hashtable of settings, created empty with initial
 * capacity 10 and load factor 0.75.
 */
package com.novell.nps.statistics;

import java.util.Hashtable;

/**
 * <p>
 * The Stat Class.
 */
public class Stat 
{
    public String name;
    public transient Object value;
    protected static final int hashTableSize = 10;
    protected static final float hashTableGrowThreshold = (float).75;
    public Hashtable statConfigs = new Hashtable(hashTableSize,hashTableGrowThreshold);

    public Stat(String statName, Object initValue)
    {
        name = statName;
        value = initValue;
    }
}
