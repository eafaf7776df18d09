/*
 * Covers lower-level Bluepages and Bluegroups calls: free LDAP searches and their printed output,
 * manager chain checks, authentication results, and member listing with nesting depth. Each test
 * works on the data prepared once by the class setup.
 */
package com.ibm.bluepages;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Context;

import org.junit.BeforeClass;
import org.junit.Test;

public class BluepagesTest {

	@BeforeClass
	public static void startStandIn() throws Exception {
		stubs.Stubs.start();
	}

	@Test
	public void freeSearch() throws Exception {
		BluepagesResult result = new Bluepages().search("(div=07)");
		assertEquals(3, result.getSearchResults().size());
		// printSearchResults writes to standard output, so the stream is swapped for a buffer and
		// restored in finally even if printing throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			result.printSearchResults();
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("key=sn,value=Middle"));
		assertEquals(0, new Bluepages().search("(sn=Nobody)").getSearchResults().size());
	}

	@Test
	public void managerChain() throws Exception {
		Hashtable env = new Hashtable();
		// underManagerId takes the JNDI environment explicitly, and these two entries select the
		// standard LDAP context factory and the server URL.
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, "ldap://bluepages.ibm.com");
		Bluepages bp = new Bluepages();
		assertTrue(bp.underManagerId("000003897", "bob@example.com", env));
		// Two different managers both match for the same person, so the check is not limited to
		// one level.
		assertTrue(bp.underManagerId("000003897", "carol@example.com", env));
		assertFalse(bp.underManagerId("000004897", "bob@example.com", env));
		// An unknown id gives false rather than throwing.
		assertFalse(bp.underManagerId("999999999", "bob@example.com", env));
		assertFalse(bp.underManagerId("000006897", "bob@example.com", env));
	}

	@Test
	public void authenticateResults() throws Exception {
		Bluepages bp = new Bluepages();
		assertEquals("ann@example.com", bp.authenticate("ann@example.com", "annpass").getResults().get("mail"));
		assertEquals("Failure", bp.authenticate("ann@example.com", "wrong").getStatus());
		assertEquals("No Record Found", bp.authenticate("nobody@example.com", "x").getStatus());
	}

	@Test
	public void nestedMembersByDepth() throws Exception {
		Vector direct = new Vector();
		new Bluegroups().listMembers("staff", direct);
		assertEquals(2, direct.size());
		Vector nested = new Vector();
		assertTrue(new Bluegroups().listMembers("staff", 1, nested).isSucceeded());
		assertEquals(3, nested.size());
		assertTrue(nested.contains("uid=000001897,c=us,ou=bluepages,o=ibm.com"));
		// A negative depth returns null instead of a result object.
		assertNull(new Bluegroups().listMembers("staff", -1, nested));
	}
}
