package com.novell.nps.gadgetManager;

/**
 * InheritableAreaGadget is a placeholder for inheritable area gadgets.
 */

public class InheritableAreaGadget {
}
