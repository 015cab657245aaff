// Stand-in for the Oracle Universal Installer (not the real installer): written from its callers in src/main/java.
package oracle.sysman.oii.oiii;

import oracle.sysman.oii.oiix.OiixPathOps;

/**
 * The install area of the Oracle homes of a session (one home here, index 0).
 */
public class OiiiInstallAreaControl
{
    private String m_oracleHome;

    public OiiiInstallAreaControl(String oracleHome)
    {
        m_oracleHome = oracleHome;
    }

    /**
     * The folder that templates are backed up to: ORACLE_HOME/inventory/Templates.
     */
    public String getTemplatesLoc(int ohIndex)
    {
        return OiixPathOps.concatPath(m_oracleHome, "inventory/Templates");
    }
}
