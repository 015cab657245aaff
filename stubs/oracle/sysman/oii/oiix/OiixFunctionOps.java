// Stand-in for the Oracle Universal Installer (not the real installer): written from its callers in src/main/java.
package oracle.sysman.oii.oiix;

public class OiixFunctionOps
{
    /**
     * The items joined by the separator.
     */
    public static String implodeList(String[] list, String separator)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.length; i++)
        {
            if (i > 0)
                sb.append(separator);
            sb.append(list[i]);
        }
        return sb.toString();
    }
}
