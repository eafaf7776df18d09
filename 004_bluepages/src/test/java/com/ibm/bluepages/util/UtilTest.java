/*
 * Tests Status, which parses a status comment line, and the HTTPClient and CookieJar pair, which
 * carries cookies from one HTTP connection to the next and parses or rewrites cookie strings. The
 * cookie test runs a local HTTP server that sets a cookie and echoes back whatever Cookie header
 * it receives.
 */
package com.ibm.bluepages.util;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class UtilTest {

	@Test
	public void statusLines() {
		Status status = Status.parse("# rc=950, count=10, message=Sizelimit Exceeded");
		assertEquals(950, status.getCode());
		assertEquals(10, status.getCount());
		assertEquals("Sizelimit Exceeded", status.getMessage());
		status = Status.parse("# rc=x, count=10, message=bad");
		// A non-numeric rc makes the whole parse fail, giving code -1 and a fixed message.
		assertEquals(-1, status.getCode());
		assertEquals("Unable to parse status line", status.getMessage());
	}

	@Test
	public void cookiesFromOneConnectionToTheNext() throws Exception {
		// Port 0 on the loopback address lets the system pick a free port, which is read back
		// below.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			exchange.getResponseHeaders().add("Set-Cookie", "session=abc; path=/");
			// Echoes the received Cookie header, or the text null when none was sent, so the
			// client can see what it sent.
			byte[] body = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")).getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			URL url = new URL("http://localhost:" + server.getAddress().getPort() + "/");
			// Reading the cookies opens this first connection and collects its one Set-Cookie
			// header.
			CookieJar jar = HTTPClient.getCookies((HttpURLConnection) url.openConnection());
			assertEquals(1, jar.size());
			HttpURLConnection next = (HttpURLConnection) url.openConnection();
			assertTrue(HTTPClient.setCookies(next, jar));
			// Only name=value is sent back, while the path attribute stays out of the request
			// header.
			assertEquals("session=abc", new BufferedReader(new InputStreamReader(next.getInputStream())).readLine());
			// An empty jar sets nothing and returns false.
			assertFalse(HTTPClient.setCookies((HttpURLConnection) url.openConnection(), new CookieJar()));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void javaScriptCookiesAndCustomExpiry() {
		// The constructor pulls the cookie out of a JavaScript document.cookie assignment.
		CookieJar jar = new CookieJar("document.cookie = \"A=1; expires=Thu, 01-Jan-2004 00:00:00 GMT; path=/; secure\";");
		assertEquals("A=1; expires=Thu, 01-Jan-2004 00:00:00 GMT; path=/; secure", jar.get(0));
		// Passing true replaces the expiry with a newly computed date in the same format, so the
		// fixed year disappears.
		assertTrue(jar.put("'B=2; expires=Thu, 01-Jan-2004 00:00:00 GMT; path=/b'", true));
		assertTrue(jar.get(1).matches("B=2; expires=\\w+, \\d+-\\w+-\\d{4} \\d+:\\d+:\\d+ GMT; path=/b"));
		assertFalse(jar.get(1).contains("2004"));
		assertFalse(jar.put("no cookie here"));
		CookieJar copy = new CookieJar();
		// Copying with true also rewrites the expiry of each copied cookie.
		copy.put(jar, true);
		assertEquals(2, copy.size());
		assertFalse(copy.get(0).contains("2004"));
		// The request header joins the name=value pairs with a semicolon and a space.
		assertEquals("A=1; B=2", copy.toHttpCookieHeader());
	}
}
