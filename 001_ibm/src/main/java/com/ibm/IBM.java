/*
 * Looks up directory people and groups, checks passwords and lists or tests group membership
 * through static methods, turning directory failures into IBMLookupException. Person and group
 * lookups share two process-wide Hashtables keyed by email address and by group name. A miss, or
 * useCache set to false, queries the directory and stores the new object over any earlier entry.
 * Group lookup gets member addresses from BluegroupsBackup and resolves each one through the
 * person lookup. getAllGroups and isMemberOf need a Person whose distinguished name is set, such
 * as one returned by getPersonByEmailAddress.
 */
package com.ibm;

import com.ibm.bluepages.Bluegroups;
import com.ibm.bluepages.BluegroupsBackup;
import com.ibm.bluepages.Bluepages;
import com.ibm.bluepages.BluepagesResult;
import com.ibm.bluepages.LdapBase;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.naming.NamingException;

public class IBM {
	
	/**
	 * Entries are never removed, only replaced when a lookup skips the cache; Hashtable rejects
	 * null keys, so a null address fails at get.
	 */
	private static Hashtable personCache = new Hashtable();
	private static Hashtable groupCache = new Hashtable();
	
	public static Person getPersonByEmailAddress(String emailAddress) throws IBMLookupException {
		return getPersonByEmailAddress(emailAddress, true);
	}
	
	public static Person getPersonByEmailAddress(String emailAddress, boolean useCache) throws IBMLookupException {
		// The cache is read even when useCache is false; the flag only decides whether a hit may
		// be returned.
		Person result = (Person) personCache.get(emailAddress);
		if (result == null || !useCache) {
			Bluepages bluepages = new Bluepages();
			BluepagesResult bpResult;
			try {
				bpResult = 
					bluepages.searchByEmail(emailAddress);
			} catch (NamingException e) {
				throw new IBMLookupException("Error communicating with IBM", e);
				
			}
			// A failed search throws here, with the result's error as cause, before the DN is
			// read.
			checkSucceeded(bpResult, "person", emailAddress);
			
			String dn = (String) bpResult.getResults().get(LdapBase.LDAP_KEY_DN);
			if (dn == null || dn.length() == 0) {
				throw new IBMLookupException("No information found for " + emailAddress);
			}
			
			result = new Person();
			result.setDistinguishedName(dn);
			result.setEmailAddress(emailAddress);
			result.setLdapResults(bpResult.getResults());
			
			// Keyed by the address exactly as passed, so two spellings of one mailbox are cached
			// separately.
			personCache.put(result.getEmailAddress(), result);
		}
		return result;
		
	}

	private static void checkSucceeded(BluepagesResult bpResult, String type, String val)
		throws IBMLookupException {
		if (!bpResult.isSucceeded()) {
			throw new IBMLookupException("Error finding " + type + ": " + val,
				bpResult.getError());
		}
	}
	
	public static Group getGroupByName(String name) throws IBMLookupException {
		return getGroupByName(name, true);
	}

	public static Group getGroupByName(String name, boolean useCache) throws IBMLookupException {
		Group result = (Group) groupCache.get(name);
		if (result == null || !useCache) {
			result = new Group();
			result.setName(name);
			BluegroupsBackup bluegroups = new BluegroupsBackup();
			Vector v = new Vector();
			BluepagesResult bpResult = bluegroups.listMembers(name, v);
			checkSucceeded(bpResult, "group", name);
			// An empty member list returns null instead of an empty Group and caches nothing, so
			// the next call queries the directory again.
			if (v.size() == 0) {
				return null;
			}
	
			Iterator it = v.iterator();
			
			List members = new ArrayList();
			while (it.hasNext()) {
				String s = (String) it.next();
				// Members always go through the cached person lookup whatever useCache says, and
				// one unresolvable address throws and aborts the whole group.
				Person member = getPersonByEmailAddress(s);
				if (member != null) {
					members.add(member);
				}
			}
			result.setMembers(members);
			result.setLdapResults(bpResult.getResults());
			
			groupCache.put(result.getName(), result);
		}
		return result;
	}

	public static Person authenticate(String emailAddress, String password) throws IBMLookupException {
		return authenticate(emailAddress, password, true);
	}

	/**
	 * A rejected password gives null rather than an exception, and Bluepages.authenticate already
	 * gives a failed result for blank names or passwords; only NamingException becomes
	 * IBMLookupException.
	 */
	public static Person authenticate(String emailAddress, String password, boolean useCache) throws IBMLookupException {
		Bluepages bluepages = new Bluepages();
		BluepagesResult result;
		try {
			result = bluepages.authenticate(emailAddress, password);
		} catch (NamingException e) {
			throw new IBMLookupException("Error authenticating " + emailAddress, e);
		}
		if (!result.isSucceeded()) {
			return null;
		}
		return getPersonByEmailAddress(emailAddress, useCache);
	}
	
	public static List getAllGroups(Person person)
		throws IBMLookupException {
		List result = new ArrayList();
		Bluegroups bg = new Bluegroups();
		try {
			Vector v = bg.listAllGroupsMemberOf(person.getDistinguishedName(), new String[] {"cn"});
			if (v != null) {
				Iterator it = v.iterator();
				while (it.hasNext()) {
					// Each element is itself a Vector of first attribute values for one group, so
					// with the attribute list {"cn"} element 0 is that group's cn.
					result.add(((Vector) it.next()).get(0));
				}
			}
		} catch (NamingException e) {
			throw new IBMLookupException("Error getting all groups of " 
					+ person.getEmailAddress(), e);
		}
		return result;
	}
	
	public static boolean isMemberOf(Person person, String groupName) throws IBMLookupException {
		Bluegroups bg = new Bluegroups();
		try {
			// True when a bluegroups entry has both this DN as uniquemember and groupName as cn.
			return bg.inGroup(person.getDistinguishedName(), groupName);
		} catch (NamingException e) {
			throw new IBMLookupException("Could not lookup membership of " + groupName, e);
		}
	}
}
