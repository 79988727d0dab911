/*
 * Loads a self-signed certificate and confirms that the JVM's default trust manager rejects it.
 * Then the portal's SSLProvider is installed, and its NovellJSSE factory must accept the same
 * chain while the portal property SSLSecurity is OPEN and return no trust managers once it is
 * STRICT. The property lives in ConfigManager's shared portal properties, so resetSetting removes
 * it after each test.
 */
package com.novell.nps.serviceProviders.web;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.novell.nps.configManager.ConfigManager;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.junit.After;
import org.junit.Test;

public class TrustManagerFactoryImplTest
{
	/**
	 * A self-signed certificate that the first check shows the default trust store does not hold.
	 */
	private static final String SELF_SIGNED = "-----BEGIN CERTIFICATE-----\n"
		+ "MIIBTTCB86ADAgECAgghHnzfpdhutDAKBggqhkjOPQQDAjAaMRgwFgYDVQQDEw9z\n"
		+ "ZWxmc2lnbmVkLnRlc3QwIBcNMjYxMjE3MTMyNjE5WhgPMjEyNjExMjMxMzI2MTla\n"
		+ "MBoxGDAWBgNVBAMTD3NlbGZzaWduZWQudGVzdDBZMBMGByqGSM49AgEGCCqGSM49\n"
		+ "AwEHA0IABKFw6t5O9o+uFsJ2TkILuMzAIPvvJhtrn6BmLBW9IrPlJEaA+3mw0sqG\n"
		+ "xDvnX8MraWDMdeq9Nf+xy5NseFNmHDWjITAfMB0GA1UdDgQWBBTj05HjmCAAwPDe\n"
		+ "qkiHa5r4vN5PnDAKBggqhkjOPQQDAgNJADBGAiEAzviB6s3KeL1+nGXhanbVPUP8\n"
		+ "xSrp3RJZNLK2/7plyc0CIQDxEjwlflnbcHn5FtIhD9GkqdUieMrqzaMKk5bk+AUB\n"
		+ "gQ==\n-----END CERTIFICATE-----\n";

	@After
	public void resetSetting()
	{
		ConfigManager.getPortalProperties().remove( "SSLSecurity" );
	}

	@Test
	public void openTrustManagerOnlyWhileSslSecurityIsOpen() throws Exception
	{
		X509Certificate[] chain = { (X509Certificate) CertificateFactory.getInstance( "X.509" )
			.generateCertificate( new ByteArrayInputStream( SELF_SIGNED.getBytes( "US-ASCII" ) ) ) };
		TrustManagerFactory standard = TrustManagerFactory.getInstance( TrustManagerFactory.getDefaultAlgorithm() );
		// A null keystore makes the factory use the JVM's default trust store.
		standard.init( (KeyStore) null );
		try
		{
			( (X509TrustManager) standard.getTrustManagers()[0] ).checkServerTrusted( chain, "EC" );
			// Reached only if the default store accepted the chain, which would leave the OPEN
			// check proving nothing.
			fail( "the trust store knows the certificate" );
		}
		catch ( CertificateException expected )
		{
		}

		SSLProvider.install();
		TrustManagerFactory tmf = TrustManagerFactory.getInstance( "NovellJSSE" );
		tmf.init( (KeyStore) null );
		// The mode is set after init yet still applies, so the factory reads it when trust
		// managers are fetched.
		ConfigManager.getPortalProperties().setProperty( "SSLSecurity", "OPEN" );
		X509TrustManager open = (X509TrustManager) tmf.getTrustManagers()[0];
		open.checkServerTrusted( chain, "EC" );
		assertTrue( open.getAcceptedIssuers().length > 0 );

		ConfigManager.getPortalProperties().setProperty( "SSLSecurity", "STRICT" );
		// The same initialized factory now returns null instead of an array.
		assertNull( tmf.getTrustManagers() );
	}
}
