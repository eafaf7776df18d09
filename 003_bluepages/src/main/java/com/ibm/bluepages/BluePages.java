package com.ibm.bluepages;

import com.ibm.bluepages.slaphapi.SLAPHAPIResults;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>Simple Java class wrapping the BluePages APIs.</p>
 * 
 * <p>This class provides static methods for calling the
 * employee data APIs. The returned information
 * is placed in objects formatted for easy retrieval.</p>
 * 
 * <p>BPResults, returned by this class,
 * contains the data actually returned by the API calls.</p>
 */

public class BluePages {
    
    // ====================================================================
    // (Private & Protected) Member variables & Constants
    // ====================================================================
    
private static String 		bpApiLocator;
/**
 * Holds the first three characters of "java.version", for example "1.8" from "1.8.0_292".
 * getResults compares it as text against "1.4".
 */
private static String 		javaVersion;

// static initializer block to build the class and set release levels
private static Hashtable level = new Hashtable();
/**
 * Maps upper-cased API function names to the URL prefixes read from the locator. It is filled by
 * urlListReady.
 */
private static Hashtable urlList = new Hashtable();
/**
 * Cleared by setApiLocator so the next call reloads the dictionary from the new locator.
 */
private static boolean listInPlace = false;

private static final int CLASS_VERSION          = 2;
private static final int CLASS_RELEASE          = 1;
private static final int CLASS_MODIFICATION     = 1;
private static final String CLASS_ORIGINATOR    = "BluePages";
private static final String CLASS_COMMENTS      = "";

private static final String MSG_ERROR_BADFUNC   = "error://Invalid API function: ";
private static final String MSG_ERROR_BADENC    = "error://Unsupported encoding scheme: ";
private static final String MSG_ERROR_NOAPIDICT = "error://API dictionary not found";
private static final String MSG_ERROR_NOSLAPHAPI = "error://API function 'SLAPHAPI' not found";

// message returned when getResults is asked for 'SLAPHAPI'
private static final String MSG_EXCEPTION_NOSLAPHAPI = "SLAPHAPI is not implemented by BPResults; use SLAPHAPIResults";

static {
	String fullJavaVersion = System.getProperty("java.version");
	// Strings of three characters or fewer are kept whole, so substring cannot go out of range.
	javaVersion = fullJavaVersion.length() > 3 ? fullJavaVersion.substring(0,3) : fullJavaVersion;
	// Read once when the class loads; setApiLocator is the only way to change it afterwards.
	bpApiLocator 	= System.getProperty("bluepages.api.locator",
                                "http://directory.example/cgi-bin/APILocator.pl?API=bluepages1.0");
	level.put("version", new Integer(CLASS_VERSION));
	level.put("release", new Integer(CLASS_RELEASE));
	level.put("modification", new Integer(CLASS_MODIFICATION));
	level.put("originator", CLASS_ORIGINATOR);
	level.put("comments", CLASS_COMMENTS);
	String full = new StringBuffer(String.valueOf(Integer.toString(CLASS_VERSION))).append(".").append(Integer.toString(CLASS_RELEASE)).append(".").append(Integer.toString(CLASS_MODIFICATION)).append(" - ").append(CLASS_ORIGINATOR).toString();
	if(!CLASS_COMMENTS.equals("")) {
		full = new StringBuffer(String.valueOf(full)).append(" - ").toString();
	}
	level.put("full", full);
}
    
    // ====================================================================
    // Private Constructors
    // ====================================================================
    
    // cannot make instance
    
    private BluePages() {}
    
    // ====================================================================
    // API Functions
    // ====================================================================
    
    /**
     * <p>This function calls the API "BYCNUM", passing it
     * the cnum required.</p>
     * 
     * <p>There must be one and only one cnum issued for this;
     *  otherwise, you don't really have any idea who you'd be 
     *  getting data for.  Only the normal ASCII printable subset
     *  of chars can be used.</p>
     * 
     *  If `encoding' is of an invalid type, "ISO-8859-1" is used.</p>
     * 
     * @param cnum
     *          Cnum (IBM employee ID) for the exact word to search for
     * @return results object containing the data returned, or an
     *          error object if something went wrong
     * @see    BPResults
     */

