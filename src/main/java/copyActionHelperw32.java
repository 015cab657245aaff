import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Vector;
import java.util.logging.Level;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiif.oiifr.OiifrProgressActionListener;
import oracle.sysman.oii.oiii.OiiiCompInstallID;
import oracle.sysman.oii.oiii.OiiiSourceAccess;
import oracle.sysman.oii.oiii.OiiiStageCompInvEntry;
import oracle.sysman.oii.oiii.OiiiVersion;
import oracle.sysman.oii.oiil.OiilActionException;
import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;
import oracle.sysman.oii.oiis.OiisCompInstallation;
import oracle.sysman.oii.oiix.OiixInstantiateString;
import oracle.sysman.oii.oiix.OiixJarClassLoader;
import oracle.sysman.oii.oiix.OiixPathOps;
import oracle.sysman.oii.oiix.OiixPlatform;
import oracle.sysman.oii.oiix.OiixResourceBundle;

/**
 * The copyActionHelperw32 is an action helper class for the copy actions.
 * This helper centralizes the copy action behaviors so that the
 * actions can share the same code.
 */
public class copyActionHelperw32 extends copyActionHelper
{

    /**
     * Fields belong to one helper instance. A value set by an input or a setter stays in effect
     * until another input or setter changes it.
     */
    private boolean m_bAlwaysCopy = false;
    private boolean m_bUpgrade = false;
    private boolean m_bDowngrade = false;
    /**
     * These are the results of compareVersion, read from the destination's side: GREATER_THAN
     * means the installed file is the later one.
     */
    private final static int EQUALS = 0;
    private final static int GREATER_THAN = 1;
    private final static int LESS_THAN = 2;
    /**
     * The static block below replaces this value when the class is loaded.
     */
    private static String OSGroup = "## UNKNOWN ##";
    private static String os;
    private final static String UNIX_COMMON_NAME = "UNIX";
    private final static String DESKTOP_COMMON_NAME = "Desktop";
    private final static String MS_PLATS_COMMON_NAME = "WINDOWS";

    /**
     * Runs once per class load, so the group reflects the platform seen at that moment.
     */
    static
    {
        int nPlatform = OiixPlatform.getCurrentPlatform();
        int groupID = OiixPlatform.getPlatGroup( nPlatform);
        OSGroup = OiixPlatform.getPlatGroupCommonName(groupID);
    }

