/*
 * Checks the read side of BluegroupsBackup: membership tests with and without nesting depth, the
 * any-group and all-group variants, member and admin listings in several output forms, subgroup
 * and parent lookups, and existence and admin checks. Each test uses a fresh instance against the
 * shared fixture data, so that data fixes every result. Separate status strings tell apart a
 * person not in the group, an unknown group and an unknown person.
 */
package com.ibm.bluepages;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class BluegroupsBackupTest {

	private static final String ANN = "uid=000003897,c=us,ou=bluepages,o=ibm.com";
	private static final String BOB = "uid=000002897,c=us,ou=bluepages,o=ibm.com";

	@BeforeClass
	public static void startStandIn() throws Exception {
		stubs.Stubs.start();
	}

	/**
	 * Builds the Vector of group names that inAnyGroup and inAllGroups take.
	 */
	private static Vector groups(String... names) {
		return new Vector(Arrays.asList(names));
	}

	@Test
	public void inAGroupByDepth() {
		BluegroupsBackup bg = new BluegroupsBackup();
		assertEquals("Success", bg.inAGroup("ann@example.com", "staff").getStatus());
		// Without a depth, only direct members count. Depth 1 adds members of direct subgroups and
		// depth 2 goes one level further, so a person two levels down fails at 1 and passes at 2.
		assertEquals("Not in group", bg.inAGroup("carol@example.com", "staff").getStatus());
		assertEquals("Success", bg.inAGroup("carol@example.com", "staff", 1).getStatus());
		assertEquals("Not in group", bg.inAGroup("joerg@example.com", "staff", 1).getStatus());
		assertEquals("Success", bg.inAGroup("joerg@example.com", "staff", 2).getStatus());
		assertEquals("Group does not exist", bg.inAGroup("ann@example.com", "nosuchgroup", 1).getStatus());
		assertEquals("No Record Found", bg.inAGroup("nobody@example.com", "staff").getStatus());
	}

	@Test
	public void inAGroupThreaded() {
		BluegroupsBackup bg = new BluegroupsBackup();
		// Threaded mode must give the same depth results as the default path, checked here with
		// one uid lookup and one mail lookup.
		bg.setUseThreaded(true);
		assertEquals("Success", bg.inAGroup("uid", "000005724", "staff", 2).getStatus());
		assertEquals("Not in group", bg.inAGroup("joerg@example.com", "staff", 1).getStatus());
	}

	@Test
	public void inAnyAndAllGroups() {
		BluegroupsBackup bg = new BluegroupsBackup();
		// Without a depth, the any-group check misses a nested member, and the same call with
		// depth 2 finds it.
		assertEquals("Not in group", bg.inAnyGroup("joerg@example.com", groups("staff", "empty")).getStatus());
		assertEquals("Success", bg.inAnyGroup("joerg@example.com", groups("staff", "empty"), 2).getStatus());
		assertEquals("Success", bg.inAllGroups("ann@example.com", groups("staff")).getStatus());
		// The all-groups check fails if any one group lacks the person directly. With depth 1 it
		// passes when the other group is reached through a subgroup.
		assertEquals("Not in group", bg.inAllGroups("ann@example.com", groups("staff", "managers")).getStatus());
		assertEquals("Success", bg.inAllGroups("carol@example.com", groups("staff", "managers"), 1).getStatus());
		assertEquals("No Record Found", bg.inAnyGroup("nobody@example.com", groups("staff")).getStatus());
		assertEquals("No Record Found", bg.inAllGroups("nobody@example.com", groups("staff")).getStatus());
	}

	@Test
	public void membersAndAdmins() {
		BluegroupsBackup bg = new BluegroupsBackup();
		Vector mails = new Vector();
		assertTrue(bg.listMembers("staff", mails).isSucceeded());
		assertEquals(new HashSet(Arrays.asList("ann@example.com", "bob@example.com")), new HashSet(mails));
		Vector dns = new Vector();
		// With depth 1 and dn output, nested members are included, giving three entries instead of
		// the two direct ones.
		bg.listMembers("staff", 1, dns, "dn");
		assertEquals(3, dns.size());
		assertTrue(dns.contains(ANN));
		Vector rows = new Vector();
		// With an attribute array, each row is a String array holding the dn first and then the
		// requested attribute values in order.
		bg.listMembers("execs", 0, rows, new String[] {"mail"});
		assertEquals("uid=000005724,c=de,ou=bluepages,o=ibm.com", ((String[]) rows.get(0))[0]);
		assertEquals("joerg@example.com", ((String[]) rows.get(0))[1]);
		// Listing an unknown group reports LDAP Error, unlike the Group does not exist status that
		// inAGroup gives.
		assertEquals("LDAP Error", bg.listMembers("nosuchgroup", new Vector()).getStatus());
		Vector admins = new Vector();
		// Admins can be listed either by mail or by dn.
		bg.listAdmins("staff", 0, admins, "mail");
		assertEquals(Arrays.asList("bob@example.com"), admins);
		admins.clear();
		bg.listAdmins("staff", 0, admins, "dn");
		assertEquals(Arrays.asList(BOB), admins);
	}

	@Test
	public void subgroupsAndParents() throws Exception {
		BluegroupsBackup bg = new BluegroupsBackup();
		Vector sub = new Vector();
		bg.listGroups("staff", sub);
		assertEquals(Arrays.asList("managers"), sub);
		sub.clear();
		// Depth 1 appends the subgroups of subgroups after the direct ones, in that order.
		bg.listGroups("staff", 1, sub);
		assertEquals(Arrays.asList("managers", "execs"), sub);
		// Both reverse lookups return a list of Vectors, one per group, each holding the requested
		// attribute values.
		assertEquals(Arrays.asList(groups("staff")), bg.listAllGroupsSubGroupOf("managers", new String[] {"cn"}));
		assertEquals(Arrays.asList(groups("managers")), bg.listAllGroupsMemberOf("uid=000001897,c=us,ou=bluepages,o=ibm.com", new String[] {"cn"}));
	}

	@Test
	public void existenceAndAdminCheck() throws Exception {
		BluegroupsBackup bg = new BluegroupsBackup();
		assertTrue(bg.groupExist("empty"));
		assertFalse(bg.groupExist("nosuchgroup"));
		assertTrue(bg.isGroupAdmin("bob@example.com", "staff"));
		// isGroupAdmin accepts either a mail or a bare uid.
		assertTrue(bg.isGroupAdmin("000002897", "staff"));
		assertFalse(bg.isGroupAdmin("carol@example.com", "staff"));
		// An unknown person gives false rather than an error.
		assertFalse(bg.isGroupAdmin("nobody@example.com", "staff"));
	}
}
