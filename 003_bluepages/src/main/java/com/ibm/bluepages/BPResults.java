package com.ibm.bluepages;

import com.ibm.bluepages.connectors.BluePagesConnector;
import com.ibm.bluepages.connectors.BluePagesConnectorException;
import com.ibm.bluepages.connectors.BluePagesHTTPConnector;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>Class for passing/parsing individual results of
 *  BluePages API calls.</p>
 * 
 * <p>No public constructor. Created by the BluePages class.</p>
 */
public class BPResults {
    
    // ====================================================================
    // Private Objects
    // ====================================================================
    
    private Hashtable   columns = new Hashtable();
    /**
     * Starts false and becomes true only after a complete header block is read, so every error
     * path reports failure without setting it.
     */
    private boolean     successful = false;
    /**
     * Stays empty only until the constructor finishes; every branch of the constructor assigns a
     * message.
     */
    private String      statusMsg = "";
    
    // ====================================================================
    // Private Constants
    // ====================================================================
    
private static final BluePagesConnector DEFAULT_CONNECTOR
    = new BluePagesHTTPConnector();

/**
 * Shared by every caller: getClassLevel hands out this same table, so a change made by one caller
 * is seen by all.
 */
private static Hashtable level = new Hashtable();

private static final int CLASS_VERSION          = 2;
private static final int CLASS_RELEASE          = 1;
private static final int CLASS_MODIFICATION     = 0;
private static final String CLASS_ORIGINATOR    = "BluePages";
private static final String CLASS_COMMENTS      = "";

private static final String MSG_INFO_SUCCESS    = "Success";

private static final String MSG_ERROR_NODATA    = "No data returned from BluePages";
    
static {
	level.put("version", new Integer(CLASS_VERSION));
	level.put("release", new Integer(CLASS_RELEASE));
	level.put("modification", new Integer(CLASS_MODIFICATION));
	level.put("originator", CLASS_ORIGINATOR);
	level.put("comments", CLASS_COMMENTS);
	// With the constants above this yields "2.1.0 - BluePages".
	String full = new StringBuffer(String.valueOf(Integer.toString(CLASS_VERSION))).append(".").append(Integer.toString(CLASS_RELEASE)).append(".").append(Integer.toString(CLASS_MODIFICATION)).append(" - ").append(CLASS_ORIGINATOR).toString();
	// With the comments constant empty as it is here, the branch is skipped and "full" keeps the
	// value built above.
	if(!CLASS_COMMENTS.equals("")) {
		full = new StringBuffer(String.valueOf(full)).append(" - ").toString();
	}
	level.put("full", full);
}

    /**
     * <p>Internal class construcor, for building from a response from the
     *  Bluepages API.</p>
     * 
     * @param encodedURL The absolute URL to the API call.
     * 
     * @see BluePages
     */
    
    // ====================================================================
    // Private constructors
    // ====================================================================

    protected
    BPResults(String encodedURL)    {this(encodedURL, "ISO-8859-1");}
    
