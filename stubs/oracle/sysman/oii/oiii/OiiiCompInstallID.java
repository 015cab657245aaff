// Stand-in for the Oracle Universal Installer (not the real installer): written from its callers in src/main/java.
package oracle.sysman.oii.oiii;

/**
 * Names one component being installed: its name and version.
 */
public class OiiiCompInstallID
{
    private String m_name;
    private String m_version;

    public OiiiCompInstallID(String name, String version)
    {
        m_name = name;
        m_version = version;
    }
}
