/*
 * Copies a template file to its destination while replacing %name% tokens with the values of the
 * component's instantiable variables and constants, and on deinstall deletes the result and any
 * parent directories left empty. Install and clone both run commonAction, which creates the
 * destination directories and resolves the source, either as a local copy of a web source or as a
 * fallback under the templates location. It then lets instantiateTheFile rewrite the source line
 * by line. getVariablesAndValues returns the token names and leaves the parallel values in
 * m_values, which must be read right after. A source equal to its destination is written to a
 * temporary name and moved back.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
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
import oracle.sysman.oii.oiix.OiixInstantiateString;
import oracle.sysman.oii.oiix.OiixPathOps;
import oracle.sysman.oii.oiix.OiixPlatform;
import oracle.sysman.oii.oiix.OiixProgressListener;
import oracle.sysman.oii.oiix.OiixResourceBundle;

/**
 * Each entry point receives its parameters as a Vector of name/value pairs read through retItem;
 * only install, clone and deinstall change files.
 */
public class instantiateFile implements OiilAction, OiilActionCloneCapable
{
    /**
     * Values parallel to the names returned by the latest getVariablesAndValues call: index j
     * holds the text that replaces the token at index j. The field is shared per instance, so each
     * call overwrites the previous values.
     */
    String[] m_values = null;


    /**
     * Returns the description of action.
     *
     * @param inputs List with name value pairs with key/value pair
     *     from the action
     * @return String with the description of the action.
     */
    public String getDescription(Vector inputs) {
        // Builds the description by putting the source into %1% and the destination into %2% of
        // the localized template string.
        String args[] = new String[2];
        String vals[] = new String[2];

        args[0] = "%1%";
        args[1] = "%2%";
        vals[0] = (String) retItem(inputs, "source");
        vals[1] = (String) retItem(inputs, "destination");
        String strRet = OiActionFileRes.getString("instantiateFile_desc");

        strRet = OiixInstantiateString.processString(strRet, args, vals);
        return strRet;
    }

    /**
     * Performs clone time functionality for install actions.
     *
     * @param inputs Vector of Element Var name/Value pairs
     * @param outLogObjects Vector of name/value pairs logged by the action.
     * @exception OiilActionException If there is a problem with the action.
     */

    public void cloneAction(Vector inputs, Vector outLogObjects) throws OiilActionException {
        // Clone and install share one body; only the boolean passed differs.
        commonAction(inputs,outLogObjects,false);
    } //End of cloneAction()

    /**
     * Performs install time functionality for install actions.
     *
     * @param inputs Vector of Element Var name/Value pairs
     * @param outLogObjects Vector of name/value pairs logged by the action.
     * @exception OiilActionException If there is a problem with the action.
     */
    public void installAction(Vector inputs, Vector outLogObjects)
         throws OiilActionException {
        commonAction(inputs,outLogObjects,true);
    } //End of installAction()


