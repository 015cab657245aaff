// Stand-in for the Oracle Universal Installer (not the real installer): written from its callers in src/main/java.
package oracle.sysman.oii.oiix;

import java.io.File;
import java.io.IOException;

/**
 * Path helpers. The standard form of a path uses '/'.
 */
public class OiixPathOps
{
    public static String getStandardForm(String path)
    {
        return path.replace('\\', '/');
    }

    public static String getNativeForm(String path)
    {
        return path.replace('/', File.separatorChar);
    }

    /**
     * Joins the two parts with one '/'.
     */
    public static String concatPath(String first, String second)
    {
        String a = getStandardForm(first);
        String b = getStandardForm(second);
        while (a.endsWith("/"))
            a = a.substring(0, a.length() - 1);
        while (b.startsWith("/"))
            b = b.substring(1);
        return a + "/" + b;
    }

    public static String getParentDir(String path)
    {
        String p = getStandardForm(path);
        return p.substring(0, Math.max(p.lastIndexOf('/'), 0));
    }

    public static String getFileName(String path)
    {
        String p = getStandardForm(path);
        return p.substring(p.lastIndexOf('/') + 1);
    }

    public static String getCanonicalPath(String path) throws IOException
    {
        return new File(path).getCanonicalPath();
    }

    public static boolean isHttpLocation(String path)
    {
        String p = path.toLowerCase();
        return p.startsWith("http://") || p.startsWith("https://");
    }
}
