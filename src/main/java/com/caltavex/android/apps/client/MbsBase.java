/*
 * Sends form-encoded POST requests and reads the reply as text, and supplies a TLS context whose
 * trust manager logs every certificate it is shown. executePost opens the connection, writes the
 * body and gathers the response lines, returning null instead of throwing when anything fails.
 * GetSSLContext wraps the trust manager from GetTM, whose server check logs each certificate and
 * then defers to the platform default trust manager found by getDefaultTrustManager.
 */
package com.caltavex.android.apps.client;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public abstract class MbsBase {

    /**
     * Returns the body with each line ended by a carriage return: a body of "ok\nyes" becomes
     * "ok\ryes\r", and an empty body becomes "". Any exception is printed and yields null,
     * including an error status that makes getInputStream throw. The finally block disconnects in
     * every case.
     */
    protected static String executePost(String targetURL, String urlParameters) {
		URL url;
		HttpURLConnection connection = null;
		
		try {
			url = new URL(targetURL);
			connection = (HttpURLConnection) url.openConnection();

			if (connection instanceof HttpsURLConnection) {
				((HttpsURLConnection) connection).setRequestMethod("POST");
			} else {
				connection.setRequestMethod("POST");
			}
            
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.setRequestProperty("Content-Length", "" + urlParameters.getBytes().length);
			connection.setRequestProperty("Content-Language", "en-US");
			connection.setUseCaches(false);
			connection.setDoInput(true);
			connection.setDoOutput(true);

			// The body must be written before getInputStream is called, because that call sends
			// the request and waits for the status. writeBytes keeps only the low eight bits of
			// each char, so the parameters are expected to be ASCII, as URL-encoded text is.
			DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
			wr.writeBytes(urlParameters);
			wr.flush();
			wr.close();

			InputStream is = connection.getInputStream();
			BufferedReader rd = new BufferedReader(new InputStreamReader(is));
			String line;
			StringBuffer response = new StringBuffer();
			while ((line = rd.readLine()) != null) {
				response.append(line);
				response.append('\r');
			}
			rd.close();
			return response.toString();

		} catch (Exception e) {
			e.printStackTrace();
			return null;

		} finally {
			if (connection != null) {
				if (connection instanceof HttpsURLConnection) {
					((HttpsURLConnection) connection).disconnect();
				} else {
					connection.disconnect();
				}
			}
		}
	}
	
	/**
	 * Builds a TLS context with no key managers, the GetTM trust manager and the default random
	 * source. If creating or initialising it throws, the trace is printed and null is returned.
	 */
	public static SSLContext GetSSLContext() {
		SSLContext sc  = null;
    	try 
    	{
    		sc = SSLContext.getInstance("TLS");
        	sc.init(null, new TrustManager[]{GetTM()}, null);
        	sc.getSocketFactory(); 
    	} 
    	catch (Exception e) 
    	{
    		e.printStackTrace();		    		
    	}
    	return sc;
	}
	
	/**
	 * Each call logs and returns a new trust manager. Its server check passes only when the
	 * platform default trust manager accepts the chain, and that manager rejects a chain by
	 * throwing CertificateException.
	 */
	public static X509TrustManager GetTM() {
		Log.d("https", "GetTM");
	      return new X509TrustManager() {
				public void checkClientTrusted(X509Certificate[] cert, String s) throws CertificateException {
					Log.d("x509", "checkClientTrusted");
					for (int i = 0; i < cert.length; i++) {
						Log.d("x509", "checkClientTrusted" + cert[i].getSigAlgName());
						Log.d("x509", "Client certificate information:");
						Log.d("x509", "  Subject DN: " + cert[i].getSubjectDN());
						Log.d("x509", "  Issuer DN: " + cert[i].getIssuerDN());
						Log.d("x509", "  Serial number: " + cert[i].getSerialNumber());
					}
				}
				
				public void checkServerTrusted(X509Certificate[] cert, String s) throws CertificateException {	
					Log.d("x509", "checkServerTrusted");									

					for (int i = 0; i < cert.length; i++) {
						Log.d("x509", "Client certificate information:");
						Log.d("x509", "  Subject DN: " + cert[i].getSubjectDN());
						Log.d("x509", "  Issuer DN: " + cert[i].getIssuerDN());
						Log.d("x509", "  Serial number: " + cert[i].getSerialNumber());		
						Log.d("x509", "checkServerTrusted" + cert[i].getSigAlgName());					
					}

					// Validate the chain against the platform's trusted certificate authorities
					getDefaultTrustManager().checkServerTrusted(cert, s);
				}

				public X509Certificate[] getAcceptedIssuers() {
					Log.d("x509", "getAcceptedIssuers");
					return null;
				}
			};
	}

	/**
	 * A null KeyStore makes the factory use the system default trust store, and the first
	 * X509TrustManager found is returned. Lookup failures are rethrown as CertificateException so
	 * that they reject the chain inside checkServerTrusted. A new factory is built on every call.
	 */
	private static X509TrustManager getDefaultTrustManager() throws CertificateException {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
			throw new CertificateException(e);
		}
		throw new CertificateException("No default X509TrustManager available");
	}
}
