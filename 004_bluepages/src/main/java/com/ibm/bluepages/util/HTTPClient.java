/*
 * Moves cookies between a CookieJar and an HttpURLConnection. getCookies walks a response's header
 * fields and puts every Set-Cookie value into a new jar. setCookies turns a non-empty jar into
 * Cookie request headers on a connection. Used together, a caller reads cookies from one response
 * and sets them on a later request before that connection opens.
 */
package com.ibm.bluepages.util;

import java.net.HttpURLConnection;

/**
 * <CODE>HTTPClient</CODE> provides helpers for exchanging HTTP cookies
 * over an <CODE>HttpURLConnection</CODE>.
 */
public class HTTPClient {
	private static boolean DEBUG                       = false;
	private static final String EYECATCHER             = "HTTPCLNT >> ";

	static {
		DEBUG = (new Boolean(System.getProperty("bluepages.debug", "false"))).booleanValue();
	}

	/**
	 * Default constructor for <CODE>HTTPClient</CODE>.
	 */
	public HTTPClient() { }

	public static CookieJar getCookies(HttpURLConnection conn) {
		if (conn != null) {
			CookieJar cj = new CookieJar();
			int i = 0;
			while (true) {
				String headerName = conn.getHeaderFieldKey(i);
				String headerValue = conn.getHeaderField(i);
				// Index 0 is often the status line, with a null key but a value, so the loop stops
				// only when both the key and the value are null.
				if ((headerName == null) &&
				(headerValue == null)) {
					break;
				}
				if (headerName != null && headerName.equalsIgnoreCase("SET-COOKIE")) {
					if (DEBUG) {
						System.out.println(EYECATCHER +
						"Detected \"Set-Cookie: COOKIE\"; processing..");
					}
					// put's boolean result is ignored, so a value it cannot parse is dropped
					// without notice.
					cj.put(headerValue);
				}
				i++;
			}
			return cj;
		}
		else {
			return null;
		}
	}

	public static boolean setCookies(HttpURLConnection conn, CookieJar cj) {
		if ((conn != null) && (cj != null) && (cj.size() > 0)) {
			String cookies = cj.toHttpCookieHeader();
			// This is reached only when the jar holds at least one cookie; an empty or null jar
			// leaves the connection untouched and returns false.
			conn.setRequestProperty("Cookie2", "1");
			conn.setRequestProperty("Cookie", cookies);
			if (DEBUG) {
				System.out.println(EYECATCHER +
				"Setting HTTP cookies: " + cookies);
			}
			return true;
		}
		else {
			if (DEBUG) {
				if (conn == null) {
					System.out.println(EYECATCHER +
					"No HTTP connection established.");
				}
				else if (cj == null) {
					System.out.println(EYECATCHER +
					"Cookie jar has not been initialized.");
				}
				else if (cj.size() <= 0) {
					System.out.println(EYECATCHER +
					"Cookie jar is empty.");
				}
			}
			return false;
		}
	}
}
