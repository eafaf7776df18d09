package com.ibm.bluepages.slaphapi;

import com.ibm.bluepages.connectors.BluePagesConnector;
import com.ibm.bluepages.connectors.BluePagesConnectorException;
import com.ibm.bluepages.connectors.BluePagesHTTPConnector;
import com.ibm.bluepages.util.Status;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** 
 * SLAPHAPIResults is a representation of the data returned by a search
 * against the BluePages LDAP directory.
 *
 * The data is stored as a vector of LDAPEntry's, which hold the
 * distinguished name (DN) and attributes of each entry returned.
 *
 * Once the object is constructed, the validity of the results can be
 * checked by determining whether the search was successful.
 * 
 * The caller can then access the entries via getEntry() or getEntries().
 *
*/

public class SLAPHAPIResults {
    //
    // Instance variables
    //
    private Vector entries =
        new Vector();
    /**
     * This stays false unless a status line with code 0 is parsed. Every failure path leaves it
     * false and sets statusMsg instead.
     */
    private boolean successful =
        false;
    /**
     * This message and statusCode -1 remain when the response contains no "# rc=" line.
     */
    private String statusMsg =
        "Unable to parse status line";
    private int statusCode =
        -1;
    
    
    /**
     * This connector is built once, when the class loads, and shared by every instance. It reads
     * its system properties at that moment, and it is used only when the configured connector
     * class cannot be instantiated.
     */
    private static final BluePagesConnector DEFAULT_CONNECTOR =
        new BluePagesHTTPConnector();
    
    //
    // Methods for returning the class level information
    //
    /**
     * Constants that permit other classes within the API to
     * transfer information about this class to a calling
     * application, such as other APIs or the server.
     */
    private static Hashtable level =
        new Hashtable();
    final private static int CLASS_VERSION =
        3;
    final private static int CLASS_RELEASE =
        0;
    final private static int CLASS_MODIFICATION =
        0;
    final private static String CLASS_ORIGINATOR = 
        "SLAPHAPIResults";
    final private static String CLASS_COMMENTS = 
        "SLAPHAPI Result Set";

    //
    // Build the class level hashtable
    //
    static {
        level.put("version", new Integer(CLASS_VERSION));
        level.put("release",  new Integer(CLASS_RELEASE));
        level.put("modification", new Integer(CLASS_MODIFICATION));
        level.put("originator", CLASS_ORIGINATOR);
        level.put("comments", CLASS_COMMENTS);

        // 
        // Also build a full-form version string: v.r.m - originator
        //
        String full = Integer.toString(CLASS_VERSION) +
            "." +  Integer.toString(CLASS_RELEASE) +
            "." +  Integer.toString(CLASS_MODIFICATION) +
            " - " + CLASS_ORIGINATOR;
        // The comments part is appended only when it is non-empty. With the values above, full is
        // "3.0.0 - SLAPHAPIResults - SLAPHAPI Result Set".
        if (!CLASS_COMMENTS.equals(""))
            full += " - " + CLASS_COMMENTS;
            
        level.put("full", full);
    }
            
    
    /**
     * encodedURL must not be null, because it is lower-cased before anything else. No exception
     * leaves this constructor; outcomes are reported through succeeded, getStatusCode and
     * getStatusMsg.
     */
    public SLAPHAPIResults(String encodedURL) {
        BluePagesConnector bpConn =
            null;
        
        //
        // See if SLAPHAPI passed us an error
        //
        if (encodedURL.toLowerCase().startsWith("error://")) {
            statusMsg =
                encodedURL.substring(8);
        } else {            
            // The named class is loaded and instantiated again for every result set. Any failure
            // is printed to standard error, and the shared default connector is used instead.
            String bpConnectorClass =
                System.getProperty("bluepages.connector",
                BluePagesConnector.DEFAULT_BP_CONNECTOR_CLASS);
            try {
                Class bpc =
                    Class.forName(bpConnectorClass);
                bpConn =
                    (BluePagesConnector) bpc.newInstance();
            } catch (Exception e) {
                e.printStackTrace(System.err);
            }
            if (bpConn == null)
                bpConn =
                    DEFAULT_CONNECTOR;
            try {
                // Responses are decoded as UTF-8, not with the connector's ISO-8859-1 default.
                BufferedReader urlStream =
                    new BufferedReader(bpConn.getApiURL(encodedURL, "UTF-8"));

                LDAPEntry entry =
                    null;
                String attribute =
                    null;
                String value =
                    null;
                int colonPos =
                    0;
                String line =
                    urlStream.readLine();
                while (line != null) {            
                    // Other comment lines are skipped. The first "# rc=" line ends parsing, so any
                    // lines after it are ignored.
                    if (line.startsWith("#")) {
                        if (line.startsWith("# rc=")) {
                            Status status =
                                Status.parse(line);
                            statusCode =
                                status.getCode();
                            statusMsg =
                                status.getMessage();
                            break;
                        }
                    } else {
                        colonPos =
                            line.indexOf(':');
                        // A line with no colon, or one that starts with a colon, is skipped. Only
                        // the first colon splits the line, so "mail: a:b" gives attribute MAIL
                        // with value "a:b".
                        if (colonPos > 0) {
                            attribute =
                                line.substring(0, colonPos).trim().toUpperCase();
                            value =
                                line.substring(colonPos + 1).trim();
                            // Each DN line closes the previous entry and starts a new one.
                            // Attribute names are upper-cased here, but LDAPEntry stores them
                            // lower-cased. An attribute line before the first DN line is skipped.
                            if (attribute.equalsIgnoreCase("DN")) {
                                if (entry != null)
                                    entries.addElement(entry);
                                entry =
                                    new LDAPEntry(value);
                                } else if (entry != null) {
                                    entry.addAttribute(attribute, value);
                                }
                            }
                        }
                        line =
                            urlStream.readLine();
                    }
                    // The last entry has no following DN line to close it, so it is added here.
                    if (entry != null) {
                        entries.addElement(entry);
                    }
                    successful =
                        statusCode == 0;
                } catch (BluePagesConnectorException bpce) {
                    statusMsg =
                        bpce.getMessage();
                } catch (IOException e) {
                    statusMsg =
                        e.getMessage();
                }
                // This runs after both success and failure. Errors from disconnect are ignored
                // because the status has already been recorded.
                if (bpConn != null) {
                    try {
                        bpConn.disconnect();
                    } catch (BluePagesConnectorException e) {}
                }
            }
        }

    
    /**   
     * Get the number of entries returned by a search against the
     * BluePages LDAP directory.
     *
     * @return  Number of entries in the result set.
     */   
    public synchronized int getSize() {
        return entries.size();
    } 