    /**
     * instantiateFile command shared by install and clone.
     *
     * @param inputs Vector of Element Var name/Value pairs
     * @param outLogObjects Vector of name/value pairs logged by the action.
     * @exception OiilActionException If there is a problem with the action.
     */
    private void commonAction(Vector inputs, Vector outLogObjects ,boolean requireSource)
        throws OiilActionException {

        String   varNameList[]   = null;
        int      permissions     = 0;

        // A non-empty remoteNodes array marks a clustered run, which makes the final step log the
        // written file for the other nodes.
        String[] selectedNodes = (String[]) retItem(inputs, "remoteNodes");

        String sourceFile = (String) retItem(inputs, "source");

        String destFile = (String) retItem(inputs, "destination");
        varNameList = (String[]) retItem(inputs, "variables");

        OiisCompInstallation cInstall = (OiisCompInstallation) retItem(inputs, "compInstallation");
        OiicPullSession iSession = (OiicPullSession) retItem(inputs, "installSession");
        // Must run before m_values is read on the next line, since it fills that field as a side
        // effect; a null varNameList selects every variable and constant.
        String[] variables = getVariablesAndValues(cInstall, varNameList);
        String[] values = m_values;


        // Create the directory structure for the destination
         destFile = destFile.replace('/', File.separatorChar);
         // Destination separators are normalized first so the parent walk in createDirForDest sees
         // platform paths. Any failure to create the parents, of whatever exception type, becomes
         // UnableToWriteDestinationException with severity 2.
         try {
            createDirForDest(destFile);
            permissions = 0664;
        } catch (Exception anye) {
            int severity = 2;
            String args[] = new String[1];
            String vals[] = new String[1];
            args[0] = "%1%";
            vals[0] = destFile;
            String exName = "UnableToWriteDestinationException";
            String exString = OiActionFileRes.getString("UnableToWriteDestinationException_desc");
            exString = OiixInstantiateString.processString(exString, args, vals);
            throw new OiilActionException(exName,exString,severity);
        }

        try {
           // A web source is fetched to a local file, and that path replaces sourceFile. If the
           // fetch fails outside install mode, no error is raised and the URL string is carried on
           // to the exists checks below.
           if ( OiixPathOps.isHttpLocation(sourceFile))
             sourceFile = copyActionHelper.getLocalCopy(sourceFile);
        }
        catch (IOException ioEx){
            // a web source that cannot be fetched is an I/O error where the source is required
            if (iSession.isInstallMode()) {
                String args[] = { "%1%", "%2%" };
                String vals[] = { sourceFile, destFile };
                String exString = OiixInstantiateString.processString(OiActionFileRes.getString("IOException_desc"), args, vals);
                throw new OiilActionException("IOException", exString, 2);
            }
        }
        // Normalized only after the fetch, since the web location test is made on the original
        // form.
        sourceFile = sourceFile.replace('/', File.separatorChar);

        // Detected before any fallback: writing a file onto itself needs the temporary-name route
        // at the end, and choosing a fallback source clears this flag again.
        boolean bSameFile = false;
        if ( destFile.equals(sourceFile) )
            bSameFile = true;

        File srcFile = new File(sourceFile);
        String sSrcFile = sourceFile;
        // In install mode a missing source is fatal; in other modes it is tolerated and resolved
        // through the templates fallback below.
        if (!srcFile.exists() && iSession.isInstallMode()) {
            int severity = 2;
            String args[] = new String[1];
            String vals[] = new String[1];
            args[0] = "%1%";
            vals[0] = sourceFile;
            String exName = "FileNotFoundException";
            String exString = OiActionFileRes.getString("FileNotFoundException_desc");
            exString = OiixInstantiateString.processString(exString, args, vals);
            throw new OiilActionException(exName,exString,severity);
        }

        // Called before the exists check below, so in non-install modes it runs even when the
        // source is missing.
        copyActionHelper.backupTemplate(sourceFile,cInstall, iSession,false);

        if (!srcFile.exists() ) {
             String sFallBackSrc = null;
             try{
                 // Maps the source onto the install area's templates location by swapping its
                 // ORACLE_HOME prefix. A source outside ORACLE_HOME throws, which here only logs a
                 // warning and ends the action without writing anything.
                 sFallBackSrc = getTemplatesLocation( sourceFile, cInstall.getContext(), iSession);
             }
             catch (IOException oiiIoEx ){
                 // Source is not under the Oracle home: log a warning and skip the action

                 String sDesc = OiixResourceBundle.getString("S_ACTION_SOURCE_MISSING");
                 String[] args = new String[1];
                 args[0]           = sourceFile;
                 sDesc             = MessageFormat.format(sDesc,args);
                 String sMsg       = OiixResourceBundle.getString("S_LOG_ALERT_WARNING") + " " + sDesc;
                 OiiolTextLogger.appendText( sMsg);
                 return;
             }
             if ( sFallBackSrc != null ){
                sSrcFile = sFallBackSrc;
                srcFile = new File(sFallBackSrc);
                // The fallback is rejected when it does not exist or resolves to the very path
                // that was missing; both cases warn and return without error.
                if ( !srcFile.exists() || sFallBackSrc.equals(sourceFile)){
                    // Warn that the template location doesn't contain the fallback

                    String sDesc = OiixResourceBundle.getString("S_ACTION_SOURCE_MISSING");
                    String[] args = new String[1];
                    args[0]           = sourceFile;
                    sDesc             = MessageFormat.format(sDesc,args);
                    String sMsg       = OiixResourceBundle.getString("S_LOG_ALERT_WARNING") + " " + sDesc;
                    OiiolTextLogger.appendText( sMsg);
                    return;
                }
                else {
                    // From here the fallback path in sSrcFile is what gets read. sourceFile keeps
                    // the original path for messages, and the same-file branch is turned off.
                    String[] sArgs = new String[] {sSrcFile,destFile};
                    String sMsg =  OiActionFileRes.getString("S_USING_BACKUP_AS_SOURCE",sArgs);
                    OiiolTextLogger.appendText( sMsg);
                    bSameFile = false;
                }
             }
         }
        // The source permissions are read here and applied after the copy
        int curPlatId = OiixPlatform.getCurrentPlatform();
        // Permissions are read from the file actually used as source, possibly the fallback,
        // before the copy. They are applied only in the platform group numbered -1; other groups
        // skip both steps.
        switch (OiixPlatform.getPlatGroup(curPlatId)) {
            case -1:

                    permissions = OiixFileOps.getPermission(sSrcFile);
                    // A result of -1 is treated as failure and aborts the action before any output
                    // is written.
                    if (permissions == -1) {
                       int severity = 2;
                        String args[] = new String[1];
                        String vals[] = new String[1];
                        args[0] = "%1%";
                        vals[0] = sSrcFile;
                        String exName = "GetFilePermissionException";
                        String exString = OiActionFileRes.getString("GetFilePermissionException_desc");
                        exString = OiixInstantiateString.processString(exString, args, vals);
                        throw new OiilActionException(exName,exString,severity);
                    }
                break;
             default:
                    break;
        }

        // The listener is optional; when present it is shown the resolved source path.
        OiixProgressListener progressListener = (OiixProgressListener)retItem(inputs, "ProgressListener");
        if ( progressListener != null ){
            String[] messageArgs = new String[]{sSrcFile };
            String sProgMsg = MessageFormat.format(
                                OiActionFileRes.getString("S_INSTANTIATEFILE_PROG_MSG"), messageArgs);
            progressListener.setStatus(sProgMsg);
        }

        // Example: with source and destination both /oh/a.conf, output goes to
        // /oh/a.conf_instanTpFl, then the original is deleted and the temporary file is renamed to
        // /oh/a.conf.
        if (bSameFile)
             destFile = destFile+ "_instanTpFl";
        instantiateTheFile(sSrcFile,destFile,variables,values);
         if (bSameFile) {
             File fl = new File(sourceFile);
             fl.delete();
             fl = new File(destFile);
             // The delete result is not checked; a failed rename is what raises MoveException,
             // leaving the output under the temporary name.
             if (!fl.renameTo(new File(sourceFile))) {
                 String args[] = { "%1%", "%2%" };
                 String vals[] = { destFile, sourceFile };
                 String exString = OiixInstantiateString.processString(OiActionFileRes.getString("MoveException_desc"), args, vals);
                 throw new OiilActionException("MoveException", exString, 2);
             }
         }

        switch (OiixPlatform.getPlatGroup(curPlatId)) {
            case -1:
                // In the same-file case the result now lives at sourceFile, because destFile still
                // names the temporary file.
                if (bSameFile)
                    OiixFileOps.changePermission(sourceFile, permissions);
                else
                    OiixFileOps.changePermission(destFile, permissions);
                break;
            default:
                break;
        }
        // Logs the path that holds the result: sourceFile after a same-file rename, destFile
        // otherwise.
        if ((selectedNodes != null) && (selectedNodes.length > 0))
           OiipgClusterLogger.logCopyFile(bSameFile ? sourceFile : destFile);

    } //End of commonAction()

