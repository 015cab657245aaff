/*
 * Fills a template file by replacing delimited variable names with values from the component
 * context, writes the result to a destination, and deletes that file again on deinstall.
 * commonAction reads its settings from the inputs vector and builds a lowercase-keyed
 * search/replace map in getSearchReplaceMap. It then creates the destination's directories,
 * settles on a source (a local copy of a web source, or a copy under the templates area when the
 * source is missing) and records the source permissions. Next it hands the work to
 * instantiateTheFile, then reapplies the permissions and logs the copy for cluster nodes.
 * deinstallAction deletes the destination and, through deleteFile, removes parent directories left
 * empty; the save, undo and commit hooks have empty bodies.
 */
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;
import java.util.logging.Level;

import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiii.OiiiInstallAreaControl;
import oracle.sysman.oii.oiil.OiilAction;
import oracle.sysman.oii.oiil.OiilActionCloneCapable;
import oracle.sysman.oii.oiil.OiilActionException;
import oracle.sysman.oii.oiil.OiilCommitException;
import oracle.sysman.oii.oiil.OiilDeinstallException;
import oracle.sysman.oii.oiil.OiilLibraryHelper;
import oracle.sysman.oii.oiil.OiilUndoException;
import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;
import oracle.sysman.oii.oiip.oiipg.OiipgClusterLogger;
import oracle.sysman.oii.oiis.OiisCompConstants;
import oracle.sysman.oii.oiis.OiisCompContext;
import oracle.sysman.oii.oiis.OiisCompInstallation;
import oracle.sysman.oii.oiis.OiisGenericConstant;
import oracle.sysman.oii.oiis.OiisVariable;
import oracle.sysman.oii.oiix.OiixFileOps;
import oracle.sysman.oii.oiix.OiixFunctionOps;
import oracle.sysman.oii.oiix.OiixInstantiateString;
import oracle.sysman.oii.oiix.OiixPathOps;
import oracle.sysman.oii.oiix.OiixPlatform;
import oracle.sysman.oii.oiix.OiixProgressListener;
import oracle.sysman.oii.oiix.OiixResourceBundle;

/**
 * Serves as both an install action and a clone action; cloning and installing share one code path
 * in commonAction.
 */
public class instantiateFileEx implements OiilAction, OiilActionCloneCapable {

    /**
     * Used when the "delimiter" input is missing or empty, so with no delimiter a variable named
     * Home is matched as %Home% in the template.
     */
    private static final String DELIMITER = "%";

    /**
     * Fills the description resource with the source and destination inputs, in that order, as its
     * two arguments.
     */
    public String getDescription(Vector inputs) {
        String sArgs[] = {(String) retItem(inputs, "source"), (String) retItem(inputs, "destination")};
        return OiActionFileRes.getString("instantiateFileEx_desc", sArgs);

    }

    /**
     * Clone and install both delegate to commonAction and differ only in the boolean they pass.
     */
    public void cloneAction(Vector inputs, Vector outLogObjects) throws OiilActionException {
        commonAction(inputs, outLogObjects, false);
    }

    public void installAction(Vector inputs, Vector outLogObjects) throws OiilActionException {
        commonAction(inputs, outLogObjects, true);
    }

