// Stand-in for the Oracle Universal Installer (not the real installer): written from its callers in src/main/java.
package oracle.sysman.oii.oiil;

/**
 * Raised by an action: a name, a message and a severity.
 */
public class OiilActionException extends Exception
{
    private String m_name;
    private String m_string;
    private int m_severity;

    public OiilActionException(String name, String string, int severity)
    {
        super(string);
        m_name = name;
        m_string = string;
        m_severity = severity;
    }

    public OiilActionException(String name, String string)
    {
        this(name, string, 2);
    }

    public String getExceptionName()
    {
        return m_name;
    }

    public String getExceptionString()
    {
        return m_string;
    }

    public int getExceptionSeverity()
    {
        return m_severity;
    }
}
