/*
 * Routes book-file requests (paths ending in _all or _try plus an extension) through a loopback
 * gate by installing a default ProxySelector. Each accepted connection gets its own daemon thread,
 * which fetches the whole body from the server on http.proxyPort and writes it out in portions.
 * The portions come from a per-file queue that the test fills with passThenDrop and passRest; a
 * negative entry, or 30 seconds with nothing queued, ends that connection. The test thread and the
 * answer threads share only the parts map. close puts back the previous selector, wakes every
 * waiting answer with -1 and closes the gate, which ends the accept loop.
 */
package com.norrorix.reader.ui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Holds book file downloads part way, so a test sees a download running. Book file requests
 * (…_all.ext, …_try.ext) go through this gate, everything else straight to the book server
 * stand-in. A ranged request (a download thread's) gets its first {@code first} bytes at once and
 * each further part when the test lets it through; a request without a range (the length probe)
 * is answered whole.
 */
final class HeldDownloads implements AutoCloseable {

	private final ServerSocket gate;
	/**
	 * parseInt throws here if the http.proxyPort property is unset, so the gate needs that proxy
	 * configured.
	 */
	private final int serverPort = Integer.parseInt(System.getProperty("http.proxyPort"));
	private final int first;
	/**
	 * Captured at construction: close restores it, and non-book URIs are still sent through it.
	 */
	private final ProxySelector previous = ProxySelector.getDefault();
	/**
	 * Keyed by file name, so the test's "book1_all.txt" and a request for
	 * ".../files/book1_all.txt" meet on the same queue. It is concurrent because the test thread
	 * and the answer threads both create entries.
	 */
	private final java.util.Map<String, LinkedBlockingQueue<Integer>> parts = new java.util.concurrent.ConcurrentHashMap<>();

	HeldDownloads(int first) throws IOException {
		this.first = first;
		// Port 0 takes any free port; binding to loopback keeps the gate local.
		gate = new ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress());
		Thread accept = new Thread(this::serve, "held-downloads");
		accept.setDaemon(true);
		accept.start();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// For example, "/jmbook/files/book1_all.txt" matches and goes to the gate.
				if (uri.getPath().matches(".*_(all|try)\\.\\w+")) {
					return Collections.singletonList(new Proxy(Proxy.Type.HTTP, gate.getLocalSocketAddress()));
				}
				return previous.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
			}
		});
	}

	private LinkedBlockingQueue<Integer> parts(String url) {
		// lastIndexOf returns -1 for a bare name, so "book1_all.txt" maps to itself, while a full
		// URL maps to its last segment.
		return parts.computeIfAbsent(url.substring(url.lastIndexOf('/') + 1), k -> new LinkedBlockingQueue<Integer>());
	}

	/** Lets the held download of the file have count more bytes, then drops its connection. */
	void passThenDrop(String file, int count) {
		parts(file).add(count);
		// The -1 after the count makes the answer return once the bytes are sent, and the
		// try-with-resources then closes the socket.
		parts(file).add(-1);
	}

	/** Lets the held download of the file (the one now held or the next) have the rest. */
	void passRest(String file) {
		// MAX_VALUE is cut down to the bytes that remain, so it always finishes the body.
		parts(file).add(Integer.MAX_VALUE);
	}

	@Override
	public void close() throws IOException {
		ProxySelector.setDefault(previous);
		for (LinkedBlockingQueue<Integer> queue : parts.values()) {
			// Wakes answers blocked in poll so their threads end instead of waiting out the 30
			// seconds.
			queue.add(-1);
		}
		gate.close();
	}

	private void serve() {
		while (!gate.isClosed()) {
			try {
				Socket client = gate.accept();
				Thread t = new Thread(() -> answer(client), "held-download");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void answer(Socket client) {
		try (Socket c = client) {
			InputStream in = c.getInputStream();
			String head = readHead(in);
			// A request sent through an HTTP proxy carries the absolute URL in its request line,
			// so the second token is the full URL.
			String url = head.split(" ")[1];
			String range = null;
			for (String line : head.split("\r\n")) {
				if (line.toLowerCase().startsWith("range:")) {
					// "range:" is six characters, so the header value starts at index 6; the match
					// ignores case.
					range = line.substring(6).trim();
				}
			}
			HttpURLConnection real = (HttpURLConnection) new URL(url)
					.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", serverPort)));
			if (range != null) {
				real.setRequestProperty("Range", range);
			}
			// The whole body is read before anything is sent. An error status makes getInputStream
			// throw, and the catch then closes the client.
			int status = real.getResponseCode();
			byte[] body = real.getInputStream().readAllBytes();
			// The status text is always "OK", for a 206 as well. Content-Length is the full body,
			// so the client keeps waiting while bytes are held.
			StringBuilder reply = new StringBuilder("HTTP/1.1 " + status + " OK\r\nContent-Length: " + body.length + "\r\n");
			if (real.getHeaderField("Content-Range") != null) {
				reply.append("Content-Range: ").append(real.getHeaderField("Content-Range")).append("\r\n");
			}
			reply.append("Connection: close\r\n\r\n");
			OutputStream out = c.getOutputStream();
			out.write(reply.toString().getBytes(StandardCharsets.ISO_8859_1));
			// A length probe has no range and gets everything; a ranged request gets min(first,
			// length), e.g. 300 of a 1000-byte body, with 700 held back.
			int sent = range == null ? body.length : Math.min(first, body.length);
			out.write(body, 0, sent);
			out.flush();
			while (sent < body.length) {
				Integer part = parts(url).poll(30, TimeUnit.SECONDS);
				if (part == null || part < 0) {
					return;
				}
				// The long cast keeps the min exact; with 700 bytes left, MAX_VALUE becomes 700.
				int count = (int) Math.min((long) part, body.length - sent);
				out.write(body, sent, count);
				out.flush();
				sent += count;
			}
		} catch (Exception e) {
			// the download thread sees its connection end
		}
	}

	/**
	 * Reads one byte at a time up to the blank line CRLF CRLF, so no body byte is consumed.
	 * ISO-8859-1 maps each byte to one char.
	 */
	private static String readHead(InputStream in) throws IOException {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1) {
			head.write(b);
			byte[] h = head.toByteArray();
			int n = h.length;
			if (n >= 4 && h[n - 4] == '\r' && h[n - 3] == '\n' && h[n - 2] == '\r' && h[n - 1] == '\n') {
				break;
			}
		}
		return new String(head.toByteArray(), StandardCharsets.ISO_8859_1);
	}
}