    /**
     * Rebases srcFile from ORACLE_HOME onto sFallBackRoot after putting both paths in standard
     * form. Example: ORACLE_HOME /u01/oh and source /u01/oh/net/a.ora keep the suffix /net/a.ora,
     * which concatPath joins to the root. The prefix test adds a trailing slash so that /u01/oh2/x
     * does not match /u01/oh. A null ORACLE_HOME value or a source outside it throws IOException
     * naming the source.
     */
    private String getFallBackLocation (String srcFile, String sFallBackRoot, OiisCompContext oContext)throws IOException{
            String sOracleHome =  (String)oContext.getVariable("ORACLE_HOME").getValue();
            String sFallBackLoc = null;
            if (sOracleHome != null) {
                sOracleHome = OiixPathOps.getStandardForm(sOracleHome);
                srcFile = OiixPathOps.getStandardForm(srcFile);
                if ( srcFile.startsWith(sOracleHome.endsWith("/") ? sOracleHome : sOracleHome + "/") ){
                    srcFile = srcFile.substring(sOracleHome.length());
                    sFallBackLoc = OiixPathOps.concatPath(sFallBackRoot,srcFile);
                    return sFallBackLoc;
                }
            }
            String args[] = {srcFile};
            throw new IOException( OiActionFileRes.getString("S_SOURCE_NOT_IN_ORACLE_HOME",args));
    }

