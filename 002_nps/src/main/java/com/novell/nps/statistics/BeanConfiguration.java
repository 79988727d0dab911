package com.novell.nps.statistics;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <p>Bean Configuration Class.
 */
public class BeanConfiguration implements Serializable
{

    /**
     *  Custom constructor
     */

    public BeanConfiguration(String newName, ArrayList newConfigurableBeanEntities)
    {
        name =newName;
        // Keeps the caller's list itself, not a copy, so later changes to that list show here.
        configurableBeanEntities = newConfigurableBeanEntities;

    }

    /**
     *  Returns name of the current entity
     */

    public String getName()
    {
        return this.name;
    }

    /**
     *  Sets name of the current entity
     *
     *	@param	String newName
     */

    public void setName(String newName)
    {
        name = newName;
    }

    /**
     *  Returns configurable bean entity
     */

    public ArrayList getConfigurableBeanEntities()
    {
        // Returns the stored list itself, so changes made through it alter this configuration.
        return configurableBeanEntities;
    }

    /**
     *  Sets configurable bean entity
     *
     *	@param	ArrayList newConfigurableBeanEntities
     */

    public void setConfigurableBeanEntities(ArrayList newConfigurableBeanEntities)
    {
        configurableBeanEntities = newConfigurableBeanEntities;
    }

    protected String name;
    /**
     * Null until the constructor or the setter supplies a list.
     */
    protected ArrayList configurableBeanEntities = null;
}
