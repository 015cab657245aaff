import com.oracle.glcm.installer.common.util.FileOps;

import java.io.File;
import java.text.MessageFormat;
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
import oracle.sysman.oii.oiix.OiixProgressListener;
import oracle.sysman.oii.oiix.OiixResourceBundle;

/**
 * Installer action that removes the directory tree named by the "source" input. Clone and install
 * share commonAction and differ only in whether a missing directory is an error. Every other
 * lifecycle method is empty, so nothing is restored on deinstall, undo or commit.
 */
public class removeDir implements OiilAction, OiilActionCloneCapable
{


  /**
   * The "%1%" token is replaced with the raw "source" value, before any separator conversion.
   */
  public String getDescription(Vector inputs)
  {
    String descStr;
    String[] variables = new String [1];
    String[] values = new String[1];
    variables[0]  = new String("%1%");
    values[0]    = (String)retItem(inputs, "source");
    descStr = OiActionFileRes.getString("removeDir_desc");
    descStr = OiixInstantiateString.processString(descStr, variables, values);
    return (descStr);
  }

  /**
   * Perform a clone time action on this machine.
   */
  public void cloneAction(Vector inputs, Vector outLogObjects)  throws OiilActionException
  {
    commonAction(inputs, false);
  }


  public void installAction(Vector inputs, Vector outLogObjects)   throws OiilActionException
  {
    commonAction(inputs, true);
  }


  // Throws OiilActionException if no source file is found and one is required.
  //
  // An empty directory, or one containing only NFS temporary files is treated
  // as if it has been successfully deleted (even if the directory is some other
  // way undeletable).
  private void commonAction(Vector inputs, boolean requireSource) throws OiilActionException
  {
      // This may be null. It is only consulted at the end, to decide on cluster logging.
      String[] selectedNodes = (String[])retItem(inputs, "remoteNodes");

      // process the additional param
      String fileName = (String)retItem(inputs, "source");
      // Forward slashes become the platform separator, so "a/b" turns into "a\b" where the
      // separator is '\'.
      fileName = fileName.replace('/',File.separatorChar);
      File fileObj = new File(fileName);

    // The progress listener is optional; status is reported only when one is supplied.
    OiixProgressListener progressListener = (OiixProgressListener) retItem( inputs ,"ProgressListener");
    if ( progressListener != null )
    {
      String sProgMsg = null;
      String[] values = new String[1];
      values[0] = fileName;
      // MessageFormat fills indexed placeholders, not the "%1%" token used by getDescription.
      sProgMsg = MessageFormat.format( OiActionFileRes.getString("S_DELETEFILE_PROG_MSG"), values);
        progressListener.setStatus(sProgMsg);
    }

      // Existence is checked before deleting, so a missing directory can be told apart from one
      // that could not be removed.
      if (!fileObj.exists()) {
          if (requireSource == false) {
              // a missing source is only a warning at clone time
              String sDesc = OiixResourceBundle.getString("S_ACTION_SOURCE_MISSING", new String[] { fileName });
              String sMsg = OiixResourceBundle.getString("S_LOG_ALERT_WARNING") + " " + sDesc;
              OiiolTextLogger.appendText(sMsg);
              return; // file does not exist, nothing to do
          } else {
              // removing a directory which does not exist. error
              int severity = 2;
              String[] variables = new String [1];
              String[] values = new String[1];
              variables[0]  = new String("%1%");
              values[0]    = fileName;
              String exName  = "FileNotFoundException";
              String errString = OiActionFileRes.getString("FileNotFoundException_desc");
              String exString = OiixInstantiateString.processString(errString, variables, values);
              throw new OiilActionException(exName, exString, severity);
          }
      }

      // Remove the directory recursively, not just delete it
      // (that only works if it is empty).
      OiixFileOps.recdelete(fileObj);

      // A directory left behind holding only NFS temporary files counts as removed.
      if (fileObj.exists()) {
        // Success is judged by checking existence again after recdelete, not by any return value.
        if (!FileOps.isDirEmptyExceptForNFSTemps(fileObj)) {
          int severity = 2;
          String[] variables = new String[1];
          String[] values = new String[1];
          variables[0] = new String("%1%");
          values[0] = fileName;
          String exName  = "FileDeleteException";
          String errString = OiActionFileRes.getString("FileDeleteException_desc");
          String exString = OiixInstantiateString.processString(errString, variables, values);
          throw new OiilActionException(exName, exString, severity);
        }
        else {
          // This is only logged; the action still succeeds and cluster logging below still runs.
          OiiolTextLogger.appendText("Directory " + fileName + " was not deleted because it now contains NFS temporary files");
        }
      }

      // log the removal for the remote cluster nodes
      if ((selectedNodes != null) && (selectedNodes.length > 0)) 
      {
         // Reached after a removal, or when only NFS temporaries remain. A missing directory at
         // clone time returns earlier and records nothing for remote nodes.
         OiipgClusterLogger.logRmfileCommands(fileName);
         OiipgClusterLogger.logCopyFile(fileName);
      }
  }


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
    return OiilLibraryHelper.retItem(input, param);
  }

} // end of class removeDir
