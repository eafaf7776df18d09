package com.ibm.bluepages;

import com.ibm.bluepages.slaphapi.SLAPHAPIResults;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Vector;

public class BluePages
{
	/**
	 * Encoding used to URL-encode arguments, and sent as the encoding= parameter, whenever a
	 * caller gives no encoding or passes null.
	 */
	public final static String DEFAULT_ENCODING = "ISO-8859-1";
	private final static String MSG_ERROR_BADFUNC =  "error://Invalid query function: ";
	private final static String MSG_ERROR_BADENC =  "error://Unsupported encoding scheme: ";
	private final static String MSG_ERROR_NOAPIDICT =  "error://Unable to retrieve API locator data";
	private final static String MSG_ERROR_NOSLAPHAPI =  "error://API function 'SLAPHAPI' not found";
	/**
	 * Returned by getResults if it is asked for the SLAPHAPI function, which getSlaphapiResults
	 * builds differently and returns as a SLAPHAPIResults.
	 */
	private final static String MSG_EXCEPTION_NOSLAPHAPI =  "SLAPHAPI is not implemented by BPResults; use SLAPHAPIResults";

	/**
	 * Read from the bluepages.api.locator system property at class load, with a built-in default;
	 * setApiLocator can replace it later.
	 */
	private static String apiLocatorUrl = System.getProperty("bluepages.api.locator","http://directory.example/BpHttpApisv3/apilocator");
	/**
	 * Filled by isApiLocatorDataReady with the NAME column values upper-cased as keys and the URL
	 * column values as base URLs; the QFUNC constants below are the keys that get looked up.
	 */
	private static Hashtable apiLocatorData = new Hashtable();
	/**
	 * Stays false after a failed load, so each query retries the locator until one load succeeds.
	 */
	private static boolean apiLocatorDataReady = false;
	/**
	 * Starts as the generic no-dictionary message and is replaced by the locator's status message
	 * after a failed load; it is the error returned by queries made while the table is not ready.
	 */
	private static String apiLocatorMessage = MSG_ERROR_NOAPIDICT;
	/**
	 * Version details returned by getClassLevel, filled once by the static initializer.
	 */
	private static Hashtable level = new Hashtable();
	private final static String QFUNC_BYCNUM = "BYCNUM";
	private final static String QFUNC_BYSERIAL = "BYSERIAL";
	private final static String QFUNC_BYINTERNETADDR = "BYINTERNETADDR";
	private final static String QFUNC_ALLBYNAME = "ALLBYNAME";
	private final static String QFUNC_ALLBYNAMELITE = "ALLBYNAMELITE";
	private final static String QFUNC_ALLBYNAMEFUZZY = "ALLBYNAMEFUZZY";
	private final static String QFUNC_ALLBYNAMEFUZZYLITE = "ALLBYNAMEFUZZYLITE";
	private final static String QFUNC_ALLBYNOTESID = "ALLBYNOTESID";
	private final static String QFUNC_ALLBYNOTESIDLITE = "ALLBYNOTESIDLITE";
	private final static String QFUNC_DIRECTREPORTSOF = "DIRECTREPORTSOF";
	private final static String QFUNC_DIRECTREPORTSOFLITE = "DIRECTREPORTSOFLITE";
	private final static String QFUNC_MEMBERSOFDEPT = "MEMBERSOFDEPT";
	private final static String QFUNC_MEMBERSOFDEPTLITE = "MEMBERSOFDEPTLITE";
	private final static String QFUNC_MANAGERCHAINFOR = "MANAGERCHAINFOR";
	private final static String QFUNC_CCODES = "CCODES";
	private final static String QFUNC_ECODES = "ECODES";
	private final static String QFUNC_ORGCODES = "ORGCODES";
	private final static String QFUNC_DEPTS = "DEPTS";
	private final static String QFUNC_WORKLOC = "WORKLOC";
	private final static String QFUNC_SLAPHAPI = "SLAPHAPI";

	static private final int CLASS_VERSION = 3;
	static private final int CLASS_RELEASE = 0;
	static private final int CLASS_MODIFICATION = 2;
	static private final String CLASS_ORIGINATOR = "BluePages";
	static private final String CLASS_COMMENTS = "BluePages API Functions";

