package com.novell.nps.serviceProviders.web;

import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The open trust manager that TrustManagerFactoryImpl hands out while SSLSecurity is OPEN:
 * it accepts any peer's chain, and names the certificates of the given key store (the default
 * trust store when none is given) as the accepted issuers.
 */
public class X509TrustManagerNovell implements X509TrustManager {

    private X509Certificate[] acceptedIssuers;

    public X509TrustManagerNovell(KeyStore ks) {
        List certs = new ArrayList();
        try {
            if (ks == null) {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore) null);
                certs.addAll(java.util.Arrays.asList(((X509TrustManager) tmf.getTrustManagers()[0]).getAcceptedIssuers()));
            } else {
                for (Enumeration e = ks.aliases(); e.hasMoreElements();) {
                    Certificate cert = ks.getCertificate((String) e.nextElement());
                    if (cert instanceof X509Certificate)
                        certs.add(cert);
                }
            }
        } catch (Exception e) {
            // no issuers can be named; the peer's chain is still accepted
        }
        acceptedIssuers = (X509Certificate[]) certs.toArray(new X509Certificate[certs.size()]);
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType) {
    }

    public X509Certificate[] getAcceptedIssuers() {
        return acceptedIssuers;
    }
}
