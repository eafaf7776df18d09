/*
 * Tests BPWrapper, which turns BluePages result rows into BPPerson objects, one at a time, as an
 * array or as an Enumeration. It also checks the exceptions thrown for empty results and for
 * results with more than one row.
 */
package com.ibm.bluepages.utilities;

import static org.junit.Assert.*;

import java.util.Enumeration;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.bluepages.BluePages;
import com.ibm.bluepages.exception.BluepagesEmptyResultException;
import com.ibm.bluepages.exception.BluepagesException;
import com.ibm.bluepages.exception.BluepagesNonSingleResultException;

public class BPWrapperTest {

	@BeforeClass
	public static void startStandIn() throws Exception {
		stubs.Stubs.start();
	}

	@Test
	public void onePerson() throws Exception {
		BPPerson ann = new BPWrapper(BluePages.getPersonsByInternet("ann@example.com")).toBPPerson();
		assertEquals("Smith, Ann", ann.getName());
		assertEquals("000003897", ann.getCNum());
		assertEquals("000002", ann.getMgrNum());
		assertEquals("Austin", ann.getLocCity());
		// Fields missing from the row come back as null.
		assertNull(ann.getPager());
	}

	@Test
	public void severalPersons() throws Exception {
		BPWrapper wrapper = new BPWrapper();
		wrapper.setResults(BluePages.getDepartmentMembers("12", "DEV"));
		// The array and the Enumeration keep the order of the result rows.
		BPPerson[] people = wrapper.toBPPersonArray();
		assertEquals("Jones, Dave", people[0].getName());
		assertEquals("Müller, Jörg", people[1].getName());
		Enumeration e = wrapper.toBPPersonEnum();
		assertEquals("dave@example.com", ((BPPerson) e.nextElement()).getEmailAddress());
		assertEquals("DE", ((BPPerson) e.nextElement()).getCountry());
		assertFalse(e.hasMoreElements());
		try {
			// toBPPerson needs exactly one row, so two rows raise the non-single exception.
			wrapper.toBPPerson();
			fail();
		} catch (BluepagesNonSingleResultException expected) {
		}
	}

	@Test
	public void emptyResults() throws Exception {
		try {
			// The constructor that takes results already rejects an empty result, with the message
			// checked below.
			new BPWrapper(BluePages.getPersonsByInternet("nobody@example.com"));
			fail();
		} catch (BluepagesException e) {
			assertEquals("BPWrapper.resultsToHashtable: Empty BPResult object.", e.getMessage());
		}
		try {
			// A wrapper built without results fails toBPPerson with the empty-result exception
			// instead.
			new BPWrapper().toBPPerson();
			fail();
		} catch (BluepagesEmptyResultException expected) {
		}
	}
}
