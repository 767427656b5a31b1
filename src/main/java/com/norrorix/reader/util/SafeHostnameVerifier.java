/*
 * Checks hostnames by passing each hostname and session to the default verifier of
 * HttpsURLConnection and returning its answer unchanged.
 */
package com.norrorix.reader.util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class SafeHostnameVerifier implements HostnameVerifier {
	private HttpsSupport owner;
	
	SafeHostnameVerifier(HttpsSupport support) {
		this.owner = support;
	}

	@Override
	public final boolean verify(String hostname, SSLSession session) {
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}
}
