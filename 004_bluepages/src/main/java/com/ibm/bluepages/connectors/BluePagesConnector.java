/*
 * Declares how a caller fetches a directory API URL as a Reader and releases the connector, with
 * defaults for the connector class name, locator URL and attempt count.
 */
package com.ibm.bluepages.connectors;

import java.io.Reader;

public interface BluePagesConnector {
    //
    // Constant definitions
    //
    final public static String DEFAULT_BP_CONNECTOR_CLASS =
	"com.ibm.bluepages.connectors.BluePagesHTTPConnector";
    final public static String DEFAULT_BP_API_LOCATOR_URL =
        "http://people-directory.example/BpHttpApisv3/apilocator";
    /**
     * The HTTP connector uses this as its retry limit when the system property is absent or is not
     * a number.
     */
    final public static int DEFAULT_BP_MAX_CONN_ATTEMTPS =
	3;

    //
    // Public methods
    //
    public void disconnect()
	throws BluePagesConnectorException;
    public Reader getApiURL(String apiURL)
	throws BluePagesConnectorException;
    public Reader getApiURL(String apiURL, String charEncodingScheme)
	throws BluePagesConnectorException;
}