    public static BPResults getPersonByCnum(String cnum) {
        // Sends the cnum exactly as given with no wildcard; ISO-8859-1 is used by the one-argument
        // getResults.
        return getResults("BYCNUM", cnum);
    }
    
    public static BPResults getPersonByCnum(String cnum, String encoding) {
        return getResults("BYCNUM", cnum, encoding);
    }
    
    // ----------------------------------------------------------------------
    /**
     * <p>This function calls the API "BYSERIAL", passing it
     * the Notes notes serial required.</p>
     * 
     * <p>Should not return more than one entry, but might.
     * Only the normal ASCII printable subset of chars can be used.</p>
     * 
     *  If `encoding' is of an invalid type, "ISO-8859-1" is used.</p>
     * 
     * @param serial 
     *            - Notes notes serial for the exact word to search for
     * @return results object containing the data returned, or an
     *          error object if something went wrong
     * @see    BPResults
     */
    public static BPResults getPersonsBySerial(String serial) {
        return getResults("BYSERIAL", serial);
    }

    public static BPResults getPersonsBySerial(String serial, String encoding) {
        return getResults("BYSERIAL", serial, encoding);
    }
    
    // ---------------------------------------------------------------
    // in the following calls, a % (percent sign) is appended to
    //  the search term by default
    // ---------------------------------------------------------------

    /**
     * <p>This function calls the API "ALLBYNAME", passing it
     * the needed information. % is appended to the fragment
     * supplied so that there is a match on the initial substring
     * of the name entry.</p>
     * 
     *  If `encoding' is of an invalid type, "ISO-8859-1" is used.</p>
     * 
     * @param nameFragment 
     *          name fragment to search for (% is appended automatically)
     *          Normal LDAP entry convention is last first.
     *          Case doesn't matter.
     * @return results object containing the data returned, or an
     *          error object if something went wrong
     *      
     * @see    BPResults
     */

    public static BPResults getPersonsByName(String nameFragment) {
        // Appending % makes this a prefix search: "smi" is sent as "smi%". A null fragment becomes
        // "null%" through String.valueOf.
        return getResults("ALLBYNAME", new StringBuffer(String.valueOf(nameFragment)).append("%").toString());
    }
    
    public static BPResults getPersonsByName(String nameFragment, String encoding) {
        return getResults("ALLBYNAME", new StringBuffer(String.valueOf(nameFragment)).append("%").toString(), encoding);
    }
    
    public static BPResults getPersonsByNameLite(String nameFragment) {
        return getResults("ALLBYNAMELITE", new StringBuffer(String.valueOf(nameFragment)).append("%").toString());
    }
    
    public static BPResults getPersonsByNameLite(String nameFragment, String encoding) {
        return getResults("ALLBYNAMELITE", new StringBuffer(String.valueOf(nameFragment)).append("%").toString(), encoding);
    }
    
    // ----------------------------------------------------------------------

    public static BPResults getPersonsByNameFuzzy(String name) {
        // Fuzzy variants send the name unchanged, without an added %.
        return getResults("ALLBYNAMEFUZZY", name);
    }
    
    public static BPResults getPersonsByNameFuzzy(String name, String encoding) {
        return getResults("ALLBYNAMEFUZZY", name, encoding);
    }
    
    public static BPResults getPersonsByNameFuzzyLite(String name) {
        return getResults("ALLBYNAMEFUZZYLITE", name);
    }
    
    public static BPResults getPersonsByNameFuzzyLite(String name, String encoding) {
        return getResults("ALLBYNAMEFUZZYLITE", name, encoding);
    }

    // ----------------------------------------------------------------------

    public static BPResults getPersonsByNotesID(String idFragment) {
        // As with names, % is appended so a partial id matches every id that begins with it.
        return getResults("ALLBYNOTESID", new StringBuffer(String.valueOf(idFragment)).append("%").toString());
    }
    
    public static BPResults getPersonsByNotesID(String idFragment, String encoding) {
        return getResults("ALLBYNOTESID", new StringBuffer(String.valueOf(idFragment)).append("%").toString(), encoding);
    }
    
