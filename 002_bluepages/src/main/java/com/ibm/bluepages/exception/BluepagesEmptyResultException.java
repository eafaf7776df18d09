/*
 * Checked exception that BPWrapper's accessors throw when no results are held; catching
 * BluepagesException also catches it.
 */
package com.ibm.bluepages.exception;

public class BluepagesEmptyResultException extends BluepagesException
{
    public BluepagesEmptyResultException()
    {
        super();
    }

    public BluepagesEmptyResultException(String s)
    {
        super(s);
    }
}
