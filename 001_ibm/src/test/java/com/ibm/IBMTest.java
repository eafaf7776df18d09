/*
 * Exercises the static lookup facade end to end: person lookup by mail with and without caching,
 * authentication, group retrieval with members, the groups a person belongs to, and membership
 * checks. One class-level setup call runs before all tests. Every expected value comes from the
 * fixture data that call makes available, so changing that data changes these assertions.
 */
package com.ibm;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.bluepages.Bluepages;

public class IBMTest {

	@BeforeClass
	public static void startStandIn() throws Exception {
		// Runs once per class before any test, and every assertion below depends on the directory
		// data this call prepares.
		stubs.Stubs.start();
	}

	@Test
	public void personByEmailCachedAndUncached() throws Exception {
		Person ann = IBM.getPersonByEmailAddress("ann@example.com", false);
		assertEquals("uid=000003897,c=us,ou=bluepages,o=ibm.com", ann.getDistinguishedName());
		assertEquals("Ann", ann.getFirstName());
		assertEquals("Smith", ann.getLastName());
		// The one-argument overload returns the very object the earlier uncached call built, so
		// the uncached call also stores its result. Passing false again then builds a fresh
		// instance, as the next line checks.
		assertSame(ann, IBM.getPersonByEmailAddress("ann@example.com"));
		assertNotSame(ann, IBM.getPersonByEmailAddress("ann@example.com", false));
		assertEquals("Bob", IBM.getPersonByEmailAddress("bob@example.com").getFirstName());
	}

	@Test
	public void notesMailFallback() throws Exception {
		assertEquals("dave@example.com",
			new Bluepages().searchByEmail("dave.jones@notes.example").getResults().get("mail"));
	}

	@Test(expected = IBMLookupException.class)
	public void unknownPersonThrows() throws Exception {
		IBM.getPersonByEmailAddress("nobody@example.com");
	}

	@Test
	public void authenticate() throws Exception {
		assertEquals("uid=000003897,c=us,ou=bluepages,o=ibm.com",
			IBM.authenticate("ann@example.com", "annpass").getDistinguishedName());
		assertNull(IBM.authenticate("ann@example.com", "wrong"));
		// A blank password gives null, the same as a wrong one, rather than an exception.
		assertNull(IBM.authenticate("ann@example.com", " "));
	}

	@Test
	public void groupWithMembers() throws Exception {
		Group staff = IBM.getGroupByName("staff");
		assertEquals(2, staff.getMembers().size());
		assertTrue(staff.getMembers().contains(IBM.getPersonByEmailAddress("bob@example.com")));
		// An existing group with no members yields null, while an unknown name throws with the
		// message checked below.
		assertNull(IBM.getGroupByName("empty"));
		try {
			IBM.getGroupByName("nosuchgroup");
			fail();
		} catch (IBMLookupException e) {
			assertEquals("Error finding group: nosuchgroup", e.getMessage());
		}
	}

	@Test
	public void groupsOfAPerson() throws Exception {
		assertEquals(Collections.singletonList("staff"),
			IBM.getAllGroups(IBM.getPersonByEmailAddress("ann@example.com")));
		assertEquals(Arrays.asList("managers"),
			IBM.getAllGroups(IBM.getPersonByEmailAddress("carol@example.com")));
	}

	@Test
	public void membership() throws Exception {
		Person ann = IBM.getPersonByEmailAddress("ann@example.com");
		assertTrue(IBM.isMemberOf(ann, "staff"));
		assertFalse(IBM.isMemberOf(ann, "managers"));
	}
}
