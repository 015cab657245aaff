/*
 * Deletes from a text file every line that contains a search string, optionally ignoring case, as
 * an installer action. installAction rejects an empty search string, a missing file and a file it
 * cannot read or write, and reports progress. It then passes the file to
 * copyActionHelper.backupTemplate, copies it to a ".tmp" sibling, and streams that copy back over
 * the original, writing only the lines that do not match. Cloning runs the same path; deinstall
 * and the save, undo and commit hooks do nothing. Every failure surfaces as an OiilActionException
 * of severity 2 whose resource message has %1% filled with the file name.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Vector;

import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;
import oracle.sysman.oii.oiil.OiilAction;
import oracle.sysman.oii.oiil.OiilActionCloneCapable;
import oracle.sysman.oii.oiil.OiilActionException;
import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilCommitException;
import oracle.sysman.oii.oiil.OiilDeinstallException;
import oracle.sysman.oii.oiil.OiilLibraryHelper;
import oracle.sysman.oii.oiil.OiilUndoException;
import oracle.sysman.oii.oiip.oiipg.OiipgClusterLogger;
import oracle.sysman.oii.oiis.OiisCompInstallation;
import oracle.sysman.oii.oiix.OiixFileOps;
import oracle.sysman.oii.oiix.OiixInstantiateString;
import oracle.sysman.oii.oiix.OiixPlatform;
import oracle.sysman.oii.oiix.OiixProgressListener;

/**
 * Holds no fields, so every call works only from the inputs vector it is given.
 */
public class lineDelete implements OiilAction, OiilActionCloneCapable
{

    
  /*
   * @see oracle.sysman.oii.oiil.OiilActionCloneCapable#cloneAction(java.util.Vector, java.util.Vector)
   */
  public void cloneAction(Vector inputs, Vector outLogObjects) throws OiilActionException
  {
    /* Cloning performs the same work as an install */
    installAction(inputs, outLogObjects);
  }

    /**
     ** Removes every line containing the search string from the file.
     */
    public void installAction(Vector inputs, Vector outLogObjects) throws OiilActionException
    {
        // Stays false unless a Boolean "ignoreCase" input says otherwise.
        boolean		ignoreCase = false;
        // line is the form used for matching, possibly lower-cased; origLine is the untouched text
        // that gets written back.
        String          line = "";
        String          origLine = "";
        boolean         bCanRead = true;
        boolean         bCanWrite = true;

        // Inputs are looked up by name; "ignoreCase" is kept as a plain Object because it may be
        // absent.
        String searchString = (String) retItem(inputs, "searchString");

        String fileName = (String) retItem(inputs, "fileName");

        Object oCase = retItem(inputs, "ignoreCase");
        
        // The working copy sits next to the target, for example "app.conf" gives "app.conf.tmp".
        String tempFileName = fileName+".tmp";

        File tempFile = new File(tempFileName);
        
        File sourceFile = new File(fileName);

        // String.indexOf("") returns 0 for any line, so an empty search string would match, and
        // therefore remove, every line; it is rejected before the file is touched.
        if (searchString.length() == 0)
        {
            //throw emptyStringException
            int severity = 2;
            String variables[] =
            { "%1%" };
            String values[] =
            { new String(fileName) };
            String exName = "EmptyStringException";
            String errString = OiActionFileRes
                    .getString("EmptyStringException_desc");
            // The message template's %1% placeholder is replaced by the file name; the same
            // pattern builds each error below.
            String exString = OiixInstantiateString.processString(errString,
                    variables, values);
            throw new OiilActionException(exName, exString, severity);
        }

            //Check for Source File availability
            
	    if (!sourceFile.exists())
            {
                //Source file not present - throw FileNotFoundException
                int severity = 2;
                // A file that does not exist is reported before any permission check runs.
                String variables[] =
                { "%1%" };
                String values[] =
                { new String(fileName) };
                String exName = "FileNotFoundException";
                String errString = OiActionFileRes
                        .getString("FileNotFoundException1_desc");
                String exString = OiixInstantiateString.processString(
                        errString, variables, values);
                throw new OiilActionException(exName, exString, severity);
            }

            // canRead and canWrite may throw SecurityException when a security manager denies
            // access.
            try
            {
                //Check for permissions
                bCanRead = sourceFile.canRead();
                bCanWrite =  sourceFile.canWrite();
            }
            catch(java.lang.SecurityException se)
            {
                // A denied check is reported as a read failure, and the read check runs first.
                bCanRead = false;
            }
            if (!bCanRead)
            {
                //throw InsufficientReadPrivilegesException
                int severity = 2;
                String variables[] =
                { "%1%" };
                String values[] =
                { new String(fileName) };
                String exName = "InsufficientReadPrivilegesException";
                String errString = OiActionFileRes
                        .getString("InsufficientReadPrivilegesException_desc");
                String exString = OiixInstantiateString.processString(
                        errString, variables, values);
                throw new OiilActionException(exName, exString, severity);
            }    
            
            // Reached only when the file is readable, so a file that is both unreadable and
            // unwritable reports the read error.
            if (!bCanWrite)
            {
                //throw InsufficientWritePrivilegesException
                int severity = 2;
                String variables[] =
                { "%1%" };
                String values[] =
                { new String(fileName) };
                String exName = "InsufficientWritePrivilegesException";
                String errString = OiActionFileRes
                        .getString("InsufficientWritePrivilegesException_desc");
                String exString = OiixInstantiateString.processString(
                        errString, variables, values);
                throw new OiilActionException(exName, exString, severity);
            }
         
            //Determine whether to ignore case
        
            if (oCase != null)
            {
                // A present value must be a Boolean; an absent one means a case-sensitive match.
                ignoreCase = ((Boolean) oCase).booleanValue();
            }
            else
            {
                ignoreCase = false;
            }

            if (ignoreCase)
            {
                // The search string is lowered once here and each line is lowered in the loop, so
                // "Foo" matches "xFOOy" because both sides become "foo".
                searchString = searchString.toLowerCase();
            }



            // Covers progress, backup, copy and rewrite, so cancellation and I/O errors from any
            // of these steps map to the handlers below.
            try
           {
                // The progress listener is optional; without it no status is shown.
                OiixProgressListener progressListener = (OiixProgressListener) retItem(
                        inputs, "ProgressListener");

                if (progressListener != null)
                {
                    String values[]	= 
                    {
                        fileName
                     };
                    // MessageFormat fills placeholder {0} of the progress template with the file
                    // name.
                    String sProgMsg = java.text.MessageFormat.format(
                            			OiActionFileRes.getString("S_UPDATE_PROG_MSG"),
                        		values);
                    progressListener.setStatus(sProgMsg);
                }
           
           
          		// Backup file before overwriting
		OiisCompInstallation compInstall = (OiisCompInstallation)retItem(
				   inputs, "compInstallation");
	        // Component installation and session are passed to the backup step, which runs before
	        // the original is opened for writing.
	        OiicPullSession     instSession = (OiicPullSession)retItem(
		                           inputs, "installSession");
		copyActionHelper.backupTemplate(fileName, compInstall, instSession, false);

           
            
            //Make a copy of the file , using existing copyFile method
                OiixFileOps.copyFile (fileName,tempFileName,true, true);
            
            // buffered reader for copy of the file
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(tempFileName)));

