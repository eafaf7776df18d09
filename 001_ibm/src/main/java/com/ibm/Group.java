package com.ibm;

import java.util.List;

public class Group extends LdapEntity {

	private String name;
	
	private List members;

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return Returns the members, each a Person.
	 */
	public List getMembers() {
		return members;
	}

	/**
	 * @param members The members to set.
	 */
	public void setMembers(List members) {
		this.members = members;
	}
}
