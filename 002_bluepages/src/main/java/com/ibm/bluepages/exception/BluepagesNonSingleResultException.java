/*
 * Checked exception that BPWrapper.toBPPerson throws when the held results do not hold exactly one
 * row.
 */
package com.ibm.bluepages.exception;

public class BluepagesNonSingleResultException extends BluepagesException
{
    public BluepagesNonSingleResultException()
    {
        super();
    }

    public BluepagesNonSingleResultException(String s)
    {
        super(s);
    }
}
