// Stand-in for the Oracle Universal Installer (not the real installer): written from its callers in src/main/java.
package oracle.sysman.oii.oiil;

import java.util.Vector;

/**
 * One named input of an action, or one named value of its log.
 */
public class OiilActionInputElement
{
    private String m_name;
    private Object m_value;

    public OiilActionInputElement(String name, Object value)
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

    /**
     * The value of the first element of that name; other objects in the
     * vector (log vectors also hold Strings and Vectors) are skipped.
     * Null when there is none.
     */
    public static Object getNamedParam(Vector inputs, String name)
    {
        for (int i = 0; i < inputs.size(); i++)
        {
            Object o = inputs.elementAt(i);
            if (o instanceof OiilActionInputElement
                && ((OiilActionInputElement) o).getName().equals(name))
                return ((OiilActionInputElement) o).getValue();
        }
        return null;
    }
}