    /**   
     * Get the first LDAPEntry in the result set.
     *
     * @return  LDAPEntry of the first element returned from the search
     *          (e.g., element zero).  If the result set does not contain
     *          any entries, null will be returned.
     */   
    public synchronized LDAPEntry getEntry() {
        return (entries.size() >= 1 ? (LDAPEntry) entries.elementAt(0) : null);
    } 

    /**   
     * Get a specified LDAPEntry in the result set.
     *
     * @param   position  Position in which the entry will be obtained
     *                    (zero-based)
     * @return  LDAPEntry in the designated position.  If the position
     *          is negative or the result set contains no element at
     *          'position', null will be returned.
     */   
    public synchronized LDAPEntry getEntry(int position) {
        return (position >= 0 && position < entries.size() ?
            (LDAPEntry) entries.elementAt(position) : null);
    }

    /**   
     * Get an enumeration of the entries in the result set.
     *
     * @return  Enumeration of the entries in the result set.
     *          If the result set does not contain any entries,
     *          an empty enumeration will be returned.
     */   
    public synchronized Enumeration getEntries() {
        return entries.elements();
    }

    /**   
     * Determine whether the search was successful.
     *
     * @return  boolean true if the search - which does not include
     *          any filtering of results in the getEntry() or
     *          getEntries() methods - resulted in a zero return code;
     *          false otherwise.
     */   
    public synchronized boolean succeeded() {
        return successful;
    }

    /**   
     * Get the status code resulting from the search of the
     * BluePages LDAP directory.
     *
     * @return  Status code resulting from the search; this value
     *          will be either zero to indicate success or a non-zero
     *          value that indicates the failure reason.
     */   
    public synchronized int getStatusCode() {
        return statusCode;
    } 

    /**   
     * Get a descriptive phrase of the status code as found in the
     * BluePages LDAP directory.
     *
     * @return  Descriptive phrase
     */   
    public synchronized String getStatusMsg() {
        return statusMsg;
    }

    /**   
     * Get class level information.
     *
     * @return  Hashtable that contains the following key entries:
     *          version, release, modification, full, originator,
     *          comments
     */   
    public static synchronized Hashtable getClassLevel() {
        return level;
    }
}
