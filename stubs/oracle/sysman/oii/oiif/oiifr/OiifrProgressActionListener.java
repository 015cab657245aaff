// Stand-in for the Oracle Universal Installer (not the real installer): written from its callers in src/main/java.
package oracle.sysman.oii.oiif.oiifr;

import oracle.sysman.oii.oiix.OiixProgressListener;

/**
 * A progress listener that also counts the bytes an action has copied.
 */
public interface OiifrProgressActionListener extends OiixProgressListener
{
    void addBytes(long bytes);
}
