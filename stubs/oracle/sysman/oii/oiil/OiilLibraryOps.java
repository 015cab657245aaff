// Stand-in for the Oracle Universal Installer (not the real installer): written from its callers in src/main/java.
package oracle.sysman.oii.oiil;

import java.util.Vector;

public class OiilLibraryOps
{
    public static Object retItem(Vector inputs, String name)
    {
        return OiilActionInputElement.getNamedParam(inputs, name);
    }
}