    /**
     * Order matters: the map and destination directories are built first, then the source is
     * resolved, then permissions are read from the resolved source before the file is written.
     */
    private void commonAction(Vector inputs, Vector outLogObjects, boolean requireSource)
        throws OiilActionException {
        String varNameList[] = null;
        // A non-empty remoteNodes array is what later triggers the cluster copy log; null or an
        // empty array skips it.
        String selectedNodes[] = (String[]) retItem(inputs, "remoteNodes");
         // Get the user's inputs and process them
        String sourceFile = (String) retItem(inputs, "source");
        String destFile = (String) retItem(inputs, "destination");
        //variables doesn't need to be present
        varNameList = (String[]) retItem(inputs, "variables");
        // An empty string counts as missing here, so an empty delimiter is never used to build map
        // keys.
        String sDelimiter = (String) retItem(inputs, "delimiter");
        if ((sDelimiter == null) || (sDelimiter.length() == 0)) {
            sDelimiter = DELIMITER;
        }
        // Get the component installation object
        OiisCompInstallation compInstall = (OiisCompInstallation) retItem(inputs, "compInstallation");
        // get the encoding
        String sEncoding = (String) retItem(inputs, "encoding");

        // get the OiicPullSession
        OiicPullSession instSession =
            (OiicPullSession) retItem(inputs, "installSession");


        // get the hash table out of compentry
        HashMap oSearchReplaceMap = getSearchReplaceMap(compInstall, varNameList, sDelimiter);
        // Distinguish between  file path in Window and Unix
        destFile = destFile.replace('/', File.separatorChar);
        // Octal 0664, which is 420 in decimal; it stays in use unless the platform group below is
        // -1, where the source file's own permissions replace it.
        int permissions = 0664;
        // Create the directory leading to the destination
        try {
                // Any failure while creating the directories, of whatever type, is reported as
                // UnableToWriteDestinationException with the destination path filling %1%.
                createDirForDest(destFile);
        } catch (Exception ex) {
            int severity = 2;
            String vars[] = {"%1%"};
            String vals[] = {destFile};
            String exName = "UnableToWriteDestinationException";
            // Get message and description
            String errString = OiActionFileRes.getString("UnableToWriteDestinationException_desc");
            String exString = OiixInstantiateString.processString(errString, vars, vals);
            throw new OiilActionException(exName, exString, severity);
        }
        // use a local copy if the source is an http location
        try
        {
            // A web source is swapped for the path returned by getLocalCopy; outside install mode
            // a fetch failure is ignored and the original path stays in use.
            if(OiixPathOps.isHttpLocation(sourceFile))
                sourceFile = copyActionHelper.getLocalCopy(sourceFile);
        } catch (IOException e) {
            // a web source that cannot be fetched is an I/O error where the source is required
            if (instSession.isInstallMode()) {
                // The source fills %1% and the destination fills %2% in the IOException message,
                // the same order instantiateTheFile uses.
                String vars[] = {"%1%", "%2%"};
                String vals[] = {sourceFile, destFile};
                String exString = OiixInstantiateString.processString(OiActionFileRes.getString("IOException_desc"), vars, vals);
                throw new OiilActionException("IOException", exString, 2);
            }
        }

        // Both paths must use the platform separator before they are compared, or "a/f" and "a\f"
        // would not be seen as the same file.
        sourceFile = sourceFile.replace('/', File.separatorChar);
        boolean bSameFile = false;
        if(destFile.equals(sourceFile))
        {
            bSameFile = true;
        }
        File srcFile = new File(sourceFile);
        String sSrcFile = sourceFile;
        boolean bSourceNotFound = false;
        // Outside install mode a missing source does not throw here; the code goes on to look for
        // a fallback copy below.
        if(!srcFile.exists()) {
        // we have a problem.  the file doesn't exist. in install mode, we have to throw
        // an exception as the file must exist for the action to succeed.
            if(instSession.isInstallMode())
            {
                 int severity = 2;
                  String vars[] = {"%1%"};
                  String vals[] = {sourceFile};
                  String exName = "FileNotFoundException";
                  // Get message and description
                  String errString = OiActionFileRes.getString("FileNotFoundException_desc");
                  String exString = OiixInstantiateString.processString(errString, vars, vals);
                  throw new OiilActionException(exName, exString, severity);
            }
        }
        // Runs before the second existence check, so it always sees the original source path
        // rather than any fallback.
        copyActionHelper.backupTemplate(sourceFile, compInstall, instSession, false);// back up the source as a template

        // Reached only outside install mode, because a missing source in install mode has already
        // thrown.
        if(!srcFile.exists())
        {
            // see if we can get a 'pristine' copy from the templates directory.
            String sFallBackSrc = null;
            try
            {
                // An IOException here means the source does not lie under the home directory, so
                // no templates path can be derived; the action logs a warning and writes nothing.
                sFallBackSrc = getTemplatesLocation(sourceFile, compInstall.getContext(), instSession);
            } catch (IOException e) {
                String args[] = { sourceFile };
                String sDesc = OiixResourceBundle.getString("S_ACTION_SOURCE_MISSING", args);
                String sMsg = OiixResourceBundle.getString("S_LOG_ALERT_WARNING") + " " + sDesc;
                OiiolTextLogger.appendText(sMsg);
                return;
            }
            if(sFallBackSrc != null)
            {
                sSrcFile = sFallBackSrc;
                srcFile = new File(sFallBackSrc);
                // A fallback that is missing, or that is the same path as the source, is useless,
                // so the action warns and returns without creating the destination.
                if(!srcFile.exists() || sFallBackSrc.equals(sourceFile))
                {
                    String args[] = { sourceFile };
                    String sDesc = OiixResourceBundle.getString("S_ACTION_SOURCE_MISSING", args);
                    String sMsg = OiixResourceBundle.getString("S_LOG_ALERT_WARNING") + " " + sDesc;
                    OiiolTextLogger.appendText(sMsg);
                    return;
                }
                else
                {
                    String sArgs[] = {sSrcFile, destFile };
                    String sMsg = OiActionFileRes.getString("S_USING_BACKUP_AS_SOURCE", sArgs);
                    OiiolTextLogger.appendText(sMsg);
                    // The fallback is a different file from the destination, so the
                    // write-to-temp-and-rename path must not run.
                    bSameFile = false;
                }
            }
        }

        // Only platform group -1 reads and reapplies permissions; every other group leaves the
        // file with whatever permissions it is created with.
        int curPlatId = OiixPlatform.getCurrentPlatform();
        int grpId = OiixPlatform.getPlatGroup(curPlatId);

        // Get the source file permission for configuration
        switch (grpId) {
            case -1:
            permissions = OiixFileOps.getPermission(sSrcFile);
            // A result of -1 from getPermission is treated as a failure and aborts the action
            // before any file is written.
            if (permissions == -1) {
                int severity = 2;
                String vars[] = new String[1];
                String vals[] = new String[1];
                vars[0] = "%1%";
                vals[0] = new String(sSrcFile);
                String exName = "GetFilePermissionException";
                // Get message and description
                String errString = OiActionFileRes.getString("GetFilePermissionException_desc");
                String exString = OiixInstantiateString.processString(errString, vars, vals);
                throw new OiilActionException(exName, exString, severity);
            }
            break;
        }

        // fire a listener event!
        OiixProgressListener progressListener =
            (OiixProgressListener)retItem(inputs, "ProgressListener");

        // The listener is optional; its status text names the resolved source, which may be the
        // templates copy.
        if (progressListener != null) {
            String args[] = {sSrcFile };
            String sProgMsg =
                MessageFormat.format(OiActionFileRes.getString("S_INSTANTIATEFILE_PROG_MSG"), args);
            progressListener.setStatus(sProgMsg);
        }

        // If the source and destination file are the same then just attach a _instanTpFl
        if(bSameFile==true)
            destFile = destFile + "_instanTpFl";

        // A blank encoding is replaced only when the boolean system property is set; otherwise it
        // stays null or blank and is passed on as is.
        if ((null == sEncoding) || (sEncoding.trim().length() == 0)) {
            // Boolean.getBoolean is true only when the system property holds "true", ignoring
            // case; the default encoding property falls back to "8859_1".
            if (Boolean.getBoolean("oracle.installer.instantiate.useEncoding")) {
                sEncoding =
                    System.getProperty("oracle.installer.instantiate.defaultEncoding", "8859_1");
            }
        }

        // Instantiate the file
        instantiateTheFile(sSrcFile, destFile, oSearchReplaceMap, sDelimiter, sEncoding);
        // The destination and src are same so remove the source and rename the temp file to it
        if(bSameFile==true)
        {
            // When source and destination match, the output was written to path + "_instanTpFl";
            // the source is deleted and the temporary file is renamed to the source name.
            File fl = new File(sourceFile);
            fl.delete();
            fl = new File(destFile);
            // A failed rename throws MoveException, with the temporary path filling %1% and the
            // source path filling %2%.
            if (!fl.renameTo(new File(sourceFile))) {
                String vars[] = {"%1%", "%2%"};
                String vals[] = {destFile, sourceFile};
                String exString = OiixInstantiateString.processString(OiActionFileRes.getString("MoveException_desc"), vars, vals);
                throw new OiilActionException("MoveException", exString, 2);
            }
        }

        // Change the permission
        switch (grpId) {
            // The permissions are applied to whichever path holds the result: the source name
            // after a rename, or the destination otherwise.
            case -1:
            if (bSameFile == true)
                OiixFileOps.changePermission(sourceFile, permissions);
            else
               OiixFileOps.changePermission(destFile, permissions);
            break;
        }

        // The path logged is the one that now holds the instantiated content.
        if(selectedNodes != null && selectedNodes.length > 0)
        {
            OiipgClusterLogger.logCopyFile(bSameFile ? sourceFile : destFile);
        }
    }

