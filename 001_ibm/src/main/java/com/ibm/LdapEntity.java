/*
 * Base for directory-backed objects, holding the attribute Hashtable their lookup returned.
 */
package com.ibm;

import java.util.Hashtable;

public abstract class LdapEntity {

	private Hashtable ldapResults;

	public Hashtable getLdapResults() {
		return ldapResults;
	}
	
	public void setLdapResults(Hashtable ldapResults) {
		this.ldapResults = ldapResults;
	}
}
