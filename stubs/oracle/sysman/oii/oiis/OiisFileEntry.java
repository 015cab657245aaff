// Stand-in for the Oracle Universal Installer (not the real installer): written from its callers in src/main/java.
package oracle.sysman.oii.oiis;

/**
 * A file or folder of a group: its source in the group, destination,
 * permissions (an octal mode) and size.
 */
public class OiisFileEntry extends OiisPathEntry
{
    private String m_source;
    private boolean m_directory;
    private String m_permissions;
    private long m_size;

    public OiisFileEntry(String source, String destination, boolean directory,
                         String permissions, long size)
    {
        super(destination);
        m_source = source;
        m_directory = directory;
        m_permissions = permissions;
        m_size = size;
    }

    public String getSource()
    {
        return m_source;
    }

    public String getPermissions()
    {
        return m_permissions;
    }

    public boolean isDirectoryEntry()
    {
        return m_directory;
    }

    public long getSize()
    {
        return m_size;
    }
}
