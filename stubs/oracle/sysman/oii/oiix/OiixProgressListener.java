// Stand-in for the Oracle Universal Installer (not the real installer): written from its callers in src/main/java.
package oracle.sysman.oii.oiix;

/**
 * Receives the status lines of a running action.
 */
public interface OiixProgressListener
{
    void setStatus(String status);
}