	static {
		String full;
    level.put("version", new Integer(CLASS_VERSION));
    level.put("release", new Integer(CLASS_RELEASE));
    level.put("modification", new Integer(CLASS_MODIFICATION));
    level.put("originator", CLASS_ORIGINATOR);
    level.put("comments", CLASS_COMMENTS);
		// With the constants above, full becomes "3.0.2 - BluePages - BluePages API Functions";
		// the comments part is added only when non-empty.
		full = Integer.toString(CLASS_VERSION) + "." + Integer.toString(CLASS_RELEASE) + "." + Integer.toString(CLASS_MODIFICATION) + " - " + CLASS_ORIGINATOR;
		if (!CLASS_COMMENTS.equals("")) full += " - " + CLASS_COMMENTS;
    level.put("full", full);	}

	/**
	 * Private because the class offers only static methods.
	 */
	private BluePages()
	{
	}

	/**
	 * Each public query comes in up to three overloads: without an encoding (uses
	 * DEFAULT_ENCODING), with an encoding, and with an encoding plus a name space, which is sent
	 * as namespace= only when non-null.
	 */
	public static BPResults getPersonByCnum(String cnum)
	{
		return getResults(QFUNC_BYCNUM,cnum,DEFAULT_ENCODING,null);
	}

	public static BPResults getPersonByCnum(String cnum, String encoding)
	{
		return getResults(QFUNC_BYCNUM,cnum,encoding,null);
	}

	public static BPResults getPersonByCnum(String cnum, String encoding, String nameSpace)
	{
		return getResults(QFUNC_BYCNUM,cnum,encoding,nameSpace);
	}

	public static BPResults getPersonsBySerial(String serial)
	{
		return getResults(QFUNC_BYSERIAL,serial,DEFAULT_ENCODING,null);
	}

	public static BPResults getPersonsBySerial(String serial, String encoding)
	{
		return getResults(QFUNC_BYSERIAL,serial,encoding,null);
	}

	public static BPResults getPersonsBySerial(String serial, String encoding, String nameSpace)
	{
		return getResults(QFUNC_BYSERIAL,serial,encoding,nameSpace);
	}

	/**
	 * The fragment gets "%" appended before encoding, so "Smi" is sent as "Smi%25", followed by
	 * "&encoding=ISO-8859-1" under the default encoding.
	 */
	public static BPResults getPersonsByName(String nameFragment)
	{
		return getResults(QFUNC_ALLBYNAME,nameFragment + "%",DEFAULT_ENCODING,null);
	}

	public static BPResults getPersonsByName(String nameFragment, String encoding)
	{
		return getResults(QFUNC_ALLBYNAME,nameFragment + "%",encoding,null);
	}

	public static BPResults getPersonsByName(String nameFragment, String encoding, String nameSpace)
	{
		return getResults(QFUNC_ALLBYNAME,nameFragment + "%",encoding,nameSpace);
	}

	public static BPResults getPersonsByNameLite(String nameFragment)
	{
		return getResults(QFUNC_ALLBYNAMELITE,nameFragment + "%",DEFAULT_ENCODING,null);
	}

	public static BPResults getPersonsByNameLite(String nameFragment, String encoding)
	{
		return getResults(QFUNC_ALLBYNAMELITE,nameFragment + "%",encoding,null);
	}

	public static BPResults getPersonsByNameLite(String nameFragment, String encoding, String nameSpace)
	{
		return getResults(QFUNC_ALLBYNAMELITE,nameFragment + "%",encoding,nameSpace);
	}

	/**
	 * Unlike getPersonsByName, the fuzzy variants send the name as given, with no "%" appended.
	 */
	public static BPResults getPersonsByNameFuzzy(String name)
	{
		return getResults(QFUNC_ALLBYNAMEFUZZY,name,DEFAULT_ENCODING,null);
	}

	public static BPResults getPersonsByNameFuzzy(String name, String encoding)
	{
		return getResults(QFUNC_ALLBYNAMEFUZZY,name,encoding,null);
	}

	public static BPResults getPersonsByNameFuzzy(String name, String encoding, String nameSpace)
	{
		return getResults(QFUNC_ALLBYNAMEFUZZY,name,encoding,nameSpace);
	}

	public static BPResults getPersonsByNameFuzzyLite(String name)
	{
		return getResults(QFUNC_ALLBYNAMEFUZZYLITE,name,DEFAULT_ENCODING,null);
	}

	public static BPResults getPersonsByNameFuzzyLite(String name, String encoding)
	{
		return getResults(QFUNC_ALLBYNAMEFUZZYLITE,name,encoding,null);
	}

