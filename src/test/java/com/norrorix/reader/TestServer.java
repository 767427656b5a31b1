package com.norrorix.reader;

import com.norrorix.server.BookServer;

/**
 * Starts the book server stand-in on this machine once and points the proxy setting at it, so the
 * app's fixed server addresses reach it.
 */
public final class TestServer {

	public static int start() {
		int port = BookServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return port;
	}
}