    /**
     * The encoding chooses how the response bytes are decoded. Only the four spellings below are
     * accepted, compared without regard to case; any other name silently becomes ISO-8859-1.
     */
    protected
    BPResults(String encodedURL, String encoding)
    {
        // make sure we have a valid encode scheme
        
        if (!encoding.equalsIgnoreCase("ISO-8859-1")
            && !encoding.equalsIgnoreCase("8859_1")
            && !encoding.equalsIgnoreCase("UTF-8")
            && !encoding.equalsIgnoreCase("UTF8"))
        encoding = "ISO-8859-1";
        
        // see if this is an error (header) or a real URL
        
        if (!encodedURL.toLowerCase().startsWith("error://")) {
            
            // get an instance of the connector class
            
            String bpConnectorClass = System.getProperty("bluepages.connector",
                    BluePagesConnector.DEFAULT_BP_CONNECTOR_CLASS);
            
            // Stays null if the named class cannot be loaded, cannot be instantiated, or does not
            // implement BluePagesConnector.
            BluePagesConnector bpConnector = null;  // default initial value
            
            // Any failure here is swallowed, so a bad property value never surfaces as an
            // exception; the default connector is used instead.
            try {
                // The named class needs a public no-argument constructor for newInstance to
                // succeed.
                Class bpc = Class.forName(bpConnectorClass);
                bpConnector = (BluePagesConnector) bpc.newInstance();
            } catch (Exception e) {    // we don't care what went wrong...
            }
            
            // The fallback is one static instance shared by all results, so disconnect below may
            // be called on that shared object.
            if (bpConnector == null)   // if we goofed, just use the default
                bpConnector = DEFAULT_CONNECTOR;
            
            // get the connection to Bluepages
            
            try {
            	// convert the return to a BufferedReader
            	
                BufferedReader urlStream
                    = new BufferedReader(bpConnector.getApiURL(encodedURL,
                    		                                   encoding));
                // A response holding data begins with a line starting "<pre>0", in any case. Any
                // other first line is treated as error text.
                String line = urlStream.readLine();
                
                // make sure we received data
                
                if (line != null) {

                    // if there are no returns, should be headers
                    
                    if (line.toLowerCase().startsWith("<pre>0")) {
                        // The marker line is consumed so the loop below starts on the first header
                        // line.
                        line = urlStream.readLine();    // discard this line
                        
                        // we now have headers; StringTokenizers are too
                        //  clunky so we'll do this the old fashioned way
                        
                        // A reply that ends before its "//" line leaves line null and is no success.
                        while (line != null && !((line.startsWith("//"))))
                        {
                            // Only the first colon splits the line, so the value may itself
                            // contain colons: "NOTESID: a:b" gives tag NOTESID and value "a:b".
                            int colonPos = line.indexOf(':');
                            
                            // A position above zero requires a non-empty tag. Lines with no colon,
                            // or starting with one, are skipped without ending the loop.
                            if (colonPos > 0) {
                                // Tags are stored trimmed and upper-cased; hasColumn and getColumn
                                // normalise their argument the same way so lookups match.
                                String tag = line.substring(0, colonPos)
                                    .trim()
                                    .toUpperCase();
                                // Each occurrence of a tag adds one element to its Vector, so
                                // element n of every column belongs to row n.
                                String value = line.substring(colonPos + 1).trim();
                                
                                // create a new vector for the tag if one
                                //  does not already exist
                                
                                if (!columns.containsKey(tag))
                                    columns.put(tag, new Vector());
                                
                                // put the value into the vector
                                
                                ((Vector) columns.get(tag)).addElement(value);
                            } // end check for useful line
                            
                            // read the next line
                            
                            line = urlStream.readLine();
                        } // end header read loop
                          
                        //  if we made it here with a "//" line, the returns were valid
                        
                        successful = line != null;
                        // Success requires reaching a line starting with "//"; zero header lines
                        // before it still count as success with zero rows.
                        statusMsg = successful ? MSG_INFO_SUCCESS : MSG_ERROR_NODATA;
                    } else {
                        // if we got returns, print the HTML lines in an error msg
                        
                        statusMsg = new StringBuffer(String.valueOf(line))
                            .append(" ")
                            .append(urlStream.readLine())
                            .toString();
                    }
                } else {
                    // The stream ended before its first line, so there is neither data nor error
                    // text.
                    statusMsg = MSG_ERROR_NODATA;
                }
            } catch (BluePagesConnectorException bpce) {
                // Connector and I/O failures leave successful false; the message may be null if
                // the exception carries none.
                statusMsg = bpce.getMessage();
            } catch (IOException e) {
                statusMsg = e.getMessage();
            } finally {
                // Disconnect runs whether or not reading succeeded.
                if (bpConnector != null) {
                    try {
                        // A failing disconnect must not replace the status already recorded, so its
                        // exception is dropped.
                        bpConnector.disconnect();
                    } catch (BluePagesConnectorException e) {
                            // we really don't care if the disconnect fails
                            // as there's not much we can do with it anyway
                    }
                }
            }
        // not real URL, so return the error message
            
        } else {
            statusMsg = encodedURL.substring(8);
        }
    }
    
    // ====================================================================
    // Public methods
    // ====================================================================
    
    public synchronized
    boolean succeeded() {return successful;}
    
