package com.novell.nps.serviceProviders.web;

import com.novell.nps.configManager.ConfigManager;
import com.sun.net.ssl.TrustManager;
import com.sun.net.ssl.TrustManagerFactorySpi;
import com.sun.net.ssl.X509TrustManager;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;

public final class TrustManagerFactoryImpl extends TrustManagerFactorySpi {

    private X509TrustManager sunTrustManager = null;
    private X509TrustManager novellTrustManager;

    protected void engineInit(KeyStore ks) throws KeyStoreException {
    	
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

    protected TrustManager[] engineGetTrustManagers() {
		if (ConfigManager.getPortalSetting("SSLSecurity","OPEN").equals("OPEN"))
			return new TrustManager[] {novellTrustManager};
		else
        	return null;
    }
}
