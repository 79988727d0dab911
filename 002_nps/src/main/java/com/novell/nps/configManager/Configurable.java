package com.novell.nps.configManager;

/**
 * Marks an object whose behaviour is driven by configuration settings.
 */
public interface Configurable {
}