    /**
     * Maps a file under the home directory to the same relative path under sFallBackRoot. For
     * example, home /h and source /h/lib/a.txt give the suffix /lib/a.txt, joined onto the root; a
     * null home or a source outside it throws IOException.
     */
    private String getFallBackLocation(String srcFile, String sFallBackRoot, OiisCompContext oContext) throws IOException
    {
        String sOracleHome = (String) oContext.getVariable("ORACLE_HOME").getValue();
        String sFallBackLoc = null;
        if (sOracleHome != null) {
            sOracleHome = OiixPathOps.getStandardForm(sOracleHome);
            srcFile = OiixPathOps.getStandardForm(srcFile);
            // A "/" is appended before the prefix test, so /h2/x is not taken as lying under /h.
            if (srcFile.startsWith(sOracleHome.endsWith("/") ? sOracleHome : sOracleHome + "/")) {
                // The cut is made at the home string's own length, so a home ending in "/" leaves
                // the suffix without its leading slash.
                srcFile = srcFile.substring(sOracleHome.length());
                sFallBackLoc = OiixPathOps.concatPath(sFallBackRoot, srcFile);
                return sFallBackLoc;
            }
        }
        String sArgs[] = {srcFile };
        throw new IOException(OiActionFileRes.getString("S_SOURCE_NOT_IN_ORACLE_HOME", sArgs));
    }

