package com.novell.nps.gadgetManager;

import java.io.Serializable;

/**
 * A resource value with a numeric type. TYPE_OTHER entries also carry a free-form otherType
 * string.
 */
public class ResourceEntry implements Serializable
{
 
    // Class Attributes
    public static final int TYPE_OTHER = 0;
    public static final int TYPE_JAVASCRIPT = 1;
    public static final int TYPE_CASCADING_STYLESHEET = 2;
    public static final int TYPE_TEXT = 3;
    
    private String value;
    private String otherType;
    private int type;
    
    // For Client Side resource ordering
    public ResourceEntry( String value, int type )
    {
        super();
        this.value = value;
        this.type = type;
    }
    
    // For Client Side resource ordering
    public ResourceEntry( String value, int type, int priority )
    {
        super();
        this.value = value;
        this.type = type;
        // no priority for client parsing
    }
    
    // For Server Side resource resource ordering
    public ResourceEntry( String value, String otherType )
    {
        super();
        this.value = value;
        this.type = TYPE_OTHER;
        this.otherType = otherType;
    }
    // For Server Side resource resource ordering
    public ResourceEntry( String value, String otherType, int priority )
    {
        super();
        this.value = value;
        this.type = TYPE_OTHER;
        this.otherType = otherType;
        this.priority = priority;
    }
    
    /**
     * Priority is ignored, so entries that differ only in priority are equal. otherType is
     * compared only for TYPE_OTHER. The other entry's value must be non-null, and for TYPE_OTHER
     * this entry's otherType must be too.
     */
    public boolean equals( Object o )
    {
        if( o instanceof ResourceEntry )
        {
            ResourceEntry rs = ( ResourceEntry ) o;
            if( rs.getValue().equals( this.value ) && rs.getType() == this.type )
            {
                if( this.type == TYPE_OTHER )
                    return this.otherType.equals( rs.getOtherType() ); 
                else
                    return true;
            }     
            else 
                return false;
        }
        else
            return false;
    }

    /**
     * Equal entries (same value and type) have equal hash codes, so a resource set holds each
     * entry once.
     */
    public int hashCode()
    {
        return 31 * ( value == null ? 0 : value.hashCode() ) + type;
    }
    
    /**
     * Blocks construction of an entry without a value and type.
     */
    private ResourceEntry()
    {
        // not allowed
    }

    /**
     * @return Returns the value.
     */
    public String getValue()
    {
        return value;
    }
    /**
     * @return Returns the otherType.
     */
    public String getOtherType()
    {
        return otherType;
    }
    /**
     * @return Returns the type.
     */
    public int getType()
    {
        return type;
    }
    /**
     * @return Returns the priority.
     */
    public int getPriority()
    {
        return priority;
    }
    /**
     * Stays 0 unless the four-argument otherType constructor sets it.
     */
    private int priority = 0;  // set to 0 for client parsing;

}