    public static BPResults getPersonsByNotesIDLite(String idFragment) {
        return getResults("ALLBYNOTESIDLITE", new StringBuffer(String.valueOf(idFragment)).append("%").toString());
    }
    
    public static BPResults getPersonsByNotesIDLite(String idFragment, String encoding) {
        return getResults("ALLBYNOTESIDLITE", new StringBuffer(String.valueOf(idFragment)).append("%").toString(), encoding);
    }

    // ----------------------------------------------------------------------

    /**
     * <p>This function calls the API "BYINTERNETADDR", passing it
     * the needed information.</p>
     * 
     * <p>The address must be an exacty match; otherwise, returns nothing.
     * Only the normal ASCII printable subset of chars can be used.</p>
     * 
     *  If `encoding' is of an invalid type, "ISO-8859-1" is used.</p>
     * 
     * @param internetAddr 
     *          internet address to search for
     *          
     * @return results object containing the data returned, or an
     *          error object if something went wrong
     * @see    BPResults
     */
    public static BPResults getPersonsByInternet(String internetAddr) {
        // Sent without a wildcard, so only an exact address matches.
        return getResults("BYINTERNETADDR", internetAddr);
    } 
    
 
      public static BPResults getPersonsByInternet(String internetAddr, String encoding) {
        return getResults("BYINTERNETADDR", internetAddr, encoding);
    }
    
    // ----------------------------------------------------------------------

    /**
     * <p>This function calls the API "MANAGERCHAINFOR", passing it
     * the needed information.</p>
     * 
     * <p>All managers up to but not including the highest level
     * manager.</p>
     * 
     *  If `encoding' is of an invalid type, "ISO-8859-1" is used.</p>
     * 
     * @param cnum - cnum of the person to return manager data for
     * @return results object containing the data returned, or an
     *          error object if something went wrong
     * @see    BPResults
     */
    public static BPResults getMgrChainOf(String cnum)  {
        return getResults("MANAGERCHAINFOR", cnum);
    }
 
    public static BPResults getMgrChainOf(String cnum, String encoding) {
        return getResults("MANAGERCHAINFOR", cnum, encoding);
    }
    
    // ----------------------------------------------------------------------

    public static BPResults getDirectReportsOf(String cnum)    
    {
        return getResults("DIRECTREPORTSOF", cnum);
    }
 
    public static BPResults getDirectReportsOf(String cnum, String encoding)
    {
        return getResults("DIRECTREPORTSOF", cnum, encoding);
    }
    
    public static BPResults getDirectReportsOfLite(String cnum)    
    {
        return getResults("DIRECTREPORTSOFLITE", cnum);
    }
 
    public static BPResults getDirectReportsOfLite(String cnum, String encoding)
    {
        return getResults("DIRECTREPORTSOFLITE", cnum, encoding);
    }
    
    // ----------------------------------------------------------------------

    /**
     * <p>This function calls the API "MEMBERSOFDEPT", passing it
     * the needed information.</p>
     * 
     *  If `encoding' is of an invalid type, "ISO-8859-1" is used.</p>
     * 
     * <p>Both department number and division number are required.</p>
     * 
     * @param div     - a buffer containing the division number
     *                  in this case, this is handled as a String
     *                  since sometimes they have leading zeros
     * @param dept    - a buffer containing the department number
     *                  in this case, this is handled as a String
     *                  since sometimes they have leading zeros
     * 
     * @return results object containing the data returned, or an
     *          error object if something went wrong
     * @see    BPResults
     */
    
    public static BPResults getDepartmentMembers(String div, String dept)
    {
        // Division and department are joined with one space, e.g. "07" and "ABC" are sent as "07
        // ABC". Both stay strings so leading zeros survive.
        return getResults("MEMBERSOFDEPT", 
                          new StringBuffer(String.valueOf(div)).append(" ").append(dept).toString());
    }
 
    public static BPResults getDepartmentMembers(String div, 
                                                 String dept, 
                                                 String encoding)
    {
        return getResults("MEMBERSOFDEPT", 
                          new StringBuffer(String.valueOf(div)).append(" ").append(dept).toString(), encoding);
    }
    