   /**
    * Templates root is looked up for the session's current home index, then the relative path is
    * mapped onto it.
    */
   private String getTemplatesLocation(String srcFile, OiisCompContext oContext, OiicPullSession instSession) throws IOException
    {
        int ohIndex = instSession.getOHIndex();
        OiiiInstallAreaControl iac = instSession.getInstallAreaControl();
        String sTemplatesRoot = iac.getTemplatesLoc(ohIndex);
        return getFallBackLocation(srcFile, sTemplatesRoot, oContext);
   }

    /**
     * Matches names ignoring case, so "home" in the list selects a variable named HOME; an empty
     * list matches nothing.
     */
    private boolean isVarInList(String list[], String varName) {
        boolean bRet = false;
        for (int i = 0; i < list.length; i++) {
            if (varName.equalsIgnoreCase(list[i])) {
                bRet = true;
                break;
            }
        }
        return bRet;
    }

    /**
     * String arrays are joined, while strings, numbers and booleans use their text form; null or
     * any other type gives an empty string, which replaces the token with nothing.
     */
    private String getValueAsString(Object value) {
        String val = "";
        if (value != null) {
            if (value instanceof String[]) {
                String strs[] = (String[]) value;
                // For string list output should always be comma separated
                val = OiixFunctionOps.implodeList(strs, ",");
            } else if (value instanceof String) {
                val = (String) value;
            } else if (value instanceof java.lang.Number) {

                val = ((java.lang.Number) value).toString();

            } else if (value instanceof Boolean) {

                val = ((Boolean) value).toString();
            }
        }
        return val;
    }

