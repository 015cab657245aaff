// Stand-in for the Oracle Universal Installer (not the real installer): written from its callers in src/main/java.
package oracle.sysman.oii.oiix;

/**
 * The platform this runs on, from os.name: 912 (233 on 64-bit) on Windows,
 * 226 on the Unix platforms, none of the Unix ids that the actions test for.
 */
public class OiixPlatform
{
    private static final int UNIX_GROUP = -1;
    private static final int WINDOWS_GROUP = 1;

    public static int getCurrentPlatform()
    {
        if (!System.getProperty("os.name").startsWith("Windows"))
            return 226;
        return System.getProperty("os.arch").indexOf("64") != -1 ? 233 : 912;
    }

    public static int getPlatGroup(int platform)
    {
        switch (platform)
        {
            case 912: case 233: case 208: case 615: case 50:
                return WINDOWS_GROUP;
            default:
                return UNIX_GROUP;
        }
    }

    public static String getPlatGroupCommonName(int group)
    {
        return group == UNIX_GROUP ? "UNIX" : "WINDOWS";
    }

    public static String getCurrentPlatformOSVer()
    {
        return System.getProperty("os.version");
    }
}
