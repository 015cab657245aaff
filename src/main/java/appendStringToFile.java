/*
 * Appends one string and the platform line separator to the file named by the "source" input, as
 * an installer action whose install and clone steps do the same work and whose other steps do
 * nothing. installAction builds the text, reports progress when a listener is supplied, passes the
 * file to copyActionHelper.backupTemplate, appends, and registers the file with the install
 * session only if it did not exist beforehand. An IOException during these steps becomes an
 * OiilActionException carrying a localized message that names the file. After a successful write,
 * the file is logged for cluster copy when remote nodes are selected; outLogObjects is left
 * unchanged.
 */
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Vector;

import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiil.OiilAction;
import oracle.sysman.oii.oiil.OiilActionCloneCapable;
import oracle.sysman.oii.oiil.OiilActionException;
import oracle.sysman.oii.oiil.OiilCommitException;
import oracle.sysman.oii.oiil.OiilDeinstallException;
import oracle.sysman.oii.oiil.OiilLibraryHelper;
import oracle.sysman.oii.oiil.OiilUndoException;
import oracle.sysman.oii.oiip.oiipg.OiipgClusterLogger;
import oracle.sysman.oii.oiis.OiisCompInstallation;
import oracle.sysman.oii.oiix.OiixInstantiateString;
import oracle.sysman.oii.oiix.OiixProgressListener;

/**
 * This Action will append a supplied string to the contents of an existing file 
 * where the input params are:
 *    source      (String)  : The source file to be used
 *    stringToAppend (String)  : The string to append to the file
 * 
 */
public class appendStringToFile implements OiilAction, OiilActionCloneCapable
{

    /**
     * The source path fills %1% and the string to append fills %2% in the localized
     * "appendStringToFile_desc" text; if neither that key nor its "_runtime" variant exists,
     * OiActionFileRes returns the key itself as the template.
     */
    public String getDescription(Vector inputs)
    {
      String[] variables = new String[2];
      String[] values = new String[2];
      variables[0] = new String("%1%");
      variables[1] = new String("%2%");
      values[0] = (String) retItem(inputs,"source");
      values[1] = (String) retItem(inputs,"stringToAppend");

	    String descStr = OiActionFileRes.getString("appendStringToFile_desc");
            descStr =  OiixInstantiateString.processString(descStr, variables, values);
	    return descStr;
    }



    //+--------------------------------------------------------------------------+
    //+ PUBLIC METHODS
    //+--------------------------------------------------------------------------+

    public void cloneAction(Vector inputs, Vector outLogObjects) throws OiilActionException      
    {
        // Clone repeats the install in full, so it runs the same progress, backup, append and
        // registration steps.
        installAction(inputs, outLogObjects);
    }

    public void installAction(Vector inputs, Vector outLogObjects) throws OiilActionException
    {
 
        String fileName = (String) retItem(inputs,"source");
        String stringToAppend = (String) retItem(inputs,"stringToAppend");
        // Only forward slashes are converted; for example "conf/app.ini" becomes "conf\app.ini" on
        // Windows, while backslashes in the input stay as given.
        fileName = fileName.replace('/', File.separatorChar);

        StringBuffer tempBuff = new StringBuffer();
        tempBuff.append(stringToAppend);
        // The separator ends the appended text on its own line; for example "x=1" is written as
        // "x=1\r\n" on Windows and "x=1\n" on Unix.
        tempBuff.append(System.getProperty("line.separator"));
        String bufferToWrite = new String(tempBuff);

        try
        {
            // update the user on the status
            OiixProgressListener progressListener = (OiixProgressListener) retItem(inputs, "ProgressListener");
            if (progressListener != null)
            {
                
                String[] values = { fileName };
                String sProgMsg = MessageFormat.format(OiActionFileRes.getString("S_UPDATE_PROG_MSG"), values);
                progressListener.setStatus(sProgMsg);
            }

            OiisCompInstallation compInstall = (OiisCompInstallation) retItem(inputs, "compInstallation");
            OiicPullSession instSession = (OiicPullSession) retItem(inputs, "installSession");
            File fDestFile = new File(fileName);
            // Existence is read before writing because FileWriter in append mode creates a missing
            // file, so a check made afterwards would always report true.
            boolean bDestAlreadyExists = fDestFile.exists();

            // Called before the write, so the helper sees the file as it was before the append.
            copyActionHelper.backupTemplate(fileName, compInstall, instSession, true);

            // The second argument selects append mode; without it the file's existing contents
            // would be replaced.
            FileWriter fw = new FileWriter(fileName,true);
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write(bufferToWrite);
            // Closing the BufferedWriter flushes the buffered text into the FileWriter and closes
            // it as well.
            bw.close();
            fw.close();

            // Only a file this action created is registered against the component installation ID.
            if (!bDestAlreadyExists)
            {
                instSession.registerFile(fileName,compInstall.getCompInstallID());
            }
        }
        catch(IOException ex) 
        {
            // The file name fills %1% in the "IOException4_desc" text, and the exception is raised
            // with name "IOException4" and severity 2.
            int severity = 2;
            String exName, errString, exString;
            String[] variables = new String[1];		
            String[] values = new String[1];
            variables[0] = new String("%1%");		 
            values[0] = new String(fileName);
            exName = "IOException4";	  
            errString = OiActionFileRes.getString("IOException4_desc");
            exString =  OiixInstantiateString.processString(errString, variables, values);
            throw new OiilActionException(exName,exString,severity);
        }
        // Reached only after a successful write, since the catch block always throws.
        String[] selectedNodes = (String[]) retItem(inputs, "remoteNodes");
        if(selectedNodes != null && selectedNodes.length > 0)
        {
            OiipgClusterLogger.logCopyFile(fileName); 
        }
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
    public void commitDeinstallAction(Vector inputs, Vector inLogObjects, 
                                      Vector inBackupObjects) throws OiilCommitException
    {
       ;
    }

    //----------------------------------------------------------
    // private methods
    //----------------------------------------------------------


    /**
     * This is a method to retreive the Object item from the Vector.
     * @param Vector - This is the vector containing Objects
     * @param String - This is the stirng containing the name of the action input.
     */
    private Object retItem(Vector inputs, String param)
    {
        // Looks up the named action input in the vector through the library helper.
        return OiilLibraryHelper.retItem(inputs, param);
    }
}
