/*
 * Registers a security provider that maps the TrustManagerFactory algorithm NovellJSSE to
 * TrustManagerFactoryImpl and inserts it once, at top preference.
 */
package com.novell.nps.serviceProviders.web;

import java.security.Provider;
import java.security.Security;

public final class SSLProvider extends Provider {

    private static boolean isInstalled = false;

    public SSLProvider() {
        super("SSLProvider", 1.0, "My Sample TrustManager Provider");
        put("TrustManagerFactory.NovellJSSE", "com.novell.nps.serviceProviders.web.TrustManagerFactoryImpl");
        // Any construction marks it installed, so later install calls skip insertion.
        isInstalled = true;
    }

    public static synchronized void install() {
        if (!isInstalled)
            Security.insertProviderAt(new SSLProvider(), 1);
    }
}
