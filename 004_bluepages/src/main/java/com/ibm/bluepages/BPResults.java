package com.ibm.bluepages;

import com.ibm.bluepages.connectors.BluePagesConnector;
import com.ibm.bluepages.connectors.BluePagesConnectorException;
import com.ibm.bluepages.util.Status;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <code>BPResults</code> represents the result set returned from directory
 * results from a BluePages directory query.  The result set hashtable maps
 * tag names (eg SN) to Vectors which contain the tag value for each entry
 * in the result table.
 *
 * @version 3.0.2
 */

public class BPResults
{
	/** This Hashtable contains the results (Vectors) which are mapped
	    by their tag names (keys) */
	private Hashtable columns= new Hashtable();

	/** Flag: Is this a successful query result? */
	private boolean successful= false;

	/** This is the status/error message from the query */
	private String statusMsg= "Unable to parse status line";

	/** This is the status code from the query */
	private int statusCode= -1;

	/** This contains the class level information */
	private static Hashtable level= new Hashtable();

	/** Eye-catcher for DEBUG output */
	private static final String EYECATCHER= "BPRESULT >> ";

	/** Debug indicator from the environment */
	private static boolean DEBUG= new Boolean(System
			.getProperty("bluepages.debug", "false")).booleanValue();

	/**
	 * BPResults() - construct an result set
	 * 
	 * @param encodedURL
	 *			The URL which will query the directory
	 */
	protected BPResults(String encodedURL)
	{
		this(encodedURL, "ISO-8859-1");
	}

	/**
	 * BPResults(String, String) - construct an result set
	 * 
	 * @param encodedURL
	 *			The URL which will query the directory
	 * @param utfEncoding
	 *			The encoding to use for the API query
	 */
	protected BPResults(String encodedURL, String utfEncoding)
	{
		if (utfEncoding == null)
		{
			// A null encoding falls back to the same default as the one-argument constructor.
			utfEncoding= "ISO-8859-1";
		}

		// An error:// URL carries an error message that is already known
		if (!encodedURL.toLowerCase().startsWith("error://"))
		{
			String bpConnectorClass= System.getProperty("bluepages.connector",
					BluePagesConnector.DEFAULT_BP_CONNECTOR_CLASS);

			BluePagesConnector bpConnector= null;
			if (DEBUG)
			{
				System.out
					.println(MSG_INFO_CLASSLOAD
							+ bpConnectorClass);
			}

			try
			{
				// The class named by bluepages.connector must implement BluePagesConnector and
				// have a public no-argument constructor.
				Class connectorClass= Class.forName(bpConnectorClass);
				bpConnector= (BluePagesConnector) connectorClass
						.newInstance();
			} catch (Exception e)
			{
				if (DEBUG)
				{
					e.printStackTrace(System.err);
				}

				// The status message becomes the exception's message, which may be null.
				statusMsg= e.getMessage();
			}

			if (bpConnector != null)
			{
				if (DEBUG)
				{
					System.out.println(MSG_INFO_OPENSTRM);
				}

				try
				{
					// Open the connection to the directory
					BufferedReader urlStream= new BufferedReader(bpConnector
							.getApiURL(encodedURL, utfEncoding));

					// Process rows and columns from the directory
					String line= urlStream.readLine();
					while (line != null)
					{
						// Comment lines other than the status line are skipped.
						if (line.startsWith("#"))
						{
							// Special row - we MIGHT have the status return
							if (line.startsWith("# rc="))
							{
								// We have the status line
								Status status= Status.parse(line);
								statusCode= status.getCode();
								statusMsg= status.getMessage();
								// The status line ends the result: any lines after it are never
								// read, so rows must come before it.
								break;
							}
						}
						else
						{
							// Rows have the syntax [tag]:[value]
							int colonPos= line.indexOf(':');
							// Only the first colon splits a row, so a value may contain colons.
							// Rows with no colon or an empty tag (colon first) are dropped.
							if (colonPos > 0)
							{
								// Tags are trimmed and upper-cased here, and hasColumn and
								// getColumn normalize names the same way, so "sn" and " SN " find
								// the same column.
								String tag= line.substring(0, colonPos).trim()
										.toUpperCase();

								String value= line.substring(colonPos + 1)
										.trim();
								if (!columns.containsKey(tag))
								{
									columns.put(tag, new Vector());
								}

								((Vector) columns.get(tag)).addElement(value);
							}
						}

						// Go to the next row
						line= urlStream.readLine();
					}

					// Success needs a parsed status line with code 0. If the stream ends without
					// one, statusCode stays -1 and the query fails even if rows were read.
					successful= (statusCode == 0);
				} catch (BluePagesConnectorException bpce)
				{
					if (DEBUG)
					{
						bpce.printStackTrace(System.err);
					}

					statusMsg= bpce.getMessage();
				} catch (IOException ioe)
				{
					if (DEBUG)
					{
						ioe.printStackTrace(System.err);
					}

					statusMsg= ioe.getMessage();
				}

				if (DEBUG)
				{
					System.out.println(MSG_INFO_CLOSESTRM);
				}

				try
				{
					// The connector is disconnected even after a read failure, and a failure to
					// disconnect does not replace the status message.
					bpConnector.disconnect();
				} catch (BluePagesConnectorException bpce)
				{
					// Ignored
				}
			}
		}
		else
		{
			// The error message follows the error:// prefix
			statusMsg= encodedURL.substring("error://".length());
		}

		if (DEBUG)
		{
			System.out.println(MSG_INFO_STATUS + statusMsg);
		}
	} // End of BPResults constructor

