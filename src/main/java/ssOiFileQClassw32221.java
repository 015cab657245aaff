import oracle.sysman.oii.oiix.OiixPlatform;

// native setWinInitINIFileEntry and getTempName calls

public class ssOiFileQClassw32221 {

/*
 *  Load  shared library
 */
static {
    String sDllName = "Win32FileAction221.dll";

    // 64-bit Windows platforms
    if ((OiixPlatform.getCurrentPlatform() == 208) ||
        (OiixPlatform.getCurrentPlatform() == 233)) {
        sDllName = "Win64FileAction221.dll";
    }

    String toLoad = new String(System.getProperty("oracle.installer.NatLibDir") + sDllName);
    System.load(toLoad);
}

/**
 * Returns file name of temp file.
 *
 * @param tempBase Base for temp file.
 * @param extension Extension for temp file name.
 *
 */
public native String getTempName (String tempBase, String extension);

/**
 * Sets the key/value pair in the INI file
 *
 * @param key the name of the key.
 * @param value the value of the key
 */
public native void setWinInitINIFileEntry( final String key, final String value);

} // end of class
