import java.util.Vector;

import oracle.sysman.oii.oiil.OiilAction;
import oracle.sysman.oii.oiil.OiilActionCloneCapable;
import oracle.sysman.oii.oiil.OiilActionException;
import oracle.sysman.oii.oiil.OiilCommitException;
import oracle.sysman.oii.oiil.OiilDeinstallException;
import oracle.sysman.oii.oiil.OiilUndoException;
import oracle.sysman.oii.oiix.OiixPlatform;

/**
 * The copyFile is an action which performs the function of
 * copying a file to a destination.
 */
public class copyFile implements OiilAction, OiilActionCloneCapable
{
    private static String OSGroup = "## UNKNOWN ##";
    private static String os;


    static
    {
        int nPlatform = OiixPlatform.getCurrentPlatform();
        int groupID = OiixPlatform.getPlatGroup( nPlatform);
        OSGroup = OiixPlatform.getPlatGroupCommonName(groupID);
    }



    /**
     * getDescription
     *
     * Returns a string detailing in human readable format what the Action does.
     *
     * @param		inputs			Vector
     *							Vector of fully materialized default and override
     *							String-based input parameters
     *
     * @return		descStr			String
     */
    public String getDescription(Vector inputs)
    {
        String descStr = OiActionFileRes.getString("copyFile_desc");
        return descStr;
    }

    /**
     * cloneAction
     *
     * Performs the copy like installAction, but tolerates a missing source
     * file when the destination already exists.
     *
     * @param		inputs			Vector
     *							Vector of fully materialized default and override
     *							String-based input parameters.
     * @param		outLogObjects	Vector
     *							Vector of Log Objects.
     */
    public void cloneAction(Vector inputs, Vector outLogObjects)
            throws OiilActionException
    {
        copyActionHelperw32 helper = new copyActionHelperw32();
        helper.cloneCopyFileAction(inputs, outLogObjects, false, false);
    }


    /**
     * InstallAction
     *
     * Copies the source file to the destination.
     *
     * @param		inputs			Vector
     *							Vector of fully materialized default and override
     *							String-based input parameters.
     * @param		outLogObjects	Vector
     *							Vector of Log Objects.
     */
    public void installAction(Vector inputs, Vector outLogObjects)
            throws OiilActionException
    {
        copyActionHelperw32 helper = new copyActionHelperw32();
        helper.installCopyFileAction(inputs, outLogObjects, false, false);
    }

    /**
     * saveAndInstallAction
     *
     * Backup is not implemented for this action; does nothing.
     */
    public void saveAndInstallAction(Vector inputs, Vector outLogObjects,
                                     Vector outBackupObjects)
            throws OiilActionException
    {
    }


    /**
     * deinstallAction
     *
     * @param		inputs				Vector
     *							Vector of fully materialized default and override
     *							String-based input parameters.
     *
     * @param		inLogObjects			Vector
     *							Vector of Log Objects.
     */
    public void deinstallAction(Vector inputs, Vector inLogObjects)
            throws OiilDeinstallException
    {
        copyActionHelperw32 helper = new copyActionHelperw32();
        helper.deinstallCopyGroupAction(inputs, inLogObjects);
    }

    /**
     * saveAndDeinstallAction
     *
     * Does nothing for this action.
     */
    public void saveAndDeinstallAction(Vector inputs, Vector inLogObjects,
                                       Vector outLogObjects,
                                       Vector outBackupObjects)
            throws OiilDeinstallException
    {
    }

    /**
     * undoInstallAction
     *
     * Does nothing for this action.
     */
    public void undoInstallAction(Vector inputs, Vector inLogObjects,
                                  Vector inBackupObjects)
            throws OiilUndoException
    {
    }

    /**
     * undoDeinstallAction
     *
     * Does nothing for this action.
     */
    public void undoDeinstallAction(Vector inputs, Vector inLogObjects,
                                    Vector inBackupObjects,
                                    Vector outLogObjects)
            throws OiilUndoException
    {
    }

    /**
     * commitInstallAction
     *
     * Does nothing for this action.
     */
    public void commitInstallAction(Vector inputs, Vector inLogObjects,
                                    Vector inBackupObjects,
                                    Vector outLogObjects)
            throws OiilCommitException
    {
    }

    /**
     * commitDeinstallAction
     *
     * Does nothing for this action.
     */
    public void commitDeinstallAction(Vector inputs, Vector inLogObjects,
                                      Vector inBackupObjects)
            throws OiilCommitException
    {
    }
}
