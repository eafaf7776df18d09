/*
 * Checked root of the package's exceptions; BPWrapper turns any failure while reading results into
 * this type and keeps only the message text.
 */
package com.ibm.bluepages.exception;

public class BluepagesException extends Exception
{
    public BluepagesException()
    {
        super();
    }

    public BluepagesException(String s)
    {
        super(s);
    }
}
