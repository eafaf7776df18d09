package com.ibm.bluepages.slaphapi;

import java.util.Enumeration;
import java.util.Vector;

/** 
 * LDAPAttribute is one attribute of an LDAPEntry: an ID and one or more
 * values, kept in the order they were added.
 * 
*/

public class LDAPAttribute {
    //
    // Instance variables
    //
    private String ID =
	null;
    private Vector values =
	new Vector();

    /**
     * Constructor that takes the attribute ID and its first value.
     *
     * @param  ID  the attribute ID
     * @param  value  the first value of the attribute
     */
    public LDAPAttribute(String ID, String value) {
	this.ID = ID;
	addValue(value);
    }

    /**
     * Adds a value to the attribute.
     *
     * @param  value  the value to be added
     */
    public void addValue(String value) {
	values.addElement(value);
    }

    /**
     * Get the ID of the attribute.
     *
     * @return  ID of the attribute.
     */
    public String getID() {
	return ID;
    }

    /**
     * Get the enumeration of values of the attribute.
     *
     * @return  Enumeration of the values, in the order they were added.
     */
    public Enumeration getValues() {
	return values.elements();
    }
}