    // ---------------------------------------------------------------------

    public static BPResults getDepartmentMembersLite(String div, String dept)
    {
        return getResults("MEMBERSOFDEPTLITE", 
                          new StringBuffer(String.valueOf(div)).append(" ").append(dept).toString());
    }
 
    public static BPResults getDepartmentMembersLite(String div, 
                                                 String dept, 
                                                 String encoding)
    {
        return getResults("MEMBERSOFDEPTLITE", 
                          new StringBuffer(String.valueOf(div)).append(" ").append(dept).toString(), encoding);
    }

    // ----------------------------------------------------------------------
    // Call the "SLAPHAPI"
    // ----------------------------------------------------------------------

    /**
     * <p>This function is used to call the "SLAPHAPI", returning
     * a SLAPHAPIResults object of the data.</p>
     * 
     * @param slaphapiFilter - the filter to search for, in the format
     *               (mail=abc*)(departmentnumber=c272) where
     *               there is no space between filter//value parens
     *               
     * @return results object containing the data returned, or an
     *          error object if something went wrong
     * @see    SLAPHAPIResults
     */

    public static SLAPHAPIResults callSLAPHAPI(String slaphapiFilter)
    {
        return getSlaphapiResults(slaphapiFilter, null);
    }

    /**
     * <p>This function is used to call the "SLAPHAPI", returning
     * a SLAPHAPIResults object of the data.</p>
     * 
     * <p><i>OTHER SLAPHAPI parameters may be called, but they
     * are not yet used or supported by this calling routine. In short,
     * test this before you use it, you might not get what you think!</i></p>
     * 
     * @param slaphapiFilter - the filter to search for, in the format
     *               (mail=abc*)(departmentnumber=c272) where
     *               there is no space between the filter name and the
     *               value
     *               
     * @param attributes - the attributes to return in the form
     *               (objectclass=top), no space between attribute
     *               name and value
     *               
     * @return results object containing the data returned, or an
     *          error object if something went wrong
     * @see    SLAPHAPIResults
     */
    public static SLAPHAPIResults callSLAPHAPI(String slaphapiFilter, 
                                               String[] attributes)
    {
        return getSlaphapiResults(slaphapiFilter, attributes);
    }
    
    // ----------------------------------------------------------------------

    /**
     * <p>Return information about a large number of codes used internally 
     *  in the IBM PeopleData system, based on `div' and `dept'.</p>
     * 
     *  If `encoding' is of an invalid type, "ISO-8859-1" is used.</p>
     * 
     * @param div     - a buffer containing the division number
     *                  in this case, this is handled as a String
     *                  since sometimes they have leading zeros
     * @param dept    - a buffer containing the department number
     *                  in this case, this is handled as a String
     *                  since sometimes they have leading zeros
     * 
     * @return a Hashtable object containing the data returned, the Hashtable
     * keys corresponding to the information items, in UPPER CASE, while the
     * Hashtable contents are the actual data.
     * 
     * <blockquote><pre>
     * STATE_PROV - a two-letter code for state/province, if the data is
                    in the USA, and if this data exists; some international
                    data may contain the province name, not an abbreviation.
       CTRY_TLA   - 3-letter code of the country - always exists.
       CTRY_CODE  - country code for the entry - always exists.
       COUNTY     - The county name or code, if this data exists.
       CITY       - City of the entry - always exists
       CTRY_NAME  - full name of the country in English - always exists.
       ENGLISH    - numerical code for English language - almost always exists.
     * </pre></blockquote></p>
     */
    
    // ----------------------------------------------------------------------

    public static Hashtable getDeptData(String div, String dept)
    {
        // get the entry, and retrieve the first row (a Hashtable) 
        
        BPResults bpr = getResults("DEPTS",
                                   new StringBuffer(String.valueOf(div)).append(" ").append(dept).toString());
        // Only the first row is returned. An empty Hashtable means either a failed call or no
        // match, and the two cannot be told apart here.
        return bpr.getRow(0);
    }
 
