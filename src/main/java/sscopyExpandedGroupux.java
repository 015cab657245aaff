/*
 * Copies a group of files taken from a jar during install and clone, and removes them again on
 * deinstall. Each phase builds a new copyActionHelperux and passes on the inputs, with log objects
 * written at install and later handed back at deinstall. The save, undo and commit hooks are
 * empty. The only state is one public flag that starts false.
 */
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilAction;
import oracle.sysman.oii.oiil.OiilActionCloneCapable;
import oracle.sysman.oii.oiil.OiilActionException;
import oracle.sysman.oii.oiil.OiilCommitException;
import oracle.sysman.oii.oiil.OiilDeinstallException;
import oracle.sysman.oii.oiil.OiilUndoException;

public class sscopyExpandedGroupux implements OiilAction, OiilActionCloneCapable
{
   /**
    * Public and initially false, so callers outside the class can set it.
    */
   public boolean m_bCopyAsText = false;

   /**
    * Return a description of the action taken in this install action
    *
    * @return the description
    */
   public String getDescription(Vector inputs)
   {
      String descStr;

      // The description is a fixed resource string, and the inputs do not change it.
      descStr = OiActionFileRes.getString("copyGroupFromJar_SOL_desc");
      return (descStr);
   }

   /**
    * Perform a clone time action on this machine.
    */
   public void cloneAction(Vector inputs, Vector outLogObjects)  throws OiilActionException
   {
     copyActionHelperux helper = new copyActionHelperux();
     // The from-jar flag is true here and in installAction, so clone and install both take the
     // files from a jar archive.
     helper.cloneCopyGroupAction(inputs, outLogObjects, true /* from jar */);
   }

   public void installAction(Vector inputs, Vector outLogObjects) throws OiilActionException
   {
     copyActionHelperux helper = new copyActionHelperux();
     // The group copy adds entries to outLogObjects, and deinstall later reads them back.
     helper.installCopyGroupAction(inputs, outLogObjects, true /* from jar */);
   }

   public void deinstallAction(Vector inputs, Vector inLogObjects) throws OiilDeinstallException
   {
      copyActionHelperux helper = new copyActionHelperux();
      // Deinstall gets the install-time log objects and uses them to find the copied files to
      // remove.
      helper.deinstallCopyGroupAction(inputs, inLogObjects);
   }

   public void saveAndInstallAction(Vector inputs, Vector outLogObjects, Vector outBackupObjects)   throws OiilActionException
   {
   }

   public void saveAndDeinstallAction(Vector inputs, Vector inLogObjects, Vector outLogObjects, Vector outBackupObjects)
      throws OiilDeinstallException
   {
   }

   public void undoInstallAction(Vector inputs, Vector inLogObjects, Vector inBackupObjects)  throws OiilUndoException
   {
   }

   public void undoDeinstallAction(Vector inputs, Vector inLogObjects, Vector inBackupObjects, Vector outLogObjects)
      throws OiilUndoException
   {
   }

   public void commitInstallAction(Vector inputs, Vector inLogObjects, Vector inBackupObjects, Vector outLogObjects)   throws OiilCommitException
   {
   }

   public void commitDeinstallAction(Vector inputs, Vector inLogObjects, Vector inBackupObjects)  throws OiilCommitException
   {
   }

} // end of class sscopyExpandedGroupux
