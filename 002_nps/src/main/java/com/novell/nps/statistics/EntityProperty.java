package com.novell.nps.statistics;

import java.io.Serializable;

/**
 * <p>
 * The Entity Property Class.
 */
public class EntityProperty implements Serializable
{
    /**
     * <p>
     * This method gets the name of the Parameter.
     */

    public String getName()
    {
        return this.name;
    }

    /**
     * <p>
     * This method sets the name of the Parameter.
     */

    public void setName(String newName)
    {
        name = newName;
    }

    /**
     * <p>
     * This method gets the value of the Parameter.
     */

    public Object getValue()
    {
        return this.value;
    }

    /**
     * <p>
     * This method gets the Default value of the Parameter.
     */

    public Object getDefaultValue()
    {
        return this.defaultValue;
    }

    /**
     * <p>
     * This method sets the Default value of the Parameter.
     */

    public void setDefaultValue(Object newDefaultValue)
    {
        defaultValue = newDefaultValue;
    }


    /**
     * <p>
     * This method sets the value of the Parameter.
     */

    public void setValue(Object newValue)
    {
        value = newValue;
    }

    /**
     * <p>
     * This method gets the range of the Parameter.
     */

    public String getRange()
    {
        return this.range;
    }



    /**
     * <p>
     * This method sets the range of the Parameter.
     */

    public void setRange(String newRange)
    {
        range = newRange;
    }

    /**
     * <p>
     * This method gets the description of the Parameter.
     */

    public String getDescription()
    {
        return this.description;
    }


    /**
     * <p>
     * This method sets the description of the Parameter.
     */

    public void setDescription(String newDescription)
    {
        description = newDescription;
    }


    /**
     * <p>
     * This is the Custom Constructor Method.
     *
     * @param newName
     * @param newValue
     * @param newDefaultValue
     * @param newRange
     * @param newDescription
     */


    public EntityProperty(String newName, Object newValue, Object newDefaultValue, String newRange, String newDescription)
    {
        // Both values are Objects, so passing value and defaultValue in swapped order still
        // compiles.
        name=newName;
        value=newValue;
        defaultValue=newDefaultValue;
        range=newRange;
        // Nothing here checks value against range or falls back to defaultValue when value is
        // null.
        description=newDescription;
    }

    //protected members

    protected String name;
    /**
     * May hold any Object type and may be null.
     */
    protected Object value;
    /**
     * Kept as a plain String and never parsed or enforced by this class.
     */
    protected String range;
    protected String description;
    /**
     * Stored only. getValue never substitutes it for a missing value.
     */
    protected Object defaultValue;

}