	public static BPResults getPersonsByNameFuzzyLite(String name, String encoding, String nameSpace)
	{
		return getResults(QFUNC_ALLBYNAMEFUZZYLITE,name,encoding,nameSpace);
	}
	/**
	 * Applies the same "%" suffix as the name queries, here to the ID fragment.
	 */
	public static BPResults getPersonsByNotesID(String idFragment)
	{
		return getResults(QFUNC_ALLBYNOTESID,idFragment + "%",DEFAULT_ENCODING,null);
	}

	public static BPResults getPersonsByNotesID(String idFragment, String encoding)
	{
		return getResults(QFUNC_ALLBYNOTESID,idFragment + "%",encoding,null);
	}

	public static BPResults getPersonsByNotesID(String idFragment, String encoding, String nameSpace)
	{
		return getResults(QFUNC_ALLBYNOTESID,idFragment + "%",encoding,nameSpace);
	}

	public static BPResults getPersonsByNotesIDLite(String idFragment)
	{
		return getResults(QFUNC_ALLBYNOTESIDLITE,idFragment + "%",DEFAULT_ENCODING,null);
	}

	public static BPResults getPersonsByNotesIDLite(String idFragment, String encoding)
	{
		return getResults(QFUNC_ALLBYNOTESIDLITE,idFragment + "%",encoding,null);
	}

	public static BPResults getPersonsByNotesIDLite(String idFragment, String encoding, String nameSpace)
	{
		return getResults(QFUNC_ALLBYNOTESIDLITE,idFragment + "%",encoding,nameSpace);
	}

	public static BPResults getPersonsByInternet(String internetAddr)
	{
		return getResults(QFUNC_BYINTERNETADDR,internetAddr,DEFAULT_ENCODING,null);
	}

	public static BPResults getPersonsByInternet(String internetAddr, String encoding)
	{
		return getResults(QFUNC_BYINTERNETADDR,internetAddr,encoding,null);
	}

	public static BPResults getPersonsByInternet(String internetAddr, String encoding, String nameSpace)
	{
		return getResults(QFUNC_BYINTERNETADDR,internetAddr,encoding,nameSpace);
	}

	public static BPResults getMgrChainOf(String cnum)
	{
		return getResults(QFUNC_MANAGERCHAINFOR,cnum,DEFAULT_ENCODING,null);
	}

	public static BPResults getMgrChainOf(String cnum, String encoding)
	{
		return getResults(QFUNC_MANAGERCHAINFOR,cnum,encoding,null);
	}

	public static BPResults getMgrChainOf(String cnum, String encoding, String nameSpace)
	{
		return getResults(QFUNC_MANAGERCHAINFOR,cnum,encoding,nameSpace);
	}

	public static BPResults getDirectReportsOf(String cnum)
	{
		return getResults(QFUNC_DIRECTREPORTSOF,cnum,DEFAULT_ENCODING,null);
	}

	public static BPResults getDirectReportsOf(String cnum, String encoding)
	{
		return getResults(QFUNC_DIRECTREPORTSOF,cnum,encoding,null);
	}

	public static BPResults getDirectReportsOf(String cnum, String encoding, String nameSpace)
	{
		return getResults(QFUNC_DIRECTREPORTSOF,cnum,encoding,nameSpace);
	}

	public static BPResults getDirectReportsOfLite(String cnum)
	{
		return getResults(QFUNC_DIRECTREPORTSOFLITE,cnum,DEFAULT_ENCODING,null);
	}

	public static BPResults getDirectReportsOfLite(String cnum, String encoding)
	{
		return getResults(QFUNC_DIRECTREPORTSOFLITE,cnum,encoding,null);
	}

	public static BPResults getDirectReportsOfLite(String cnum, String encoding, String nameSpace)
	{
		return getResults(QFUNC_DIRECTREPORTSOFLITE,cnum,encoding,nameSpace);
	}

	/**
	 * Division and department are joined with one space, so ("A1","B2") becomes "A1 B2", which URL
	 * encoding turns into "A1+B2".
	 */
	public static BPResults getDepartmentMembers(String div, String dept)
	{
		return getResults(QFUNC_MEMBERSOFDEPT,div + " " + dept,DEFAULT_ENCODING,null);
	}

	public static BPResults getDepartmentMembers(String div, String dept, String encoding)
	{
		return getResults(QFUNC_MEMBERSOFDEPT,div + " " + dept,encoding,null);
	}

