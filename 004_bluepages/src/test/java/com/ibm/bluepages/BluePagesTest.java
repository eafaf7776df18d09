/*
 * Exercises this module's static BluePages API: person queries, including case-insensitive,
 * encoded and Lite variants, code tables and their full listings, and failure statuses. Results
 * are BPResults read by column, row or key, and the names helper asserts success before reading.
 * The failures test changes the API locator and two system properties and restores each in
 * finally. That way the last assertion and later tests run against the normal setup.
 */
package com.ibm.bluepages;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class BluePagesTest {

	@BeforeClass
	public static void startStandIn() throws Exception {
		stubs.Stubs.start();
	}

	private static List names(BPResults results) {
		assertTrue(results.getStatusMsg(), results.succeeded());
		return results.getColumn("NAME");
	}

	@Test
	public void personQueries() {
		assertEquals(Arrays.asList("Smith, Ann"), names(BluePages.getPersonByCnum("000003897")));
		assertEquals(Arrays.asList("Jones, Dave"), names(BluePages.getPersonsBySerial("000004", "UTF-8")));
		// Mail matching ignores case here.
		assertEquals(Arrays.asList("Smith, Ann"), names(BluePages.getPersonsByInternet("ANN@example.com", null, "people")));
		assertEquals(Arrays.asList("Middle, Bob", "Müller, Jörg"), names(BluePages.getPersonsByName("m")));
		// The three-argument overload, given an encoding and an empty third argument, finds a name
		// with non-ASCII letters.
		assertEquals(Arrays.asList("Müller, Jörg"), names(BluePages.getPersonsByName("Mü", "UTF-8", "")));
		assertEquals(Arrays.asList("Smith, Ann"), names(BluePages.getPersonsByNameFuzzy("ann smith")));
		// A notes id with a trailing slash still matches.
		assertEquals(Arrays.asList("Jones, Dave"), names(BluePages.getPersonsByNotesID("dave jones/")));
		assertEquals(Arrays.asList("Middle, Bob"), names(BluePages.getMgrChainOf("000003897")));
		// A person at the top of the chain gives an empty result that still counts as a success.
		assertEquals(Arrays.asList(), names(BluePages.getMgrChainOf("000001897")));
		assertEquals(Arrays.asList("Smith, Ann"), names(BluePages.getDirectReportsOf("000002897")));
		assertEquals(Arrays.asList("Middle, Bob", "Jones, Dave", "Müller, Jörg"), names(BluePages.getDirectReportsOf("000001897")));
		assertEquals(Arrays.asList("Middle, Bob", "Smith, Ann"), names(BluePages.getDepartmentMembers("07", "ABC")));
		BPResults lite = BluePages.getDepartmentMembersLite("12", "DEV");
		assertEquals(2, lite.rows());
		// Rows are indexed from 0, so this reads the second row, and an empty column value comes
		// back as an empty string, not null.
		assertEquals("", lite.getRow(1).get("TIE"));
		// Lite results keep the id column but drop the location column.
		assertTrue(lite.hasColumn("cnum"));
		assertFalse(lite.hasColumn("LOCCITY"));
		assertFalse(BluePages.getPersonsByNameFuzzyLite("ann").hasColumn("COUNTRY"));
		assertEquals(Arrays.asList("Jones, Dave"), names(BluePages.getPersonsByNotesIDLite("Dave")));
		assertEquals(Arrays.asList("Smith, Ann"), names(BluePages.getDirectReportsOfLite("000002897")));
		assertEquals(Arrays.asList("Smith, Ann"), names(BluePages.getPersonsByNameLite("smith")));
	}

	@Test
	public void codeTables() {
		assertEquals("Austin", BluePages.getDeptData("07", "ABC").get("CITY"));
		// The All and plural variants return every row of a table.
		assertEquals(3, BluePages.getDeptDataAll().rows());
		assertEquals("Germany", BluePages.getCountryCode("724").get("DESC"));
		assertEquals(Arrays.asList("897", "724"), BluePages.getCountryCodes().getColumn("NUMCODE"));
		// Location codes match regardless of case.
		assertEquals("Stuttgart, Böblingen", BluePages.getWorkLocation("stg").get("DESCRIPTION"));
		assertEquals(3, BluePages.getWorkLocations("UTF-8").rows());
		assertEquals("Contractor", BluePages.getEmployeeCode("C").get("DESCRIPTION"));
		assertEquals(2, BluePages.getEmployeeCodes().rows());
		assertEquals("Research", BluePages.getOrganizationCode("12").get("NAME"));
		assertEquals(2, BluePages.getOrganizationCodes().rows());
		// An unknown code gives an empty result rather than a failure.
		assertTrue(BluePages.getCountryCode("999").isEmpty());
	}

	@Test
	public void failures() {
		BluePages.setApiLocator("http://directory.example/BpHttpApisv3/nolocator");
		try {
			BPResults results = BluePages.getPersonByCnum("000003897");
			assertFalse(results.succeeded());
			// The HTTP status line of the failed request becomes the status message.
			assertEquals("404 Not Found", results.getStatusMsg());
		} finally {
			BluePages.setApiLocator("http://directory.example/BpHttpApisv3/apilocator");
		}
		// An unknown encoding fails with its name in the message.
		assertEquals("Unsupported encoding scheme: NO-SUCH", BluePages.getPersonByCnum("1", "NO-SUCH").getStatusMsg());
		// When the connector class cannot be loaded, its class name becomes the status message.
		System.setProperty("bluepages.connector", "com.example.NoSuchConnector");
		try {
			assertEquals("com.example.NoSuchConnector", BluePages.getPersonByCnum("000003897").getStatusMsg());
		} finally {
			System.clearProperty("bluepages.connector");
		}
		// With zero connection attempts allowed, the call reports that it cannot connect and names
		// the host.
		System.setProperty("bluepages.max.conn.attempts", "0");
		try {
			assertEquals("Cannot connect to BluePages server directory.example", BluePages.getPersonByCnum("000003897").getStatusMsg());
		} finally {
			System.clearProperty("bluepages.max.conn.attempts");
		}
		// Once every override is cleared, queries succeed again.
		assertTrue(BluePages.getPersonByCnum("000003897").succeeded());
	}
}
