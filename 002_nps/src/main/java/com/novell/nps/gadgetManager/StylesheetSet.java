/*
 * Holds the stylesheet set's three tags beside its HashSet contents. StylesheetSetMap keys each
 * set by its locator. On a repeated locator, the incoming set replaces the stored one and absorbs
 * its elements, so the newest set's skin and locale win.
 */
package com.novell.nps.gadgetManager;

import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;

/**
 * Container/HashSet for stylesheet file names including the query string if any.
 * Also, has itself has caching Locator, Locale, and Skin.
 */
public class StylesheetSet extends HashSet
{
    private String locator;

    private String skin;

    private Locale locale;


    /**
     * The starting elements are copied from collection, with duplicates merged, before the tags
     * are set.
     */
    public StylesheetSet( String locator, String skin, Locale locale,
			Collection collection )
    {
        super( collection );
        setLocator( locator );
        setSkin( skin );
        setLocale( locale );
    }


    public StylesheetSet( String locator, String skin, Locale locale )
    {
        super();
        setLocator( locator );
        setSkin( skin );
        setLocale( locale );
    }


    /**
     * Only the locator is set, so skin and locale remain null until their setters run.
     */
    public StylesheetSet( String locator )
    {
        super();
        setLocator( locator );
    }


    public StylesheetSet( String locator, Collection collection )
    {
        super( collection );
        setLocator( locator );
    }


    /**
     * super.clone yields a new set sharing the elements; the tags are copied afterwards, and new
     * String needs a non-null locator or throws NullPointerException.
     */
    public Object clone()
    {
        StylesheetSet ss = ( StylesheetSet ) super.clone();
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
     * A StylesheetSetMap reads the locator only in put, so resetting it later leaves the stored
     * key unchanged.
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
