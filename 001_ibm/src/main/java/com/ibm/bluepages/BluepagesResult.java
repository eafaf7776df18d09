package com.ibm.bluepages;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * General result object returned by various bluepages methods
 */
public class BluepagesResult {
    /**
     * These are shared instances with public setters. Changing status, error or results on one
     * changes it for every holder.
     */
    public static final BluepagesResult SUCCESS = new BluepagesResult(true);
    public static final BluepagesResult FAILURE = new BluepagesResult(false);

    /**
     * Flag to let user know class has succeeded
     */
    private boolean succeeded;

    /**
     * Additional info for failure
     */
    private String status;

    /**
     * Exception on failure
     */
    private Throwable error;

    /**
     * Any parameter specific return values
     */
    private Hashtable results;
    
    /**
     * Attributes from LDAP search (get on primary key)
     */
    private Vector searchResults;

    /**
     * The status defaults to match the flag, STATUS_SUCCESS or STATUS_FAILURE, and the error stays
     * null.
     */
    public BluepagesResult(boolean succeeded) {
        this(succeeded, succeeded ? BluepagesConstants.STATUS_SUCCESS : BluepagesConstants.STATUS_FAILURE);
    }

    public BluepagesResult(boolean succeeded, String status) {
        this(succeeded, status, null);
    }

    public BluepagesResult(boolean succeeded, String status, Throwable error) {
        setSucceeded(succeeded);
        setStatus(status);
        setError(error);
    }
    
    public boolean isSucceeded() {
        return succeeded;
    }

    public void setSucceeded(boolean succeeded) {
        this.succeeded = succeeded;
    }

    /**
     * Equality looks only at the succeeded flag, so results with different status, error or data
     * compare equal, and hashCode follows the same flag. Objects of other types fall back to
     * identity.
     */
    public boolean equals(Object other) {
        if (other instanceof BluepagesResult) {
            BluepagesResult othr = (BluepagesResult)other;
            return (othr.isSucceeded() == isSucceeded());
        }
        return super.equals(other);
    }

    public int hashCode() {
        return Boolean.valueOf(isSucceeded()).hashCode();
    }

    /**
     * Only the flag is printed; status, error and data are left out.
     */
    public String toString() {
        return new StringBuffer("Result success=")
                .append(isSucceeded())
                .toString();
    }

    /**
     * Get additional failure information
     */
    public String getStatus() {
      return status;
    }

    public void setStatus(String status) {
      this.status = status;
    }

    /**
     * Get the error encountered, if any
     */
    public Throwable getError() {
      return error;
    }

    public void setError(Throwable error) {
      this.error = error;
    }

    /**
     * Get any results.  Specific to api
     */
    public Hashtable getResults() {
      return results;
    }

    public void setResults(Hashtable results) {
      this.results = results;
    }
    
    /**
     * Simple method for populating a Vector of one found primary key,
     * or a Vector of many.
     */
    public void setSearchResults(Vector searchResults) {
      this.searchResults = searchResults;
    }
    
    public Vector getSearchResults() {
      return searchResults;
    }
    
    /**
     * Method for printing results from a vector
     */
    public void printSearchResults() {
    	// This needs search results to have been set, with every element a Hashtable. A null
    	// vector throws NullPointerException, and any other element type throws
    	// ClassCastException.
    	Vector v = getSearchResults();
    	Iterator it = v.iterator();
    	while (it.hasNext()) {
    		Hashtable table = (Hashtable)it.next();
    		printTable(table);
    	}
    }

    /**
     * Method for printing results from a hashtable.
     */
    private void printTable(Hashtable table) {
    	String key;
    	// Keys are cast to String, so other key types throw ClassCastException. The output order
    	// follows the Hashtable's iteration, not insertion.
    	Iterator keyIt = table.keySet().iterator();
    	while (keyIt.hasNext()) {
    		key = (String)keyIt.next();
    		System.out.println("key="+ key +",value="+ table.get(key));
    	} // while
       	System.out.println();
    }

    /**
     * Method for printing results
     */
    public void printResults() {
    	// This throws NullPointerException when no results were set.
    	printTable(getResults());  
    }
} // class
