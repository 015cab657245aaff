// Stand-in for the Oracle Universal Installer (not the real installer): written from its callers in src/main/java.
package oracle.sysman.oii.oiis;

/**
 * A path of a group that is installed to a destination.
 */
public class OiisPathEntry
{
    private String m_destination;

    public OiisPathEntry(String destination)
    {
        m_destination = destination;
    }

    public String getDestination()
    {
        return m_destination;
    }
}
