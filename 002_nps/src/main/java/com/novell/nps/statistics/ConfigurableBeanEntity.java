package com.novell.nps.statistics;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * <p>
 * Configurable Bean Entity Class
 *
 * This class holds the name and propteries of the entity
 * that is configured in the DS.
 */
public class ConfigurableBeanEntity implements Serializable
{

    /**
     * <p>
     * Custom Constructor Method.
     */

    public ConfigurableBeanEntity(String newName, Hashtable newProperties)
    {
        name =newName;
        // Keeps the caller's Hashtable itself, so later changes to it show in this entity.
        properties = newProperties;

    }

    /**
     * <p>
     * This method gets the name of the Bean Entiy.
     */

    public String getName()
    {
        return this.name;
    }

    /**
     * <p>
     * This method Sets the name of the Bean Entity.
     *
     * @param	newName
     */

    public void setName(String newName)
    {
        name = newName;
    }

    /**
     * <p>
     * This method retuens the Properties Hashtable of the Bean.
     */

    public Hashtable getProperties()
    {
        // Returns the stored table itself, not a copy.
        return properties;
    }


    /**
     * <p>
     * This method Sets the Properties Hashtable of the Bean.
     *
     * @param	newProperties
     */

    public void setProperties(Hashtable newProperties)
    {
        properties = newProperties;
    }

    protected String name;
    /**
     * Null until the constructor or the setter supplies a table.
     */
    protected Hashtable properties  = null;
}