    /** 
     * <p>Get the number of rows of data for this result.</p>
     * 
     * @return the number of results rows, or 0 if there
     *          were none or an error occurred.
     */
    public synchronized
    int rows()  {
        // Every column is assumed to hold the same number of values, one per row, so the length of
        // any single column gives the row count.
        int i;

        // No columns means the call failed or returned no headers, so the row count is 0.
        if (columns.isEmpty())
            i = 0;
        else {
            // get the first column in the list
            
            Enumeration e = columns.keys();
            // Hashtable key order is unspecified, so which column is measured can vary;
            // equal-length columns make the choice irrelevant.
            String firstTag;
            firstTag = (String) e.nextElement();
            
            // calculate the number of items in that column
            
            i = ((Vector) columns.get(firstTag)).size();
        }

        // Ranges from 0 up to the length of the measured column.
        return i;
    }
    
    /**
     * <p>Check to see if a column exists in this result set.</p>
     * <blockquote><pre>
     *  cols.hasColumn("NOTESEMAIL");  // returns true if has parameter
     * </pre></blockquote>
     *
     * @param colName - case INsensitive search
     * @return true if that column exists in this result set, false otherwise
     */
    public synchronized
    boolean hasColumn(String colName) {
        // Trim and upper-case to match the way tags were stored, e.g. " notesemail" finds
        // NOTESEMAIL.
        if (columns.containsKey(colName.trim().toUpperCase()))
            return true;
        else
            return false;
    }
    
    /** 
     * <p>Get the rows of data for this result.</p>
     * 
     * @param colName - case INsensitive; get the rows for the column with
     *                   this tag name
     * @return 0-based Vector of all data items in the column,
     *          or an empty Vector if the column doesn't exist
     *          
     *  cols.getColumn("NOTESMAIL");  // returns a vector of email addys
     */
    public synchronized
    Vector getColumn(String colName) {

        // get the string in the proper case
        
        String key = colName.trim().toUpperCase();
        // An existing column is returned as the stored Vector itself, so a caller that changes it
        // also changes what rows() and getRow see.
        Vector v;

        // see if we have the right column
        
        if (columns.containsKey(key))
            v = (Vector) columns.get(key);
        else
            v = new Vector();
        
        // A missing column yields a new empty Vector rather than null, so callers can call size()
        // without a null check.
        return v;
    }
    
    /** 
     * <p>Get a single row of data from this result.</p>
     * 
     * <p>The return is a hashtable of the column data;
     * the hashtable keys are the tag names.</p>
     * 
     * @return a Hashtable of all the column data
     * for this row, or an empty Hashtable is the
     * row does not exist</p>.
     * 
     */
    public synchronized
    Hashtable getRow(int n) {
        // Returned empty for any index outside 0 to rows()-1, including every index on a failed
        // result.
        Hashtable h = new Hashtable();

        // check to see if this is a real row
        
        if (n > -1 && n < rows()) {
            // get all the keys
            
            Enumeration e = columns.keys();

            // for each key, get the vector of data items and put the
            //  value for this row into the result
            
            while (e.hasMoreElements()) {
                String tag = (String) e.nextElement();
                // Assumes this column has at least rows() elements; a column shorter than the one
                // rows() measured would throw ArrayIndexOutOfBoundsException here.
                String value = (String) ((Vector) columns.get(tag)).elementAt(n);
                h.put(tag, value);
            }   
            
            // Keys are the upper-cased tags and values are the strings at position n.
            return h;
        }

        // if it was not a valid row, return an empty hashtable
        
        return h;
    }
    
    /** 
     * <p>Get the status message for this result.</p>
     * <blockquote><pre>
     *  String msg = cols.getStatusMsg();
     * </pre></blockquote>
     * 
     * @return a String containing the status message for this result,
     * such as "Success" or including error text
     */
    public synchronized
    String getStatusMsg()
    {
        return statusMsg;
    }

    /** 
     * <p>Get information about the release level of the class.</p>
     * <blockquote><pre>
     *  Hashtable v = BPResults.getClassLevel();
     * </pre></blockquote>
     * 
     * <p>These properties are included:
     *  <ul><li>version</li>
     *      <li>release</li>
     *      <li>modification</li>
     *      <li>originator</li>
     *      <li>full</li>
     *      <li>comments</li></ul></p>
     *      
     * @return an Hashtable with the version information
     */

    public synchronized static Hashtable 
    getClassLevel() {
        // Returns the shared static table itself, not a copy.
        return level;
    }
}
// end of BPResults class