            // print writer for actual file
            PrintWriter pwriter = null;
            try
            {
                // Opening FileOutputStream without append truncates the original. This is why the
                // full copy must exist first: all reading comes from the temporary copy.
                pwriter = new PrintWriter(new BufferedWriter( new OutputStreamWriter(new FileOutputStream(fileName))));

                // read from copied file and write the lines to keep to the original file
                do
                {
                    // readLine strips line terminators and println writes the platform line
                    // separator, so kept lines end with the platform's separator whatever the
                    // input used.
                    origLine = br.readLine();
                    
                    // readLine returns null at end of file, which also ends the do-while.
                    if (origLine != null)
                    {
                        if (ignoreCase)
                        {
                            line = origLine.toLowerCase();
                        }
                        else
                        {
                            line = origLine;
                        }

                        // A plain substring test, not a pattern. With search "debug", the line
                        // "debug=true" gives index 0 and is dropped, while "a=1" gives -1 and is
                        // kept.
                        int matchIndex = line.indexOf(searchString);
                        
                        if(matchIndex  < 0)
                        {
                            pwriter.println(origLine);
                        }
                    }
                }while(origLine != null);
            }
            finally
            {
                // Close Stream
                br.close();
                // pwriter is still null if opening the original for writing failed, so only the
                // reader needs closing then.
                if (pwriter != null)
                    pwriter.close();
            }