    /**
	 * installCopyGroupAction
	 *
	 * Copies a group of files, either from a jar or from an expanded
	 * group location.
	 *
	 * @param		inputs			Vector
	 *							Vector of fully materialized default and override
	 *							String-based input parameters.
	 * @param		outLogObjects	Vector
	 *							Vector of Log Objects.
	 * @param		bExpanded		whether the group is expanded rather than in a jar
	 */
    @Override
    public void installCopyGroupAction(Vector inputs, Vector outLogObjects, boolean bExpanded)
            throws OiilActionException
    {
        boolean isDllGroup = false;
        boolean bCluster = false;
        boolean bDefaultGroup = false;
        boolean bCopyAsText = false;

        String jarFile;
        OiisCompInstallation compInstall;


// Check all the optional inputs.  Any supplied will be used
// in processing this action.

        try
        {
            // Each flag is optional, and a missing input leaves the current value. Any exception
            // here is ignored, and flags not yet read keep their earlier values.
            Boolean bTmp = (Boolean) (retItem(inputs, "AlwaysCopy"));
            if (bTmp != null)
                m_bAlwaysCopy = bTmp.booleanValue();

            bTmp = (Boolean) retItem(inputs, "UpgradeCopy");
            if (bTmp != null)
                m_bUpgrade = bTmp.booleanValue();

            bTmp = (Boolean) retItem(inputs, "DowngradeCopy");
            if (bTmp != null)
                m_bDowngrade = bTmp.booleanValue();

            bTmp = (Boolean) retItem(inputs, "DllGroup");

            if (bTmp != null)
                isDllGroup = bTmp.booleanValue();

            bTmp = (Boolean) retItem(inputs, "copyAsText");
            if (bTmp != null)
                bCopyAsText = bTmp.booleanValue();

            bTmp = (Boolean) retItem(inputs, "DefaultGroup");
            if (bTmp != null)
                bDefaultGroup = bTmp.booleanValue();

        }
        catch (Exception e)
        {
        }


        // Any non-empty node list makes this a cluster copy; a null or empty array does not.
        String[] selectedNodes = (String[]) retItem(inputs, "remoteNodes");
        if (selectedNodes != null && selectedNodes.length > 0)
        {
            bCluster = true;
        }



        // A jar copy takes its location from "JarLoc", an expanded copy from "groupRelLoc".
        if (bExpanded == false)
        {
            jarFile = (String) retItem(inputs, "JarLoc");
        }
        else
        {
            jarFile = (String) retItem(inputs, "groupRelLoc");
        }

        compInstall = (OiisCompInstallation) (OiilActionInputElement.getNamedParam(inputs, "compInstallation"));
        Vector gpEntries = (Vector) (OiilActionInputElement.getNamedParam(inputs, "gpEntries"));

        OiiiCompInstallID myID = null;
        OiicPullSession instSession = (OiicPullSession) (OiilActionInputElement.getNamedParam(inputs, "installSession"));

        // An empty location counts as missing. The install session is required only for expanded
        // groups, so the jar path may receive null.
        if ((jarFile == null || jarFile.equals("")) || gpEntries == null ||
                compInstall == null ||
                (bExpanded == true && instSession == null))
        {
            String exName = "NullInputException_name";
            String exStr = OiActionFileRes.getString("NullInputException_desc");
            throw new OiilActionException(exName, exStr, 1);
        }
        myID = compInstall.getCompInstallID();

        OiifrProgressActionListener progressListener =
                (OiifrProgressActionListener) (retItem(inputs, "ProgressListener"));

        if (!bExpanded)
        {
            copyGroupFromJar(instSession, compInstall, progressListener, bCluster,
                    jarFile, gpEntries, null, null, null,
                    bCopyAsText, isDllGroup, bDefaultGroup, outLogObjects);
        }
        else
        {
            copyExpandedGroup(instSession, compInstall, progressListener, bCluster,
                    jarFile, gpEntries, null, null, null,
                    bCopyAsText, myID, isDllGroup, outLogObjects);
        }
    }

    /**
     * installCopyFileAction
     *
     * Copies a single file; a missing source file is an error.
     *
     * @param		inputs			Vector
     *							Vector of fully materialized default and override
     *							String-based input parameters.
     * @param		outLogObjects	Vector
     *							Vector of Log Objects.
     * @param		bAppend			append to the destination instead of replacing it
     * @param		bFromJar		the source is a path inside the jar given by "JarLoc"
     */
    public void installCopyFileAction(Vector inputs, Vector outLogObjects, boolean bAppend, boolean bFromJar)
            throws OiilActionException
    {
        commonCopyFileAction(inputs, outLogObjects, bAppend, bFromJar, true);
    }

    /**
     * cloneCopyFileAction
     *
     * Copies a single file; a missing source file is tolerated when the
     * destination already exists.
     *
     * @param		inputs			Vector
     *							Vector of fully materialized default and override
     *							String-based input parameters.
     * @param		outLogObjects	Vector
     *							Vector of Log Objects.
     * @param		bAppend			append to the destination instead of replacing it
     * @param		bFromJar		the source is a path inside the jar given by "JarLoc"
     */
    public void cloneCopyFileAction(Vector inputs, Vector outLogObjects, boolean bAppend, boolean bFromJar)
            throws OiilActionException
    {
        commonCopyFileAction(inputs, outLogObjects, bAppend, bFromJar, false);
    }



