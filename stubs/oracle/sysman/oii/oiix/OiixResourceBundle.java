// Stand-in for the Oracle Universal Installer (not the real installer): written from its callers in src/main/java.
package oracle.sysman.oii.oiix;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The installer's own messages, from installerRes.properties beside this class.
 */
public class OiixResourceBundle
{
    private static ResourceBundle rb = ResourceBundle.getBundle("oracle.sysman.oii.oiix.installerRes");

    public static String getString(String key)
    {
        return rb.getString(key);
    }

    public static String getString(String key, String[] args)
    {
        return MessageFormat.format(rb.getString(key), (Object[]) args);
    }
}