            // Delete the temporary copy
            tempFile.delete();
           }
           catch(OiifbCancelException oice)
	   {
                    // Cancellation during the copy or backup is reported with the same
                    // IOException7 message as a general I/O failure.
                    int severity = 2;
                    String variables[] =
                    { "%1%" };
                    String values[] =
                    { new String(fileName) };
                    String exName = "IOException7";
                    String errString = OiActionFileRes
                                    .getString("IOException7_desc");
                    String exString = OiixInstantiateString.processString(
                                    errString, variables, values);
                    throw new OiilActionException(exName, exString, severity);         
	   }
           catch(IOException ioe)
            {
                // An I/O failure is reported as InsufficientPrivilegesException only when the
                // platform code is 912 and its OS version is not "4.0"; every other case reports
                // IOException7.
                if(OiixPlatform.getCurrentPlatform() == 912)
                {
                        if(OiixPlatform.getCurrentPlatformOSVer().equals("4.0"))
                        {
                                int severity = 2;
                                String variables[] =
                                { "%1%" };
                                String values[] =
                                { new String(fileName) };
                                String exName = "IOException7";
                                String errString = OiActionFileRes
                                                .getString("IOException7_desc");
                                String exString = OiixInstantiateString.processString(
                                                errString, variables, values);
                                throw new OiilActionException(exName, exString, severity);
                        }
                        else
                        {
                                int severity = 2;
                                String variables[] =
                                { "%1%" };
                                String values[] =
                                { new String(fileName) };
                                String exName = "InsufficientPrivilegesException";
                                String errString = OiActionFileRes
                                        .getString("InsufficientPrivilegesException_desc");
                                String exString = OiixInstantiateString.processString(
                                                                errString, variables, values);
                                throw new OiilActionException(exName, exString, severity);
                                              
                        }
                }
                else
                	{
                                int severity = 2;
                                String variables[] =
                                { "%1%" };
                                String values[] =
                                { new String(fileName) };
                                String exName = "IOException7";
                                String errString = OiActionFileRes
                                                .getString("IOException7_desc");
                                String exString = OiixInstantiateString.processString(
                                                                errString, variables, values);
                                throw new OiilActionException(exName, exString, severity);
                	 }                                         

            }
             // Reached only when the rewrite finished without an exception; with any remote nodes
             // selected, the file is logged for the cluster.
             String	selectedNodes[]	= ( String[] )retItem( inputs, "remoteNodes" );
      	     if ( selectedNodes != null && selectedNodes.length > 0 )
      	     {
              		OiipgClusterLogger.logCopyFile(fileName);  
      	   	} 
      	
    }
    
    /**
     * Deinstall does nothing, so deleted lines are not restored by this action.
     */
    public void deinstallAction( Vector inputs , Vector inLogObjects ) throws OiilDeinstallException
    {

    }
    
    /**
     * All input lookups go through OiilLibraryHelper.retItem with the parameter name as key.
     */
    Object retItem(Vector inputs, String param)
    {
        return OiilLibraryHelper.retItem(inputs, param);
    }
    
    public String getDescription(Vector inputs)
    {
        // The description is a fixed resource string and does not include the file name.
        String	descStr	= 	OiActionFileRes.getString("lineDelete_desc");
        
        return (descStr);
        
    }
    
    /**
     * These hooks have empty bodies, so save, undo and commit steps have no effect for this
     * action.
     */
    public void saveAndInstallAction (Vector inputs, Vector outLogObjects, Vector outBackupObjects)
            throws OiilActionException
    {
    }
    
    public void saveAndDeinstallAction (Vector inputs, Vector inLogObjects, Vector outLogObjects, Vector outBackupObjects)
            throws OiilDeinstallException
    {
    }
    
    public void undoInstallAction (Vector inputs, Vector inLogObjects, Vector inBackupObjects)
            throws OiilUndoException
    {
    }
    
    public void undoDeinstallAction (Vector inputs, Vector inLogObjects, Vector inBackupObjects, Vector outLogObjects)
            throws OiilUndoException
    {
    }
    
    public void commitInstallAction (Vector inputs, Vector inLogObjects, Vector inBackupObjects, Vector outLogObjects)
            throws OiilCommitException
    {
    }
    
    public void commitDeinstallAction (Vector inputs, Vector inLogObjects, Vector inBackupObjects)
            throws OiilCommitException
    {
    }
    
    /**
     * Runs the install path from the command line. The arguments are, in order, file name, search
     * string and ignore-case flag.
     */
    public static void main(String[] args)
    {
    	lineDelete obj = new lineDelete();
        Vector inputs = new Vector();
    Vector  outlog = new Vector();
        String searchFile = args[0];
        String searchVal = args[1];
    	String stringCase = args[2];
    	// new Boolean(String) is true only for "true", ignoring case; any other text means
    	// case-sensitive.
    	Boolean ignoreCaseFlag = new Boolean(stringCase);
        // Only three inputs are supplied; progress, backup session and remote nodes are left out.
        inputs.addElement(new OiilActionInputElement("fileName", searchFile));
        inputs.addElement(new OiilActionInputElement("searchString", searchVal));
        inputs.addElement(new OiilActionInputElement("ignoreCase",  ignoreCaseFlag));
    	try{
          // A failure is printed as a stack trace and not rethrown, so main returns normally
          // either way.
          obj.installAction(inputs , outlog);
        }catch(OiilActionException e){
          e.printStackTrace();
        }
      
    }
    
}
