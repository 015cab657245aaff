// Stand-in for the Oracle Universal Installer (not the real installer): written from its callers in src/main/java.
package oracle.sysman.oii.oiif.oiifb;

/**
 * The user cancelled a file operation.
 */
public class OiifbCancelException extends Exception
{
}
