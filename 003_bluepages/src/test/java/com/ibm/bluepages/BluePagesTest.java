/*
 * Exercises this module's static BluePages query API: person searches by several keys and their
 * Lite forms, code table lookups, raw SLAPHAPI calls and failure reporting. Queries return
 * BPResults read by column, row or key, and the names helper checks the status before reading the
 * NAME column. The failures test changes two pieces of global state, a system property and the API
 * locator. It restores each in finally, so later tests still reach working endpoints.
 */
package com.ibm.bluepages;

import static org.junit.Assert.*;

import java.io.Reader;
import java.io.StringReader;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.bluepages.connectors.BluePagesConnector;
import com.ibm.bluepages.slaphapi.SLAPHAPIResults;

public class BluePagesTest {

	@BeforeClass
	public static void startStandIn() throws Exception {
		stubs.Stubs.start();
	}

	/**
	 * When the call did not succeed, the assertion fails with the status message as its text.
	 * Otherwise the helper returns the NAME values in row order.
	 */
	private static List names(BPResults results) {
		assertTrue(results.getStatusMsg(), results.succeeded());
		assertEquals("Success", results.getStatusMsg());
		return results.getColumn("NAME");
	}

	@Test
	public void personQueries() {
		assertEquals(Arrays.asList("Smith, Ann"), names(BluePages.getPersonByCnum("000003897")));
		assertEquals(Arrays.asList("Jones, Dave"), names(BluePages.getPersonsBySerial("000004", "UTF-8")));
		assertEquals(Arrays.asList("Smith, Ann"), names(BluePages.getPersonsByInternet("ann@example.com")));
		// A one-letter name matches several rows, which come back in this order.
		assertEquals(Arrays.asList("Middle, Bob", "Müller, Jörg"), names(BluePages.getPersonsByName("M")));
		// The overload with an encoding name matches a lowercase query containing non-ASCII
		// letters.
		assertEquals(Arrays.asList("Müller, Jörg"), names(BluePages.getPersonsByName("müller", "UTF8")));
		assertEquals(Arrays.asList("Smith, Ann"), names(BluePages.getPersonsByNameFuzzy("Smith Ann")));
		assertEquals(Arrays.asList("Jones, Dave"), names(BluePages.getPersonsByNotesID("Dave")));
		assertEquals(Arrays.asList("Middle, Bob"), names(BluePages.getMgrChainOf("000003897")));
		assertEquals(Arrays.asList("Smith, Ann"), names(BluePages.getDirectReportsOf("000002897")));
		assertEquals(Arrays.asList("Jones, Dave", "Müller, Jörg"), names(BluePages.getDepartmentMembers("12", "DEV")));
		// Lite queries return fewer columns, so the location column is absent.
		assertFalse(BluePages.getPersonsByNameLite("Smith").hasColumn("LOCCITY"));
		assertEquals(Arrays.asList("Smith, Ann"), names(BluePages.getPersonsByNameFuzzyLite("ann")));
		assertEquals(1, BluePages.getPersonsByNotesIDLite("ann").rows());
		assertEquals(1, BluePages.getDirectReportsOfLite("000002897").rows());
		assertEquals(2, BluePages.getDepartmentMembersLite("07", "ABC").rows());
		// An unknown id gives zero rows, not a failed status.
		assertEquals(0, BluePages.getPersonByCnum("999999999").rows());
	}

	@Test
	public void codeTables() {
		// Code table calls return a single row readable by column key.
		assertEquals("Stuttgart", BluePages.getDeptData("12", "DEV").get("CITY"));
		assertEquals("USA", BluePages.getCountryCode("897", "UTF-8").get("ISO3"));
		assertEquals("Stuttgart, Böblingen", BluePages.getWorkLocation("STG").get("DESCRIPTION"));
		assertEquals("Regular", BluePages.getEmployeeCode("P").get("DESCRIPTION"));
		assertEquals("RES", BluePages.getOrganizationCode("12").get("RDGSNAME"));
	}

	@Test
	public void slaphapi() {
		SLAPHAPIResults results = BluePages.callSLAPHAPI("(sn=Smith)");
		assertTrue(results.succeeded());
		assertEquals("uid=000003897,c=us,ou=bluepages,o=ibm.com", results.getEntry().getDN());
		// With an attribute list, each entry holds only those attributes, here just one.
		results = BluePages.callSLAPHAPI("(div=12)", new String[] {"mail"});
		assertEquals(2, results.getSize());
		assertEquals(1, results.getEntry(0).getSize());
	}

	/** A connector whose reply has data but ends before its "//" line. */
	public static class CutOffReply implements BluePagesConnector {
		public void disconnect() {
		}

		public Reader getApiURL(String apiURL) {
			return getApiURL(apiURL, "ISO-8859-1");
		}

		/**
		 * Returns the same fixed reply whatever URL or encoding is asked for, so the parser runs
		 * out of input before the end marker.
		 */
		public Reader getApiURL(String apiURL, String encoding) {
			return new StringReader("<pre>0\nNAME: Smith, Ann\n");
		}
	}

	@Test
	public void failures() {
		// The connector class is chosen through this system property. It must be cleared in
		// finally, or later tests would keep using the cut-off reply.
		System.setProperty("bluepages.connector", CutOffReply.class.getName());
		try {
			// Built directly from a URL, so the cut-off reply is parsed without going through the
			// API dictionary.
			BPResults results = new BPResults("http://directory.example/api3/BYCNUM?q=000003897");
			assertFalse(results.succeeded());
			assertEquals("No data returned from BluePages", results.getStatusMsg());
		} finally {
			System.clearProperty("bluepages.connector");
		}
		// Points the locator at a URL with no dictionary, and both the table query and the
		// SLAPHAPI call then report the same status.
		BluePages.setApiLocator("http://directory.example/cgi-bin/nolocator");
		try {
			assertEquals("API dictionary not found", BluePages.getPersonByCnum("000003897").getStatusMsg());
			assertEquals("API dictionary not found", BluePages.callSLAPHAPI("(sn=Smith)").getStatusMsg());
		} finally {
			// Restores the working locator, and the final assertion confirms that queries succeed
			// again.
			BluePages.setApiLocator("http://directory.example/cgi-bin/APILocator.pl?API=bluepages1.0");
		}
		assertTrue(BluePages.getPersonByCnum("000003897").succeeded());
	}
}