	public static BPResults getDepartmentMembers(String div, String dept, String encoding, String nameSpace)
	{
		return getResults(QFUNC_MEMBERSOFDEPT,div + " " + dept,encoding,nameSpace);
	}

	public static BPResults getDepartmentMembersLite(String div, String dept)
	{
		return getResults(QFUNC_MEMBERSOFDEPTLITE,div + " " + dept,DEFAULT_ENCODING,null);
	}

	public static BPResults getDepartmentMembersLite(String div, String dept, String encoding)
	{
		return getResults(QFUNC_MEMBERSOFDEPTLITE,div + " " + dept,encoding,null);
	}

	public static BPResults getDepartmentMembersLite(String div, String dept, String encoding, String nameSpace)
	{
		return getResults(QFUNC_MEMBERSOFDEPTLITE,div + " " + dept,encoding,nameSpace);
	}

	/**
	 * The SLAPHAPI overloads take no encoding or name space; an omitted search-parms string or
	 * attribute list is passed on as null.
	 */
	public static SLAPHAPIResults callSLAPHAPI(String slaphapiFilter)
	{
		return getSlaphapiResults(slaphapiFilter,null,null);
	}

	public static SLAPHAPIResults callSLAPHAPI(String slaphapiFilter, String[] attributes)
	{
		return getSlaphapiResults(slaphapiFilter,null,attributes);
	}

	public static SLAPHAPIResults callSLAPHAPI(String slaphapiFilter, String slaphapiSearchParms, String[] attributes)
	{
		return getSlaphapiResults(slaphapiFilter,slaphapiSearchParms,attributes);
	}

	/**
	 * "% %" follows the division-space-department form used by getDeptData, with "%" in both
	 * parts.
	 */
	public static BPResults getDeptDataAll()
	{
		return getResults(QFUNC_DEPTS,"% %",DEFAULT_ENCODING,null);
	}

	public static BPResults getDeptDataAll(String encoding)
	{
		return getResults(QFUNC_DEPTS,"% %",encoding,null);
	}

	public static BPResults getDeptDataAll(String encoding, String nameSpace)
	{
		return getResults(QFUNC_DEPTS,"% %",encoding,nameSpace);
	}

	/**
	 * The single-item lookups run the same query as the list forms with a specific argument and
	 * return only row 0; what getRow(0) gives for an empty or failed result depends on BPResults.
	 */
	public static Hashtable getDeptData(String div, String dept)
	{
		BPResults bpr = getResults(QFUNC_DEPTS,div + " " + dept,DEFAULT_ENCODING,null);
		return bpr.getRow(0);
	}

	public static Hashtable getDeptData(String div, String dept, String encoding)
	{
		BPResults bpr = getResults(QFUNC_DEPTS,div + " " + dept,encoding,null);
		return bpr.getRow(0);
	}

	public static Hashtable getDeptData(String div, String dept, String encoding, String nameSpace)
	{
		BPResults bpr = getResults(QFUNC_DEPTS,div + " " + dept,encoding,nameSpace);
		return bpr.getRow(0);
	}

	/**
	 * The list forms pass "%" where the single-item forms pass a specific code.
	 */
	public static BPResults getCountryCodes()
	{
		return getResults(QFUNC_CCODES,"%",DEFAULT_ENCODING,null);
	}

	public static BPResults getCountryCodes(String encoding)
	{
		return getResults(QFUNC_CCODES,"%",encoding,null);
	}

	public static BPResults getCountryCodes(String encoding, String nameSpace)
	{
		return getResults(QFUNC_CCODES,"%",encoding,nameSpace);
	}

	public static Hashtable getCountryCode(String cc)
	{
		BPResults bpr =  getResults(QFUNC_CCODES,cc,DEFAULT_ENCODING,null);
		return bpr.getRow(0);
	}

	public static Hashtable getCountryCode(String cc, String encoding)
	{
		BPResults bpr =  getResults(QFUNC_CCODES,cc,encoding,null);
		return bpr.getRow(0);
	}

	public static Hashtable getCountryCode(String cc, String encoding, String nameSpace)
	{
		BPResults bpr =  getResults(QFUNC_CCODES,cc,encoding,nameSpace);
		return bpr.getRow(0);
	}