    public static Hashtable getDeptData(String div, 
            					        String dept, 
            					        String encoding)
    {
        // get the entry, and retrieve the first row (a Hashtable) 
        
        BPResults bpr = getResults("DEPTS",
                                   new StringBuffer(String.valueOf(div)).append(" ").append(dept).toString(),
                                               encoding);
        return bpr.getRow(0);
    }

    // ----------------------------------------------------------------------
    
    /**
     * <p>Get information about country codes used internally in the 
     *  IBM PeopleData system.</p>
     * 
     *  If `encoding' is of an invalid type, "ISO-8859-1" is used.</p>
     * 
     * @param cc - single country code to retrieve, a buffer containing
     *             the numerical portion of the country code
     * 
     * @return a Hashtable object containing the data returned, the Hashtable
     * keys corresponding to the information items, in UPPER CASE, while the
     * Hashtable contents are the actual data.
     * 
     * <blockquote><pre>
     * ISO2 - ISO-assigned two-letter country code
       ISO3 - ISO-assigned three-letter country code.  (ie US or USA)
             both of these usually exist.
       CENSUS - a four-digit census code if it exists
       TAXID - hard to say what this is...
       DESC - name of the current country
       OLDDESC - name of the country back when that existed; no new data
             has this field.
       NUMCODE - Numerical code for this country determined by IBM 
     * </pre></blockquote></p>
     */
    public static Hashtable getCountryCode(String cc)
    {
        BPResults bpr = getResults("CCODES", cc);
        // Same first-row rule as getDeptData: an empty table on failure or no match.
        return bpr.getRow(0);
    }
 
    public static Hashtable getCountryCode(String cc, String encoding)
    {
        BPResults bpr = getResults("CCODES", cc, encoding);
        return bpr.getRow(0);
    }
    
    // ----------------------------------------------------------------------

    /**
     * <p>Return information about work location codes used internally in the 
     *  IBM PeopleData system.`</p>
     * 
     *  If `encoding' is of an invalid type, "ISO-8859-1" is used.</p>
     * 
     * @param workLoc - the code to get info for
     * 
     * @return a Hashtable object containing the data returned, the Hashtable
     * keys corresponding to the information items, in UPPER CASE, while the
     * Hashtable contents are the actual data.
     * 
     * <blockquote><pre>
     * Keys are as follows:
     * 
       DESCRIPTION  - Description of this code.
       LOCATION     - The keyed prefix for the location.
       CLASSCODE    - Class of this code; corresponds to CODECLASS from ECODES.
       INT_LOCATION - WorkLoc (ADDRLOC) for remote people, and CNKEY for NAHQ folks.
     * </pre></blockquote></p>
     */
    public static Hashtable getWorkLocation(String workLoc)
    {
        BPResults bpr = getResults("WORKLOC", workLoc);
        return bpr.getRow(0);
    }
 
    public static Hashtable getWorkLocation(String workLoc, String encoding)
    {
        BPResults bpr = getResults("WORKLOC", workLoc, encoding);
        return bpr.getRow(0);
    }
    
    // ----------------------------------------------------------------------

    /**
     * <p>Return information about a large number of codes used internally in the 
     *  IBM PeopleData system. These correspond to specific types of
     *  employee, duty, manager and work level.  A BP argument must use
     *  these correct codes.</p>
     * 
     *  If `encoding' is of an invalid type, "ISO-8859-1" is used.</p>
     * 
     * @param empCode - the code to get detail data for
     * 
     * @return a Hashtable object containing the data returned, the Hashtable
     * keys corresponding to the information items, in UPPER CASE, while the
     * Hashtable contents are the actual data.  Keys are as follows:
     * 
     * <blockquote><pre>
         TYPE - employment type defined in this record.
         DESCRIPTION - description for this record.
         CLASSCODE - class for this record.
         SORTKEY - keyed nominative field for sorting.
           - sometimes these exist and are a N1-N26 code.
         IS_TYPE - if this equals "Y", they are an employee.
       * </pre></blockquote></p>
     */
    
