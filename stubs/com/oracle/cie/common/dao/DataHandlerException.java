// Stand-in for an installer library (not the real one): written from its callers in src/main/java.
package com.oracle.cie.common.dao;

/**
 * A data file could not be read.
 */
public class DataHandlerException extends Exception
{
    public DataHandlerException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
