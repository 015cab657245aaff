// Stand-in for the Oracle Universal Installer (not the real installer): written from its callers in src/main/java.
package oracle.sysman.oii.oiio.oiiol;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The install log; hands on to java.util.logging (logger "oracle.sysman.oii.oiio.oiiol"),
 * so FINER stays hidden by default.
 */
public class OiiolTextLogger
{
    private static final Logger LOG = Logger.getLogger("oracle.sysman.oii.oiio.oiiol");

    public static void appendText(String text)
    {
        appendText(text, Level.INFO);
    }

    public static void appendText(String text, Level level)
    {
        LOG.log(level, text);
    }

    public static void appendText(String text, int level)
    {
        appendText(text, Level.parse(Integer.toString(level)));
    }

    public static void appendException(Throwable t)
    {
        appendException(t, Level.INFO);
    }

    public static void appendException(Throwable t, Level level)
    {
        LOG.log(level, t.toString());
    }
}
