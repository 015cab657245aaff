import java.util.Vector;

import oracle.sysman.oii.oiil.OiilAction;
import oracle.sysman.oii.oiil.OiilActionCloneCapable;
import oracle.sysman.oii.oiil.OiilActionException;
import oracle.sysman.oii.oiil.OiilCommitException;
import oracle.sysman.oii.oiil.OiilDeinstallException;
import oracle.sysman.oii.oiil.OiilUndoException;

/**
 * This Action is used to append a file with another file where the source is packaged in the jar file.
 * 
 */
public class appendFileFromJar implements OiilAction, OiilActionCloneCapable
{
	
    /**
     * Returns the localized description of this action.
     * @return String
     */
 
    public String getDescription(Vector inputs)
    {
        String descStr = OiActionFileRes.getString("appendFileFromJar_desc");
        return descStr;
    }


 //+--------------------------------------------------------------------------+
 //+ PUBLIC METHODS
 //+--------------------------------------------------------------------------+


  /**
   * This command will create a copyFile action specific to clone an individual file with a name of
   * the destination file.
   * @param Vector - This vector will have expected arguments
   *     source    (String)     : This is the source file to copy into the destination
   *     destination  (String)  : This is the destination file to be created through the
   *                                copy from the source file
   * @param Vector - This vector will return a list of argument expected to successfully
   *     undo changes
   *     source    (String) : The source file to be used to copy from
   *     destination  (String) : The destination file created by the action
   */
  public void cloneAction(Vector inputs, Vector outLogObjects) throws OiilActionException      
  {
    copyActionHelperw32 helper = new copyActionHelperw32();
    helper.cloneCopyFileAction(inputs, outLogObjects, true, true);
          
  }
            

  /**
   * This command will create a copyFile from jar action that will have functionality based on the
   * type of OIL Action that is currently running.
   * @param Vector - This vector will have expected arguments
   *     source    (String) : This is the source file to copy into the destination, it will refer to a
   *                             file contained in the jar configured for the installation
   *     destination (String) : This is the destination file to be created through the
   *                                copy from the source file
   * @param Vector - This vector will return a list of argument expected to successfully
   *     undo changes
   *     destination (String) : The destination file created by the action
   *     exists (Boolean)     : Needed to perform Undo,
   *     contents (String)    : The content of the backup file
   *     backupfile (String)  : The backup file name*/
   public void installAction(Vector inputs, Vector outLogObjects) throws OiilActionException
   {
     copyActionHelperw32 helper = new copyActionHelperw32();
     helper.installCopyFileAction(inputs, outLogObjects, true, true);
   }


  /**
   * Does Nothing
   */
  public void deinstallAction(Vector inputs, Vector inLogObjects)
  throws OiilDeinstallException
  {
    ;
  }

  /**
   * Does Nothing
   */ 
  public void saveAndInstallAction(Vector inputs, Vector outLogObjects, Vector outBackupObjects)
  throws OiilActionException
  {
    ;
  }

  /**
   * Does Nothing
   */ 
  public void saveAndDeinstallAction(Vector inputs, Vector inLogObjects,
                                     Vector outLogObjects, Vector outBackupObjects)
  throws OiilDeinstallException
  {
    ;
  }

  /**
   * Does Nothing
   */ 
  public void undoInstallAction(Vector inputs, Vector inLogObjects, Vector inBackupObjects)
  throws OiilUndoException
  {
    ;
  }

   
  /**
   * Does Nothing
   */ 
  public void undoDeinstallAction(Vector inputs, Vector inLogObjects, Vector inBackupObjects, 
                                  Vector outLogObjects) throws OiilUndoException
  {
    ;
  }

  /**
   * Does Nothing
   */
  public void commitInstallAction(Vector inputs, Vector inLogObjects, Vector inBackupObjects,
                                  Vector outLogObjects) throws OiilCommitException
  {
    ;
  }


  /**
   * Does Nothing
   */
  public void commitDeinstallAction(Vector inputs, Vector inLogObjects, Vector inBackupObjects) 
  throws OiilCommitException
  {
    ;
  }

 
}