    private String getTemplatesLocation(String srcFile, OiisCompContext oContext, OiicPullSession iSession ) throws IOException{
          // The templates root is chosen by the session's Oracle home index in the install area
          // control.
          int ohIndex                       = iSession.getOHIndex();
          OiiiInstallAreaControl iac        = iSession.getInstallAreaControl();
          return getFallBackLocation(srcFile, iac.getTemplatesLoc(ohIndex), oContext);
    }
    /**
     * Linear, case-insensitive search that returns false for an empty list. Elements must be
     * non-null, which getVariablesAndValues ensures by replacing nulls with empty strings before
     * any call.
     */
    private boolean isVarInList(String varNames[], String varName) {
        boolean bRet = false;
        for (int j = 0; j < varNames.length; j++) {
            if (varName.equalsIgnoreCase(varNames[j])) {
                bRet = true;
                break;
            }
        }
        return bRet;
    }

    private void processEachVarOrConstant
        (String name, String [] toReturn, String [] valArray, Object value, int i) {

            String val="";
            // Fills slot i of both arrays with the token %name% and its text value. A String[]
            // value becomes a comma-joined list, and Strings, Numbers and Booleans use their text
            // form. Null or any other type gives an empty string, so the token is replaced by
            // nothing.
            toReturn[i] = "%" + name + "%";
            if ( value != null ){
                if ( value instanceof String [] )
                    val= StringArrayToString( (String[])value );
                else if ( value instanceof String)
                    val=(String)value;
                else if ( value instanceof Number)
                    val=((Number)value).toString();
                else if ( value instanceof Boolean) {
                    val=((Boolean)value).toString();
                }
            }
            valArray [i] = val;
    }

    /**
     * Collects variables first, then constants, into arrays sized for all of them, keeping only
     * names found in varNameList when it is given. Counter i tracks filled slots, and the final
     * copy trims both arrays to i entries. Example: three variables and two constants, with a list
     * naming one of each, give i = 2. A name present as both variable and constant yields two
     * entries, and in getHashMap the later one, the constant, wins.
     */
    private String[] getVariablesAndValues
        (OiisCompInstallation cInstall, String[] varNameList) {
        String [] toReturn;
        Vector vars = cInstall.getContext().getInstantiableVariables();
        OiisCompConstants oCompConsts = cInstall.getContext().getCompConstants();
        int constSize = 0;
        if ( oCompConsts != null)
            constSize = oCompConsts.size();
        toReturn = new String[vars.size() + constSize];
        String [] valArray = new String[vars.size() + constSize];
        String name;
        OiisVariable theVar;
        Object value;
        OiisGenericConstant theConst;
        int i=0;

        // Trims the caller's list in place and turns null entries into empty strings, so later
        // comparisons never meet null.
        if (varNameList != null) {
            for (int j = 0; j < varNameList.length; j++) {
                if (varNameList[j] != null)
                    varNameList[j] = varNameList[j].trim();
                else
                    varNameList[j] = "";
            }
        }
        Enumeration var = vars.elements();
        while (var.hasMoreElements()) {
            theVar = (OiisVariable) var.nextElement();
            name = theVar.getName();
            if ((varNameList != null) && (!isVarInList(varNameList, name)))
                continue;
            value = theVar.getValue();
            processEachVarOrConstant (name,toReturn,valArray,value,i);
            i++;

        }

        if ( oCompConsts != null ){
            Enumeration constList = oCompConsts.getAllConstants();
            while ( constList.hasMoreElements()){
                theConst = (OiisGenericConstant) constList.nextElement();
                name = theConst.getName();
                if ((varNameList != null) && (!isVarInList(varNameList, name)))
                    continue;
                value = theConst.getValue();
                processEachVarOrConstant (name,toReturn,valArray,value,i);
                i++;
            }
        }

        String [] finalVal = new String[i];
        // Copied index for index so that m_values[j] stays paired with finalVal[j].
        m_values = new String[i];
        for (int j=0;j<i;j++)
        {
            finalVal[j] = toReturn[j];
            m_values[j] = valArray[j];
        }
        return finalVal;
    }

