package com.ibm.bluepages.connectors;

/**
 * Checked exception for a failed connector call; the message tells what went wrong.
 */
public class BluePagesConnectorException extends Exception
{
    public BluePagesConnectorException(String s)
    {
        super(s);
    }
}
