package com.novell.nps.gadgetManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Wrapper around HashMap that merges the contents of resource sets stored
 * under the same key.
 */
@SuppressWarnings("serial")
public class ResourceSetMap extends HashMap
{
    /**
     * 
     * @param ss
     * @return previous value associated with the new item's key
     */
    public ResourceSet put( ResourceSet ss )
    {
        // Keyed by the set's locator, so sets with equal locators merge.
        return ( ResourceSet ) put( ss.getLocator(), ss );
    }


    /**
     * 
     * @param rsMap
     */
    public void put( ResourceSetMap rsMap )
    {
        putAll( rsMap );
    }


    /**
     * When the key is already defined, the new item replaces the existing
     * resource set and takes over the existing set's contents.
     * 
     * @see java.util.Map#put(java.lang.Object, java.lang.Object)
     */
    public Object put( Object key, Object value )
    {
        // The new set replaces the old one under the key and receives all of its elements. The
        // caller's set is modified; the returned old set is left unchanged.
        ResourceSet existingSet = ( ResourceSet ) super.put( key, value );
        if ( existingSet != null )
            ( ( ResourceSet ) value ).addAll( existingSet );

        return existingSet;
    }


    /**
     * 
     * The items are added one-at-a-time using put().
     */
    public void putAll( Map t )
    {
        // Keys of t are ignored and each value is re-keyed by its own locator. Every value must be
        // a ResourceSet, or the cast throws.
        Iterator iter = t.values().iterator();
        while ( iter.hasNext() )
        {
            put( ( ResourceSet ) iter.next() );
        }
    }
}