	public static Hashtable getWorkLocation(String workLoc)
	{
		BPResults bpr =  getResults(QFUNC_WORKLOC,workLoc,DEFAULT_ENCODING,null);
		return bpr.getRow(0);
	}

	public static Hashtable getWorkLocation(String workLoc, String encoding)
	{
		BPResults bpr =  getResults(QFUNC_WORKLOC,workLoc,encoding,null);
		return bpr.getRow(0);
	}

	public static Hashtable getWorkLocation(String workLoc, String encoding, String nameSpace)
	{
		BPResults bpr =  getResults(QFUNC_WORKLOC,workLoc,encoding,nameSpace);
		return bpr.getRow(0);
	}

	public static BPResults getWorkLocations()
	{
		return getResults(QFUNC_WORKLOC,"%",DEFAULT_ENCODING,null);
	}

	public static BPResults getWorkLocations(String encoding)
	{
		return getResults(QFUNC_WORKLOC,"%",encoding,null);
	}

	public static BPResults getWorkLocations(String encoding, String nameSpace)
	{
		return getResults(QFUNC_WORKLOC,"%",encoding,nameSpace);
	}

	public static BPResults getEmployeeCodes()
	{
		return getResults(QFUNC_ECODES,"%",DEFAULT_ENCODING,null);
	}

	public static BPResults getEmployeeCodes(String encoding)
	{
		return getResults(QFUNC_ECODES,"%",encoding,null);
	}

	public static BPResults getEmployeeCodes(String encoding, String nameSpace)
	{
		return getResults(QFUNC_ECODES,"%",encoding,nameSpace);
	}

	public static Hashtable getEmployeeCode(String empCode)
	{
		BPResults bpr =  getResults(QFUNC_ECODES,empCode,DEFAULT_ENCODING,null);
		return bpr.getRow(0);
	}

	public static Hashtable getEmployeeCode(String empCode, String encoding)
	{
		BPResults bpr =  getResults(QFUNC_ECODES,empCode,encoding,null);
		return bpr.getRow(0);
	}

	public static Hashtable getEmployeeCode(String empCode, String encoding, String nameSpace)
	{
		BPResults bpr =  getResults(QFUNC_ECODES,empCode,encoding,nameSpace);
		return bpr.getRow(0);
	}

	public static BPResults getOrganizationCodes()
	{
		return getResults(QFUNC_ORGCODES,"%",DEFAULT_ENCODING,null);
	}

	public static BPResults getOrganizationCodes(String encoding)
	{
		return getResults(QFUNC_ORGCODES,"%",encoding,null);
	}

	public static BPResults getOrganizationCodes(String encoding, String nameSpace)
	{
		return getResults(QFUNC_ORGCODES,"%",encoding,nameSpace);
	}

	public static Hashtable getOrganizationCode(String orgCode)
	{
		BPResults bpr =  getResults(QFUNC_ORGCODES,orgCode,DEFAULT_ENCODING,null);
		return bpr.getRow(0);
	}

	public static Hashtable getOrganizationCode(String orgCode, String encoding)
	{
		BPResults bpr =  getResults(QFUNC_ORGCODES,orgCode,encoding,null);
		return bpr.getRow(0);
	}

	public static Hashtable getOrganizationCode(String orgCode, String encoding, String nameSpace)
	{
		BPResults bpr =  getResults(QFUNC_ORGCODES,orgCode,encoding,nameSpace);
		return bpr.getRow(0);
	}

	/**
	 * Clears the ready flag so the next query reloads the table from the new address; reloaded
	 * entries overwrite those with the same names.
	 */
	public static void setApiLocator(String url)
	{
		apiLocatorUrl = url;
		apiLocatorDataReady = false;
	}

	/**
	 * Returns the shared table itself, so any change a caller makes is seen by every later caller.
	 */
	public static Hashtable getClassLevel()
	{
		return level;
	}

