/*
 * Checks SLAPHAPI searches made through BluePages.callSLAPHAPI. It covers entry DNs, multi-valued
 * attributes, attribute lists, search scope, non-ASCII filters and a malformed filter.
 */
package com.ibm.bluepages.slaphapi;

import static org.junit.Assert.*;

import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.bluepages.BluePages;

public class SLAPHAPITest {

	@BeforeClass
	public static void startStandIn() throws Exception {
		stubs.Stubs.start();
	}

	@Test
	public void searches() {
		SLAPHAPIResults results = BluePages.callSLAPHAPI("(cn=Bob Middle)");
		assertTrue(results.succeeded());
		assertEquals(1, results.getSize());
		LDAPEntry bob = results.getEntry();
		assertEquals("uid=000002897,c=us,ou=bluepages,o=ibm.com", bob.getDN());
		// Multi-valued attributes keep their values in order.
		assertEquals(java.util.Arrays.asList("Bob Middle", "Robert Middle"), Collections.list(bob.getAttribute("CN").getValues()));

		// Two filter terms are combined, and the attribute list limits each entry to those two
		// attributes, so uid is absent.
		results = BluePages.callSLAPHAPI("(div=07)(ismanager=Y)", new String[] {"mail", "sn"});
		assertEquals(2, results.getSize());
		assertEquals(2, results.getEntry(1).getSize());
		assertNull(results.getEntry(1).getAttribute("uid"));

		results = BluePages.callSLAPHAPI("(mail=dave@example.com)", "sub", new String[] {"uid"});
		assertEquals("000004897", results.getEntry().getAttribute("uid").getValues().nextElement());

		assertEquals("uid=000005724,c=de,ou=bluepages,o=ibm.com", BluePages.callSLAPHAPI("(sn=Müller)").getEntry().getDN());

		// A filter with a missing parenthesis fails with a nonzero status code and no entries.
		results = BluePages.callSLAPHAPI("(sn=Middle");
		assertFalse(results.succeeded());
		assertEquals(87, results.getStatusCode());
		assertEquals(0, results.getSize());
	}
}
