// Stand-in for the Oracle Universal Installer (not the real installer): written from its callers in src/main/java.
package oracle.sysman.oii.oiic;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import oracle.sysman.oii.oiii.OiiiCompInstallID;
import oracle.sysman.oii.oiii.OiiiInstallAreaControl;
import oracle.sysman.oii.oiii.OiiiSourceAccess;

/**
 * The install session: installs, or clones, into one Oracle home (index 0).
 */
public class OiicPullSession
{
    private boolean m_cloneMode;
    private OiiiInstallAreaControl m_installArea;
    private OiiiSourceAccess m_sourceAccess;
    private Map m_registeredFiles = new LinkedHashMap();
    private Map m_backedupTemplates = new HashMap();

    public OiicPullSession(OiiiInstallAreaControl installArea, OiiiSourceAccess sourceAccess)
    {
        m_installArea = installArea;
        m_sourceAccess = sourceAccess;
    }

    public void setCloneMode(boolean cloneMode)
    {
        m_cloneMode = cloneMode;
    }

    public boolean isInstallMode()
    {
        return !m_cloneMode;
    }

    public boolean isCloneMode()
    {
        return m_cloneMode;
    }

    /**
     * Records the file as installed by that component.
     */
    public void registerFile(String file, OiiiCompInstallID id)
    {
        m_registeredFiles.put(file, id);
    }

    /**
     * The files registered so far, each with its component.
     */
    public Map getRegisteredFiles()
    {
        return m_registeredFiles;
    }

    public Map getBackedupTemplates()
    {
        return m_backedupTemplates;
    }

    public int getOHIndex()
    {
        return 0;
    }

    public OiiiInstallAreaControl getInstallAreaControl()
    {
        return m_installArea;
    }

    public OiiiSourceAccess getSourceAccess()
    {
        return m_sourceAccess;
    }
}