    /**
     * Keys are delimiter + name + delimiter in lower case, for example %home% for Home with "%".
     * Constants are added after variables, so a constant whose name matches a variable's, ignoring
     * case, overwrites the variable's value.
     */
    private HashMap getSearchReplaceMap(OiisCompInstallation compInstall, String[] varNameList,
        String sDelimiter) {
        Vector vars = compInstall.getContext().getInstantiableVariables();
        OiisCompConstants constants = compInstall.getContext().getCompConstants();
        HashMap oSearchReplaceMap = new HashMap();
        if (varNameList != null) {
            // Trims list entries so " HOME " still matches; null entries become empty strings,
            // which no name equal to them would plausibly match.
            varNameList = normalizeVarNameList(varNameList);
        }
        for (Enumeration var = vars.elements(); var.hasMoreElements();) {
            OiisVariable theVar = (OiisVariable) var.nextElement();
            String name = theVar.getName();
            // A null list selects every variable and constant; a non-null list, even an empty one,
            // filters.
            if ((varNameList == null) || ((varNameList != null) && isVarInList(varNameList, name))) {
                Object value = theVar.getValue();
                String sValue = getValueAsString(value);
                oSearchReplaceMap.put(createKey(sDelimiter + name + sDelimiter), sValue);
            }
        }
        // Constants are optional; when the context has none, only variables and the
        // doubled-delimiter entry are added.
        if (constants != null) {
            for (Enumeration constList = constants.getAllConstants(); constList.hasMoreElements();) {
                OiisGenericConstant theConst = (OiisGenericConstant) constList.nextElement();
                String name = theConst.getName();
                if ((varNameList == null) ||
                    ((varNameList != null) && isVarInList(varNameList, name))) {
                    Object value = theConst.getValue();
                    String sValue = getValueAsString(value);
                    oSearchReplaceMap.put(createKey(sDelimiter + name + sDelimiter), sValue);
                }
            }
        }
        // we also need to create a delim-delim pair,
        // so that a doubled delimiter in the file becomes a single one.
        oSearchReplaceMap.put(createKey(sDelimiter + sDelimiter), sDelimiter);
        return oSearchReplaceMap;
    }

    /**
     * Lowercasing every key is what makes token lookup independent of case in the names.
     */
    private String createKey(String text) {
        return text.toLowerCase();
    }

    /**
     * Returns an array of the same length, so positions line up with the input.
     */
    private String[] normalizeVarNameList(String[] varList) {
        if (varList == null) {
            return null;
        }
        String normalizedVarList[] = new String[varList.length];
        for (int j = 0; j < varList.length; j++) {
            if (varList[j] != null) {
                normalizedVarList[j] = varList[j].trim();
            } else {
                normalizedVarList[j] = "";
            }
        }
        return normalizedVarList;
    }

    /**
     * Undoes an install by deleting the destination; "noopForRemoveAll" set to "true", ignoring
     * case, skips all work.
     */
    public void deinstallAction(Vector inputs, Vector inLogObjects) throws OiilDeinstallException {
        String noopForRemoveAll = (String) retItem(inputs, "noopForRemoveAll");
        if ((noopForRemoveAll != null) && (noopForRemoveAll.equalsIgnoreCase("true"))) {
            return;
        }


        String sourceFile = (String) retItem(inputs, "source");
        String destFile = (String) retItem(inputs, "destination");
        // A destination ending in '/' is a directory. For example, destination /d/ and source
        // /s/t.txt give /d/t.txt.
        if(destFile.lastIndexOf('/') == destFile.length()-1) {
            // the destination file is a directory.  now we want to append that directory with
            // the name of the fully qualified source file
            String fileName = sourceFile.substring(sourceFile.lastIndexOf('/')+1);
            destFile = destFile + fileName;
        }

        // Distinguish between  file path in Window and Unix
        destFile = destFile.replace('/', File.separatorChar);

        String selectedNodes[] = (String[]) retItem(inputs, "remoteNodes");
        File fileObj = new File(destFile);
        if(fileObj.exists()) {
            // A file that exists but cannot be deleted aborts the deinstall; a file that does not
            // exist is not an error.
            if(!fileObj.delete()) {
                int severity = 2;
                String[] variables = { "%1%" };
                String[] values = { destFile };
                String exName = "FileDeleteException";

                // Get message and description.
                String errString = OiActionFileRes.getString("FileDeleteException_desc");
                String exString = OiixInstantiateString.processString(errString, variables, values);
                throw new OiilDeinstallException(exName, exString, severity);
            }
        }
        boolean bCluster = false;
        if(selectedNodes != null && selectedNodes.length > 0)
        {
            bCluster  = true;
        }
        // With null as the stop directory, empty parents are removed upward until a non-empty or
        // unreadable directory is reached.
        deleteFile(null, destFile,bCluster);
        if(bCluster)
        {
            OiipgClusterLogger.logRmfileCommands(destFile);
        }
    }

    /**
     * The save, undo and commit hooks below have empty bodies and do nothing.
     */
    public void saveAndInstallAction(Vector inputs, Vector outLogObjects, Vector outBackupObjects)
        throws OiilActionException {
    }

