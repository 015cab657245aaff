import java.io.File;
import java.util.Vector;

import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiil.OiilAction;
import oracle.sysman.oii.oiil.OiilActionCloneCapable;
import oracle.sysman.oii.oiil.OiilActionException;
import oracle.sysman.oii.oiil.OiilCommitException;
import oracle.sysman.oii.oiil.OiilDeinstallException;
import oracle.sysman.oii.oiil.OiilLibraryHelper;
import oracle.sysman.oii.oiil.OiilUndoException;
import oracle.sysman.oii.oiis.OiisCompInstallation;

/**
 * This Action is used to append the contents of a file to another file.
 * 
 */
public class appendFileEx implements OiilAction, OiilActionCloneCapable
{
	
  /**
   * Returns the localized description of this action.
   * @return String
   */
 
  public String getDescription(Vector inputs)
  {
  String descStr = OiActionFileRes.getString("appendFileEx_desc");
  return descStr;
  }


 //+--------------------------------------------------------------------------+
 //+ PUBLIC METHODS
 //+--------------------------------------------------------------------------+


  /**
   * This command will create an appendFile action specific to clone an individual file with a name of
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
          helper.cloneAppendFileAction(inputs, outLogObjects);
          
  }
            

  /**
   * This command will create an append file action that will have functionality based on the
   * type of OIL Action that is currently running.
   * @param Vector - This vector will have expected arguments
   *     source    (String) : This is the source file to append into the destination
   *     destination (String) : This is the destination file to be appended to the
   *                                content from the source file
   *     compInstallation (OiisCompInstallation) : the component being installed - used to backup template files.
   *     installSession (OiicPullSession) : the install session being used.
   * @param Vector - This vector will return a list of argument expected to successfully
   *     undo changes
   *     destination (String) : The destination file created by the action
   *     exists (Boolean)     : Needed to perform Undo,
   *     contents (String)    : The content of the backup file
   *     backupfile (String)  : The backup file name
   */
   public void installAction(Vector inputs, Vector outLogObjects) throws OiilActionException
   {
   	 OiisCompInstallation compInstall = (OiisCompInstallation) retItem(inputs, "compInstallation");
   	 OiicPullSession instSession = (OiicPullSession) retItem(inputs, "installSession");
   	 copyActionHelper.backupTemplate(getFileName(inputs),compInstall,instSession,false);
     copyActionHelperw32 helper = new copyActionHelperw32();
     helper.installAppendFileAction(inputs, outLogObjects);
   }
   
   /**
    * This is a private method to retrieve the final fileName from the input string
    * @param Vector input
    * @return String final file name to be used
    */
   private String getFileName(Vector inputs) {
   	String sourceFile = (String) retItem(inputs, "source");
    String destFile = (String) retItem(inputs, "destination");
	destFile = destFile.replace('\\','/');
			
	if(destFile.lastIndexOf('/') == (destFile.length() - 1))
	{
		String fileName = sourceFile.substring(sourceFile.lastIndexOf('/')+1);
		destFile  = destFile + fileName;
	}			

	destFile = destFile.replace('/', File.separatorChar);
	return destFile;
   }

  /**
   * This command will create an append file action that will have functionality based on the
   * type of OIL Action that is currently running.  This will deinstall the appended content
   * from the appendFileEx action.
   * @param Vector - This vector will have expected arguments
   *      destination (String) : The destination file created by the action
   *      exists (Boolean)     : Needed to perform Undo,
   *      contents (String)    : The content of the backup file
   *      backupfile (String)  : The backup file name
   * @param Vector - This vector holds the log objects recorded by the install
   **/
  public void deinstallAction(Vector inputs, Vector inLogObjects) throws OiilDeinstallException
  {
	 copyActionHelperw32 helper = new copyActionHelperw32();
     helper.deinstallAppendFileAction(inputs, inLogObjects);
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

 //----------------------------------------------------------
 // private methods
 //----------------------------------------------------------

 /**
  * This is a method to retreive the Object item from the Vector.
  * @param Vector - This is the vector containing Objects
  * @param String - This is the stirng containing the name of the action input.           */
  private Object retItem(Vector inputs, String param)
  {
    return OiilLibraryHelper.retItem(inputs, param);
  }
}
