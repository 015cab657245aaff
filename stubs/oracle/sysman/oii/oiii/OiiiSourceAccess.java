// Stand-in for the Oracle Universal Installer (not the real installer): written from its callers in src/main/java.
package oracle.sysman.oii.oiii;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import oracle.sysman.oii.oiix.OiixPathOps;

/**
 * The stage a component comes from, a local folder. An expanded group's files
 * stand at root/groupFilesLoc/Expanded/groupRelLoc/source.
 */
public class OiiiSourceAccess
{
    private String m_root;
    private OiiiStageInventory m_inventory;

    public OiiiSourceAccess(String root, OiiiStageInventory inventory)
    {
        m_root = root;
        m_inventory = inventory;
    }

    public String getSourceRoot()
    {
        return m_root;
    }

    public OiiiStageInventory getStageInventory()
    {
        return m_inventory;
    }

    /**
     * Copies the staged file to dest and returns dest; with dest null,
     * returns the path to read the staged file from.
     */
    public String fetchCompFileForExpandedGroup(OiiiCompInstallID id, String groupRelLoc,
                                                String source, String dest)
        throws IOException
    {
        String groups = m_inventory.getStageCompInvEntry(id).getGroupFilesLoc();
        String staged = OiixPathOps.concatPath(m_root, OiixPathOps.concatPath(groups, "Expanded"));
        staged = OiixPathOps.concatPath(OiixPathOps.concatPath(staged, groupRelLoc), source);
        staged = OiixPathOps.getNativeForm(staged);
        if (dest == null)
            return staged;
        Files.copy(Paths.get(staged), Paths.get(dest), StandardCopyOption.REPLACE_EXISTING);
        return dest;
    }

    /**
     * A local stage needs no temporary copy of a DLL: the source is read where it is.
     */
    public String fetchCompDllFileForExpandedGroup(OiiiCompInstallID id, String groupRelLoc,
                                                   String source)
    {
        return source;
    }
}