	/**
	 * succeeded() - return whether the query was successful, i.e. whether the
	 * status code of the API call is 0.
	 */
	public synchronized boolean succeeded()
	{
		return successful;
	}

	/**
	 * rows() - return the number of rows returned from a query
	 */
	public synchronized int rows()
	{
		int count= 0;

		if (!columns.isEmpty())
		{
			Enumeration e= columns.keys();
			// Hashtable key order is not defined, so this counts whichever column comes first.
			// That is only right while every column holds one value per entry.
			String firstTag= (String) e.nextElement();
			count= ((Vector) columns.get(firstTag)).size();
		}

		return count;
	}

	/**
	 * hasColumn(String) - returns whether the query results have a given column
	 * 
	 * @param colName
	 *			The name of the column
	 */
	public synchronized boolean hasColumn(String colName)
	{
		// colName must not be null.
		if (columns.containsKey(colName.trim().toUpperCase()))
		{
			return true;
		}

		return false;
	}

	/**
	 * getColumn(String) - returns a Vector of responses for the specified column
	 * 
	 * @param colName
	 *			The name of the column
	 */
	public synchronized Vector getColumn(String colName)
	{
		Vector v;
		String key= colName.trim().toUpperCase();
		if (columns.containsKey(key))
		{
			// This returns the stored Vector itself, so changes made by the caller alter this
			// result set.
			v= (Vector) columns.get(key);
		}
		else
		{
			v= new Vector();
		}

		return v;
	}

	/**
	 * getRow(int) - returns a Hashtable of columns and their values for the
	 * given row number.
	 * 
	 * @param n
	 *			The number of the row to obtain
	 */
	public synchronized Hashtable getRow(int n)
	{
		Hashtable h= new Hashtable();

		// An out-of-range row gives an empty Hashtable rather than an exception.
		if (n <= -1 || n >= rows())
		{
			// The given row doesn't exist
			return h;
		}

		Enumeration e= columns.keys();
		while (e.hasMoreElements())
		{
			String tag= (String) e.nextElement();
			// This relies on every column being as long as rows(); a shorter column makes
			// elementAt throw.
			String value= (String) ((Vector) columns.get(tag)).elementAt(n);
			h.put(tag, value);
		}

		return h;
	}

	/**
	 * getStatusCode() - returns a status code for a query.
	 */
	public synchronized int getStatusCode()
	{
		return statusCode;
	}

	/**
	 * getStatusMsg() - returns a text string to illustrate any errors that may
	 * have occurred during a query.
	 */
	public synchronized String getStatusMsg()
	{
		return statusMsg;
	}

	/**
	 * getClassLevel() - provides a mechanism for accessing the level
	 * Hashtable
	 */
	public static synchronized Hashtable getClassLevel()
	{
		// This is the shared static table itself, not a copy.
		return level;
	}

	/** This is the VRM for this class */
	private static final int CLASS_VERSION= 3;

	private static final int CLASS_RELEASE= 0;

	private static final int CLASS_MODIFICATION= 2;

	private static final String CLASS_ORIGINATOR= "BPResults";

	private static final String CLASS_COMMENTS= "BluePages API Result Set";

	/*
	 * Messages used internally by this class.
	 */
	private static final String MSG_INFO_CLASSLOAD= EYECATCHER
			+ "Loading connector class: ";

	private static final String MSG_INFO_OPENSTRM= EYECATCHER
			+ "Opening connection stream";

	private static final String MSG_INFO_CLOSESTRM= EYECATCHER
			+ "Closing connection stream";

	private static final String MSG_INFO_STATUS= EYECATCHER + "Status: ";

	static
	{
		level.put("version", new Integer(CLASS_VERSION));
		level.put("release", new Integer(CLASS_RELEASE));
		level.put("modification", new Integer(CLASS_MODIFICATION));
		level.put("originator", CLASS_ORIGINATOR);
		level.put("comments", CLASS_COMMENTS);
		// With the values above this builds "3.0.2 - BPResults - BluePages API Result Set".
		String full= new StringBuffer().append(Integer.toString(CLASS_VERSION))
				.append(".").append(Integer.toString(CLASS_RELEASE)).append(".")
				.append(Integer.toString(CLASS_MODIFICATION)).append(" - ")
				.append(CLASS_ORIGINATOR).toString();
		if (!CLASS_COMMENTS.equals(""))
		{
			full+= " - " + CLASS_COMMENTS;
		}

		level.put("full", full);
	}
} // End of BPResults class
