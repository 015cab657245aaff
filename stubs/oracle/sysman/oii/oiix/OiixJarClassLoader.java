// Stand-in for the Oracle Universal Installer (not the real installer): written from its callers in src/main/java.
package oracle.sysman.oii.oiix;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads the entries of one jar.
 */
public class OiixJarClassLoader
{
    private String m_jarPath;

    private OiixJarClassLoader(String jarPath)
    {
        m_jarPath = jarPath;
    }

    public static OiixJarClassLoader createLoader(String jarPath)
    {
        return new OiixJarClassLoader(jarPath);
    }

    /**
     * Writes that entry of the jar to destPath.
     */
    public void extractFile(String entry, String destPath) throws IOException
    {
        ZipFile zip = new ZipFile(m_jarPath);
        try
        {
            ZipEntry ze = zip.getEntry(entry);
            if (ze == null)
                throw new FileNotFoundException(m_jarPath + "!" + entry);
            new File(destPath).getAbsoluteFile().getParentFile().mkdirs();
            InputStream in = zip.getInputStream(ze);
            Files.copy(in, Paths.get(destPath), StandardCopyOption.REPLACE_EXISTING);
            in.close();
        }
        finally
        {
            zip.close();
        }
    }
}
