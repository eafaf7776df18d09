/*
 * Drives the group administration calls of BluegroupsBackup through one shared instance: creating,
 * deleting and renaming groups, adding and removing members by mail, uid, notes address or file,
 * and managing subgroups, admins, owner and filters. Each write passes an owner's mail and
 * password, and its result is checked through getStatus or isSucceeded. The effect is then read
 * back with listMembers, listGroups or groupExist. The instance and its data are shared across
 * tests, so each test creates its own distinctly named group and the tests do not collide whatever
 * order they run in.
 */
package com.ibm.bluepages;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class BluegroupsAdminTest {

	private static final String OWNER = "carol@example.com";
	private static final String PW = "carolpass";
	/**
	 * Static and shared by every test, so whatever one test writes stays visible to the others in
	 * the same run.
	 */
	private static final BluegroupsBackup bg = new BluegroupsBackup();

	@BeforeClass
	public static void startStandIn() throws Exception {
		stubs.Stubs.start();
	}

	private static void create(String name) {
		// Asserts the exact status text, so any create that does not return Success fails the
		// calling test at once.
		assertEquals("Success", bg.createGroup(OWNER, PW, name, "test", 0, 2030, 12, 31).getStatus());
	}

	/**
	 * Collects the group's members into a Vector and returns them as a set, so comparisons ignore
	 * order and duplicates.
	 */
	private static HashSet members(String group) {
		Vector v = new Vector();
		bg.listMembers(group, v);
		return new HashSet(v);
	}

	private static HashSet set(String... values) {
		return new HashSet(Arrays.asList(values));
	}

	@Test
	public void createAndDelete() throws Exception {
		create("adm-create");
		assertTrue(bg.groupExist("adm-create"));
		// A second create with the same name fails with a status naming the group instead of
		// overwriting it.
		assertEquals("Group adm-create already exists", bg.createGroup(OWNER, PW, "adm-create", "again", 0, 2030, 1, 1).getStatus());
		// Uses the overload that takes a String and an extra trailing String; only its success is
		// checked before the group is deleted.
		assertTrue(bg.createGroup(OWNER, PW, "adm-other", "x", "Owner/Admins", 2031, 6, 1, "members").isSucceeded());
		assertTrue(bg.deleteGroup(OWNER, PW, "adm-other").isSucceeded());
		assertFalse(bg.groupExist("adm-other"));
		// Deleting a group that is already gone reports a status rather than throwing.
		assertEquals("Group does not exist", bg.deleteGroup(OWNER, PW, "adm-other").getStatus());
		assertTrue(bg.createGroup(OWNER, PW, "adm-desc", "R&D = research", 0, 2030, 1, 1).isSucceeded());
		// Reads the stored description straight from the directory context, which shows that
		// characters such as & and = are kept unchanged.
		assertEquals("R&D = research",
			bg.getContext().getAttributes("cn=adm-desc,ou=memberlist,ou=ibmgroups,o=ibm.com").get("description").get());
	}

	@Test
	public void addAndRemoveMembers() {
		create("adm-members");
		assertTrue(bg.addMember(OWNER, PW, "adm-members", "dave@example.com").isSucceeded());
		// Adds a member by uid, and the member list then shows that person's mail, so uid and mail
		// additions land on the same person records.
		assertTrue(bg.addMember(OWNER, PW, "adm-members", "uid", "000005724").isSucceeded());
		assertEquals(set("dave@example.com", "joerg@example.com"), members("adm-members"));
		// Removing by an array of uids clears both members in one call, whichever way each was
		// added.
		assertTrue(bg.removeMember(OWNER, PW, "adm-members", "uid", new String[] {"000004897", "000005724"}).isSucceeded());
		assertEquals(set(), members("adm-members"));
		assertTrue(bg.addMember(OWNER, PW, "adm-members", "mail", new String[] {"dave@example.com", "joerg@example.com"}).isSucceeded());
		assertTrue(bg.removeMember(OWNER, PW, "adm-members", "joerg@example.com").isSucceeded());
		assertEquals(set("dave@example.com"), members("adm-members"));
		// An unknown mail is reported as No Record Found and is not added.
		assertEquals("No Record Found", bg.addMember(OWNER, PW, "adm-members", "nobody@example.com").getStatus());
		// A notes-style address is resolved to its person and listed by mail.
		assertTrue(bg.addMember(OWNER, PW, "adm-members", "notesemail", "CN=Ann Smith/OU=Austin/O=Example").isSucceeded());
		assertEquals(set("dave@example.com", "ann@example.com"), members("adm-members"));
	}

	@Test
	public void addMembersFromFile() throws Exception {
		create("adm-file");
		File uids = File.createTempFile("uids", ".txt");
		File mails = File.createTempFile("mails", ".txt");
		File notes = File.createTempFile("notes", ".txt");
		try {
			write(uids, "000004897\n");
			write(mails, "joerg@example.com\nbob@example.com\n");
			write(notes, "Eve Top/Example\nCN=Ann Smith/OU=Austin/O=Example\n");
			// Each file holds one value per line, and the key type given selects how the lines are
			// looked up. Members accumulate across calls rather than being replaced.
			assertTrue(bg.addMemberbyFile(OWNER, PW, "adm-file", "uid", uids.getPath()).isSucceeded());
			assertEquals(set("dave@example.com"), members("adm-file"));
			assertTrue(bg.addMemberbyFile(OWNER, PW, "adm-file", "mail", mails.getPath()).isSucceeded());
			assertEquals(set("dave@example.com", "joerg@example.com", "bob@example.com"), members("adm-file"));
			// The notes file mixes a short form without CN= parts and a full one, and both lines
			// resolve to members.
			assertTrue(bg.addMemberbyFile(OWNER, PW, "adm-file", "notesemail", notes.getPath()).isSucceeded());
			assertEquals(set("dave@example.com", "joerg@example.com", "bob@example.com", "eve@example.com", "ann@example.com"),
				members("adm-file"));
		} finally {
			// The temporary files are removed even when an assertion above fails.
			uids.delete();
			mails.delete();
			notes.delete();
		}
		// A missing path gives a status message rather than an exception.
		assertEquals("File not found!", bg.addMemberbyFile(OWNER, PW, "adm-file", "uid", "no/such/file").getStatus());
	}

	private static void write(File file, String text) throws Exception {
		FileWriter out = new FileWriter(file);
		out.write(text);
		out.close();
	}

	@Test
	public void subGroups() {
		create("adm-parent");
		// Subgroup names come back from listGroups in the given Vector, and after removal the same
		// call returns an empty list.
		assertTrue(bg.addSubGroup(OWNER, PW, "adm-parent", "execs").isSucceeded());
		Vector sub = new Vector();
		bg.listGroups("adm-parent", sub);
		assertEquals(Arrays.asList("execs"), sub);
		assertTrue(bg.removeSubGroup(OWNER, PW, "adm-parent", "execs").isSucceeded());
		sub.clear();
		bg.listGroups("adm-parent", sub);
		assertEquals(Arrays.asList(), sub);
	}

	@Test
	public void adminsAndOwner() throws Exception {
		create("adm-admins");
		assertTrue(bg.addAdmin(OWNER, PW, "adm-admins", "dave@example.com").isSucceeded());
		assertTrue(bg.isGroupAdmin("dave@example.com", "adm-admins"));
		// Once made an admin, that person can change the group with their own credentials.
		assertTrue(bg.addMember("dave@example.com", "davepass", "adm-admins", "dave@example.com").isSucceeded());
		assertTrue(bg.removeAdmin(OWNER, PW, "adm-admins", "uid", "000004897").isSucceeded());
		assertFalse(bg.isGroupAdmin("dave@example.com", "adm-admins"));
		// After losing admin rights the same person is refused, and the status text names both the
		// person and the group.
		assertEquals("dave@example.com is neither the owner nor an administrator of adm-admins",
			bg.removeMember("dave@example.com", "davepass", "adm-admins", "dave@example.com").getStatus());
		// Ownership moves to the same person by mail, and as owner they may again remove members.
		assertTrue(bg.changeOwner(OWNER, PW, "adm-admins", "mail", "dave@example.com").isSucceeded());
		assertTrue(bg.removeMember("dave@example.com", "davepass", "adm-admins", "dave@example.com").isSucceeded());
		// Once ownership has moved, the previous owner can no longer add members.
		assertFalse(bg.addMember(OWNER, PW, "adm-admins", "joerg@example.com").isSucceeded());
	}

	@Test
	public void filterGroups() {
		create("adm-filter");
		// Only the last two positional filter arguments are given and the rest are null. The
		// group's members then follow from the filter, as the next line shows.
		assertTrue(bg.changeFilter(OWNER, PW, "adm-filter", null, null, null, null, null, null, null, null, null, "DEV", "12").isSucceeded());
		assertEquals(set("dave@example.com", "joerg@example.com"), members("adm-filter"));
		// A filtered group refuses direct member additions with this status.
		assertEquals("Group is not a memberlist or group is in a buildlock",
			bg.addMember(OWNER, PW, "adm-filter", "ann@example.com").getStatus());
		// The single-string overload takes a raw LDAP filter, and a narrower filter shrinks the
		// member set to match.
		assertTrue(bg.changeFilter(OWNER, PW, "adm-filter", "(&(div=12)(sn=Jones))").isSucceeded());
		assertEquals(set("dave@example.com"), members("adm-filter"));
		// A filter with unbalanced parentheses is rejected.
		assertFalse(bg.changeFilter(OWNER, PW, "adm-filter", "(div=07").isSucceeded());
	}

	@Test
	public void characteristics() throws Exception {
		create("adm-old");
		bg.addMember(OWNER, PW, "adm-old", "dave@example.com");
		// Renaming carries the members over to the new name, and the old name no longer exists.
		assertTrue(bg.changeCharacteristics(OWNER, PW, "adm-old", "adm-new", "renamed", "Owner/Admins", 2032, 2, 3).isSucceeded());
		assertFalse(bg.groupExist("adm-old"));
		assertTrue(bg.groupExist("adm-new"));
		assertEquals(set("dave@example.com"), members("adm-new"));
	}

	@Test
	public void credentialsAndRights() {
		// A wrong password is rejected with this status before any rights check.
		assertEquals("Invalid Credentials", bg.addMember(OWNER, "wrong", "staff", "dave@example.com").getStatus());
		// Valid credentials without owner or admin rights give a status naming the person and the
		// group.
		assertEquals("ann@example.com is neither the owner nor an administrator of staff",
			bg.addMember("ann@example.com", "annpass", "staff", "dave@example.com").getStatus());
		// The group is checked for existence before the subgroup is added.
		assertEquals("Group nosuchgroup does not exist", bg.addSubGroup(OWNER, PW, "nosuchgroup", "execs").getStatus());
	}
}