    /**
     * commonCopyFileAction : Used by cloneCopyFileAction() and installCopyFileAction()
     *
     *
     * @param		inputs			Vector
     *							Vector of fully materialized default and override
     *							String-based input parameters.
     * @param		outLogObjects	Vector
     *							Vector of Log Objects.
     * @param		bAppend			append to the destination instead of replacing it
     * @param		bFromJar		the source is a path inside the jar given by "JarLoc"
     * @param		requireSource	whether a missing source file is an error
     */
    private void commonCopyFileAction(Vector inputs, Vector outLogObjects, boolean bAppend, boolean bFromJar, boolean requireSource)
            throws OiilActionException
    {
        // Shared by install and clone. The only difference is requireSource, which matters only
        // for a source outside a jar. "source" and "destination" are dereferenced below without a
        // null check.
        String jarFile = "";
        boolean bCluster = false;
        String sourceFile = (String) retItem(inputs, "source");
        String destFile = (String) retItem(inputs, "destination");

        String[] selectedNodes = (String[]) retItem(inputs, "remoteNodes");
        if (selectedNodes != null && selectedNodes.length > 0)
            bCluster = true;

        if (bFromJar == true)
        {
            jarFile = (String) retItem(inputs, "JarLoc");
        }

        OiicPullSession instSession = (OiicPullSession) (retItem(inputs, "installSession"));
        OiisCompInstallation compInstall = (OiisCompInstallation) (retItem(inputs, "compInstallation"));

        // Backslashes become '/' first so that a trailing separator of either kind marks a
        // directory. Example: "bin\" with source "lib/a.dll" gives "bin/a.dll". An empty
        // destination also matches (-1 == 0 - 1) and becomes the bare source file name.
        destFile = destFile.replace('\\', '/');
        if (destFile.lastIndexOf('/') == destFile.length() - 1)
        {
            String fileName = sourceFile.substring(sourceFile.lastIndexOf('/') + 1);
            destFile += fileName;
        }

        OiifrProgressActionListener progressListener =
                (OiifrProgressActionListener) (retItem(inputs, "ProgressListener"));

        // From here on both paths use the platform separator, so the self-append check below
        // compares like with like.
        sourceFile = sourceFile.replace('/', File.separatorChar);
        destFile = destFile.replace('/', File.separatorChar);

        // Appending a file to itself is refused. Jar sources are exempt because sourceFile then
        // names an entry, not a disk file.
        if (bAppend && !bFromJar && sourceFile.equals(destFile))
        {
            int severity = 2;
            String[] variables = new String[1];
            String[] values = new String[1];
            variables[0] = new String("%1%");
            values[0] = new String(sourceFile);
            String exName = "InvalidDestinationException";
            String errString = OiActionFileRes.getString("InvalidDestinationException_desc");
            String exString = OiixInstantiateString.processString(errString, variables, values);
            throw new OiilActionException(exName, exString, severity);
        }

        try
        {
            // Taken before copying, so it records the state before this action. It is used for the
            // missing-source case and for the registration rule below.
            boolean bDestAlreadyExists = (new File(destFile)).exists();
            String sLocalFile = sourceFile;
            if (bFromJar == true)
            {
                //
                // sourceFile is a path inside jarfile
                //
                sLocalFile = jarFile;
            }
            // For a jar source, the jar itself is fetched from an HTTP location, not the single
            // entry.
            if (OiixPathOps.isHttpLocation(sLocalFile))
            {
                sLocalFile = getLocalCopy(sLocalFile);
            }

            if (bFromJar == true)
            {
                // Zip entry names use '/', so the platform separator applied above is reverted.
                sourceFile = sourceFile.replace(File.separatorChar, '/');
                // ZipFile looks the entry up by name; the stream is then advanced to that same
                // entry because the copy reads from the stream. A missing entry raises
                // FileNotFoundException whatever requireSource is.
                ZipFile z = new ZipFile(sLocalFile);
                ZipInputStream zin = new ZipInputStream(new FileInputStream(sLocalFile));
                try
                {
                    ZipEntry ze = z.getEntry(sourceFile);
                    if (ze == null)
                        throw new FileNotFoundException(sourceFile);
                    while (!zin.getNextEntry().getName().equals(ze.getName())); // move the stream to the entry
                    copyFileFromJar(zin, ze, bCluster, sourceFile,
                            outLogObjects, destFile, null, null, null, false, progressListener, bAppend);
                }
                finally
                {
                    // Both are closed even when the copy throws.
                    zin.close();
                    z.close();
                }
            }
            else
            {
                // -1 is passed when appending; only a replacing copy takes the source's
                // modification time.
                long lModTime = -1;

                if (!bAppend)
                {
                    File f = new File(sLocalFile);
                    lModTime = f.lastModified();
                    f = null;
                }

                FileInputStream fis = null;
                try
                {
                    fis = new FileInputStream(sLocalFile);
                }
                catch (FileNotFoundException ex)
                {
                    // Clone path: a missing source is tolerated only when the destination exists,
                    // and then nothing is copied or registered. Otherwise the IOException handler
                    // reports it, with a message naming both paths.
                    if (!requireSource)
                    {
                        if (bDestAlreadyExists)
                        {
                            //
                            // Source is missing but the destination exists:
                            // leave the destination as it is and only log a warning.
                            //
                            String sDesc = OiixResourceBundle.getString("S_ACTION_SOURCE_MISSING");
                            String[] args = new String[1];
                            args[0] = sourceFile;
                            sDesc = MessageFormat.format(sDesc, args);
                            String sMsg = OiixResourceBundle.getString("S_LOG_ALERT_WARNING") + " " + sDesc;
                            OiiolTextLogger.appendText(sMsg, Level.INFO.intValue());
                            return;
                        }
                        else
                        {
                            //
                            // report as an I/O error through the outer handler
                            //
                            throw new IOException();
                        }
                    }
                    else
                    {
                        // Install path: the FileNotFoundException handler reports it, with a
                        // message naming the source.
                        throw ex;
                    }
                }

                try
                {
                    copyFileFromStream(fis, bCluster, sLocalFile, outLogObjects,
                            destFile, null, null, null, lModTime, false, progressListener, bAppend);
                }
                finally
                {
                    // fis is non-null here, because every failed open above leaves by throw or
                    // return.
                    fis.close();
                }
            }

            // Appending to a file that already existed does not register it. Registration needs an
            // install session, and compInstall must then be non-null.
            if (instSession != null && !(bAppend && bDestAlreadyExists))
            {
                instSession.registerFile(destFile, compInstall.getCompInstallID());
            }
        }
        catch (FileNotFoundException e)
        {
            int severity = 2;
            String[] variables = new String[1];
            String[] values = new String[1];
            variables[0] = new String("%1%");
            values[0] = new String(sourceFile);
            String exName = "FileNotFoundException";
            String errString = OiActionFileRes.getString("FileNotFoundException_desc");
            String exString = OiixInstantiateString.processString(errString, variables, values);
            throw new OiilActionException(exName, exString, severity);
        }
        catch (IOException ex)
        {
            int severity = 2;
            String[] variables = new String[2];
            String[] values = new String[2];
            variables[0] = new String("%1%");
            values[0] = new String(sourceFile);
            variables[1] = new String("%2%");
            values[1] = new String(destFile);
            String exName = "IOException";
            String errString = OiActionFileRes.getString("IOException_desc");
            String exString = OiixInstantiateString.processString(errString, variables, values);
            throw new OiilActionException(exName, exString, severity);
        }

    }


