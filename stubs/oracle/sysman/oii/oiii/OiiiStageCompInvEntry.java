// Stand-in for the Oracle Universal Installer (not the real installer): written from its callers in src/main/java.
package oracle.sysman.oii.oiii;

/**
 * What the stage knows of one component: where its group files stand.
 */
public class OiiiStageCompInvEntry
{
    private String m_groupFilesLoc;

    public OiiiStageCompInvEntry(String groupFilesLoc)
    {
        m_groupFilesLoc = groupFilesLoc;
    }

    public String getGroupFilesLoc()
    {
        return m_groupFilesLoc;
    }
}
