package com.novell.nps.statistics;

/**
 * A checked exception, so callers must catch it or declare it.
 */
public class CannotInstantiateBeanException extends java.lang.Exception
{
    /**
     * <p>
     * Empty Constructor Method.
     */
    public CannotInstantiateBeanException() { }

    /**
     * <p>
     * Custom Constructor Method.
     *
     * @param	message
     */
    public CannotInstantiateBeanException(String message)
    {
        super(message);
    }

}