    /**
     * Joins the elements with commas and no spaces: {"a","b","c"} gives a,b,c, an empty array
     * gives an empty string, and null elements appear as the text null. A null array throws
     * NullPointerException.
     */
    public static String StringArrayToString (String val[]) {
        StringBuffer sl = new StringBuffer(val.length);

        for (int j=0;j<val.length;j=j+1)
        {
            sl.append(val[j]);
            if (j != (val.length-1))
                sl.append(",");
        }
        return sl.toString();
    }

    /**
     * instantiateFile(deInstall) command.
     *
     * @param inputs Vector of Element Var name/Value pairs for the action
     * @param inLogObjects Vector of name/value pairs logged by the action.
     * @exception OiilDeinstallException If there is a problem with the action.
     */
     public void deinstallAction(Vector inputs, Vector inLogObjects) throws OiilDeinstallException {
        // When noopForRemoveAll is true, in any letter case, the action does nothing and leaves
        // the destination and its directories in place.
        String noopForRemoveAll = (String)retItem(inputs, "noopForRemoveAll");
        if ((noopForRemoveAll != null) && (noopForRemoveAll.equalsIgnoreCase("true")))
        return;

        String sourceFile = (String) retItem(inputs, "source");
        String destFile = (String) retItem(inputs, "destination");
           // A destination ending in a slash names a directory, so the source's last path
           // component is appended. Example: source /t/a.tmpl and destination /oh/conf/ give
           // /oh/conf/a.tmpl. This runs before separators are converted, so only forward slashes
           // count.
           if(destFile.lastIndexOf('/')==destFile.length()-1)
          {
             String fileName=sourceFile.substring(sourceFile.lastIndexOf('/')+1);
             destFile = destFile+fileName;
          }
        destFile = destFile.replace('/',File.separatorChar);
        String[] selectedNodes = (String[]) retItem(inputs, "remoteNodes");

        File fileObj = new File(destFile);
        // An absent file is not an error; only a failed delete of an existing one raises
        // FileDeleteException.
        if (fileObj.exists()) {

            boolean ok = fileObj.delete();
            if (ok == false) {
               int severity = 2;
               String args[] = new String[1];
               String vals[] = new String[1];
               args[0] = "%1%";
               vals[0] = destFile;
               String exName = "FileDeleteException";
               String exString = OiActionFileRes.getString("FileDeleteException_desc");
               exString = OiixInstantiateString.processString(exString, args, vals);
               throw new OiilDeinstallException(exName,exString,severity);
            }
        }


        boolean bCluster = false;
        if ((selectedNodes != null) && (selectedNodes.length > 0))
        bCluster = true;
        // Passing null as the stop directory lets the walk climb until it reaches a directory that
        // is not empty or cannot be listed.
        deleteFile(null, destFile, bCluster);

        if (bCluster)
        OiipgClusterLogger.logRmfileCommands(destFile);

    } // End of deinstallAction()




