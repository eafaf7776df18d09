/*
 * Models a directory person identified by distinguished name, carrying an email address and the
 * raw attribute table. Equality and hashing use only the DN. The name accessors prefer the
 * preferred-name attributes, then the standard ones, then a fallback.
 */
package com.ibm;

public class Person extends LdapEntity {

	private String emailAddress;
	
	private String distinguishedName;
	
	/**
	 * Two Persons are equal when their DNs match, whatever their email or attributes; for any
	 * other object this falls back to identity.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof Person) {
			Person cmp = (Person) obj;
			return cmp.getDistinguishedName().equals(getDistinguishedName());
		}
		return super.equals(obj);
	}
	
	public int hashCode() {
		// Matches equals by hashing the DN, using the identity hash only while no DN is set.
		return getDistinguishedName() == null ? super.hashCode() : getDistinguishedName().hashCode();
	}
	
	public String toString() {
		// Prints as the email address, which may be null.
		return getEmailAddress();
	}
	
	/**
	 * @return Returns the distinguishedName.
	 */
	public String getDistinguishedName() {
		return distinguishedName;
	}

	/**
	 * @param distinguishedName The distinguishedName to set.
	 */
	public void setDistinguishedName(String distinguishedName) {
		this.distinguishedName = distinguishedName;
	}

	/**
	 * @return Returns the emailAddress.
	 */
	public String getEmailAddress() {
		return emailAddress;
	}

	/**
	 * @param emailAddress The emailAddress to set.
	 */
	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}
	
	/**
	 * Blank counts as missing: preferredfirstname "  " falls to givenname, and with both absent
	 * "jane.doe@host" gives "jane.doe".
	 */
	public String getFirstName() {
		String result = null;
		if (getLdapResults() != null) {
			result = (String) getLdapResults().get("preferredfirstname");
			if (result == null || result.trim().length() == 0) {
				result = (String) getLdapResults().get("givenname");
			}
		}
		if (result == null || result.trim().length() == 0) {
			result = getNameFromEmailAddress();
		}
		return result;
	}
	
	/**
	 * Returns the text before the first '@', the whole string when there is no '@', and null for a
	 * null address.
	 */
	public String getNameFromEmailAddress() {
		String result = getEmailAddress();
		if (result != null) {
			int i = result.indexOf('@');
			if (i != -1) {
				result = result.substring(0, i);
			}
		}
		return result;
	}

	/**
	 * Unlike the first name there is no email fallback; a missing last name gives "" rather than
	 * null.
	 */
	public String getLastName() {
		String result = null;
		if (getLdapResults() != null) {
			result = (String) getLdapResults().get("preferredlastname");
			if (result == null || result.trim().length() == 0) {
				result = (String) getLdapResults().get("sn");
			}
		}
		if (result == null || result.trim().length() == 0) {
			result = "";
		}
		return result;
	}	
}
