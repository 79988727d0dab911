package com.novell.nps.gadgetManager;

/**
 ObjectSchemeGadget is a placeholder for object scheme gadgets such as job gadgets,
 list editors, folder editors, etc.
*/

public class ObjectSchemeGadget

{
}