    /**
     * The following interface methods have no work to do.
     **/
//--------------------------------------------------------------------
    public void saveAndInstallAction(Vector inputs,
                                     Vector outLogObjects,
                                     Vector outBackupObjects) throws OiilActionException {
    }

//--------------------------------------------------------------------
    public void saveAndDeinstallAction(Vector inputs, Vector inLogObjects, Vector outLogObjects, Vector outBackupObjects) throws OiilDeinstallException {
    }

//--------------------------------------------------------------------
    public void undoInstallAction(Vector inputs, Vector inLogObjects, Vector inBackupObjects) throws OiilUndoException {
    }

//--------------------------------------------------------------------
    public void undoDeinstallAction(Vector inputs, Vector inLogObjects, Vector inBackupObjects, Vector outLogObjects) throws OiilUndoException {
    }

//--------------------------------------------------------------------
    public void commitInstallAction(Vector inputs, Vector inLogObjects, Vector inBackupObjects, Vector outLogObjects) throws OiilCommitException {
    }

//--------------------------------------------------------------------
    public void commitDeinstallAction(Vector inputs, Vector inLogObjects, Vector inBackupObjects) throws OiilCommitException {
    }

//--------------------------------------------------------------------


  private HashMap getHashMap(String[] vars, String[] vals)
    {
     // Keys are the token strings in the %X% form, and vals must be at least as long as vars. The
     // capacity leaves room for the extra entry added below.
     HashMap hRet = new HashMap(vars.length + 1);
     for (int ctr = 0; ctr < vars.length; ctr++)
     {
           String lowercase = vars[ctr].toLowerCase();
           hRet.put(lowercase, vals[ctr]);  // keys are stored in lower case
      }
      // Maps an escaped delimiter, %%, to a single percent sign.
      hRet.put("%%", "%");
      return hRet;
   }


   /**
    * Replaces each non-overlapping occurrence of replace, scanning left to right and resuming
    * after each match. Example: a%%%%b with replace %%% and substitute %% gives a%%%b, because the
    * match at index 1 consumes three percent signs and the fourth is copied as is. replace must be
    * non-empty, otherwise the start position never advances.
    */
   private String replaceDelims(String input, String replace, String substitute)
   {
       StringBuffer strOutput = new StringBuffer();
       int nStartPos = 0, nIndex = 0;

       while((nIndex=input.indexOf(replace, nStartPos)) >=0)
       {
             strOutput.append(input.substring(nStartPos, nIndex));
             strOutput.append(substitute);
             nStartPos = nIndex + replace.length();
       }
       strOutput.append(input.substring(nStartPos));
       return strOutput.toString();
   }


