// Stand-in for the Oracle Universal Installer (not the real installer): written from its callers in src/main/java.
package oracle.sysman.oii.oiix;

public class OiixInstantiateString
{
    /**
     * Replaces every occurrence of each variable (such as %1%) by its value;
     * a null value gives "".
     */
    public static String processString(String text, String[] variables, String[] values)
    {
        for (int i = 0; i < variables.length; i++)
            text = text.replace(variables[i], values[i] == null ? "" : values[i]);
        return text;
    }
}
