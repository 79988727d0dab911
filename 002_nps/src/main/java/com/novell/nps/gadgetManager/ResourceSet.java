/*
 * Holds a HashSet tagged with a locator string and an optional skin and locale.
 * ResourceSetMap.put(ResourceSet) files each set under getLocator(). When two sets share a
 * locator, the newer set replaces the older one and takes over its elements.
 */
package com.novell.nps.gadgetManager;

import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;

public class ResourceSet extends HashSet
{
    private String locator;

    private String skin;

    private Locale locale;


    /**
     * Starts from the elements of collection, with duplicates merged by their equals and hashCode,
     * then records the three tags.
     */
    public ResourceSet( String locator, String skin, Locale locale,
			Collection collection )
    {
        super( collection );
        setLocator( locator );
        setSkin( skin );
        setLocale( locale );
    }


    public ResourceSet( String locator, String skin, Locale locale )
    {
        super();
        setLocator( locator );
        setSkin( skin );
        setLocale( locale );
    }


    /**
     * Skin and locale stay null here, and clone keeps them null.
     */
    public ResourceSet( String locator )
    {
        super();
        setLocator( locator );
    }


    public ResourceSet( String locator, Collection collection )
    {
        super( collection );
        setLocator( locator );
    }


    /**
     * HashSet's clone makes a new set holding the same elements, so the tags are copied
     * separately; new String throws NullPointerException when locator is null.
     */
    public Object clone()
    {
        ResourceSet ss = ( ResourceSet ) super.clone();
        ss.locator = new String( locator );
        if ( null != skin )
            ss.skin = new String( skin );

        if ( null != locale )
            ss.locale = ( Locale ) locale.clone();

        return ss;
    }


    public String getLocator()
    {
        return locator;
    }


    /**
     * Changing the locator does not move a set already stored in a ResourceSetMap, because the map
     * reads it only inside put.
     */
    public void setLocator( String locator )
    {
        this.locator = locator;
    }


    public String getSkin()
    {
        return skin;
    }


    public void setSkin( String skin )
    {
        this.skin = skin;
    }


    public Locale getLocale()
    {
        return locale;
    }


    public void setLocale( Locale locale )
    {
        this.locale = locale;
    }
}
