package com.ibm.bluepages.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <CODE>CookieJar</CODE> implements a single "cookie jar" that can be
 * passed HTTP cookies to persist within the <CODE>CookieJar</CODE> 
 * instance.
 */
public class CookieJar {
	/**
	 * Entries are stored as "name=params" strings in arrival order. put always appends, so an
	 * equal string already present stays and the jar can hold it twice.
	 */
	private Vector cookies = null;

	private static final String EYECATCHER             = "COOKIJAR >> ";
	private static boolean DEBUG                       = false;

	/**
	 * Stays null when no zone ID with zero raw offset exists. getExpirationDate then takes its
	 * SimpleDateFormat branch.
	 */
	private static Calendar gmtCalendar                = null;
	private static String[] weekDays                   = null;
	private static String[] months                     = null;

	// "Compiled" regular expressions used for parsing cookies.

	private static Pattern jsCookieParse               =
		Pattern.compile("^\\s*(?:document\\.cookie\\s*[\\=]?\\s*)?[\"'](.+)[\"']\\s*\\;?.*$", Pattern.CASE_INSENSITIVE);
	/**
	 * The lazy first group splits at the first '=': "A=1; path=/" gives name "A" and parms
	 * "1; path=/". Joining them with "=" rebuilds the input, minus any whitespace after that '='.
	 */
	private static Pattern cookieParse                 =
		Pattern.compile("^\\s*(.+?)=\\s*(.+)$", Pattern.CASE_INSENSITIVE);
	/**
	 * Group 1 is the text before "; expires=", group 2 the old date up to the next ';', and group 3
	 * whatever follows that ';'.
	 */
	private static Pattern expDateParse                =
		Pattern.compile("^\\s*(.+?);?\\s*expires=(.+?);(.*)$", Pattern.CASE_INSENSITIVE);

	static {
		TimeZone tz = null;
		String[] ids = TimeZone.getAvailableIDs(0);
		if (ids.length != 0) {
			// A SimpleTimeZone with offset 0 has no daylight rules, so the calendar stays on GMT
			// whatever ID it borrows.
			tz = new SimpleTimeZone(0, ids[0]);

			gmtCalendar = new GregorianCalendar(tz);
			SimpleDateFormat formatter = new SimpleDateFormat("", Locale.US);
			// Short weekday names are indexed by Calendar.DAY_OF_WEEK (1 for Sunday, slot 0 empty)
			// and month names by the zero-based Calendar.MONTH. These match the lookups in
			// getExpirationDate. The names are English, as a cookie date needs them.
			weekDays = formatter.getDateFormatSymbols().getShortWeekdays();
			months = formatter.getDateFormatSymbols().getShortMonths();
		}
		DEBUG = (new Boolean(System.getProperty("bluepages.debug", "false"))).booleanValue();
	}

	/**
	 * Default constructor for <CODE>CookieJar</CODE>, a placeholder for HTTP
	 * cookies utilized within a session.
	 */
	public CookieJar() { 
		this.cookies = new Vector();
	}

	/**
	 * Constructor for <CODE>CookieJar</CODE>, a placeholder for HTTP
	 * cookies utilized within a session, initially holding the given cookie.
	 */
	public CookieJar(String cookie) { 
		this.cookies = new Vector();
		this.put(cookie);
	}

	/**
	 * Places (pseudo) HTTP cookies in the session cookie jar.
	 */
	public void put(CookieJar cj) {
		this.put(cj, false);
	}

	/**
	 * Places (pseudo) HTTP cookies in the session cookie jar.
	 */
	public void put(CookieJar cj, boolean useCustomED) {
		// A null or empty source jar leaves this jar unchanged.
		if ((cj == null) || (cj.size() <= 0)) {
			return;
		}
		Enumeration e = cj.getAll();
		while (e.hasMoreElements()) {
			// Each entry is parsed again, so with useCustomED every copied cookie gets a new
			// expiration date. Entries that fail to parse are skipped.
			this.put((String) e.nextElement(), useCustomED);
		}
	}

	/**
	 * Places (pseudo) HTTP cookies in the session cookie jar.
	 */
	public boolean put(String cookie) {
		return this.put(cookie, false);
	}

