/*
 * Installer action that creates a directory along with any missing parent directories and
 * optionally sets permissions, owner and group on it. On deinstall it deletes the directory's
 * contents and then prunes emptied parent directories upward. Inputs are read by key through
 * retItem from the input Vector, using the same keys as getDescription. Permission and ownership
 * changes run only when installAction actually created the directory, and any failure throws an
 * OiilActionException, which also skips the cluster log. cloneAction reuses installAction, and the
 * save, undo and commit hooks are empty.
 */
import java.io.File;
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilAction;
import oracle.sysman.oii.oiil.OiilActionCloneCapable;
import oracle.sysman.oii.oiil.OiilActionException;
import oracle.sysman.oii.oiil.OiilCommitException;
import oracle.sysman.oii.oiil.OiilDeinstallException;
import oracle.sysman.oii.oiil.OiilLibraryHelper;
import oracle.sysman.oii.oiil.OiilUndoException;
import oracle.sysman.oii.oiip.oiipg.OiipgClusterLogger;
import oracle.sysman.oii.oiix.OiixFileOps;
import oracle.sysman.oii.oiix.OiixInstantiateString;

  public class createDirRecurse implements OiilAction, OiilActionCloneCapable
{


  /**
   * Fills placeholders %1% to %4% of createDirRecurse_desc with destination, permissions, owner
   * and group, using a single space for each of the last three that is null. Destination must be
   * present, because new String throws NullPointerException on null.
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
    values[0] = new String((String)retItem(inputs, "destination"));
    String filePermissions = (String)retItem(inputs, "permissions");
    String owner = (String)retItem(inputs, "owner");
    String group = (String)retItem(inputs, "group");
    if (filePermissions == null) values[1] = new String(" ");
    else values[1] = new String((String)retItem(inputs, "permissions"));
    if (owner == null) values[2] = new String(" ");
    else values[2] = new String((String)retItem(inputs, "owner"));
    if (group == null) values[3] = new String(" ");
    else values[3] = new String((String)retItem(inputs, "group"));
    descStr = OiActionFileRes.getString("createDirRecurse_desc");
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
   * All inputs are read before touching disk. The path is converted from forward slashes to
   * File.separatorChar, so a/b/c becomes a\b\c on Windows, and that converted form is used for
   * creation, errors and the cluster log.
   */
  public void installAction(Vector inputs, Vector outLogObjects)
                     throws OiilActionException
  {
    String[] selectedNodes;
    selectedNodes = (String[])retItem(inputs,"remoteNodes");
    String dirName = (String)retItem(inputs, "destination");
    String filePermissions = (String)retItem(inputs,"permissions");
    dirName = dirName.replace('/', File.separatorChar);
    String owner = (String)retItem(inputs, "owner");
    String group = (String)retItem(inputs, "group");
    File fileObj = new File(dirName);
    // Every step up to the cluster log sits inside this check, so a path that already exists,
    // whether directory or file, gets no permission or ownership change at all.
    if (!fileObj.exists())
    {
      // mkdirs also creates missing parents: for /opt/x/y/z when only /opt exists, it creates
      // /opt/x, /opt/x/y and /opt/x/y/z. Its return value is not used; success is judged by the
      // path existing afterwards.
      fileObj.mkdirs();
      if (fileObj.exists() == false)
      {
        int severity = 2;
        String exName, exString, errString;
        String[] variables, values;

        variables = new String[1];
        values = new String[1];
        variables[0] = new String("%1%");
        values[0] = new String(dirName);
        exName = "IOException5";
        errString = OiActionFileRes.getString("IOException5_desc");
        exString =
        OiixInstantiateString.processString(errString, variables, values);
        throw new OiilActionException(exName, exString, severity);
      }
      //Now change the permissions if specified
      if ((filePermissions != null)&&
          (!filePermissions.equals(""))) {
        int rVal = OiixFileOps.changePermissions(dirName, filePermissions);
        if (rVal != 0)
        {
          int severity = 2;
          String exName, exString, errString;
          String[] variables, values;

          variables = new String[1];
          values = new String[1];
          variables[0] = new String("%1%");
          values[0] = new String(dirName);
          exName = "SetFilePermissionException";
          errString = OiActionFileRes.getString("SetFilePermissionException_desc");
          exString =
          OiixInstantiateString.processString(errString, variables, values);
          throw new OiilActionException(exName, exString, severity);
        }
      }
  //Change the owner and / or group
  if (owner != null && group != null
      && !owner.equals("") && !group.equals(""))
  {
        int returnVal = OiixFileOps.changeOwnerAndGroup(dirName, owner, group);
        if (returnVal != 0)
        {
          int severity = 2;
          String errString, exName, exString;
          String[] variables;
          String[] values;

          variables = new String[3];
          values = new String[3];
          variables[0] = new String("%dirName%");
          values[0] = new String(dirName);
          variables[1] = new String("%owner%");
          values[1] = new String(owner);
          variables[2] = new String("%group%");
          values[2] = new String(group);
          exName = "ChangeDirOwnerGroupException";
          errString =
            OiActionFileRes.getString("ChangeDirOwnerGroupException_desc");
          exString =
            OiixInstantiateString.processString(errString, variables, values);
          throw new OiilActionException(exName, exString,
                                          severity);
        }
  }
  else if (owner != null && !owner.equals(""))
  {
            int returnVal = OiixFileOps.changeOwner(dirName, owner);
            if (returnVal != 0)
            {
              int severity = 2;
              String errString, exName, exString;
              String[] variables;
              String[] values;
              variables = new String[2];
              values = new String[2];
              variables[0] = new String("%dirName%");
              values[0] = new String(dirName);
              variables[1] = new String("%owner%");
              values[1] = new String(owner);
              exName = "ChangeDirOwnerException";
              errString =
                OiActionFileRes.getString("ChangeDirOwnerException_desc");
              exString =
                OiixInstantiateString.processString(errString, variables,
                                                      values);
              throw new OiilActionException(exName, exString,
                                              severity);
            }
  }
  else if (group != null && !group.equals(""))
  {
                int returnVal = OiixFileOps.changeGroup(dirName, group);
                if (returnVal != 0)
                {
                  int severity = 2;
                  String errString, exName, exString;
                  String[] variables;
                  String[] values;

                  variables = new String[2];
                  values = new String[2];
                  variables[0] = new String("%dirName%");
                  values[0] = new String(dirName);
                  variables[1] = new String("%group%");
                  values[1] = new String(group);
                  exName = "ChangeDirGroupException";
                  errString =
                    OiActionFileRes.getString("ChangeDirGroupException_desc");
                  exString =
                    OiixInstantiateString.processString(errString, variables,
                                                          values);
                  throw new OiilActionException(exName, exString,
                                                  severity);
                }
  }
    }

    // The command is logged for remote nodes whether or not the directory was created in this
    // call, as long as remoteNodes lists at least one node.
    if ((selectedNodes != null) && (selectedNodes.length > 0))
    {
      // log this command          
      OiipgClusterLogger.logRecursiveDirCommands(dirName); 
    }
  }

