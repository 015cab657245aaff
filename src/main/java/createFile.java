/*
 * Installer action that creates an empty file at the path given by the "source" input, applies
 * permissions and an optional owner and group, and deletes that file on deinstall. installAction
 * first records the path and permissions in the output log Vector, then backs up and removes any
 * existing file. It then creates a fresh empty file with RandomAccessFile and changes its mode and
 * ownership through OiixFileOps. A failure after the backup raises OiilActionException, and the
 * file is logged for remote nodes only when every step succeeded. cloneAction reuses
 * installAction, and the save, undo and commit hooks are empty.
 */
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilAction;
import oracle.sysman.oii.oiil.OiilActionCloneCapable;
import oracle.sysman.oii.oiil.OiilActionException;
import oracle.sysman.oii.oiil.OiilCommitException;
import oracle.sysman.oii.oiil.OiilDeinstallException;
import oracle.sysman.oii.oiil.OiilLibraryHelper;
import oracle.sysman.oii.oiil.OiilUndoException;
import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;
import oracle.sysman.oii.oiip.oiipg.OiipgClusterLogger;
import oracle.sysman.oii.oiix.OiixFileOps;
import oracle.sysman.oii.oiix.OiixInstantiateString;
import oracle.sysman.oii.oiix.OiixPathOps;

  public class createFile implements OiilAction, OiilActionCloneCapable
  {
    /**
     * Fills %1% to %4% of createFile_desc with source, permissions, owner and group. A null
     * permissions, owner or group shows as a single space, while source must be present, because
     * new String throws NullPointerException on null.
     */
    public String getDescription(Vector inputs)
    {
      String descStr;
      String[] variables, values;

      variables = new String[4];
      values = new String[4];
      variables[0] = new String("%1%");
      variables[1] = new String("%2%");
      variables[2] = new String("%3%");
      variables[3] = new String("%4%");
      values[0] = new String((String)retItem(inputs, "source"));
      String filePermissions = (String)retItem(inputs, "permissions");
      String owner = (String)retItem(inputs, "owner");
      String group = (String)retItem(inputs, "group");
      if (filePermissions == null) values[1] = new String(" ");
      else values[1] = new String((String)retItem(inputs, "permissions"));
      if (owner == null) values[2] = new String(" ");
      else values[2] = new String((String)retItem(inputs, "owner"));
      if (group == null) values[3] = new String(" ");
      else values[3] = new String((String)retItem(inputs, "group"));
      descStr = OiActionFileRes.getString("createFile_desc");
      descStr =
        OiixInstantiateString.processString(descStr, variables, values);
      return descStr;
    }


    /**
     * Cloning performs the same steps as a regular installation.
     */
    public void cloneAction(Vector inputs,
                            Vector outLogObjects)
      throws OiilActionException
      {
       installAction(inputs, outLogObjects);
      }


    /**
     * Creates an empty file at source, replacing any existing one. The order matters: the path and
     * permissions are logged first, an existing file is backed up before it is deleted, and the
     * file is created and closed before its mode and ownership are changed.
     */
    public void installAction(Vector inputs, Vector outLogObjects)
      throws OiilActionException
    {
      RandomAccessFile f;
      String fileName = (String)retItem(inputs, "source");
      String perm = (String)retItem(inputs,"permissions");
      fileName = fileName.replace('/',File.separatorChar);
      String owner = (String)retItem(inputs, "owner");
      String group = (String)retItem(inputs, "group");
      String[] selectedNodes;
        selectedNodes = (String[])retItem(inputs,"remoteNodes");
      // The converted path and then the permissions value are appended to outLogObjects before any
      // disk change, so they are recorded even when a later step throws; perm may be null here.
      outLogObjects.addElement(fileName);
      outLogObjects.addElement(perm);
      File f1 = new File(fileName);
      // The backup target is the path plus .ouibak, so /etc/app.conf becomes /etc/app.conf.ouibak,
      // and the name that gets logged is the one returned by backUpFile. A failed backup is only
      // written to the text log and does not stop the action, and the existing file is deleted
      // either way.
      if (f1.exists())
      {
        //backup the user data and just continue
        try
        {
          String sBackupFileName = OiixFileOps.backUpFile(fileName,
            fileName +".ouibak");
          String[] sArgs = new String[2];
          // Both paths are logged in native form through S_BACKUP_FILE_INFO, with the original
          // first and the backup second.
          sArgs[0] = OiixPathOps.getNativeForm(fileName);
          sArgs[1] = OiixPathOps.getNativeForm(sBackupFileName);
          OiiolTextLogger.appendText(OiActionFileRes.getString("S_BACKUP_FILE_INFO", sArgs));
        }
        catch (IOException ex)
        {
          String[] args = new String[1];
          args[0] = fileName;
          String sErrMsg =
            OiActionFileRes.getString("S_CANNOT_BACKUP_FILE", args);
          OiiolTextLogger.appendText(sErrMsg);
        }
        (new File(fileName)).delete();
      }
      f = null;
      try
      {
        // Mode "rw" creates the file when it does not exist, so opening and closing it leaves an
        // empty file. An IOException here, such as one caused by a missing parent directory or no
        // write access, is reported as FilePermissionException.
        f = new RandomAccessFile(fileName,"rw");
      }
      catch (IOException ex)
      {
        int severity = 2;
        String exName, exString, errString;
        String[] variables, values;

        variables = new String[1];
        values = new String[1];
        variables[0] = new String("%1%");
        values[0] = new String(fileName);
        exName = "FilePermissionException";
        errString = OiActionFileRes.getString("FilePermissionException_desc");
        exString =
        OiixInstantiateString.processString(errString, variables, values);
        throw new OiilActionException(exName, exString, severity);
      }

      try
      {
        f.close();
        // Permissions are applied without a null or empty check, so perm is passed to
        // changePermissions exactly as read; a nonzero return code raises
        // SetFilePermissionException.
        int rVal = OiixFileOps.changePermissions(fileName, perm);
        if (rVal != 0)
        {
          int severity = 2;
          String exName, exString, errString;
          String[] variables, values;

          variables = new String[1];
          values = new String[1];
          variables[0] = new String("%1%");
          values[0] = new String(fileName);
          exName = "SetFilePermissionException";
          errString = OiActionFileRes.getString("SetFilePermissionException_desc");
          exString =
          OiixInstantiateString.processString(errString, variables, values);
          throw new OiilActionException(exName, exString, severity);
        }

        //Change the owner and group
        if (owner != null && group != null)
        {
          int returnVal = OiixFileOps.changeOwnerAndGroup(fileName, owner, group);
          if (returnVal != 0)
          {
            int severity = 2;
            String errString, exName, exString;
            String[] variables;
            String[] values;

            variables = new String[3];
            values = new String[3];
            variables[0] = new String("%fileName%");
            values[0] = new String(fileName);
            variables[1] = new String("%owner%");
            values[1] = new String(owner);
            variables[2] = new String("%group%");
            values[2] = new String(group);
            exName = "ChangeOwnerGroupException";
            errString =
              OiActionFileRes.getString("ChangeOwnerGroupException_desc");
            exString =
              OiixInstantiateString.processString(errString, variables, values);
            throw new OiilActionException(exName, exString,
                                            severity);
          }
        }
        else
        {
            if (owner != null)
            {
              int returnVal = OiixFileOps.changeOwner(fileName, owner);
              if (returnVal != 0)
              {
                int severity = 2;
                String errString, exName, exString;
                String[] variables;
                String[] values;
                variables = new String[2];
                values = new String[2];
                variables[0] = new String("%fileName%");
                values[0] = new String(fileName);
                variables[1] = new String("%owner%");
                values[1] = new String(owner);
                exName = "ChangeOwnerException";
                errString =
                  OiActionFileRes.getString("ChangeOwnerException_desc");
                exString =
                  OiixInstantiateString.processString(errString, variables,
                                                        values);
                throw new OiilActionException(exName, exString,
                                                severity);
              }
            }
            else
            {
                if (group != null)
                {
                  int returnVal = OiixFileOps.changeGroup(fileName, group);
                  if (returnVal != 0)
                  {
                    int severity = 2;
                    String errString, exName, exString;
                    String[] variables;
                    String[] values;

                    variables = new String[2];
                    values = new String[2];
                    variables[0] = new String("%fileName%");
                    values[0] = new String(fileName);
                    variables[1] = new String("%group%");
                    values[1] = new String(group);
                    exName = "ChangeGroupException";
                    errString =
                      OiActionFileRes.getString("ChangeGroupException_desc");
                    exString =
                      OiixInstantiateString.processString(errString, variables,
                                                            values);
                    throw new OiilActionException(exName, exString,
                                                    severity);
                  }
                }
            }
        }

      }
      catch (IOException ex)
      {
        int severity = 2;
        String exName, exString, errString;
        String[] variables, values;

        variables = new String[1];
        values = new String[1];
        variables[0] = new String("%1%");
        values[0] = new String(fileName);
        exName = "IOException6";
        errString = OiActionFileRes.getString("IOException6_desc");
        exString =
        OiixInstantiateString.processString(errString, variables, values);
        throw new OiilActionException(exName, exString, severity);
      }
      // logCopyFile records the file for remote nodes only when remoteNodes has at least one
      // entry.
      if ((selectedNodes != null) && (selectedNodes.length > 0))
      {
	// log this command          
	OiipgClusterLogger.logCopyFile(fileName);
      }
    }

      /**
       * Skips all work when noopForRemoveAll is "true" in any letter case. Otherwise it deletes
       * source if it exists and throws FileDeleteException as an OiilDeinstallException when
       * delete returns false. A file that is already gone is not an error, and the .ouibak backup
       * made during install is not touched.
       */
      public void deinstallAction(Vector inputs,
                                  Vector inLogObjects)
        throws OiilDeinstallException
      {
        String[] selectedNodes;
        String noopForRemoveAll = (String) retItem(inputs, "noopForRemoveAll");
        if ( noopForRemoveAll != null && noopForRemoveAll.equalsIgnoreCase("true") )
          return;
        String sourceFile = (String)retItem(inputs, "source");
        String filePermissions =(String)retItem(inputs,"permissions");
        selectedNodes = (String[])retItem(inputs,"remoteNodes");
        sourceFile = sourceFile.replace('/',File.separatorChar);
        File f = new File(sourceFile);
        if (f.exists())
        {

          boolean rStatus = f.delete();
          if (rStatus == false)
          {
            int severity = 2;
            String exName, exString, errString;
            String[] variables, values;

            variables = new String[1];
            values = new String[1];
            variables[0] = new String("%1%");
            values[0] = new String(sourceFile);
            exName = "FileDeleteException";
            errString = OiActionFileRes.getString("FileDeleteException_desc");
            exString =
            OiixInstantiateString.processString(errString, variables, values);
            throw new OiilDeinstallException(exName, exString, severity);
          }
        }
                  // The rmfile command is logged for remote nodes even when the file did not exist
                  // locally, as long as remoteNodes is non-empty.
                  if ((selectedNodes != null) && (selectedNodes.length > 0))
        {
            // log this command           
            OiipgClusterLogger.logRmfileCommands(sourceFile);
        }
      }


  /**
   * These save, undo and commit hooks have empty bodies, so none of them touches the file or its
   * backup.
   */
  public void saveAndInstallAction(Vector inputVector,
                                   Vector inputOutputLogVector,
                                   Vector outputBackupVector)
    throws OiilActionException
   {

   }

  public void saveAndDeinstallAction(Vector inputVector,
                                     Vector inputLogVector,
                                     Vector inputOutputLogVector,
                                     Vector outputBackupVector)
    throws OiilDeinstallException
   {

   }


  public void undoInstallAction(Vector inputVector,
                                Vector inputOutputLogVector,
                                Vector inputParams)
    throws OiilUndoException
   {

   }

  public void undoDeinstallAction(Vector inputVector,
                                  Vector inputOutputLogVector,
                                  Vector backupVector,
                                  Vector outputLogVector)
    throws OiilUndoException
   {

   }


  public void commitInstallAction(Vector inputVector ,
                                  Vector inputOutputLogVector ,
                                  Vector inputBackupVector ,
                                  Vector inputOutputBackupVector)
             throws OiilCommitException
   {

   }


  public void commitDeinstallAction(Vector inputVector ,
                                    Vector inputOutputLogVector ,
                                    Vector inputOutputBackupVector)
             throws OiilCommitException
   {

   }


  /**
   * Looks up a named input through OiilLibraryHelper.retItem; callers cast the result to String or
   * String[] according to the key.
   */
  private Object retItem(Vector input, String key) {
    return OiilLibraryHelper.retItem(input, key);
  }

}
