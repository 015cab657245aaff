// Stand-in for the Oracle Universal Installer (not the real installer): written from its callers in src/main/java.
package oracle.sysman.oii.oiio.oiiof;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;

/**
 * Downloads files of one remote location into a local folder.
 */
public class OiiofFileLoader
{
    private String m_srcLoc;
    private String m_tempLoc;

    OiiofFileLoader(String srcLoc, String tempLoc)
    {
        m_srcLoc = srcLoc;
        m_tempLoc = tempLoc != null ? tempLoc : System.getProperty("java.io.tmpdir");
    }

    /**
     * Downloads srcLoc/name into the temporary folder and returns the local path.
     */
    public String getLocalCopy(String name) throws IOException, OiifbCancelException
    {
        File local = new File(m_tempLoc, name);
        InputStream in = new URL(m_srcLoc + "/" + name).openStream();
        try
        {
            Files.copy(in, local.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        finally
        {
            in.close();
        }
        return local.getPath();
    }
}
