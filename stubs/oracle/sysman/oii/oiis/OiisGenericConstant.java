// Stand-in for the Oracle Universal Installer (not the real installer): written from its callers in src/main/java.
package oracle.sysman.oii.oiis;

/**
 * A named value of a component.
 */
public class OiisGenericConstant
{
    private String m_name;
    private Object m_value;

    public OiisGenericConstant(String name, Object value)
    {
        m_name = name;
        m_value = value;
    }

    public String getName()
    {
        return m_name;
    }

    public Object getValue()
    {
        return m_value;
    }
}
