// Stand-in for the Oracle Universal Installer (not the real installer): written from its callers in src/main/java.
package oracle.sysman.oii.oiii;

/**
 * The inventory of a stage; its one component keeps its group files in one folder.
 */
public class OiiiStageInventory
{
    private OiiiStageCompInvEntry m_entry;

    public OiiiStageInventory(String groupFilesLoc)
    {
        m_entry = new OiiiStageCompInvEntry(groupFilesLoc);
    }

    public OiiiStageCompInvEntry getStageCompInvEntry(OiiiCompInstallID id)
    {
        return m_entry;
    }
}
