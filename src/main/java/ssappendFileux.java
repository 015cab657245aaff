/*
 * Appends a source file onto a destination at install and clone time, with no backup and no
 * deinstall step. getDescription returns a fixed resource string, and cloneAction and
 * installAction both pass the inputs to copyActionHelperux's copy-file routines with the append
 * flag set and the from-jar flag cleared. Every other lifecycle hook has an empty body.
 */
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilAction;
import oracle.sysman.oii.oiil.OiilActionCloneCapable;
import oracle.sysman.oii.oiil.OiilActionException;
import oracle.sysman.oii.oiil.OiilCommitException;
import oracle.sysman.oii.oiil.OiilDeinstallException;
import oracle.sysman.oii.oiil.OiilUndoException;

public class ssappendFileux implements OiilAction, OiilActionCloneCapable
{
  /**
   * Return a description of the action taken in this install action
   *
   * @return the description
   */
  public String getDescription(Vector inputs)
  {
    String descStr;

    descStr = OiActionFileRes.getString("appendFile_SOL_desc");
    return (descStr);
  }

  /**
   * Perform a clone time action on this machine.
   */
  public void cloneAction(Vector inputs, Vector outLogObjects)  throws OiilActionException
  {
    copyActionHelperux helper = new copyActionHelperux();
    // The two flags choose appending over overwriting and a source file on disk rather than one
    // inside a jar.
    helper.cloneCopyFileAction(inputs, outLogObjects, true /* append */, false /* from jar */);
  }

  public void installAction(Vector inputs, Vector outLogObjects) throws OiilActionException
  {
    // No backup is done for this action.

    copyActionHelperux helper = new copyActionHelperux();
    // Install uses the same flag pair as clone, so both phases run the same append.
    helper.installCopyFileAction(inputs, outLogObjects, true /* append */, false /* from jar */);
  }

  /**
   * Nothing is recorded or reversed at deinstall, so text appended during install stays after
   * removal.
   */
  public void deinstallAction(Vector inputs, Vector inLogObjects) throws OiilDeinstallException
  {
  }

  public void saveAndInstallAction(Vector inputs, Vector outLogObjects, Vector outBackupObjects) throws OiilActionException
  {
  }

  public void saveAndDeinstallAction(Vector inputs, Vector inLogObjects, Vector outLogObjects, Vector outBackupObjects) throws OiilDeinstallException
  {
  }

  public void undoInstallAction(Vector inputs, Vector inLogObjects, Vector inBackupObjects) throws OiilUndoException
  {
  }

  public void undoDeinstallAction(Vector inputs, Vector inLogObjects, Vector inBackupObjects, Vector outLogObjects)
    throws OiilUndoException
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


} // end of class ssappendFileux
