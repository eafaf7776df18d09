package com.ibm.bluepages.connectors;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class BluePagesHTTPConnector
implements BluePagesConnector {
    //
    // Instance variables
    //
    private int bpMaxConnAttempts;
    private boolean DEBUG;
    
    
    //
    // Constant definitions
    //
    final private static String EYECATCHER =
	"BPHTTPCONN: ";
    final private static String MSG_INFO_URLREQ =
	EYECATCHER + "Requesting API URL ";
    final private static String MSG_INFO_URLGET =
	EYECATCHER + "Checking the HTTP response..";
    final private static String MSG_INFO_URLCONN =
	EYECATCHER + "Connecting BluePages server ";
    final private static String MSG_INFO_HTTPSTAT =
	EYECATCHER + "HTTP status code received: ";
    final private static String MSG_ERROR_URLCONN =
	EYECATCHER + "Unable to connect BluePages server: ";
    final private static String MSG_ERROR_URLCONN_SFX =
	"; retrying..";
    final private static String MSG_EXCEPTION_PARMS =
	"No URL or character encoding scheme specified";
    final private static String MSG_EXCEPTION_URLCONN =
	"Cannot connect to BluePages server ";
    final private static String MSG_EXCEPTION_NODATA =
	"No results returned from ";


    public BluePagesHTTPConnector() {
	//
	// Determine the maximum number of connection attempts
	//
	try {
	    // A value that is not a number falls back to the default. Zero or a negative value is
	    // kept, and then no connection attempt is made at all.
	    bpMaxConnAttempts =
		Integer.parseInt(System.getProperty("bluepages.max.conn.attempts",
		    Integer.toString(DEFAULT_BP_MAX_CONN_ATTEMTPS)));
	} catch (NumberFormatException nfe) {
	    bpMaxConnAttempts =
		DEFAULT_BP_MAX_CONN_ATTEMTPS;
	}
	
	//
	// Determine if debugging should be turned on
	//
        Boolean flag =
            new Boolean(System.getProperty("bluepages.debug", "false"));
	// Only "true", in any case, turns debugging on; any other value leaves it off.
	DEBUG =
	    flag.booleanValue();
    }
    
    
    public void disconnect()
	throws BluePagesConnectorException {
	
	//
	// Do nothing for now; the HTTP connector does not have
	// any pooled resources that need closing
	//
    }
    
    
    public Reader getApiURL(String apiURL)
	throws BluePagesConnectorException {
	
        //
        // Go get the resource by using the default character encoding
	// scheme
	//
        return getApiURL(apiURL, "ISO-8859-1");
    }

    
    public Reader getApiURL(String apiURL, String charEncodingScheme)
	throws BluePagesConnectorException {
	
        //
        // Validate that the parameters are valid
        //
        if (apiURL == null || charEncodingScheme == null)
            throw new BluePagesConnectorException(MSG_EXCEPTION_PARMS);

        //
        // Variable declarations followed by initialization
        //
        HttpURLConnection bpConn = null;
        URL bpApiUrl = null;

        //
        // Create a java.net.URL object out of the API URL specified
        //
        try {
	    if (DEBUG)
		System.out.println(MSG_INFO_URLREQ + apiURL);
            bpApiUrl = new URL(apiURL);
	} catch (MalformedURLException mue) {
	    if (DEBUG)
		mue.printStackTrace();
	    throw new BluePagesConnectorException(mue.getMessage());
	}    
        
	if (DEBUG)
	    System.out.println(MSG_INFO_URLCONN + bpApiUrl.getHost());
	
	//
	// Establish the connection to the API URL, retrying on failure
	//
	int numTries = 0;
	boolean connected = false;
	// Every failed attempt is followed by a 2 second pause, the last one included. With the
	// default of 3 attempts, an unreachable host takes about 6 seconds before the exception. An
	// interrupt only cuts a pause short and does not end the loop.
	while (!connected && numTries < bpMaxConnAttempts) {
	    try {
		bpConn = (HttpURLConnection) bpApiUrl.openConnection();
		bpConn.setRequestMethod("GET");
		bpConn.setDoInput(true);
		bpConn.setDoOutput(false);
		bpConn.setUseCaches(false);
		bpConn.setDefaultUseCaches(false);
		bpConn.setAllowUserInteraction(false);
		// An HTTP error status does not throw here. Only failures to open or connect are retried,
		// and the status is checked after the loop.
		bpConn.connect();
		connected = true;
	    } catch (IOException ioe) {
		if (DEBUG)
		    System.out.println(MSG_ERROR_URLCONN + ioe.getMessage() +
			MSG_ERROR_URLCONN_SFX);
		try {
		    Thread.sleep(2000);
		} catch (InterruptedException ie) {}
	    }
	    numTries++;
	}
	if (! connected)
	    throw new BluePagesConnectorException(MSG_EXCEPTION_URLCONN +
		bpApiUrl.getHost());

	//
	// Get the response code from the Web server
	//
	if (DEBUG)
	    System.out.println(MSG_INFO_URLGET);
        try {
	    // Only status 200 counts as success. Any other code, other 2xx codes included, becomes an
	    // exception carrying the code and the server's message.
	    int httpResponseCode = bpConn.getResponseCode();
	    if (DEBUG)
		System.out.println(MSG_INFO_HTTPSTAT + httpResponseCode);

	    //
	    // Check to see if we were able to issue and receive a response
	    // from the API URL
	    //
	    if (httpResponseCode == HttpURLConnection.HTTP_OK) {
		//
		// Read the response
		//
		BufferedReader in = new BufferedReader(new
		    InputStreamReader(bpConn.getInputStream(),
		    charEncodingScheme));
		String line =
		    null;
		StringBuffer sb =
		    new StringBuffer();
		// Each line ends with a single '\n' whatever terminator it had, and a newline is added
		// even if the body ended without one.
		while ((line = in.readLine()) != null)
		    sb.append(line).append('\n');
		in.close();

		line =
		    sb.toString();
		bpConn.disconnect();

		// A body made of one empty line reads back as "\n" and is rejected. A completely empty
		// body gives "" and is returned as an empty reader.
		if (line == null || line.equals("\n")) {
		    bpConn.disconnect();
		    throw new BluePagesConnectorException(MSG_EXCEPTION_NODATA +
			bpApiUrl.getHost());
		} else {
		    // The whole body is held in memory so the connection can be closed before the caller
		    // reads it.
		    return new StringReader(line);
		}
	    } else {
		bpConn.disconnect();
		throw new BluePagesConnectorException(httpResponseCode + " " +
		    bpConn.getResponseMessage());
	    }
	} catch (IOException ioe) {
	    bpConn.disconnect();
	    if (DEBUG)
		ioe.printStackTrace();
	    throw new BluePagesConnectorException(ioe.getMessage());
	}
    }
}
