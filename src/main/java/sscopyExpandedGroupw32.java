/*
 * Copies a group of files from a jar at install time, and removes them on deinstall, using
 * copyActionHelperw32. Cloning copies nothing here: cloneAction only writes a warning line to the
 * installer's text log. Install and deinstall each create a new helper and pass on the inputs,
 * with install writing log objects that deinstall later reads. The save, undo and commit hooks are
 * empty. Three private boolean fields start false, and none of the shown methods change them.
 */
import java.util.Vector;
import java.util.logging.Level;

import oracle.sysman.oii.oiil.OiilAction;
import oracle.sysman.oii.oiil.OiilActionCloneCapable;
import oracle.sysman.oii.oiil.OiilActionException;
import oracle.sysman.oii.oiil.OiilCommitException;
import oracle.sysman.oii.oiil.OiilDeinstallException;
import oracle.sysman.oii.oiil.OiilUndoException;
import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;
import oracle.sysman.oii.oiix.OiixResourceBundle;

public class sscopyExpandedGroupw32 implements OiilAction, OiilActionCloneCapable
{
   private boolean m_bAlwaysCopy = false;

   private boolean m_bUpgrade    = false;

   private boolean m_bDowngrade  = false;

   /**
    * Return a description of the action taken in this install action
    *
    * @return the description
    */
   public String getDescription(Vector inputs)
   {
      String descStr;

      descStr = OiActionFileRes.getString("copyGroupFromJar_desc");
      return (descStr);
   }

   /**
    * Does nothing at clone time except log a warning saying so.
    */
  public void cloneAction(Vector inputs, Vector outLogObjects)  throws OiilActionException
  {
     // Loads the resource text that says this action does nothing at clone time.
     String sDesc = OiixResourceBundle.getString("S_ACTION_NOOP_AT_CLONE");
     // The message is the warning label, then a single space, then that description.
     String sMsg  = OiixResourceBundle.getString("S_LOG_ALERT_WARNING") + " " + sDesc;
     // The line is written at INFO level, so it shows up at that logging level even though its
     // text is labelled as a warning.
     OiiolTextLogger.appendText(sMsg, Level.INFO.intValue());
  }

  public void installAction(Vector inputs, Vector outLogObjects) throws OiilActionException
  {
     copyActionHelperw32 helper = new copyActionHelperw32();
     // The from-jar flag is true, so the group is extracted from a jar archive as it is in the
     // Unix-side group copy.
     helper.installCopyGroupAction(inputs, outLogObjects, true /* from jar */);
  }

  public void deinstallAction(Vector inputs, Vector inLogObjects) throws OiilDeinstallException
  {
     copyActionHelperw32 helper = new copyActionHelperw32();
     // Removal is driven by the log objects recorded during installAction.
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

} // end of class sscopyExpandedGroupw32