	/**
	 * Loads the function table on the first call and again after setApiLocator; once loaded, it
	 * returns true without contacting the locator again.
	 */
	private static boolean isApiLocatorDataReady()
	{
		if (!apiLocatorDataReady)
		{
			// The locator is fetched through BPResults like any other query, using its
			// one-argument constructor.
			BPResults bpr = new BPResults(apiLocatorUrl);
			// A successful response with no rows counts as a failure and leaves the flag false.
			if (bpr.succeeded() && bpr.rows() > 0)
			{
				String thisTag;
				String thisURL;
				// NAME and URL are read as parallel columns, so row n of each gives one function
				// name and its base URL.
				Vector names = bpr.getColumn("NAME");
				Vector urls = bpr.getColumn("URL");
				int ro = bpr.rows();
				for (int n=0; n < ro; n++)
				{
					thisTag = (String) names.elementAt(n);
					thisURL = (String) urls.elementAt(n);
					// Upper-casing the names lets lookups by the upper-case QFUNC constants match
					// whatever case the locator returns.
					apiLocatorData.put(thisTag.toUpperCase(),thisURL);
				}
				apiLocatorDataReady = true;
			}
			else
			{
				apiLocatorDataReady = false;
				// Kept so that queries made while the table is not ready report why the load
				// failed.
				apiLocatorMessage = "error://" + bpr.getStatusMsg();
			}
		}
		return apiLocatorDataReady;
	}

	/**
	 * Builds the request by plain concatenation: spaces in the filter become '+', and no URL
	 * encoding is applied. For the filter "(uid=1)" with no search parms and the attributes
	 * {"cn","mail"}, the URL is the base URL followed by "(uid=1).list/bytext?cn&mail&".
	 */
	private static SLAPHAPIResults getSlaphapiResults(String slaphapiFilter, String slaphapiSearchParms, String[] attributes)
	{
		if (isApiLocatorDataReady())
		{
			String opURL = (String) apiLocatorData.get(QFUNC_SLAPHAPI);
			if ((opURL == null) || (opURL.equals("")))
				return new SLAPHAPIResults(MSG_ERROR_NOSLAPHAPI);

			StringBuffer sb = new StringBuffer(opURL);
			sb.append(slaphapiFilter.replace(' ','+')).append(".list");
			// Search parms are added after a comma only when non-null and non-empty.
			if ((slaphapiSearchParms != null) && (!slaphapiSearchParms.equals("")))
				sb.append(",").append(slaphapiSearchParms);
			sb.append("/bytext");
			// Each attribute is followed by '&', so the query string ends with one.
			if ((attributes != null) && (attributes.length > 0))
			{
				sb.append('?');
				for (int i=0; i<attributes.length; i++)
					sb.append(attributes[i]).append('&');
			}
			return new SLAPHAPIResults(sb.toString());
		}
		else
			return new SLAPHAPIResults(apiLocatorMessage);
	}

	/**
	 * Builds the request for a named function from the base URL in the table. It appends the
	 * URL-encoded argument, then "&encoding=" with the encoding name, then "&namespace=" when a
	 * name space is given. All three values are encoded with the chosen encoding.
	 */
	private static BPResults getResults(String opName, String opArg, String encoding, String nameSpace)
	{
		// A null encoding falls back to DEFAULT_ENCODING, so passing null and passing
		// DEFAULT_ENCODING send identical requests.
		String myEncoding = DEFAULT_ENCODING;
		if (encoding != null)
			myEncoding = encoding;

		if (isApiLocatorDataReady())
		{
			String opURL = (String) apiLocatorData.get(opName);

			// A name missing from the table, or mapped to an empty URL, yields the bad-function
			// error naming it, before any encoding is tried.
			if ((opURL == null) || (opURL.equals("")))
				return new BPResults(MSG_ERROR_BADFUNC + opName,myEncoding);

			// Reached only if the table has a SLAPHAPI entry; this path does not serve that
			// function.
			if (opName.equalsIgnoreCase(QFUNC_SLAPHAPI))
				return new BPResults(MSG_EXCEPTION_NOSLAPHAPI,myEncoding);

			try
			{
				StringBuffer sb = new StringBuffer(opURL);
				// URLEncoder turns spaces into '+' and '%' into "%25"; an unknown encoding name
				// throws here and is caught below.
				sb.append(URLEncoder.encode(opArg, myEncoding));
				sb.append("&encoding=").append(URLEncoder.encode(myEncoding, myEncoding));
				if (nameSpace != null) sb.append("&namespace=").append(URLEncoder.encode(nameSpace, myEncoding));
				BPResults bpresults = new BPResults(sb.toString(),myEncoding);
				return bpresults;
			}
			catch (java.io.UnsupportedEncodingException uee)
			{
				// Uses the one-argument constructor, without the encoding that just failed.
				return new BPResults(MSG_ERROR_BADENC + myEncoding);
			}
		}
		else
			return new BPResults(apiLocatorMessage,myEncoding);
	}
}