    public static Hashtable getEmployeeCode(String empCode)
    {
        BPResults bpr = getResults("ECODES", empCode);
        return bpr.getRow(0);
    }

    public static Hashtable getEmployeeCode(String empCode, String encoding)
    {
        BPResults bpr = getResults("ECODES", empCode, encoding);
        return bpr.getRow(0);
    }

    // ----------------------------------------------------------------------

    /**
     * <p>Return information about a large number of codes used internally in the 
     *  IBM PeopleData system. These correspond to specific organizations.</p>
     * 
     * @param orgCode - the code to get detail data for, a String because
     *                   the codes are sometimes alphanumeric
     * 
     * @return a Hashtable object containing the data returned, the Hashtable
     * keys corresponding to the information items, in UPPER CASE, while the
     * Hashtable contents are the actual data.  Keys are as follows:
     * 
     * <blockquote><pre>
       number - number of the organization 
         (such as the divison NUMBER for DIVCODE,
          the department NUMBER for DEPTCODE)
       name - name of the organization
       location - internal oarganization detail code
         (such as PayLoc for BusLoc)
       rdgsname - alphanumeric if DIVCODE, numeric if DEPTCODE
       class - class for this record
       type - organization type defined in this record.
       divrdgsname - alphanumeric field for DIVCODE, 
         when numeric, appears to look up DIVCODE
       * </pre></blockquote></p>
     */
    
    public static Hashtable getOrganizationCode(String orgCode)
    {
        BPResults bpr = getResults("ORGCODES", orgCode);
        return bpr.getRow(0);
    }

    public static Hashtable getOrganizationCode(String orgCode, String encoding)
    {
        BPResults bpr = getResults("ORGCODES", orgCode, encoding);
        return bpr.getRow(0);
    }

    // ====================================================================
    // Class Configuration Functions
    // ====================================================================

    // ----------------------------------------------------------------------
    // setApiLocator() - set the JVM-wide API locator string
    // ----------------------------------------------------------------------

    /** 
     * <p>Set the locator URL for the Java API information
     * - this will override the built-in default set by
     * the bluepages.api.locator property.</p>
     *
     * @param url a String containing an http or similar locator for the
     * BluePages Java API information
     * @see    #getClassLevel()
     */
    
    public static void setApiLocator(String url)
    {
        // Takes effect on the next API call, which re-reads the dictionary because of the flag
        // reset below.
        bpApiLocator = url;
        listInPlace = false;	// the function calls must be re-read
    }
    
    // ----------------------------------------------------------------------
    // getClassLevel() - return a hashtable containing build info for class
    // ----------------------------------------------------------------------

