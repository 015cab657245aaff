import com.oracle.cie.common.dao.DataHandlerException;
import com.oracle.cie.gdr.helpers.DeInstallInfoHelper;
import com.oracle.cie.gdr.utils.GdrException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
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
import oracle.sysman.oii.oiix.OiixProgressListener;

public class registerFileForDeinstall implements OiilAction, OiilActionCloneCapable
{
  /**
   * cloneAction
   * @param inputs              Vector of Objects.
   * @param outLogObjects       Vector of Objects for output to pass
   *                            on to creation of the install action log.
   * @throws OiilActionException  if the action failed,
   *                              an exception is thrown with the description.
   */
  public void cloneAction(Vector inputs, Vector outLogObjects) throws OiilActionException
  {
  }

  /**
   * installAction
   * @param inputs              Vector of Objects.
   * @param outLogObjects       Vector of Objects for output to pass
   *                            on to creation of the install action log.
   * @throws OiilActionException  if the action failed,
   *                              an exception is thrown with the description.
   * Registers file as an extra file to be deinstalled with deinstall-info.xml.
   */
  public void installAction(Vector inputs, Vector outLogObjects) throws OiilActionException
  {
    File             home;
    String           name;
    String           version;
    boolean          isFeature = false;
    File             fileToDeinstall;
    DeInstallInfoHelper       helper;
    ArrayList<File>  files;
    
    // retrieve needed action inputs.
    home   = new File((String) OiilLibraryHelper.retItem(inputs, "oracleHome"));
    name    = (String) OiilLibraryHelper.retItem(inputs, "ComponentName");
    version = (String) OiilLibraryHelper.retItem(inputs, "ComponentVersion");
    fileToDeinstall = new File((String) OiilLibraryHelper.retItem(inputs, "fileToDeinstall"));
    
    //Get the appropriate Object from the inputs.
    OiixProgressListener progressListener = (OiixProgressListener)OiilLibraryHelper.retItem(inputs, "ProgressListener");

    //Initialize.
    files  = new ArrayList<File>();
    helper = DeInstallInfoHelper.getInstance();

    //Register the file for deinstall in the deinstall-info.xml.
    try {
        files.add(fileToDeinstall);
        helper.addExtraFilesToDeInstallInfo(home, name, version, files, isFeature);
    } catch (GdrException ge) {
      OiiolTextLogger.appendText(ge.getMessage(), Level.INFO.intValue());
      throw new OiilActionException("GdrException", ge.getMessage());
    } catch (IOException e) {
      OiiolTextLogger.appendText(e.getMessage(), Level.INFO.intValue());
      throw new OiilActionException("IOException", e.getMessage());
    } catch (DataHandlerException de) {
      OiiolTextLogger.appendText(de.getMessage(), Level.INFO.intValue());
      throw new OiilActionException("DataHandlerException", de.getMessage());
    }

    //Update progress listener with status.
	if (progressListener != null)
	{
	  String sProgMsg = "registering file(s) under "+fileToDeinstall + " in deinstall-info.xml";
	  OiiolTextLogger.appendText(sProgMsg, Level.INFO.intValue());
	  progressListener.setStatus(sProgMsg);
	}
  }

  /**
   * saveAndInstallAction
   * @param inputs              Vector of Objects.
   * @param outLogObjects       Vector of Objects for output to pass
   *                            on to creation of the install action log.
   * @param outBackupObjects    Vector of Objects for output to pass
   *                            on to creation of the install action backup
   *                            data.
   * @throws OiilActionException  if the action failed,
   *                              an exception is thrown with the description.
   */
  public void saveAndInstallAction(Vector inputs, Vector outLogObjects, Vector outBackupObjects)
  throws OiilActionException
  {
  }

  /**
   * deinstallAction
   * @param inputs              Vector of Objects.
   * @param inLogObjects        Vector of Objects from the install action log.
   * @throws OiilDeinstallException  if the action failed,
   *                                 an exception is thrown with the description.
   */
  public void deinstallAction(Vector inputs, Vector inLogObjects) throws
                                                    OiilDeinstallException
  {
  }

  /**
   * saveAndDeinstallAction
   * @param inputs              Vector of Objects.
   * @param inLogObjects        Vector of Objects from the install action log.
   * @param outLogObjects       Vector of Objects for output to pass
   *                            on to creation of the install action log.
   * @param outBackupObjects    Vector of Objects for output to pass
   *                            on to creation of the install action backup
   *                            data.
   * @throws OiilDeinstallException  if the action failed,
   *                                 an exception is thrown with the description.
   */
  public void saveAndDeinstallAction(Vector inputs, Vector inLogObjects, Vector outLogObjects, Vector outBackupObjects) throws
                                                    OiilDeinstallException
  {
  }

  /**
   * undoInstallAction
   * @param inputs              Vector of Objects.
   * @param inLogObjects        Vector of Objects from the install action log.
   * @param inBackupObjects     Vector of Objects from install backup data.
   * @throws OiilUndoException    an uninstall recovery exception is thrown.
   */
  public void undoInstallAction(Vector inputs, Vector inLogObjects, Vector inBackupObjects)
                          throws OiilUndoException
  {
  }

  /**
   * undoDeinstallAction
   * @param inputs              Vector of Objects.
   * @param inLogObjects        Vector of Objects from the install action log.
   * @param inBackupObjects     Vector of Objects from install backup data.
   * @param outLogObjects       Vector of Objects for output to pass
   *                            on to creation of the install action log.
   * @throws OiilUndoException    an install recovery exception is thrown.
   */
  public void undoDeinstallAction(Vector inputs, Vector inLogObjects, Vector inBackupObjects, Vector outLogObjects)
                          throws OiilUndoException
  {
  }

  /**
   * commitInstallAction
   * @param inputs              Vector of Objects.
   * @param inLogObjects        Vector of Objects from install log or output
   *                            via OiilSaveInInstallLog interface.
   * @param inBackupObjects     Vector of Objects from install backup data or
   *                            output via OiilSaveInInstallBackupData interface.
   * @param outLogObjects       Vector of Objects for output.
   * @throws OiilCommitException  exception to indicate install commit has failed.
   */
  public void commitInstallAction(Vector inputs, Vector inLogObjects, Vector inBackupObjects, Vector outLogObjects)
                            throws OiilCommitException
  {
  }

  /**
   * commitDeinstallAction
   * @param inputs              Vector of Objects.
   * @param inLogObjects        Vector of Objects.
   * @param inBackupObjects     Vector of Objects.
   * @throws OiilCommitException  exception to indicate deinstall commit has failed.
   */
  public void commitDeinstallAction(Vector inputs, Vector inLogObjects, Vector inBackupObjects)
                            throws OiilCommitException
  {
  }

  /**
   * getDescription
   * @param inputs              not used in this action
   * @return String             Action summary description
   */
public String getDescription(Vector inputs)
{
    String descStr =
    	OiActionFileRes.getString("registerFileInDeinstallInfo_desc");
    return descStr;
  }
}
