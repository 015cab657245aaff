// Stand-in for the Oracle Universal Installer (not the real installer): written from its callers in src/main/java.
package oracle.sysman.oii.oiis;

import java.util.Vector;

/**
 * The variables (OiisVariable) and constants of a component.
 */
public class OiisCompContext
{
    private Vector m_variables;
    private OiisCompConstants m_constants;

    public OiisCompContext(Vector variables, OiisCompConstants constants)
    {
        m_variables = variables;
        m_constants = constants;
    }

    /**
     * The variable of that name, null when there is none.
     */
    public OiisVariable getVariable(String name)
    {
        for (int i = 0; i < m_variables.size(); i++)
        {
            OiisVariable v = (OiisVariable) m_variables.elementAt(i);
            if (v.getName().equals(name))
                return v;
        }
        return null;
    }

    public Vector getInstantiableVariables()
    {
        return m_variables;
    }

    /**
     * Null when the component has no constants.
     */
    public OiisCompConstants getCompConstants()
    {
        return m_constants;
    }
}