    /**
     * setAlwaysCopy
     *
     * Sets the always copy flag.  When this flag is set, files
     * referenced in the Copy Group are always overwritten.
     *
     * @param		bAlways			Copy files?
     */
    public void setAlwaysCopy(boolean bAlways)
    {
        m_bAlwaysCopy = bAlways;
    }

    /**
     * setUpgrade
     *
     *
     * Sets the upgrade copy flag.  When this flag is set, dlls referenced
     * that are of earlier versions than corresponding dlls being installed,
     * are over-written.
     *
     * @param		bUpgrade		Copy files on upgrade?
     */
    public void setUpgrade(boolean bUpgrade)
    {
        m_bUpgrade = bUpgrade;
    }


    /**
     * setDowngrade
     *
     *
     * Sets the downgrade copy flag.  When this flag is set, dlls referenced
     * that are of later versions than corresponding dlls being installed,
     * are over-written.
     *
     * @param		bDowngrade		Copy files on downgrade?
     */
    public void setDowngrade(boolean bDowngrade)
    {
        m_bDowngrade = bDowngrade;
    }


    /**
     * Nothing is done on this platform; permissions, owner and group are ignored.
     */
    @Override
    protected void setPermissions(String destFile, String filePermissions, String owner, String group) throws OiilActionException
    {
    }

