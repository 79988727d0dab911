/*
 * Mutable holder of public fields: a URL, Properties params, and two flags.
 */
package com.novell.nps.gadgetManager;

import java.util.Properties;

public class WebContentConfig
{
    public String url;
    public Properties params;
    public boolean hasBasic;
    public boolean doPost;
}