    /** 
     * <p>Get information about the release level of the class.</p>
     * 
     * <blockquote><pre>
     *  Hashtable v = BluePages.getClassLevel();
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

    public static Hashtable getClassLevel() {return level;}
    
    private static boolean urlListReady()
    {
    	if ( ! listInPlace )
    	{
    		// The locator response uses the same header format as any API call and is decoded as
    		// ISO-8859-1.
    		BPResults bpr = new BPResults(bpApiLocator);
  
    		// A failed or empty load leaves the flag false, so the next call tries the locator
    		// again instead of caching the failure.
    		if (bpr.succeeded() && bpr.rows() > 0)
    			{
    				Vector names = bpr.getColumn("NAME");
    				Vector urls = bpr.getColumn("URL");
    				
    				// NAME and URL values are paired by position, so both columns must have rows()
    				// entries.
    				int ro = bpr.rows();
    				for(int n=0; n < ro; n++)
    				{
    					String thisTag = (String) names.elementAt(n);
    					String thisURL = (String) urls.elementAt(n);
    					// Keys are upper-cased here, so callers must look up function names in
    					// upper case.
    					urlList.put(thisTag.toUpperCase(), thisURL);
    				}
    				
    				// Once set, the dictionary is not read again until setApiLocator clears the
    				// flag.
    				listInPlace = true;
    			}
    			else
    			{ listInPlace = false; }
    	}

    	// When true, urlList holds at least one entry from the current or an earlier load.
    	return listInPlace;
    }
    
    // ----------------------------------------------------------------------
    // Special get call for SLAPHAPI implementation
    // ----------------------------------------------------------------------

    private static SLAPHAPIResults getSlaphapiResults(String slaphapiFilter, 
                                                      String[] attributes)
    {
       
        // if the function dictionary is in place, and the named
        //  function exists, then call it
        
        if (urlListReady())
        {
            // The dictionary entry must be named SLAPHAPI, the key that urlListReady upper-cases.
            String opURL = (String) urlList.get("SLAPHAPI");
          
        	if (opURL == null || opURL.equals(""))  // check to see if SLAPHAPI exists
    		{
        		return new SLAPHAPIResults(MSG_ERROR_NOSLAPHAPI);
    		}
          
            // ready to build the return
          
            StringBuffer sb = new StringBuffer(opURL);
          
            // get a filter parameter and attach it

            sb.append(slaphapiFilter.replace(' ', '+'))
              .append(".list/bytext");
          
            // get an attribute parameter and attach it

            if (attributes != null && attributes.length > 0) {
                    // The filter has had spaces turned into '+' but is otherwise not URL-encoded.
                    // Each attribute is followed by '&': {"a","b"} adds "?a&b&".
                    sb.append('?');
                    for (int i = 0; i < attributes.length; i++)
                        sb.append(attributes[i]).append('&');
            }
                  
            // The URL is handed straight to SLAPHAPIResults, which makes the request and reads the
            // reply.
            return new SLAPHAPIResults(sb.toString());
        }
		
		// if we did not find it, return an error
		
		return new SLAPHAPIResults(MSG_ERROR_NOAPIDICT);
    }
	
    // ----------------------------------------------------------------------
    // Internal methods
    // ----------------------------------------------------------------------

    /* ----------------------------------------------------------------------
    *  getResults()
    *
    *  build the URL for the API call and return a results object
    *   <Function>&<searchArgument>
    *   
    *   ** Must be encoded first; if this gets run twice, it will mess up.
    *  ---------------------------------------------------------------------- */

	private static BPResults getResults(String opName, String opArg) {
        // Calls without an encoding argument use ISO-8859-1 both for URL-encoding and for reading
        // the reply.
        return getResults(opName, opArg, "ISO-8859-1");
    }
	
    private static BPResults getResults(String opName, String opArg, String encoding)
	{
		// if the function dictionary is in place, and the named
		//  function exists, then call it (unless it's SLAPHAPI)
		
		if (urlListReady())
		    {   
				// The dictionary URL is used as a prefix with the encoded argument appended
				// directly, so it must end where the argument belongs.
				String opURL = (String) urlList.get(opName);
				
				if (opURL == null || opURL.equals(""))
				{
					// An unknown function name is reported as an error result without any network
					// request.
					return new BPResults(MSG_ERROR_BADFUNC + opName, encoding);
				}
				
				if (opName.equalsIgnoreCase("SLAPHAPI"))
				{
					return new BPResults(MSG_EXCEPTION_NOSLAPHAPI, encoding);
				}
				
				// otherwise, call the function with the
				// encoded argument
				
				if (javaVersion.compareTo("1.4") >= 0)
				{
					// make sure we can handle that character encoding scheme
					
					try {
						// The two-argument URLEncoder.encode exists only from Java 1.4 on. Older
						// runtimes take the else branch, which encodes with the platform default
						// charset.
						return new BPResults(opURL + URLEncoder.encode(opArg, encoding)
								+ "&encoding=" + URLEncoder.encode(encoding, encoding),
								             encoding);
					} catch (UnsupportedEncodingException uee) {
						// An encoding name Java does not recognise yields an error result instead
						// of an exception; that result is read as ISO-8859-1.
						return new BPResults(MSG_ERROR_BADENC + encoding);
					}
				}
				else
					return new BPResults(opURL + URLEncoder.encode(opArg)
							+ "&encoding=" + URLEncoder.encode(encoding),
							             encoding);
		    }
			
		// if we did not find it, return an error
			
		return new BPResults(MSG_ERROR_NOAPIDICT, encoding);
	}
}
// end of BluePages.java class
