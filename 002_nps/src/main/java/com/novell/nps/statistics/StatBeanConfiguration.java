package com.novell.nps.statistics;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <p>The Stat Bean Configuration class
 */

public class StatBeanConfiguration implements Serializable
{
    protected String statBeanName;
    protected ArrayList stats = null;
    
    /**
    * <p>The Constructor Method
    */

    public StatBeanConfiguration(String inStatBeanName, ArrayList newStatConfigStats)
    {
        statBeanName = inStatBeanName;
        // Keeps the caller's list itself, not a copy.
        stats = newStatConfigStats;
        
    }

    /**
    * <p>This method gets the Stat Bean Name.
    */
  
    public String getStatBeanName()
    {
        return this.statBeanName;
    }
    
    /**
    * <p>This method Sets the Stat Bean Name.
    */

    public void setStatBeanName(String newStatBeanName)
    {
        statBeanName = newStatBeanName;
    }
    
    /**
    * <p>This method gets the Stats array list.
    */

    public ArrayList getStats()
    {
        // Returns the stored list itself, so changes made through it alter this configuration.
        return stats;
    }
    
    /**
    * <p>This method Sets the Stats array list.
    */

    public void setStats(ArrayList newStats)
    {
        stats = newStats;
    }
}
