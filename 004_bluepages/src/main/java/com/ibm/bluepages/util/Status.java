package com.ibm.bluepages.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds a parsed status line of the form "# rc=N, count=N, message=TEXT". Instances come only from
 * parse. Null or non-matching input leaves code -1, count -1 and the default message.
 */
public class Status {
	private int code = -1;

	private long count = -1;

	private String message = "Unable to parse status line";

	// "Compiled" regular expressions used for parsing status lines.

	private static final Pattern statusExpr =
	Pattern.compile("^# rc\\=(\\d+?),\\p{Blank}*count\\=(\\d+?),\\p{Blank}*message=(.+?)$", Pattern.CASE_INSENSITIVE);

	private Status() { }

	public static Status parse(String statusData) {
		Status status = new Status();
		if (statusData != null) {
			Matcher m = statusExpr.matcher(statusData);
			// The demo line in main gives code 950, count 10, and message "[LDAP: error code 4 -
			// Sizelimit Exceeded]: Exceeded maximum number of entries allowed".
			if (m.matches() && (m.groupCount() == 3)) {
				try {
					status.code = Integer.parseInt(m.group(1));
					// Digits beyond int range throw here after code is already set, so count and
					// message keep their defaults.
					status.count = Integer.parseInt(m.group(2));
					status.message = m.group(3);
				}
				catch (NumberFormatException nfe) {
					// It's now up to the caller to manage the
					// possibility that the status has not changed.
				}
			}
		}
		return status;
	}

	public int getCode() {
		return this.code;
	}

	public long getCount() {
		return this.count;
	}

	public String getMessage() {
		return this.message;
	}

	public String toString() {
		return "{ rc=" + this.code + "; count=" + this.count +
		"; message=" + this.message + " }";
	}

	public static void main(String[] args) {
		String str = "# rc=950, count=10, message=[LDAP: error code 4 - Sizelimit Exceeded]: Exceeded maximum number of entries allowed";
		Status stat = Status.parse(str);
		System.out.println(stat);
	}
}
