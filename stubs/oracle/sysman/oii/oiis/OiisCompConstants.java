// Stand-in for the Oracle Universal Installer (not the real installer): written from its callers in src/main/java.
package oracle.sysman.oii.oiis;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The constants of a component (OiisGenericConstant).
 */
public class OiisCompConstants
{
    private Vector m_constants;

    public OiisCompConstants(Vector constants)
    {
        m_constants = constants;
    }

    public int size()
    {
        return m_constants.size();
    }

    public Enumeration getAllConstants()
    {
        return m_constants.elements();
    }
}
