// Stand-in for the Oracle Universal Installer (not the real installer): written from its callers in src/main/java.
package oracle.sysman.oii.oiio.oiiof;

public class OiiofFileLoaderFactory
{
    /**
     * A loader of the files at srcLoc (an http location) into tempLoc.
     */
    public static OiiofFileLoader createFileLoader(String srcLoc, String tempLoc)
    {
        return new OiiofFileLoader(srcLoc, tempLoc);
    }
}
