package com.novell.nps.statistics;

import com.novell.nps.PortalBean;

/**
 * <p>
 * The Stat Bean Class.
 */
public class StatBean implements PortalBean
{
    /**
     * Both lifecycle methods are empty, so calling them has no effect.
     */
    public void init()
    {
    }
    
    public void shutdown()
    {
    }
    
}
