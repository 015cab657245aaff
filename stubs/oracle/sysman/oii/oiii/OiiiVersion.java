// Stand-in for the Oracle Universal Installer (not the real installer): written from its callers in src/main/java.
package oracle.sysman.oii.oiii;

/**
 * A dotted numeric version such as 1.2.0.3; a missing part counts as 0.
 */
public class OiiiVersion
{
    private long[] m_parts;

    public OiiiVersion(String version)
    {
        String[] s = version.trim().split("\\.");
        m_parts = new long[s.length];
        for (int i = 0; i < s.length; i++)
            m_parts[i] = s[i].length() == 0 ? 0 : Long.parseLong(s[i].trim());
    }

    private int compareTo(OiiiVersion other)
    {
        int n = Math.max(m_parts.length, other.m_parts.length);
        for (int i = 0; i < n; i++)
        {
            long a = i < m_parts.length ? m_parts[i] : 0;
            long b = i < other.m_parts.length ? other.m_parts[i] : 0;
            if (a != b)
                return a < b ? -1 : 1;
        }
        return 0;
    }

    public boolean equals(Object other)
    {
        return other instanceof OiiiVersion && compareTo((OiiiVersion) other) == 0;
    }

    public boolean laterFileVersionThan(OiiiVersion other)
    {
        return compareTo(other) > 0;
    }
}
