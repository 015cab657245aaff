// Stand-in for the Oracle Universal Installer (not the real installer): written from its callers in src/main/java.
package oracle.sysman.oii.oiis;

import java.util.Enumeration;

import oracle.sysman.oii.oiii.OiiiCompInstallID;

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
        Enumeration e = m_context.getInstantiableVariables().elements();
        while (e.hasMoreElements())
        {
            OiisVariable v = (OiisVariable) e.nextElement();
            text = text.replace("%" + v.getName() + "%", String.valueOf(v.getValue()));
        }
        if (m_context.getCompConstants() != null)
        {
            e = m_context.getCompConstants().getAllConstants();
            while (e.hasMoreElements())
            {
                OiisGenericConstant c = (OiisGenericConstant) e.nextElement();
                text = text.replace("%" + c.getName() + "%", String.valueOf(c.getValue()));
            }
        }
        return text;
    }
}