    /**
     * Returns EQUALS, GREATER_THAN when destVer is the later file version, otherwise LESS_THAN.
     */
    private int compareVersion(String destVer, String srcVer)
    {
        OiiiVersion dVer = new OiiiVersion(destVer);
        OiiiVersion sVer = new OiiiVersion(srcVer);

        if (dVer.equals(sVer))
        {
            return EQUALS;
        }
        else
        {
            if (dVer.laterFileVersionThan(sVer))
            {
                return GREATER_THAN;
            }
            else
            {
                return LESS_THAN;
            }
        }
    }



    @Override
    protected boolean performDllChecks(OiiiCompInstallID myID, OiiiSourceAccess sAccess,
                                       String groupLoc, String source, String destFileArray[],
                                       boolean bCluster, boolean bExpanded, boolean bDllInTemp)
            throws OiilActionException, IOException
    {
        // Returns whether to copy, and may redirect the copy by replacing destFileArray[0]. Under
        // AlwaysCopy destVersion stays "0", since no comparison is made.
        String destVersion = "0";
        String srcVersion = "";
        boolean bCopyFile = false;
        // Only the first element of destFileArray is read or rewritten.
        String dest = destFileArray[0];

        File fDest = new File(dest);
        // A missing or zero-length destination is always copied, with no version or in-use checks.
        if (!fDest.exists())
        {
            return true;
        }

        long lDest = fDest.length();

        if (lDest == 0)
        {
            return true;
        }

        ssdllChecksw32 dcheck = new ssdllChecksw32();

        if (!m_bAlwaysCopy)
        {
            destVersion = dcheck.getDllVersionForCopyGroup(dest, false);
        }

        if (bExpanded == true)
        {
            // Expanded source path: sourceRoot/groupsLoc/Expanded/groupLoc/source, or source as
            // given when bDllInTemp is set.
            String sourceRoot = sAccess.getSourceRoot();
            String srcAbsoLoc = null;
            //This bDllInTemp indicates whether the dll to be installed is in temp or local.
            if (bDllInTemp == true)
            {
                srcAbsoLoc = source;
            }
            else
            {
                OiiiStageCompInvEntry scie =
                        sAccess.getStageInventory().getStageCompInvEntry(myID);
                String groupsLoc = scie.getGroupFilesLoc();
                srcAbsoLoc = OiixPathOps.concatPath(sourceRoot,
                        OiixPathOps.concatPath(groupsLoc, "Expanded"));
                srcAbsoLoc = OiixPathOps.concatPath(srcAbsoLoc, groupLoc);
                srcAbsoLoc = OiixPathOps.concatPath(srcAbsoLoc, source);
            }

            srcVersion = dcheck.getDllVersionForCopyGroup(srcAbsoLoc, false);
        }
        else
        {

            // Jar source: the entry is extracted under the scratch path so its version can be
            // read, then deleted. The "oracle.installer.scratchPath" system property must be set.
            String tmpLoc = System.getProperty("oracle.installer.scratchPath");
            OiixJarClassLoader classLoader = OiixJarClassLoader.createLoader(groupLoc);
            tmpLoc = tmpLoc.replace('\\', '/');
            tmpLoc += ("/" + source);
            classLoader.extractFile(source, tmpLoc);
            srcVersion = dcheck.getDllVersionForCopyGroup(tmpLoc, false);

            File tmpFile = new File(tmpLoc);
            tmpFile.delete();

        }

        if (m_bAlwaysCopy)
        {
            bCopyFile = true;
        }
        else
        {
            // Equal versions never copy. A later destination is replaced only with DowngradeCopy,
            // an earlier one only with UpgradeCopy.
            int nVerResult = compareVersion(destVersion, srcVersion);

            switch (nVerResult)
            {
                case EQUALS:
                    bCopyFile = false;
                    break;
                case GREATER_THAN:
                    if (m_bDowngrade)
                    {
                        bCopyFile = true;
                    }
                    break;
                case LESS_THAN:
                    if (m_bUpgrade)
                    {
                        bCopyFile = true;
                    }
                    break;
            }
        }

        // The in-use check runs only for files that will be copied, so inUse implies bCopyFile.
        boolean inUse = false;
        String tempFileName = "";
        if (bCopyFile == true)
            inUse = dcheck.isFileInUse(dest);

        int curPlatform = OiixPlatform.getCurrentPlatform();
        // On platforms 615 and 50, a trial rename to a free temp name is also used as a lock test;
        // a failed rename counts as in use.
        if (bCopyFile == true && (curPlatform == 615 || curPlatform == 50))
        {
            tempFileName = getTempFileName(source, dest);

            boolean b = canRenameFile(dest, new File(tempFileName));

            if (!b)
            {
                //The file cannot be renamed, so treat it as in use.

                inUse = true;
            }
        }


        if (inUse) //move the old file aside, or on platforms 615 and 50 schedule a replace via WinInit
        {
            if (curPlatform != 615 && curPlatform != 50)
            {
                //rename the old dll to a free ".old" name
                File destFile = new File(dest);
                // The old file moves to the first free name, for example a.dll.old, then
                // a.dll.old1, a.dll.old2.
                String moveFileName = dest + ".old";
                File destMoveFile = new File(moveFileName);

                int index = 0;
                while (destMoveFile.exists())
                {
                    index++;
                    moveFileName = dest + ".old" + index;
                    destMoveFile = new File(moveFileName);
                }
                destFile.renameTo(destMoveFile);
            }
            else
            {
                ssOiFileQClassw32221 fileops = new ssOiFileQClassw32221();

                // tempFileName is always set here, because inUse implies bCopyFile on these
                // platforms. The copy is redirected to the temp name, and the pair is recorded
                // through setWinInitINIFileEntry.
                fileops.setWinInitINIFileEntry(dest, tempFileName);

                destFileArray[0] = tempFileName;
            }
        }

        return bCopyFile;
    }


