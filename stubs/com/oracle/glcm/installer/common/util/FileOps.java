// Stand-in for an installer library (not the real one): written from its callers in src/main/java.
package com.oracle.glcm.installer.common.util;

import java.io.File;

public class FileOps
{
    /**
     * True when the name of every entry left in dir starts with ".nfs".
     */
    public static boolean isDirEmptyExceptForNFSTemps(File dir)
    {
        String[] names = dir.list();
        if (names == null)
            return false;
        for (int i = 0; i < names.length; i++)
            if (!names[i].startsWith(".nfs"))
                return false;
        return true;
    }
}
