// Stand-in for an installer library (not the real one): written from its callers in src/main/java.
package com.oracle.cie.gdr.utils;

public class GdrException extends Exception
{
}
