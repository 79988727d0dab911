/*
 * Supplies the trust manager behind the NovellJSSE factory: it wraps a key store in
 * X509TrustManagerNovell and hands it out only while the SSLSecurity portal setting is OPEN.
 */
package com.novell.nps.serviceProviders.web;

import com.novell.nps.configManager.ConfigManager;
import javax.net.ssl.ManagerFactoryParameters;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactorySpi;
import javax.net.ssl.X509TrustManager;

import java.io.File;
import java.io.FileInputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;

public final class TrustManagerFactoryImpl extends TrustManagerFactorySpi {

    private X509TrustManager sunTrustManager = null;
    private X509TrustManager novellTrustManager;

    protected void engineInit(KeyStore ks) throws KeyStoreException {
    	
		// When no key store is given, loads the JRE cacerts file; if that file is missing, the
		// method returns before creating a trust manager, leaving it null.
		if (ks == null) {
            String sep = File.separator;
			try {
				File file = new File(System.getProperty("java.home") + sep
					 + "lib" + sep + "security" + sep + "cacerts");
				if (!file.exists()) 
					return;
					
				FileInputStream	fis = new FileInputStream(file);
				ks = KeyStore.getInstance("jks");
					ks.load(fis,null);
				fis.close();
			} catch (Exception e) {
			}
        }
		novellTrustManager = new X509TrustManagerNovell(ks);
    }

    protected void engineInit(ManagerFactoryParameters spec) throws InvalidAlgorithmParameterException {
        throw new InvalidAlgorithmParameterException("only a KeyStore is supported");
    }

    protected TrustManager[] engineGetTrustManagers() {
		// Any setting other than OPEN, the default, yields null instead of an array.
		if (ConfigManager.getPortalSetting("SSLSecurity","OPEN").equals("OPEN"))
			return new TrustManager[] {novellTrustManager};
		else
        	return null;
    }
}
