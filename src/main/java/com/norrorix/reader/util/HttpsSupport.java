package com.norrorix.reader.util;

/**
 * The owner type that SafeHostnameVerifier keeps; it holds no state of its own.
 */
final class HttpsSupport {
}