  /**
   * Returns without deleting anything when noopForRemoveAll equals "true", ignoring case.
   * Otherwise it empties and removes destination with OiixFileOps.cleanupdelete, then walks up
   * through the parents. It deletes each parent with File.delete until one fails, which happens at
   * the first parent that is not empty.
   */
  public void deinstallAction(Vector inputs,
                              Vector inLogObjects)
    throws OiilDeinstallException
  {
    String[] selectedNodes;
    String noopForRemoveAll = (String) retItem(inputs, "noopForRemoveAll");
    if ( noopForRemoveAll != null && noopForRemoveAll.equalsIgnoreCase("true") )
      return;
    selectedNodes = (String[]) retItem(inputs,"remoteNodes");
    String fileName = (String) retItem(inputs, "destination");
    fileName = fileName.replace('/', File.separatorChar);
    // bDeleted starts true and is not updated by the cleanupdelete step, so the destination itself
    // is always logged and the walk always goes on to its parent.
    boolean bDeleted = true;
    boolean lowestLevelDir = true;
    // walk up the directory tree until a directory cannot be removed
    for (;;)
    {
      File fileObj = new File(fileName);
      if (lowestLevelDir)
      {
        /*
         * recursively delete contents of the dir.
         */
        OiixFileOps.cleanupdelete(fileObj);
        lowestLevelDir = false;
      }
      else
      {
        bDeleted = fileObj.delete();
      }

      if ((bDeleted) && (selectedNodes != null) && (selectedNodes.length > 0))
      {
           // log this command          
           OiipgClusterLogger.logRecursiveRmdirCommands(fileName);
      }
      // The parent is taken before the break test so the next pass works one level up; after a
      // failed delete this value is simply discarded.
      fileName = fileObj.getParent();
      if (!bDeleted)
      {
        break;
      }
    }
  }


  /**
   * These save, undo and commit hooks are empty, so those phases leave the file system unchanged.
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
   * Shared lookup for named inputs, delegating to OiilLibraryHelper.retItem; the caller casts the
   * result to String or String[] according to the key.
   */
  Object retItem(Vector input, String key) {
    return OiilLibraryHelper.retItem(input, key);
  }

}
