package com.novell.nps.gadgetManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Wrapper around HashMap that merges the contents of stylesheet sets stored
 * under the same key.
 */
@SuppressWarnings("serial")
public class StylesheetSetMap extends HashMap
{
    /**
     * 
     * @param ss
     * @return previous value associated with the new item's key
     */
    public StylesheetSet put( StylesheetSet ss )
    {
        // Keyed by the set's locator, so sets with equal locators merge.
        return ( StylesheetSet ) put( ss.getLocator(), ss );
    }


    /**
     * 
     * @param ssMap
     */
    public void put( StylesheetSetMap ssMap )
    {
        putAll( ssMap );
    }


    /**
     * When the key is already defined, the new item replaces the existing
     * stylesheet set and takes over the existing set's contents.
     * 
     * @see java.util.Map#put(java.lang.Object, java.lang.Object)
     */
    public Object put( Object key, Object value )
    {
        // The new set replaces the old one under the key and receives all of its names. The
        // caller's set is modified; the returned old set is left unchanged.
        StylesheetSet existingSet = ( StylesheetSet ) super
                .put( key, value );
        if ( existingSet != null )
            ( ( StylesheetSet ) value ).addAll( existingSet );

        return existingSet;
    }


    /**
     * 
     * The items are added one-at-a-time using put().
     */
    public void putAll( Map t )
    {
        // Keys of t are ignored and each value is re-keyed by its own locator. Every value must be
        // a StylesheetSet, or the cast throws.
        Iterator iter = t.values().iterator();
        while ( iter.hasNext() )
        {
            put( ( StylesheetSet ) iter.next() );
        }
    }
}
