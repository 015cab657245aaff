/*
 * Deletes a single file named by the action's "source" input, as the install-time and clone-time
 * step of an installer action. Both entry points funnel into one private routine, and the only
 * difference is whether a missing file is an error (install) or a logged warning (clone). That
 * routine reports progress if a listener was supplied, attempts the delete, then tells failure
 * cases apart by checking whether the file still exists. When remote nodes were selected and the
 * delete succeeded, it records the removal with the cluster logger. The remaining action hooks do
 * nothing.
 */
import java.io.File;
import java.text.MessageFormat;
import java.util.Vector;
import java.util.logging.Level;

import oracle.sysman.oii.oiil.OiilAction;
import oracle.sysman.oii.oiil.OiilActionCloneCapable;
import oracle.sysman.oii.oiil.OiilActionException;
import oracle.sysman.oii.oiil.OiilCommitException;
import oracle.sysman.oii.oiil.OiilDeinstallException;
import oracle.sysman.oii.oiil.OiilLibraryHelper;
import oracle.sysman.oii.oiil.OiilUndoException;
import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;
import oracle.sysman.oii.oiip.oiipg.OiipgClusterLogger;
import oracle.sysman.oii.oiix.OiixInstantiateString;
import oracle.sysman.oii.oiix.OiixProgressListener;
import oracle.sysman.oii.oiix.OiixResourceBundle;

public class removeFile implements OiilAction, OiilActionCloneCapable
{

  /**
   * Return a description of the action taken in this install action
   *
   * @return the description
   */
  public String getDescription(Vector inputs)
  {
    String descStr;
    String[] variables = new String [1];
    String[] values = new String[1];
    // The "%1%" placeholder is replaced with the raw source value, before any separator
    // conversion, so the description shows the path exactly as given in the inputs.
    variables[0]  = new String("%1%");
    values[0]    = (String)retItem(inputs, "source");
    descStr = OiActionFileRes.getString("removeFile_desc");
    descStr = OiixInstantiateString.processString(descStr, variables, values);
    return (descStr);
  }

  /**
   * Perform a clone time action on this machine.
   */
  public void cloneAction(Vector inputs, Vector outLogObjects)  throws OiilActionException
  {
    // Passing false makes an absent file a logged warning rather than a failure.
    commonAction(inputs, outLogObjects, false);
  }

  public void installAction(Vector inputs, Vector outLogObjects)   throws OiilActionException
  {
    // Passing true makes an absent file raise a FileNotFoundException-named action exception.
    commonAction(inputs, outLogObjects, true);
  }

  // Throws OiilActionException if the file cannot be deleted, or if no
  // source file is found and one is required.
  private void commonAction(Vector inputs, Vector outLogObjects, boolean requireSource) throws OiilActionException
  {
    // Read up front but used only at the end, after the file has been removed.
    String[] selectedNodes = (String[])retItem(inputs, "remoteNodes");

    // process the additional param
    String fileName = (String)retItem(inputs, "source");
    // Forward slashes become the platform separator, so "a/b.txt" becomes "a\b.txt" on Windows and
    // stays as is where the separator is already '/'. This converted path is what appears in every
    // later message and cluster log entry.
    fileName = fileName.replace('/',File.separatorChar);
    File fileObj = new File(fileName);

    OiixProgressListener progressListener = (OiixProgressListener) retItem( inputs ,"ProgressListener");
    if ( progressListener != null )
    {
      String sProgMsg          = null;
      String[] values = new String[1];
      values[0] = fileName;
      // The converted path is the single format argument, so the progress text refers to it as
      // {0}.
      sProgMsg = MessageFormat.format( OiActionFileRes.getString("S_DELETEFILE_PROG_MSG"), values);
      progressListener.setStatus(sProgMsg);
    }

    // a missing target is only a warning at clone time
    if (!fileObj.delete())
    {
      // A false result from delete() does not say why it failed; checking exists() afterwards
      // separates a file that is still present (it could not be deleted) from one that was never
      // there.
      if (fileObj.exists())
      {
        // Both failure exceptions use severity 2 and carry an exception name plus the resource
        // text with the path filled in.
        int severity = 2;
        String[] variables = new String [1];
        String[] values = new String[1];
        variables[0]  = new String("%1%");
        values[0]    = new String(fileName);
        String exName  = "FileDeleteException";
        String errString = OiActionFileRes.getString("FileDeleteException_desc");
        String exString = OiixInstantiateString.processString(errString, variables, values);
        throw new OiilActionException(exName, exString, severity);
      }
      else
      {
        if (requireSource == false)
        {
          // Unlike the other messages, this text is filled with MessageFormat, so its resource
          // uses {0} rather than "%1%".
          String sDesc = OiixResourceBundle.getString("S_ACTION_SOURCE_MISSING");
          String[] args = new String[1];
          args[0] = fileName;
          sDesc = MessageFormat.format(sDesc, args);
          String sMsg = OiixResourceBundle.getString("S_LOG_ALERT_WARNING") + " " + sDesc;
          // Logged at INFO level despite the warning prefix; returning here also skips the cluster
          // logging below.
          OiiolTextLogger.appendText(sMsg, Level.INFO.intValue());
          return; // file does not exist, nothing to do
        }
        else
        {
          // removing a file which does not exist. error
          int severity = 2;
          String[] variables = new String [1];
          String[] values = new String[1];
          variables[0]  = new String("%1%");
          values[0]    = new String(fileName);
          String exName  = "FileNotFoundException"; 
          String errString = OiActionFileRes.getString("FileNotFoundException_desc");
          String exString = OiixInstantiateString.processString(errString, variables, values);
          throw new OiilActionException(exName, exString, severity);
        }
      }
    }

    // log the removal for the remote cluster nodes
    if ((selectedNodes != null) && (selectedNodes.length > 0)) 
    {
      // Reached only after a successful delete; both a remove command and a copy entry are
      // recorded for the converted path.
      OiipgClusterLogger.logRmfileCommands(fileName);
      OiipgClusterLogger.logCopyFile(fileName);
    }
  }

  /**
   * The deinstall, save, undo and commit hooks do no work, so this action keeps no backup.
   */
  public void deinstallAction(Vector inputs, Vector inLogObjects)  throws OiilDeinstallException
  {
  }

  public void saveAndInstallAction(Vector inputs, Vector outLogObjects, Vector outBackupObjects)   throws OiilActionException
  {
  }

  public void saveAndDeinstallAction(Vector inputs, Vector inLogObjects, Vector outLogObjects, Vector outBackupObjects)
    throws OiilDeinstallException
  {
  }

  public void undoInstallAction(Vector inputs, Vector inLogObjects, Vector inBackupObjects)
    throws OiilUndoException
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

/*
    * @param input the action inputs
    * @param param name of the parameter to be returned
    *
    * @return the parameter value
    */
    private Object retItem(Vector input, String param)
  {
    // Callers cast the returned value to the type they expect, so an input of another type fails
    // with a ClassCastException.
    return OiilLibraryHelper.retItem(input, param);
  }

} // end of class removeFile