    private boolean canRenameFile(String source, File tempFile)
    {
        // Renames to tempFile and back. Returns whether the first rename succeeded. tempFile must
        // not exist beforehand, which getTempFileName ensures.
        boolean b;
        File f = new File(source);
        b = f.renameTo(tempFile);

        if (b) //undo the above renameTo
        {
            tempFile.renameTo(f);
        }

        return b;
    }


    private String getTempFileName(String source, String dest)
    {
        String tempFileName = "";

        char sep = File.separatorChar;
        // Example: dest "C:\app\bin\a.dll" gives destPath "C:\app\bin\". A dest with no separator
        // is used whole as the path.
        String sourceFileName = source.substring(source.lastIndexOf(sep) + 1);

        int endPathIndex = dest.lastIndexOf(sep);

        String destPath;
        if (endPathIndex != -1)
            destPath = dest.substring(0, endPathIndex + 1);
        else
            destPath = dest;

        ssOiFileQClassw32221 fileops = new ssOiFileQClassw32221();
        tempFileName = fileops.getTempName(sourceFileName, destPath);

        //Delete the temp file if it is there,
        //otherwise the following rename won't work.
        File tempFile = new File(tempFileName);
        tempFile.delete();

        return tempFileName;
    }


    private boolean isDirInList(String dir, Vector dirList)
    {
        // A null list or dir gives false; names match ignoring case.
        if (dirList == null || dir == null)
        {
            return false;
        }
        else
        {
            for (int i = 0; i < dirList.size(); i++)
            {
                if (((String) (dirList.elementAt(i))).equalsIgnoreCase(dir))
                {
                    return true;
                }
            }
        }

        return false;
    }

}
