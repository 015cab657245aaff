/*
 * Appends a source file onto a destination during installation, first backing up the destination
 * so the append can be reversed. installAction reads the component installation and install
 * session from the inputs and resolves the target path with getFileName. It then backs that path
 * up through copyActionHelper.backupTemplate and hands the append to copyActionHelperux. Clone and
 * deinstall also go straight to copyActionHelperux, and the save, undo and commit hooks do
 * nothing.
 */
import java.io.File;
import java.util.Vector;

import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiil.OiilAction;
import oracle.sysman.oii.oiil.OiilActionCloneCapable;
import oracle.sysman.oii.oiil.OiilActionException;
import oracle.sysman.oii.oiil.OiilCommitException;
import oracle.sysman.oii.oiil.OiilDeinstallException;
import oracle.sysman.oii.oiil.OiilLibraryOps;
import oracle.sysman.oii.oiil.OiilUndoException;
import oracle.sysman.oii.oiis.OiisCompInstallation;

public class ssappendFileExux implements OiilAction, OiilActionCloneCapable
{

  /**
   * Return a description of the action taken in this install action
   *
   * @return the description
   */
  public String getDescription(Vector inputs)
  {
    String descStr;

    // The text comes from the action resource bundle, so the inputs are ignored.
    descStr = OiActionFileRes.getString("ssappendFileEx_desc");
    return (descStr);
  }

  /**
   * Perform a clone time action on this machine.
   */
  public void cloneAction(Vector inputs, Vector outLogObjects)  throws OiilActionException
  {
     copyActionHelperux helper = new copyActionHelperux();
     // Clone-time appending is handled entirely by the helper, which receives the inputs
     // unchanged.
     helper.cloneAppendFileAction(inputs, outLogObjects);
  }

  public void installAction(Vector inputs, Vector outLogObjects)   throws OiilActionException
  {
     // Backup file
     OiisCompInstallation compInstall = (OiisCompInstallation)OiilLibraryOps.retItem(inputs, "compInstallation");
     OiicPullSession instSession = (OiicPullSession) OiilLibraryOps.retItem(inputs, "installSession");
     // The backup must run before the append so it captures the destination as it was before any
     // text is added; it uses the same path the append will target, as resolved by getFileName.
     copyActionHelper.backupTemplate(getFileName( inputs),compInstall,instSession,false);
     // Do the append
     copyActionHelperux helper = new copyActionHelperux();
     helper.installAppendFileAction(inputs, outLogObjects);
  }

  public void deinstallAction(Vector inputs, Vector inLogObjects)
       throws OiilDeinstallException
  {
       copyActionHelperux helper = new copyActionHelperux();
       // Deinstall gets the log objects recorded at install time, which lets the helper undo the
       // append.
       helper.deinstallAppendFileAction(inputs, inLogObjects);
  }

  public void saveAndInstallAction(Vector inputs, Vector outLogObjects, Vector outBackupObjects)   throws OiilActionException
  {
  }

  public void saveAndDeinstallAction(Vector inputs, Vector inLogObjects, Vector outLogObjects, Vector outBackupObjects)  throws OiilDeinstallException
  {
  }

  public void undoInstallAction(Vector inputs, Vector inLogObjects, Vector inBackupObjects)  throws OiilUndoException
  {
  }


  public void undoDeinstallAction(Vector inputs, Vector inLogObjects, Vector inBackupObjects, Vector outLogObjects)  throws OiilUndoException
  {
  }


  public void commitInstallAction(Vector inputs, Vector inLogObjects, Vector inBackupObjects, Vector outLogObjects)
    throws OiilCommitException
  {
  }


  public void commitDeinstallAction(Vector inputs, Vector inLogObjects, Vector inBackupObjects)
    throws OiilCommitException
  {
  }

  /**
   * Resolves the file the append will write to, so the backup hits the same file. When the
   * destination names a directory (ends with a separator), the source's last path segment is
   * added. For example, source "a/b/c.txt" and destination "x\y\" become "x/y/" and then
   * "x/y/c.txt". The destination input must be present, or replace throws.
   */
  private String getFileName(Vector inputs)
  {
    String sourceFile = (String)OiilLibraryOps.retItem(inputs, "source");
    String destFile = (String)OiilLibraryOps.retItem(inputs, "destination");

    // We will append source file name to destination if it ends with separators.
    destFile = destFile.replace('\\', '/'); //replace backslashes

    if (destFile.endsWith("/")) {
                 //get just filename
         String  fileName = sourceFile.substring(sourceFile.lastIndexOf('/')+1 );
                 destFile = destFile + fileName; // Assign the full filename to destFile
    }

     // Converts back to the platform separator, so on Windows "x/y/c.txt" comes out as
     // "x\y\c.txt".
     return destFile.replace('/',File.separatorChar) ;
  }


} // end of class ssappendFileExux
