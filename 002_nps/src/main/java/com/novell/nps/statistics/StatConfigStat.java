package com.novell.nps.statistics;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * <p>
 * Stat Configuration Stat Info Class.
 */
public class StatConfigStat implements Serializable
{
    /**
     * <p>
     * This method gets the name of the Stat configuration.
     */

    public String getName()
    {
        return this.statName;
    }

    /**
     * <p>
     * This method sets the name of the Stat configuration.
     */

    public void setName(String newName)
    {
        statName = newName;
    }


    /**
     * <p>
     * This method gets the Stat configuration value hashtable.
     */

    public Hashtable getStatConfigs()
    {
        return statConfigs;
    }


    /**
     * <p>
     * This method sets the Stat configuration value hashtable.
     */

    public void setStatConfigs(Hashtable newStatConfigs)
    {
        statConfigs = newStatConfigs;
    }


    /**
     * <p>
     * This is the Custom Constructor Method.
     *
     * @param newStatName
     * @param newStatConfigs
     */

    public StatConfigStat(String newStatName,Hashtable newStatConfigs)
    {
        statName=newStatName;
        // Replaces the table built by the field initializer, which runs before this body. A null
        // argument leaves the field null.
        statConfigs=newStatConfigs;
    }

    protected String statName;
    protected static final int hashTableSize = 10;
    protected static final float hashTableGrowThreshold = (float).75;
    /**
     * Capacity 10 × load factor 0.75 gives a threshold of 7, so the table rehashes when an eighth
     * entry is added.
     */
    protected Hashtable statConfigs = new Hashtable(hashTableSize,hashTableGrowThreshold);

}