    /**
     * The does the instantiate operations and read from the source file<br>
     * and writes to destination file.
     *
     * @param sourceFile Input source file which contains the strings to process.
     * @param destFile The destination file along with path information where
     *     the final files is copied.
     * @param variables The list of variables to be substituted.
     * @param values The values of the variables which will be substituted.
     * @exception OiilActionException If there is an error in the input.
     */
   private void instantiateTheFile(String sourceFile, String destFile,String[] variables,String[] values) throws OiilActionException {
       // Reads and writes ISO-8859-1, which maps each byte to one char, so bytes no token touches
       // pass through unchanged. Each line first has %%% collapsed to %%, then tokens delimited by
       // % are replaced from the map. println ends every line with the platform line separator,
       // including a last line that had none in the source.
       HashMap hmVars = getHashMap(variables, values);
       try {

              BufferedReader bis = new BufferedReader(new InputStreamReader(new FileInputStream(sourceFile), "8859_1"));
              PrintWriter pos = null;
              try {
                  // The destination is opened only after the source has opened, so a missing
                  // source leaves no empty destination file behind.
                  pos = new PrintWriter( new BufferedWriter(new OutputStreamWriter(new FileOutputStream(destFile), "8859_1")));
                  String input;
                  while((input=bis.readLine()) != null) {

                       String sProcessedInput = replaceDelims(input, "%%%", "%%");
                       String processedString = OiixFileOps.processString(sProcessedInput,hmVars, "%");
                       pos.write(processedString);
                       pos.println();
                  }
              } finally {
                  // The reader is always closed; the writer is closed, which flushes its buffer,
                  // only if it was opened.
                  bis.close();
                  if (pos != null)
                      pos.close();
              }
         } catch (FileNotFoundException f) {
           int severity = 2;
           String args[] = new String[1];
           String vals[] = new String[1];
           args[0] = "%1%";
           // This catch must come before the IOException one, because FileNotFoundException is its
           // subclass; the exception's message fills %1%.
           vals[0] = f.getMessage();
           String exName = "FileNotFoundException";
           String exString = OiActionFileRes.getString("FileNotFoundException_desc");
           exString = OiixInstantiateString.processString(exString, args, vals);
           throw new OiilActionException(exName,exString,severity);
         } catch (IOException ex) {
           int severity = 2;
           String args[] = new String[2];
           String vals[] = new String[2];
           args[0] = "%1%";
           vals[0] = sourceFile;
           args[1] = "%2%";
           vals[1] = destFile;
           String exName = "IOException";
           String exString = OiActionFileRes.getString("IOException_desc");
           exString = OiixInstantiateString.processString(exString, args, vals);
           throw new OiilActionException(exName,exString,severity);

        } catch (Exception e) {
              // Any other failure is logged at FINER and reported the same way as an IOException,
              // naming source and destination.
              OiiolTextLogger.appendException(e, Level.FINER);
              String args[] = { "%1%", "%2%" };
              String vals[] = { sourceFile, destFile };
              String exString = OiixInstantiateString.processString(OiActionFileRes.getString("IOException_desc"), args, vals);
              throw new OiilActionException("IOException", exString, 2);
         }
    }

    /**
     * Internal helper function to return a returned object from a list of objects
     * for a given param.
     * @param inputs Vector with objects to search for param
     * @param param String with the parameter to find.
     * @return Object encapsulating the object returned.
     *     Typecast to the respective type on use.
     */
   Object retItem(Vector inputs, String param) {
        // Looks up a parameter by name in the action's input pairs; callers cast the result to the
        // type they expect.
        return OiilLibraryHelper.retItem(inputs, param);
   }



    // Creates all the parent directories if any; returns the nearest
    // ancestor directory that already existed, or null if none did.
    public static String createDirForDest(String filename) throws IOException {
        // Example: for /a/b/c/x.txt where only /a exists, the walk returns /a and mkdirs then
        // creates /a/b/c. A bare file name has no parent, so nothing is created and null is
        // returned.
        File f = new File(filename);
        String str = f.getParent();
        while (str != null) {
            File parentdir = new File(str);
            if (parentdir.exists()) break;
            str = parentdir.getParent();
        }

        String parentFile = f.getParent();
        if (parentFile != null) {
            File ff = new File(parentFile);
            OiixFileOps.mkdirs(ff);
        }
        return str;
    }

    /**
     * Walks up from the file's parent, deleting each empty directory. It stops at alreadyExisted,
     * at a non-empty directory, or at one that cannot be listed. Example: removing /oh/x/y/f.txt,
     * where /oh/x/y is empty and /oh/x holds only y, deletes y and then x, and stops at /oh if it
     * holds other entries. A failed delete still moves up, but the parent then contains that
     * directory and stops the walk.
     */
    private static void deleteFile(String alreadyExisted, String fileName, boolean bCluster) {
        File f = new File(fileName);
        String str = f.getParent();
        while (str != null) {
        if (str.equals(alreadyExisted)) break;
        File parentdir = new File(str);
        String listofFiles[] = parentdir.list();
        // Logged for every directory examined, including ones that are kept.
        debug("Removing directory " + str);
        if (listofFiles != null && listofFiles.length == 0) {
            if (parentdir.delete()) {
            if (bCluster)
                OiipgClusterLogger.logRmdirCommands(str);

            debug("directory deleted" + str);
            }
        } else
            break;
        str = parentdir.getParent();
        }
    }

  /**
   * Appends to the installer text log at FINER, prefixed with the action name.
   */
  private static void debug(String str)
  {
    OiiolTextLogger.appendText("ACTION instantiateFile::"+str, Level.FINER);
  }
}
