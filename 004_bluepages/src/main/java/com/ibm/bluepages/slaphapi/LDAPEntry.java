package com.ibm.bluepages.slaphapi;

import java.util.Enumeration;
import java.util.Hashtable;

/** 
 * LDAPEntry is a representation of LDAP object directory entry, which is comprised
 * of a distinguished name (DN) and zero-or more attributes.  
 * 
*/

public class LDAPEntry {
    //
    // Instance variables
    //
    private String DN =
	null;
    /**
     * Keys are attribute IDs. addAttribute(String, String), removeAttribute and getAttribute
     * lower-case the ID first. addAttribute(LDAPAttribute) stores getID() exactly as given, so an
     * ID with capitals stored that way is reached only through getIDs or getAttributes.
     */
    private Hashtable attributes =
	new Hashtable();

    /**
     * Default constructor.
     */
    public LDAPEntry() {
	//
	// This constructor creates an empty LDAPEntry object (both
	// DN and attribute list)
	//
    }

    /**
     * Constructor that takes a distinguished name (DN).
     *
     * @param  DN  String that forms the DN of the entry
     */
    public LDAPEntry(String DN) {
	if (DN != null)
	    this.DN = DN;
    }

    /**
     * Constructor that takes a distinguished name (DN) and an
     * array of attributes to form the LDAP entry.
     *
     * @param  DN  String that forms the DN of the entry
     * @param  attributes  Array of LDAPAttributes to form the LDAP entry
     */
    public LDAPEntry(String DN, LDAPAttribute[] attributes) {
	// With a null DN, the attribute array is ignored as well and the entry stays completely empty.
	if (DN != null) {
	    this.DN = DN;
	    if (attributes != null)
		for (int x=0; x<attributes.length; x++)
		    addAttribute(attributes[x]);
	}
    }

    /**
     * Adds an attribute to the entry.
     * If an attribute exists with the same ID, this method will not
     * add the new attribute.
     *
     * @param  attribute  LDAPAttribute that will be added to the entry
     */
    public boolean addAttribute(LDAPAttribute attribute) {
	String attributeID;
	
	// The ID is read once, and only when the attribute is non-null. The first attribute stored
	// under an ID is kept; a later one with the same ID is dropped and false is returned.
	if (attribute != null
	    && (attributeID = attribute.getID()) != null
	    && ! attributes.containsKey(attributeID)) {
	    attributes.put(attributeID, attribute);
	    return true;
	} else {
	    return false;
	}
    }

    /**
     * Adds an attribute value to the entry.
     * If an attribute exists with the same ID, the value is added
     * to that attribute instead of creating a new one.
     *
     * @param  ID  the attribute ID
     * @param  value  the value to be associated with the ID
     */
    public boolean addAttribute(String ID, String value) {
	if (ID != null && value != null) {
	    ID =
		ID.toLowerCase();
	    // A repeated ID adds its value to the existing attribute. Several lines naming the same
	    // attribute therefore build one multi-valued attribute.
	    if (attributes.containsKey(ID))
		((LDAPAttribute) attributes.get(ID)).addValue(value);
	    else
		attributes.put(ID, new LDAPAttribute(ID, value));
	    return true;
	} else {
	    return false;
	}
    }

    /**
     * Removes an attribute from the entry.
     *
     * @param  ID  ID of the attribute that will be removed.  If the attribute
     *             is not found, this method does nothing.
     */
    public boolean removeAttribute(String ID) {
	if (ID != null) {
	    ID =
		ID.toLowerCase();
	    if (attributes.containsKey(ID)) {
		attributes.remove(ID);
		return true;
	    }
	}
	return false;
    }

    /**
     * Removes all the attributes from the entry.  This method will
     * not affect the DN of the entry.
     *
     */
    public void removeAllAttributes() {
	attributes.clear();
    }

    /**
     * Get the size of the entry (number of attributes).
     *
     * @return  Number of attributes of the entry.  Zero will be
     *          returned if the entry has no attributes.
     */
    public int getSize() {
	return attributes.size();
    }

    /**
     * Get the distinguished name for the entry.
     *
     * @return  DN of the entry.  Null will be returned if the DN
     *          for the entry has not yet been established.
     */
    public String getDN() {
	return DN;
    } 

    /**
     * Get the enumeration of attribute IDs for the entry.
     *
     * @return  Enumeration of attribute ID's of the entry.
     *          An empty enumeration will be returned if the entry
     *          does not have any attributes.
     */
    public Enumeration getIDs() {
	// Hashtable enumerations have no defined order, so IDs and attributes do not come back in the
	// order they were added.
	return attributes.keys();
    }

    /**
     * Get the enumeration of attributes for the entry.
     *
     * @return  Enumeration of attributes of the entry.
     *          An empty enumeration will be returned if the entry
     *          does not have any attributes.
     */
    public Enumeration getAttributes() {
	return attributes.elements();
    }

    /**
     * Get the attribute for the entry denoted by the ID.
     *
     * @param   ID  ID by which the entry will be obtained
     * @return  Attribute identified by the attribute ID.  Null will be
     *          returned if the entry does not have any attributes or
     *          the attribute ID requested does not exist.
     */
    public LDAPAttribute getAttribute(String ID) {
    	if (ID == null)
	    return null;
	else
	    return ((LDAPAttribute) attributes.get(ID.toLowerCase()));
    }
}