    public void saveAndDeinstallAction(Vector inputs, Vector inLogObjects, Vector outLogObjects,
        Vector outBackupObjects) throws OiilDeinstallException {
    }

    public void undoInstallAction(Vector inputs, Vector inLogObjects, Vector inBackupObjects)
        throws OiilUndoException {
    }

    public void undoDeinstallAction(Vector inputs, Vector inLogObjects, Vector inBackupObjects,
        Vector outLogObjects) throws OiilUndoException {
    }

    public void commitInstallAction(Vector inputs, Vector inLogObjects, Vector inBackupObjects,
        Vector outLogObjects) throws OiilCommitException {
    }


    public void commitDeinstallAction(Vector inputs, Vector inLogObjects, Vector inBackupObjects)
        throws OiilCommitException {
    }

    /**
     * A FileNotFoundException message fills %1%, and other IOExceptions name both paths. Any other
     * exception is logged at FINER and not rethrown, so the action then goes on as if the write
     * succeeded.
     */
    private void instantiateTheFile(String sourceFile, String destFile, HashMap oSearchReplaceMap,
        String sDelimiter, String encoding) throws OiilActionException {
        try {
                OiixFileOps.instantiateFile(sourceFile, destFile,
                    oSearchReplaceMap, sDelimiter, encoding);
        } catch (FileNotFoundException f) {
            int severity = 2;
            String vars[] = {"%1%"};
            String vals[] = {f.getMessage()};
            String exName = "FileNotFoundException";
            // Get message and description
            String errString = OiActionFileRes.getString("FileNotFoundException_desc");
            String exString = OiixInstantiateString.processString(errString, vars, vals);
            throw new OiilActionException(exName, exString, severity);
        } catch (IOException ex) {
            int severity = 2;
            String vars[] = {"%1%", "%2%"};
            String vals[] = {sourceFile, destFile};
            String exName = "IOException";
            // Get message and description
            String errString = OiActionFileRes.getString("IOException_desc");
            String exString = OiixInstantiateString.processString(errString, vars, vals);
            throw new OiilActionException(exName, exString, severity);
        } catch (Exception e) {
            OiiolTextLogger.appendException(e, Level.FINER);
        }
    }

    /**
     * Looks up an input by name; every input read in this class goes through here.
     */
    Object retItem(Vector inputs, String param) {
        return OiilLibraryHelper.retItem(inputs, param);
    }

    /**
     * Returns the nearest ancestor of the file that already existed, or null if none did, then
     * creates the whole parent chain. For example, for /a/b/c/f with only /a present, it returns
     * /a.
     */
    public static String createDirForDest(String filename) throws IOException {
        File f = new File(filename);
        String alreadyExisted = null;

        String dir = f.getParent();
        while (dir != null) {
            File parentdir = new File(dir);
        if (parentdir.exists()) {
            alreadyExisted = dir;
            break;
        }
        dir = parentdir.getParent();
        }

        // A bare file name has no parent, so no directories are created.
        String parentFile = f.getParent();
        if(parentFile != null) {
            File ff = new File(parentFile);
            OiixFileOps.mkdirs(ff);
        }
        return alreadyExisted;
    }

    /**
     * Walks upward from the file's parent, deleting each empty directory, and stops at
     * alreadyExisted, at the first non-empty directory or at one whose listing is null.
     */
    private static void deleteFile(String alreadyExisted, String fileName,boolean bCluster) {
        File f = new File(fileName);
        String dirPath = f.getParent();
        while (dirPath != null && (!dirPath.equals(alreadyExisted))) {
            File parentdir = new File(dirPath);
            String[] listofFiles = parentdir.list();
            debug("Removing directory " + dirPath);
            // A directory that is empty but fails to delete is not an error; the walk still moves
            // on to its parent.
            if (listofFiles != null && listofFiles.length == 0) {
                if (parentdir.delete()) {
                    if(bCluster)
                    {
                        OiipgClusterLogger.logRmdirCommands(dirPath);
                    }
                    debug("directory deleted" + dirPath);
                }
            }else
                break;
            dirPath = parentdir.getParent();
        }
    }

    /**
     * Every debug line carries the action name prefix and is logged at FINER.
     */
    private static void debug(String msg)
    {
        OiiolTextLogger.appendText("ACTION instantiateFileEx::" + msg , Level.FINER);
    }
}