	/**
	 * Places (pseudo) HTTP cookies in the session cookie jar.
	 * 
	 * This method will parse HTTP cookies represented in either the JavaScript
	 * format or as HTTP headers.
	 * 
	 * Example JavaScript cookie formats:
	 * 
	 * document.cookie = "NAME=VALUE; expires=DATE; path=PATH; domain=DOMAIN_NAME; secure"
	 * 
	 * "NAME=VALUE; expires=DATE; path=PATH; domain=DOMAIN_NAME; secure"
	 * 
	 * Example HTTP header cookie formats:
	 * 
	 * NAME=VALUE; expires=DATE; path=PATH; domain=DOMAIN_NAME; secure
	 * 
	 * Set-Cookie: NAME=VALUE; path=PATH; secure; HttpOnly;
	 * 
	 * Set-Cookie2: NAME=VALUE; Version=1; Path=/; HttpOnly;
	 */
	public boolean put(String cookie, boolean useCustomED) {
		if (this.DEBUG) {
			System.out.println(this.EYECATCHER + "Attempting to put '" + cookie + "' in the jar..");
		}
		String tempCookie = null;
		if (cookie != null) {
			// If it's a JavaScript version of the cookie, we want to parse
			// it into a format that we can work with easier.

			Matcher cook1 = this.jsCookieParse.matcher(cookie);
			if (cook1.matches() && cook1.groupCount() >= 1) {
				if (this.DEBUG) {
					System.out.println(this.EYECATCHER + "Detected JavaScript cookie; parsing..");
				}
				tempCookie = cook1.group(1);
			}
			else {
				tempCookie = cookie;
			}

			// Now let's parse the cookie in the standard (non-JavaScript)
			// format.

			Matcher cook2 = this.cookieParse.matcher(tempCookie);
			if (cook2.matches() && cook2.groupCount() >= 2) {
				String cookieName = cook2.group(1);
				String cookieParms = cook2.group(2);
				if (this.DEBUG) {
					System.out.println(this.EYECATCHER + "Detected compliant cookie format; processing..");
					System.out.println(this.EYECATCHER + "   Cookie name: " + cookieName);
					System.out.println(this.EYECATCHER + "   Cookie parms: " + cookieParms);
				}
				//
				// If a custom expiration date has been requested,
				// let's parse the expiration date in the cookie and
				// adjust it accordingly.
				//
				if (useCustomED) {
					// Use our expiration date.

					Matcher cook3 = this.expDateParse.matcher(cookieParms);
					if (cook3.matches() && cook3.groupCount() >= 3) {
						if (this.DEBUG) {
							System.out.println(this.EYECATCHER + "Using custom expiration date.");
						}
						// The old date (group 2) is dropped and replaced by one a day from now.
						cookieParms = cook3.group(1) + "; expires=" +
							getExpirationDate() + ";" + cook3.group(3);
					}
				}
				// Put the cookie in our cookiejar.

				tempCookie = cookieName + "=" + cookieParms;
				if (this.DEBUG) {
					System.out.println(this.EYECATCHER + "Cookie: " + tempCookie);
					if (this.cookies.contains(tempCookie)) {
						System.out.println(this.EYECATCHER + "The cookie is already in the jar; replacing..");
					}
				}
				this.cookies.add(tempCookie);
				if (this.DEBUG) {
					System.out.println(this.EYECATCHER + "The cookie has been put in the jar.");
				}
				// Returns true only when the cookie was stored. Null or unparsable input returns
				// false and leaves the jar unchanged.
				return true;
			}
			else {
				if (this.DEBUG) {
					System.out.println(this.EYECATCHER + "Unable to parse cookie: " + cookie);
				}
			}
		}
		else if (this.DEBUG) {
			System.out.println(this.EYECATCHER + "Unable to parse null cookie.");
		}
		return false;
	}

	/**
	 * Returns the number of HTTP cookies persisting in the cookie jar.
	 */
	public int size() {
		return this.cookies.size();
	}

	/**
	 * Returns all of the HTTP cookies persisting in the cookie jar.
	 */
	public Enumeration getAll() {
		return this.cookies.elements();
	}

	/**
	 * Returns the specified HTTP cookie persisting in the cookie jar.
	 */
	public String get(int i) {
		// An out-of-range index returns null instead of throwing.
		if ((i < 0) || (i >= this.cookies.size())) {
			return null;
		}
		else {
			return (String) this.cookies.get(i);
		}
	}

	/**
	 * Returns all of the cookies in the <CODE>CookieJar</CODE>
	 * in standard HTTP cookie header format.
	 */
	public String toHttpCookieHeader() {
		// Now let's reassemble our cookies in the common,
		// minimalist format that HTTP servers can understand.

		StringBuffer sb = new StringBuffer();
		// Joins each entry's name=value, without the attributes after its first ';', with "; " and
		// no trailing separator: "a=1; path=/" and "b=2" give "a=1; b=2". An empty jar gives "".
		Enumeration e = this.cookies.elements();
		while (e.hasMoreElements()) {
			String cookie = (String) e.nextElement();
			sb.append(cookie.indexOf(';') > -1 ? cookie.substring(0, cookie.indexOf(';')) : cookie);
			if (e.hasMoreElements()) {
				sb.append("; ");
			}
		}
		return sb.toString();
	}

	/**
	 * Clears the cookie jar of all cookies.
	 */
	public void clear() {
		this.cookies.clear();
		if (this.DEBUG) {
			System.out.println(this.EYECATCHER + "Cookie jar has been emptied.");
		}
	}
	private static String getExpirationDate() {
		//
		// "Fake" expiration date: 1 day added to current date/time.
		//
		long currTime = System.currentTimeMillis();
		// 24 * 60 * 60 * 1000 = 86,400,000 fits in an int, so the product does not overflow before
		// it is added to the long time.
		Date tomorrow = new Date(currTime + 24 * 60 * 60 * 1000);

		if (gmtCalendar == null) {
			SimpleDateFormat sdf = new SimpleDateFormat("EEE, d-MMM-yyyy HH:mm:ss", Locale.US);
			return sdf.format(tomorrow) + " GMT";
		}
		else {
			gmtCalendar.setTime(tomorrow);
			StringBuffer cookieDate = new StringBuffer();

			// Fields are appended without zero padding, so hour 9, minute 5 and second 3 print as
			// "9:5:3".
			cookieDate.append(weekDays[gmtCalendar.get(Calendar.DAY_OF_WEEK)]);
			cookieDate.append(", ");
			cookieDate.append(gmtCalendar.get(Calendar.DAY_OF_MONTH));
			cookieDate.append("-");
			cookieDate.append(months[gmtCalendar.get(Calendar.MONTH)]);
			cookieDate.append("-");
			cookieDate.append(gmtCalendar.get(Calendar.YEAR));

			cookieDate.append(" ");
			cookieDate.append(gmtCalendar.get(Calendar.HOUR_OF_DAY));
			cookieDate.append(":");
			cookieDate.append(gmtCalendar.get(Calendar.MINUTE));
			cookieDate.append(":");
			cookieDate.append(gmtCalendar.get(Calendar.SECOND));
			cookieDate.append(" GMT");

			return cookieDate.toString();
		}
	}
}
