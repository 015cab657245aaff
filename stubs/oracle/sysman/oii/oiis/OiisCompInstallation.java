// Stand-in for the Oracle Universal Installer (not the real installer): written from its callers in src/main/java.
package oracle.sysman.oii.oiis;

import java.util.Enumeration;
import java.util.Vector;

import oracle.sysman.oii.oiii.OiiiCompInstallID;
import oracle.sysman.oii.oiix.OiixInstantiateString;

/**
 * One component being installed.
 */
public class OiisCompInstallation
{
    private OiiiCompInstallID m_id;
    private OiisCompContext m_context;

    public OiisCompInstallation(OiiiCompInstallID id, OiisCompContext context)
    {
        m_id = id;
        m_context = context;
    }

    public OiiiCompInstallID getCompInstallID()
    {
        return m_id;
    }

    public OiisCompContext getContext()
    {
        return m_context;
    }

    /**
     * Replaces each %NAME% of a component variable or constant by its value.
     */
    public String instantiate(String text)
    {
        Vector names = new Vector();
        Vector values = new Vector();
        Enumeration e = m_context.getInstantiableVariables().elements();
        while (e.hasMoreElements())
        {
            OiisVariable v = (OiisVariable) e.nextElement();
            names.addElement("%" + v.getName() + "%");
            values.addElement(String.valueOf(v.getValue()));
        }
        if (m_context.getCompConstants() != null)
        {
            e = m_context.getCompConstants().getAllConstants();
            while (e.hasMoreElements())
            {
                OiisGenericConstant c = (OiisGenericConstant) e.nextElement();
                names.addElement("%" + c.getName() + "%");
                values.addElement(String.valueOf(c.getValue()));
            }
        }
        String[] n = new String[names.size()];
        String[] v = new String[values.size()];
        names.copyInto(n);
        values.copyInto(v);
        return OiixInstantiateString.processString(text, n, v);
    }
}
