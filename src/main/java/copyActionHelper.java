/*
 * Installs and removes files for installer actions: it copies a file group out of a jar archive or
 * out of an already expanded source area, appends text files onto destinations, and reverses both
 * on deinstall. Each copy goes through processEntry, which creates parent directories and adds a
 * destination record to outLogObjects. deinstallCopyGroupAction later walks those records
 * backwards to delete files and any parent directories left empty. An append also logs its
 * destination, its escaped appended text and whether the file already existed, and
 * deinstallAppendFileAction uses these to cut the same text back out. Binary copies run through
 * copyFile and text copies through copyFileAsText, which retries in binary when memory runs out;
 * subclasses supply the permission, DLL-check and copy-group entry steps. The
 * "oracle.installer.explicitLibPerms" system property is state shared by every copy in the JVM.
 */
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;
import oracle.sysman.oii.oiif.oiifr.OiifrProgressActionListener;
import oracle.sysman.oii.oiii.OiiiCompInstallID;
import oracle.sysman.oii.oiii.OiiiInstallAreaControl;
import oracle.sysman.oii.oiii.OiiiSourceAccess;
import oracle.sysman.oii.oiil.OiilActionException;
import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilDeinstallException;
import oracle.sysman.oii.oiil.OiilLibraryHelper;
import oracle.sysman.oii.oiio.oiiof.OiiofFileLoader;
import oracle.sysman.oii.oiio.oiiof.OiiofFileLoaderFactory;
import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;
import oracle.sysman.oii.oiip.oiipg.OiipgClusterLogger;
import oracle.sysman.oii.oiis.OiisCompContext;
import oracle.sysman.oii.oiis.OiisCompInstallation;
import oracle.sysman.oii.oiis.OiisFileEntry;
import oracle.sysman.oii.oiis.OiisPathEntry;
import oracle.sysman.oii.oiix.OiixFileOps;
import oracle.sysman.oii.oiix.OiixInstantiateString;
import oracle.sysman.oii.oiix.OiixPathOps;
import oracle.sysman.oii.oiix.OiixPlatform;
import oracle.sysman.oii.oiix.OiixResourceBundle;

public abstract class copyActionHelper
{
	private final static int OPS_INSTALL_INDEX = 1;

    private static int copyTime = 0;

    /**
     * Placeholder prefix joined to each archive path in copyDefaultFiles; it stays unresolved
     * until OiisCompInstallation.instantiate replaces it, and the permission lookup there relies
     * on that unresolved form.
     */
    private static String ORACLE_HOME = "%ORACLE_HOME%";

	public copyActionHelper()
	{

	}

    /**
     * Copies one file group out of jarFile, taking each entry's destination from the group's file
     * entries or from the zip entry comment; default groups are handed to copyDefaultFiles
     * instead. A failure to open or read the archive surfaces as an OiilActionException naming the
     * jar, and each copied file leaves a destination record in outLogObjects through processEntry.
     */
    public void copyGroupFromJar(
                         OiicPullSession        instSession,
                         OiisCompInstallation   myCompInstall,
                         OiifrProgressActionListener        progressListener,
                         boolean                bCluster,
                         String                 jarFile,
                         Vector                 gpEntries,
                         String                 filePermissions,
                         String                 owner,
                         String                 group,
                         boolean                bCopyAsText,
                         boolean                isDllGroup,
                         boolean                bDefaultGroup,
                         Vector                 outLogObjects)
                                throws OiilActionException
    {

        // Default groups map archive paths straight under the home directory, so there gpEntries
        // only supplies permissions, not destinations.
        if(bDefaultGroup == true)
        {
            copyDefaultFiles(instSession,myCompInstall,progressListener, bCluster, jarFile, gpEntries,
                        filePermissions, owner, group, bCopyAsText, isDllGroup, outLogObjects);
            return;
        }

        ZipInputStream  zin     = null;

        HashMap      oFileEntriesTable = null;
        boolean         isEmptyDirEntry = false;

        try
        {
            if( gpEntries != null )
            {
                int numEntries = gpEntries.size();
                // A null list skips this check and continues with no lookup table; an empty list
                // means the group installs nothing, so the jar is not even opened.
                if (numEntries < 1)
                {
                    // no file installed by this group;
                    return;
                }
            }

            // Checked up front so that a missing jar gets the FileNotFoundException message below
            // rather than a generic read failure.
            if (new File(jarFile).exists() == false)
            {
                throw new FileNotFoundException(jarFile);
            }

            if( gpEntries != null )
            {
                // Keys are source paths as recorded in the group, so a zip entry matches only if
                // its standard-form name equals that string exactly; a later entry with the same
                // source replaces an earlier one.
                oFileEntriesTable = new HashMap();

                // Read through the file list and store in local hashtable
                Enumeration en = gpEntries.elements();
                while(en.hasMoreElements())
                {
                    OiisPathEntry oPathEntry = (OiisPathEntry)en.nextElement();
                    // Plain path entries that are not OiisFileEntry are left out of the table, so
                    // they cannot supply destinations or permissions.
                    if (oPathEntry instanceof OiisFileEntry )
                    {
                        OiisFileEntry   oFileEntry  = (OiisFileEntry)oPathEntry;
                        oFileEntriesTable.put(oFileEntry.getSource(), oFileEntry);
                    }
                }
            }

            // Instantiate the input stream
            zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(jarFile), 8192));

            // Read entry from the stream
            ZipEntry        ze      = null;
            // getNextEntry also closes the previous entry, so entries skipped with continue below
            // do not leave the stream in the middle of an entry.
            while( (ze = zin.getNextEntry()) != null)
            {
                // Reset for every entry, because the flag decides between directory creation and
                // file copy for this entry alone.
                isEmptyDirEntry = false;
         
                String          sSourcePath     = OiixPathOps.getStandardForm(ze.getName());
                
                OiisFileEntry oFileEntry = null;

                String          sDestFile       = null;
                // Instantiate dest path + file
                if(ze.getComment() == null)
                {
                    //Get the relative destination.
                    oFileEntry = (OiisFileEntry)oFileEntriesTable.get( sSourcePath );

                    // An entry that has no comment and no matching group entry is reported on
                    // standard error and skipped; it does not fail the whole group.
                    if(oFileEntry == null)
                    {
                        System.err.println("Error in copying file : " + sSourcePath);
                        continue;
                    }
                    // Get the destination from the OiisFileEntry object.
                    sDestFile = oFileEntry.getDestination();
                    if(!oFileEntry.isDirectoryEntry())
                    {
                        // A destination ending in '/' names a directory, so appendFilename adds
                        // the entry's file name; for example source "lib/x.jar" with destination
                        // "%ORACLE_HOME%/lib/" becomes that directory joined with "x.jar".
                        sDestFile       = appendFilename( sSourcePath, sDestFile );
                    }
                    else
                    {
                        isEmptyDirEntry = true;
                    }
                } //end-if
                else
                {
                    // When a zip entry carries a comment, the comment is used as the destination
                    // in place of the group list, and the literal "EMPTY_DIR" marks an entry that
                    // only needs a directory to exist.
                    String sEntryComment = ze.getComment();
                    sDestFile = sEntryComment;
                    if(sEntryComment.equals("EMPTY_DIR"))
                    {
                        isEmptyDirEntry = true;
                    }
                    else
                    {
                        sDestFile   = appendFilename( sSourcePath, sDestFile );
                    }
                }
                //Get file permission.

                String sFilePerm = "";
                // Per-file permissions are consulted only for "source_perms" and only when the
                // entry came from the group list; entries addressed by their comment always use
                // the group permission.
                if( filePermissions != null && filePermissions.equals("source_perms") && oFileEntry != null )
                {
                    sFilePerm = oFileEntry.getPermissions();
                }

                String sPermission = filePermissions;
                // A non-empty per-file value wins; otherwise filePermissions is passed on exactly
                // as given, including the value "source_perms" itself.
                if( sFilePerm != null && !sFilePerm.equals("") )
                    sPermission = sFilePerm;
              
                // Variables are resolved before the switch to native separators, so destinations
                // written with '/' and placeholders such as %ORACLE_HOME% end up as real local
                // paths.
                sDestFile       = myCompInstall.instantiate(sDestFile);
                sDestFile       = OiixPathOps.getNativeForm(sDestFile);

                if (isEmptyDirEntry == true)
                {
					// Created recursively, so an empty directory nested several levels deep gets
					// all of its missing parents.
					createDirectory(sDestFile, true, bCluster, outLogObjects);
                    // to handle the case of empty directories with nested structures
                    // the is required.
                    // TODO: get this permission from the map along with the
                    // other group FileEntries and use it here.
                    sFilePerm = (oFileEntry != null) ? oFileEntry.getPermissions() : null;

                    // Empty directories take only the entry's own permission, never the group
                    // default, and one found through its comment gets no permission applied here.
                    if( sFilePerm != null && !sFilePerm.equals("") )
                    {
                        setPermissions(sDestFile, sFilePerm, owner, group);
                    }
                }
				else
				{
					boolean bCopyDll = true;

					if(isDllGroup == true)
					{
						// The one-element array is an in/out parameter: the subclass check can
						// veto the copy by returning false and can redirect the destination by
						// rewriting element 0.
						String[] destFileArray = new String[1];
						destFileArray[0] = sDestFile;
						bCopyDll = performDllChecks(null, null, jarFile, sSourcePath, destFileArray, bCluster, false, false);
						sDestFile = destFileArray[0];
					}

					// Skipping here bypasses closeEntry, but the next getNextEntry discards the
					// unread entry data anyway.
					if(bCopyDll == false)
						continue;

					// Copy the file from JAR
					copyFileFromJar( zin, ze, bCluster, sSourcePath, outLogObjects, sDestFile,
                                 sPermission, owner, group, bCopyAsText, progressListener, false);
				}
                zin.closeEntry();
            } //end of while loop
            // Closing here lets a close failure on the success path surface as the IOException3
            // error; the finally block repeats the close for the failure paths.
            zin.close();
        } //end of try block
            catch ( FileNotFoundException f )
            {
                // Both handlers log the cause and rethrow it as an OiilActionException whose
                // message has %1% replaced by the jar path.
                OiiolTextLogger.appendException(f);
                int severity                = 2;
                String[] variables          = new String[1];
                String[] values             = new String[1];

                variables[0]                = new String("%1%");
                values[0]                   = new String( jarFile );

                String exName               = "FileNotFoundException_name";
                String errString            =

                    OiActionFileRes.getString("FileNotFoundException_desc");
                String exString             =

                    OiixInstantiateString.processString(errString, variables, values);
                throw new OiilActionException(exName, exString, severity);
            }
            catch ( IOException exx )
            {
                // Reached by archive read errors and by an IOException from performDllChecks; copy
                // failures inside copyFileFromStream are already converted to OiilActionException
                // there.
                OiiolTextLogger.appendException(exx);
                int severity                = 2;
                String[] variables          = new String[1];
                String[] values             = new String[1];

                variables[0]                = new String("%1%");
                values[0]                   = new String( jarFile );

                String exName               = "IOException3_name";
                String errString            =

                    OiActionFileRes.getString("IOException3_desc");
                String exString             =

                    OiixInstantiateString.processString(errString, variables, values);
                throw new OiilActionException(exName, exString, severity);
            }
            finally
            {
              try
              {
                  // A failing close here is only logged at FINER, so it cannot replace an
                  // exception that is already on its way out.
                  if ( zin != null )
                      // This ensures resources dont leak
                      zin.close();
              }
              catch (IOException ioe)
              {
                  OiiolTextLogger.appendException(ioe, Level.FINER);
              }
           }
    }

    /**
     * Copies every archive entry to the same relative path under %ORACLE_HOME%, using gpEntries
     * only as a map from destination to permission; an entry path with a ".." segment aborts the
     * group when it is reached.
     */
    private void copyDefaultFiles(
                            OiicPullSession        instSession,
                            OiisCompInstallation   myCompInstall,
                            OiifrProgressActionListener        progressListener,
                            boolean bCluster,
                            String jarFile,
                            Vector gpEntries,
                            String filePermissions,
                            String owner,
                            String group,
                            boolean bCopyAsText,
                            boolean isDllGroup,
                            Vector outLogObjects)
        throws OiilActionException
    {

        ZipInputStream zin = null;

        HashMap oFileEntriesTable = null;
        boolean bDirEntry = false;

        try
        {
            if( gpEntries != null )
            {
                // Read through the file list and store in local hashtable
                oFileEntriesTable = new HashMap();

                Enumeration en = gpEntries.elements();
                while (en.hasMoreElements())
                {
                    // Get the source and destination from the ActionSet object.
                    OiisPathEntry oPathEntry = (OiisPathEntry)en.nextElement();
                    //Get file permission.
                    String sFilePerm = "";
                    if (oPathEntry instanceof OiisFileEntry )
                    {
                        OiisFileEntry oFileEntry = (OiisFileEntry)oPathEntry;
                        sFilePerm = oFileEntry.getPermissions();
                        // Keys are unresolved destinations and values the per-file permission,
                        // which may be null or empty; a duplicate destination keeps the last
                        // entry's permission.
                        oFileEntriesTable.put(oFileEntry.getDestination(), sFilePerm);
                    }
                }
            } //end oFileEntriesTable

            zin = new ZipInputStream(new BufferedInputStream(
                    new FileInputStream(jarFile), 8192));

            // Read entry from the stream
            ZipEntry ze = null;
            while( (ze = zin.getNextEntry()) != null)
            {
                String sSourcePath = OiixPathOps.getStandardForm(ze.getName());

                // An entry such as "a/../b" is refused, so no destination can climb out of
                // %ORACLE_HOME% through a parent segment; the IOException is reported with the jar
                // name by the IOException3 handler below.
                if (hasParentSegment(sSourcePath))
                {
                    throw new IOException(sSourcePath);
                }

                // Example: entry "bin/tool" becomes "%ORACLE_HOME%" joined with "bin/tool", which
                // is also the key looked up in the permission table.
                String sDestFile = OiixPathOps.concatPath( ORACLE_HOME, sSourcePath);

                // The group permission is the default; for "source_perms" groups and for every
                // directory entry it is replaced by the table value, and a destination missing
                // from the table gives null, which for a directory means no permission is applied.
                String sPerm = filePermissions;

                // Take the permission from the group entries for source permissions or directories
                if( oFileEntriesTable != null &&
                    (( null != filePermissions &&  filePermissions.equals("source_perms")) || ze.isDirectory()) )
                    sPerm = (String)oFileEntriesTable.get(sDestFile);

                sDestFile =  myCompInstall.instantiate(sDestFile);
                sDestFile = OiixPathOps.getNativeForm(sDestFile);

                // ZipEntry.isDirectory is true when the entry name ends with '/', so such entries
                // only create the directory.
                if(ze.isDirectory()) //it is a directory
                {
                    createDirectory(sDestFile, true, bCluster, outLogObjects);

                    if(sPerm != null && !sPerm.equals(""))
                    {
                       setPermissions(sDestFile, sPerm, owner, group);
                    }
                }
                else
                {
                    boolean bCopyDll = true;

                    if (isDllGroup == true)
                    {
                        String[] destFileArray = new String[1];
                        destFileArray[0] = sDestFile;
                        bCopyDll = performDllChecks(null, null, jarFile, sSourcePath, destFileArray, bCluster, false, false);
                        sDestFile = destFileArray[0];
                    }

                    if (bCopyDll == false)
                        continue;

                    copyFileFromJar(zin, ze, bCluster, sSourcePath, outLogObjects, sDestFile,
                                 sPerm, owner, group, bCopyAsText, progressListener, false);
                }
                // Close this entry
                zin.closeEntry();
            } //end of while loop
            zin.close();
        } //end of try block
        catch (FileNotFoundException f)
        {
            // Same error mapping as copyGroupFromJar: the jar path fills %1% in the message.
            OiiolTextLogger.appendException(f);

            int severity = 2;
            String[] variables = new String[1];
            String[] values = new String[1];

            variables[0] = new String("%1%");
            values[0] = new String(jarFile);

            String exName = "FileNotFoundException_name";
            String errString =

                OiActionFileRes.getString("FileNotFoundException_desc");
            String exString = OiixInstantiateString.processString(
                                    errString, variables, values);

            throw new OiilActionException(exName, exString, severity);
        }
        catch (IOException exx)
        {
            OiiolTextLogger.appendException(exx);

            int severity = 2;
            String[] variables = new String[1];
            String[] values = new String[1];

            variables[0] = new String("%1%");
            values[0] = new String(jarFile);

            String exName = "IOException3_name";
            String errString = OiActionFileRes.getString("IOException3_desc");
            String exString = OiixInstantiateString.processString(
                                    errString, variables, values);

            throw new OiilActionException(exName, exString, severity);
        }
        finally
        {
            try
            {
                if (zin != null)
                    zin.close(); // This ensures resources don't leak
            }
            catch (IOException ioe)
            {
                OiiolTextLogger.appendException(ioe, Level.FINER);
            }
       }
    }

    /**
     * Copies the bytes of ze from the current position of zin, carrying over the time stored in
     * the zip entry (ZipEntry.getTime gives -1 when none is recorded). The caller must already
     * have positioned zin on ze with getNextEntry and remains responsible for closing it.
     */
    public void copyFileFromJar(
                        ZipInputStream      zin,
                        ZipEntry            ze,
                        boolean             bCluster,
                        String              sourceFile,
                        Vector              outLogObjects,
                        String              destFile,
                        String              filePermissions,
                        String              owner,
                        String              group,
                        boolean             copyThisFileAsText,
                        OiifrProgressActionListener
                                            progressListener,
                        boolean             bAppend)
            throws OiilActionException
    {
        long lModTime = ze.getTime();
        copyFileFromStream(zin, bCluster, sourceFile, outLogObjects, destFile, filePermissions,
                owner, group, lModTime, copyThisFileAsText, progressListener, bAppend);
    }


    /**
     * Does the preparation of a copy without copying anything: it creates the destination's parent
     * directories, adds the destination record to outLogObjects and shows the source name on the
     * progress listener.
     */
    private void copyFileSetup( boolean         bCluster,
                                String          sourceFile,
                                Vector          outLogObjects,
                                String          destFile,
                                String          filePermissions,
                                String          owner,
                                String          group,
                                OiifrProgressActionListener progressListener)
                throws OiilActionException
    {
       // Create the directory
        processEntry(bCluster, destFile, outLogObjects);

        // Update the progress.

        if (progressListener != null)
        {
            // S_PROGRESS_MSG_runtime is used as a MessageFormat pattern whose {0} receives the
            // source name.
            String sMsg = OiActionFileRes.getString("S_PROGRESS_MSG_runtime");
            String[] obj = new String[1];
            obj[0] = sourceFile;

            sMsg = MessageFormat.format(sMsg, obj);
            progressListener.setStatus(sMsg);
        }
    }


    /**
     * Common path for all stream copies. Directory creation and logging happen before the
     * destination is opened, so a copy that fails afterwards still leaves its destination record
     * for deinstall; I/O failures become an IOException2 action error carrying the destination and
     * the cause's message.
     */
    public void copyFileFromStream(
                        InputStream         in,
                        boolean             bCluster,
                        String              sourceFile,
                        Vector              outLogObjects,
                        String              destFile,
                        String              filePermissions,
                        String              owner,
                        String              group,
                        long                modTime,
                        boolean             copyThisFileAsText,
                        OiifrProgressActionListener
                                            progressListener,
                        boolean             bAppend)
            throws OiilActionException
    {
        try
        {
            processEntry(bCluster, destFile, outLogObjects);

            // Update the progress.

            if (progressListener != null)
            {
                String sMsg = OiActionFileRes.getString("S_PROGRESS_MSG_runtime");
                String[] obj = new String[1];
                obj[0] = sourceFile;

                sMsg = MessageFormat.format(sMsg, obj);
                progressListener.setStatus(sMsg);
            }
            // Text mode rewrites line ends and may fall back to binary; binary mode copies the
            // bytes unchanged.
            if( copyThisFileAsText )
            {
                copyFileAsText(in, destFile, filePermissions, owner, group, modTime, progressListener, bAppend);
            }
            else
            {
                copyFile(in, destFile, bAppend, filePermissions, owner, group, modTime, progressListener);
            }
        }
        catch (IOException ex)
        {
            OiiolTextLogger.appendException(ex);

            int severity = 2;

            String[] args = { destFile, ex.getMessage() };

            String exName = OiActionFileRes.getString("IOException2_name");
            String errString = OiActionFileRes.getString("IOException2_desc", args);

            throw new OiilActionException(exName, errString, severity);
        }
    }

    /**
     * Appends the text of in to destFile and records what was appended so the append can be
     * undone. The three elements added at the end (destination, escaped contents and whether the
     * file already existed) are the ones deinstallAppendFileAction reads back.
     */
    private void appendFileEx(  InputStream         in,
                                boolean             bCluster,
                                String              sourceFile,
                                Vector              outLogObjects,
                                String              destFile,
                                OiifrProgressActionListener
                                                    progressListener)
            throws OiilActionException
    {
        String              sBuffer         = new String("");
        boolean             bExists         = false;
        long                lModTime        = -1;
        // Runs before the try, so a failure to create parent directories propagates as
        // processEntry's own OiilActionException rather than as IOException4.
        copyFileSetup(bCluster, sourceFile, outLogObjects, destFile, null, null, null, progressListener);
        try
        {
            File fdest = new File(destFile);
            // Existence is captured before writing so that deinstall can tell whether a file
            // emptied again should be deleted; an existing read-only file is refused with
            // IOException4 before anything is written.
            bExists = fdest.exists();

            if (bExists && !fdest.canWrite())
            {
                // "file in readonly mode"
                throw new IOException();
            }
            sBuffer = copyFileAsText( in, destFile, null, null, null, lModTime, progressListener, true );
            // Escaping turns line ends and tabs into two-character sequences so the appended block
            // fits in one log value; for example x, tab, y and a line end become x, backslash, t,
            // y, backslash, n.
            String sAppendedText = transformWhiteSpaceCharacters( sBuffer );

            // Added as bare elements, not inside a nested Vector, so retItem finds them directly
            // among the log objects at deinstall.
            outLogObjects.addElement( new OiilActionInputElement("destination",destFile) );
            outLogObjects.addElement( new OiilActionInputElement("contents",sAppendedText) );
            outLogObjects.addElement( new OiilActionInputElement("exists",new Boolean(bExists)) );
        }
        catch ( FileNotFoundException fe )
        {
            int severity                = 2;
            String[] variables          = new String[1];
            String[] values             = new String[1];

            variables[0]                = new String("%1%");
            values[0]                   = new String( destFile );

            String exName               = "FileNotFoundException";
            String errString            =

                OiActionFileRes.getString("FileNotFoundException_desc");
            String exString             =

                OiixInstantiateString.processString(errString, variables, values);
            throw new OiilActionException(exName, exString, severity);
        }
        catch (IOException ioe)
        {
            int severity                = 2;
            String[] variables          = new String[1];
            String[] values             = new String[1];

            variables[0]                = new String("%1%");
            values[0]                   = new String( destFile );

            String exName               = "IOException4";
            String errString            =

                OiActionFileRes.getString("IOException4_desc");
            String exString             =

                OiixInstantiateString.processString(errString, variables, values);
            throw new OiilActionException(exName, exString, severity);
        }

    }

    /**
     * Install form: a missing source file is an error.
     */
    public void installAppendFileAction( Vector inputs, Vector outLogObjects )
        throws OiilActionException
    {
        commonAppendFileAction( inputs, outLogObjects, true );
    }

    /**
     * Clone form: a missing source is tolerated when the destination already exists.
     */
    public void cloneAppendFileAction( Vector inputs, Vector outLogObjects )
        throws OiilActionException
    {
        commonAppendFileAction( inputs, outLogObjects, false );
    }

    /**
     * Resolves source and destination from the action inputs, refuses to append a file onto
     * itself, and hands an opened source stream to appendFileEx. requireSource decides what a
     * missing source means: an error for install, and for clone either a logged warning with no
     * change (destination present) or an IOException error (destination absent).
     */
    private void commonAppendFileAction ( Vector inputs, Vector outLogObjects, boolean requireSource )
        throws OiilActionException
    {
        String sourceFile = (String) retItem( inputs, "source" );
        String destFile = (String) retItem( inputs, "destination" );
        String filePermissions = (String) retItem( inputs, "permissions" );
        String owner = (String) retItem( inputs, "owner" );
        String group = (String) retItem( inputs, "group" );

        OiifrProgressActionListener progressListener = (OiifrProgressActionListener)
                                        retItem(inputs, "ProgressListener");

        // Both paths switch to '/' first because appendFilename only recognises a trailing '/' as
        // a directory destination; native separators come back afterwards. Example: source
        // "conf\a.txt" with destination "logs/" becomes "logs/" joined with "a.txt".
        sourceFile                      = sourceFile.replace('\\', '/');
        destFile                        = destFile.replace('\\', '/');

        destFile = appendFilename( sourceFile, destFile );

        sourceFile   =  sourceFile.replace('/', File.separatorChar);
        destFile    =  destFile.replace('/', File.separatorChar);

        boolean         bCluster    = false;
        String[]        selectedNodes
                                    = (String[])retItem(inputs,"remoteNodes");

        // Any non-empty remoteNodes list marks the action as a cluster one.
        if( (selectedNodes != null) && (selectedNodes.length > 0) )
            bCluster = true ;

        // Compared after separator conversion, so paths that differ only in slash direction are
        // still caught.
        if (sourceFile.equals(destFile) == true)
        {
            int severity    = 2;
            String[] variables  = new String[1];
            String[] values     = new String[1];

            variables[0]            = new String("%1%");
            values[0]               = new String( sourceFile );

            String exName               = "InvalidDestinationException";
            String errString            =

                            OiActionFileRes.getString("InvalidDestinationException_desc");
            String exString             =

                            OiixInstantiateString.processString(errString, variables, values);
            throw new OiilActionException(exName, exString, severity);
        }

        try
        {
            String sLocalFile = sourceFile;
            // HTTP sources are first fetched to a local file; error messages still name the
            // original source.
            if(OiixPathOps.isHttpLocation(sLocalFile))
                sLocalFile = getLocalCopy(sLocalFile);
            // Read before the source is opened, because the clone fallback below depends on
            // whether the destination was already there.
            boolean bDestAlreadyExists = new File( destFile ).exists();

            FileInputStream         fis                 = null;

            try
            {
                fis  = new FileInputStream(sLocalFile);
            }
            catch( FileNotFoundException ex )
            {
                if( !requireSource )
                {
                    if( bDestAlreadyExists )
                    {
                        // Returning here appends nothing and adds nothing to outLogObjects.
                        String sMsg = OiixResourceBundle.getString
                                        ("S_ACTION_SOURCE_MISSING", new String[] { sourceFile } );
                        OiiolTextLogger.appendText( sMsg, Level.WARNING );
                        return;
                    }
                    else
                    {
                        // This bare IOException is turned into the two-path IOException message by
                        // the outer handler.
                        throw new IOException();
                    }
                }

                // requireSource is true
                throw ex;
            }

            try
            {
                appendFileEx(fis,bCluster,sLocalFile,outLogObjects,destFile,progressListener);
            }
            finally
            {
                // Closed even when appendFileEx throws; the stream is owned by this method, not by
                // appendFileEx.
                fis.close();
            }
        } // try
        catch ( FileNotFoundException e )
        {
            // Reached for a missing source in install mode; the message names the source only.
            int severity                = 2;
            String[] variables          = new String[1];
            String[] values             = new String[1];

            variables[0]        = new String("%1%");
            values[0]           = new String( sourceFile );

            String exName           = "FileNotFoundException";
            String errString        =

                            OiActionFileRes.getString("FileNotFoundException_desc");
            String exString         =

                            OiixInstantiateString.processString(errString, variables, values);
            throw new OiilActionException(exName, exString, severity);
        }
        catch ( IOException ex )
        {
            // Covers failed HTTP fetches, the clone case with neither source nor destination, and
            // close errors, and reports both source and destination.
            int severity    = 2;
            String[] variables  = new String[2];
            String[] values     = new String[2];

            variables[0]            = new String("%1%");
            values[0]               = new String( sourceFile );
            variables[1]            = new String("%2%");
            values[1]               = new String( destFile );

            String exName               = "IOException";
            String errString            =

                            OiActionFileRes.getString("IOException_desc");
            String exString             =

                            OiixInstantiateString.processString(errString, variables, values);
            throw new OiilActionException(exName, exString, severity);
        }

    }

    /**
     * Copies a group whose files are already expanded in the installation source, fetching each
     * file through the session's OiiiSourceAccess instead of reading an archive. Entries run in
     * list order: directory entries are created with their own permissions, file entries are
     * copied with per-file or group permissions, and progress bytes grow by each processed entry's
     * recorded size.
     */
    public void copyExpandedGroup(
                            OiicPullSession        instSession,
                            OiisCompInstallation   myCompInstall,
                            OiifrProgressActionListener        progressListener,
                            boolean                bCluster,
                            String                 groupRelLoc,
                            Vector                 gpEntries,
                            String                 filePermissions,
                            String                 owner,
                            String                 group,
                            boolean                bCopyAsText,
                            OiiiCompInstallID      myID,
                            boolean                isDllGroup,
                            Vector                 outLogObjects)
        throws OiilActionException
    {
        OiiiSourceAccess sAccess = instSession.getSourceAccess();

        // An empty list returns at once; gpEntries must not be null here, unlike in
        // copyGroupFromJar.
        int numEntries = gpEntries.size();
        if (numEntries < 1)
        {
            // no file installed by this group;
            return;
        }

        for (int i = 0; i < numEntries; i++)
        {
            boolean bCopyDllFromTemp = false;
            // Get the source and destination from the ActionSet object.
            OiisPathEntry pe = (OiisPathEntry)(gpEntries.elementAt(i));

            if (pe instanceof OiisFileEntry )
            {
                OiisFileEntry fe = (OiisFileEntry)pe;
                // Destination variables are resolved before appendFilename, so a resolved
                // destination ending in '/' still gets the source file name.
                String destFile = myCompInstall.instantiate(fe.getDestination());
                String sourceFile = OiixPathOps.getStandardForm(fe.getSource());
                //Get file permission.
                String sFilePerm = "";
                if( filePermissions != null && filePermissions.equals("source_perms") )
                {
                    sFilePerm = fe.getPermissions();
                }

                try
                {
                    // Directory entries get their own permission whatever filePermissions says, as
                    // empty directories do in the jar path.
                    if ( true == fe.isDirectoryEntry() )
                    {
                        destFile = destFile.replace('/', File.separatorChar);

                        createDirectory(destFile, true, bCluster, outLogObjects);

                        String sDirPerm = fe.getPermissions();
                        if( sDirPerm != null && !sDirPerm.equals("") )
                        {
                            setPermissions(destFile, sDirPerm, owner, group);
                        }
                    }
                    else
                    {
                        destFile = appendFilename( sourceFile, destFile );
                        destFile = destFile.replace('/', File.separatorChar);

                        boolean bCopyDll = true;

                        if(isDllGroup == true)
                        {
                            String[] destFileArray = new String[1];
                            destFileArray[0] = destFile;

                            // The source access may return a different path when it has staged the
                            // DLL in a temporary location; the copy then reads that path directly
                            // instead of fetching through the source area again.
                            String tempSource = sAccess.fetchCompDllFileForExpandedGroup(myID, groupRelLoc,
                                                                    sourceFile);
                            if(tempSource.equals(sourceFile) == false)
                            {
                                bCopyDllFromTemp = true;
                                sourceFile = tempSource;
                            }

                            // Same in/out contract as in copyGroupFromJar, now told that the group
                            // is expanded and whether the file came from a temporary location.
                            bCopyDll = performDllChecks(myID, sAccess, groupRelLoc, sourceFile,
                                                                    destFileArray, bCluster, true, bCopyDllFromTemp);
                            destFile = destFileArray[0];
                        }

                        // A vetoed file is skipped before its destination is logged or counted in
                        // progress.
                        if(bCopyDll == false)
                            continue;
                        // Create the directory
                        processEntry(bCluster, destFile, outLogObjects);

                        // Update the progress.

                        if (progressListener != null)
                        {
                            String sMsg = OiActionFileRes.getString("S_PROGRESS_MSG_runtime");
                            String[] obj = new String[1];
                            // Only the bare file name is shown, whereas the jar paths show the
                            // full entry path.
                            String sFile = OiixPathOps.getStandardForm(sourceFile);
                            sFile = OiixPathOps.getFileName(sFile);
                            obj[0] = sFile;

                            sMsg = MessageFormat.format(sMsg, obj);
                            progressListener.setStatus(sMsg);
                        }

                        // On the two platform codes checked here, explicit-library-permission mode
                        // is forced on through a JVM-wide system property, which then stays set
                        // for every later copy in the process, including those in copyFile.
                        if((OiixPlatform.getCurrentPlatform() == 2) ||
                           (OiixPlatform.getCurrentPlatform() == 197))
                        {
                            System.setProperty("oracle.installer.explicitLibPerms", "true");
                        }
                        if(Boolean.getBoolean("oracle.installer.explicitLibPerms") == true)
                        {
                            String tperm = filePermissions;
                            if( sFilePerm != null && !sFilePerm.equals("") )
                                tperm = sFilePerm;
                            String perms = OiixFileOps.getExplicitLibPerms();
                            String[] extns = OiixFileOps.getExplicitLibExtns();
                            if( extns != null && extns.length > 0 &&
                                                    perms != null && !perms.equals("") )
                            {
                                for( int j = 0; j < extns.length; j++ )
                                {
                                    // Matching is by substring of the destination file name, so a
                                    // listed extension also matches when more text follows it; a
                                    // matching existing file is deleted first and receives the
                                    // explicit permissions instead of the per-file or group value.
                                    if(new File(destFile).getName().indexOf(extns[j]) != -1)
                                    {
                                        //delete the destination file if it already exists
                                        File f = new File(destFile);
                                        if (f.exists())
                                        {
                                            f.delete();
                                        }
                                        tperm = perms;
                                        break;
                                    }
                                }
                            }

                            copyExpandedGroupFile(sAccess, bCluster, groupRelLoc, myID, sourceFile,
                                destFile, tperm, owner, group, bCopyAsText, progressListener, bCopyDllFromTemp);
                        }
                        else
                        {
                            // Without explicit-library mode, a non-empty per-file permission beats
                            // the group permission.
                            String perm = filePermissions;
                            if( sFilePerm != null && !sFilePerm.equals("") )
                                perm = sFilePerm;
                            copyExpandedGroupFile(sAccess, bCluster, groupRelLoc, myID, sourceFile,
                                destFile, perm, owner, group, bCopyAsText, progressListener, bCopyDllFromTemp);
                        }
                    } // file entry

                } //end try block

                catch (IOException ex)
                {
                    // A failure on one file aborts the remaining entries; files already copied
                    // stay in place with their records in outLogObjects.
                    OiiolTextLogger.appendException(ex);
                    int severity = 2;

                    String[] values = { destFile, ex.getMessage() };

                    String exName = OiActionFileRes.getString("IOException2_name");
                    String errString = OiActionFileRes.getString("IOException2_desc", values);

                    throw new OiilActionException(exName, errString, severity);
                }
                // Reached for directory entries as well as copied files; entries skipped by the
                // DLL check add nothing.
                if(progressListener != null)
                    progressListener.addBytes( fe.getSize() );
            }
        }
    }

    /**
     * Moves one expanded-group file to destFile by one of three routes: text copies fetch the file
     * to a temporary location and rewrite it line by line, ordinary binary copies let the source
     * access write destFile itself, and DLLs already staged in a temporary location are copied
     * from there with copyFile. Cluster installs log the copy afterwards.
     */
    private void copyExpandedGroupFile(
                        OiiiSourceAccess sAccess,
                        boolean      bCluster,
                        String       groupRelLoc,
                        OiiiCompInstallID myID,
                        String sourceFile,
                        String destFile,
                        String filePermissions,
                        String owner,
                        String group,
                        boolean bCopyAsText,
                        OiifrProgressActionListener progressListener,
                        boolean  bCopyDllFromTemp)
        throws OiilActionException
    {
        try
        {
            if ( bCopyAsText )
            {
                // With null as the destination the call returns the location it fetched to, which
                // supplies both the data and the modification time carried over to destFile.
                String tempLoc = sAccess.fetchCompFileForExpandedGroup(myID, groupRelLoc, sourceFile, null);

                File f = new File(tempLoc);
                long lModTime = f.lastModified();
                FileInputStream fis = new FileInputStream(tempLoc);
                try
                {
                    copyFileAsText( fis, destFile, filePermissions, owner, group, lModTime, progressListener, false );
                }
                finally
                {
                    fis.close();
                }
            } // for text
            else if(bCopyDllFromTemp == false)
            {
                // Here the source access writes destFile itself, so permissions are applied
                // separately afterwards; the other two routes pass the permissions into the copy
                // helpers.
                sAccess.fetchCompFileForExpandedGroup(myID, groupRelLoc, sourceFile, destFile);

                // Set the permissions for the file.
                setPermissions(destFile, filePermissions, owner, group);
            }
            else
            {
                File f = new File(sourceFile);
				long lModTime = f.lastModified();
				FileInputStream fis = new FileInputStream(sourceFile);
				try
				{
					copyFile(fis, destFile, false, filePermissions, owner, group, lModTime, null);
				}
				finally
				{
					fis.close();
				}
            }

            if( bCluster )
            {
                OiipgClusterLogger.logCopyFile(destFile);    // for ExpandedGroups
            }
        }
        catch (IOException ie)
        {
            OiiolTextLogger.appendException(ie);
            int severity = 2;

            String[] values = { destFile, ie.getMessage() };

            String exName = OiActionFileRes.getString("IOException2_name");
            String errString = OiActionFileRes.getString("IOException2_desc", values);
            throw new OiilActionException(exName, errString, severity);
        }
    }

    /**
     * Prepares a destination and logs it: parent directories are created, cluster installs record
     * the copy, and a one-element Vector holding a "destination" element is appended to
     * outLogObjects, which deinstallCopyGroupAction later turns back into a path to delete.
     * Returns the parent directory path, or null when destFile has none.
     */
    private String processEntry(
            boolean     bCluster,
            String      destFile,
            Vector      outLogObjects)
        throws OiilActionException
    {
        Vector logObject = new Vector();

        // create the dir for destfile
        String whatExisted = null;
        try {
            whatExisted = createDirForDest(destFile,
                                bCluster);
        }
        catch(IOException ioe)
        {
            int severity = 2;
            String[] variables = new String[1];
            String[] values = new String[1];

            variables[0] = new String("%1%");
            values[0] = new String( destFile );

            String exName = OiActionFileRes.getString("IOException6_name");
            String errString = OiActionFileRes.getString("IOException6_desc");
            String exString = OiixInstantiateString.processString(errString, variables, values);

            // Unlike most action errors in this class, this one is raised with severity 1.
            throw new OiilActionException(exName, exString, 1);
        }

        if(bCluster == true)
        {
                OiipgClusterLogger.logCopyFile(destFile);   // for installCopyGroup
        }

        logObject.addElement(new OiilActionInputElement("destination", destFile));
        outLogObjects.addElement(logObject);

        return whatExisted;
    }

    public abstract void installCopyGroupAction( Vector inputs, Vector outLogObjects, boolean bCluster )
                                            throws OiilActionException;

    /**
     * Subclass hook run before each file of a DLL group is copied: returning false skips the file,
     * and a new path written to destFileArray[0] becomes the destination. fileLoc is the jar path
     * or the expanded group's relative location, and myID and sAccess are null for jar groups.
     */
    protected abstract boolean performDllChecks(OiiiCompInstallID myID, OiiiSourceAccess sAccess, String fileLoc,
            String sourceFile, String[] destFileArray, boolean bCluster, boolean bExpandedGroup,
            boolean bCopyDllFromTemp)
            throws OiilActionException,IOException;

    /**
     * Creates every missing parent directory of filename and returns the parent path; a bare name
     * such as "a.txt" has no parent, so nothing is created and null is returned.
     */
    public String createDirForDest(
            String  filename,
            boolean bCluster)
        throws IOException
    {
        // First get the directory component of filename
        File f              = new File( filename );
        String parentDir    = f.getParent();

        if ( parentDir != null )
        {
            File parentFile = new File(parentDir);
            OiixFileOps.mkdirs(parentFile);
        }

        return parentDir;
    }

    /**
     * Creates destFile as a directory only when nothing exists at that path; an existing file or
     * directory is left alone and nothing is logged. bRecurse chooses between creating all missing
     * parents and creating only the last component, and a failed creation becomes an IOException5
     * action error.
     */
    public static void createDirectory(String destFile, boolean bRecurse, boolean bCluster, Vector outLogObjects) throws OiilActionException
    {
        boolean bSuccess = false;

        File fileObj = new File(destFile);
        if(fileObj.exists() == false)
        {
            if(bRecurse == true)
                bSuccess = OiixFileOps.mkdirs(fileObj);
            else
                bSuccess = fileObj.mkdir();

            if(bSuccess == false)
            {
                int severity = 2;
                String[] variables = new String[1];
                String[] values = new String[1];

                variables[0] = new String("%1%");
                values[0] = new String( destFile );

                String exName = "IOException5";
                String errString = OiActionFileRes.getString("IOException5_desc");
                String exString = OiixInstantiateString.processString(errString, variables, values);

                throw new OiilActionException(exName, exString, severity);
            }

            // Cluster installs record only directories that this call actually created.
            if(bCluster == true)
            {
                OiipgClusterLogger.logDirCommands(destFile);  // for createDirectory
            }
        }
    }

    /**
     * Splits on both '/' and backslash so either separator style is checked; "a/../b" returns true
     * while "a..b" or "..x" do not, because only a whole segment equal to ".." counts.
     */
    private static boolean hasParentSegment(String sPath)
    {
        String[] parts = sPath.split("[/\\\\]");
        for (int i = 0; i < parts.length; i++)
        {
            if (parts[i].equals(".."))
                return true;
        }
        return false;
    }

    /**
     * Treats a destination ending in '/' as a directory and adds the last '/'-separated component
     * of the source; other destinations come back unchanged. Only '/' is recognised, so callers
     * normalise separators first. An empty destination also counts, since lastIndexOf gives -1,
     * equal to length minus one, so "" with source "a/b.txt" becomes concatPath("", "b.txt").
     */
    private String appendFilename(String sSourcePath, String sDestFile)
    {
        if((sDestFile.lastIndexOf('/')) == (sDestFile.length()-1))
        {
            //if the destination contains only the directory path,
            //then the file name from the source path is appended to
            //the dest file path.
            String sSourceFileName = sSourcePath.substring(sSourcePath.lastIndexOf('/')+1);
            sDestFile = OiixPathOps.concatPath(sDestFile, sSourceFileName);
        }

        return sDestFile;
    }

    /**
     * Reads fis line by line in the platform's default charset and writes each line with println,
     * so every line end, including a missing one after the last line, becomes the platform line
     * separator. When appending, the copied lines are also collected and returned, each followed
     * by line.separator; otherwise the returned text is empty. The reader around fis is not closed
     * here, so the caller still owns the stream, which keeps a ZipInputStream open for its next
     * entry.
     */
    private String copyFileAsText(
            InputStream fis,
            String destFile,
            String filePermissions,
            String sOwner,
            String sGroup,
            long lModTime,
            OiifrProgressActionListener progressListener,
            boolean bAppend)

                            throws IOException, OiilActionException
    {
        StringBuffer        sBuffer         = new StringBuffer();
        InputStreamReader isr = new InputStreamReader(fis);
        BufferedReader br = new BufferedReader(isr);
        FileOutputStream fos = null;
        PrintWriter pw = null;
        try
        {
            fos = new FileOutputStream(destFile, bAppend);
            pw = new PrintWriter(fos);
            String lineConts = null;
            // Records whether the text pass succeeded; only the out-of-memory handler below clears
            // it.
            boolean copyThisFileAsText = true;
            try
            {
                if (bAppend == true && progressListener != null )
                {
                    String[] values = { destFile };
                    String sProgMsg = MessageFormat.format(OiActionFileRes.getString("S_UPDATE_PROG_MSG"), values);
                    progressListener.setStatus(sProgMsg);
                }

                while( (( lineConts = br.readLine()) != null) )
                {
                    pw.println(lineConts);
                    if( bAppend == true )
                    {
                        sBuffer.append(lineConts);
                        sBuffer.append(System.getProperty("line.separator"));
                        // Progress counts the characters of each line, without its line end, and
                        // only in append mode.
                        if(progressListener != null)
                            progressListener.addBytes(lineConts.length());
                    }
                }
            }
            catch(OutOfMemoryError oome)
            {
                // Running out of memory ends the text pass; what was already written stays in the
                // destination until the binary retry below truncates and rewrites it.
                OiiolTextLogger.appendException(oome);
                lineConts = null;

                OiiolTextLogger.appendText( "Was unable " +
                            "to copy file (" + destFile + ") as text. " +
                            "Trying to copy it in binary mode instead." ,
                            Level.WARNING);
                java.lang.System.gc();
                copyThisFileAsText = false;
            }
            catch ( EOFException ie )
            {
                // End of stream reported as an exception is treated as a normal end: buffered
                // output is flushed and the result kept.
                pw.flush();
                fos.flush();
            }
            pw.close();
            fos.close();
            // recover back in case copying as text was unsuccessful.
            // but only if we aren't appending, because copyFile() would
            // overwrite the existing file.
            if( !copyThisFileAsText && !bAppend )
            {
                // the text copy has read part of the stream: copy from its beginning
                if( !(fis instanceof FileInputStream) )
                    throw new IOException(destFile);
                ((FileInputStream)fis).getChannel().position(0);
                // The binary retry happens only when not appending, since copyFile with append off
                // truncates the destination. The stream must be a FileInputStream so its channel
                // can be rewound to byte 0; any other stream, such as a zip entry, makes the
                // fallback fail with an IOException naming the destination.
                copyFile( fis, destFile, bAppend, filePermissions, sOwner, sGroup, lModTime, progressListener );
            }
            else
            {
                // Reached after a complete text copy, or after an out-of-memory stop while
                // appending, in which case permissions and time stamp apply to what was written.
                setPermissions(destFile, filePermissions, sOwner, sGroup);
                setTimeStamp(destFile, lModTime);
            }
        }
        finally
        {
            // These closes repeat the ones above for exception paths and swallow their errors, so
            // they cannot replace the exception in flight.
            try
            {
               if (pw != null)
                    pw.close();
            }
            catch (Exception e)
            {
                // no op
            }
            try
            {
               if (fos != null)
                    fos.close();
            }
            catch (Exception e)
            {
                // no op
            }
        }

        return sBuffer.toString();
    }

    /**
     * Binary copy into destFile, truncating unless bAppend is set, with permissions, owner, group,
     * modification time and progress passed to OiixFileOps.copyStreamFromJar. The input stream is
     * not closed here; an EOFException ends the copy quietly, and a cancellation becomes an
     * IOException carrying its message.
     */
    public void copyFile(   InputStream         in,
                            String              destFile,
                            boolean             bAppend,
                            String              filePermissions,
                            String              sOwner,
                            String              sGroup,
                            long                lModTime,
                            OiifrProgressActionListener
                                                progressListener)
                                throws IOException, OiilActionException
    {

        FileOutputStream    fos     = null;

        // Same forced explicit-library mode as in copyExpandedGroup; once set, the property holds
        // for every later copy in this JVM.
        if((OiixPlatform.getCurrentPlatform() == 2) ||
           (OiixPlatform.getCurrentPlatform() == 197))
        {
            System.setProperty("oracle.installer.explicitLibPerms", "true");
        }
        if(Boolean.getBoolean("oracle.installer.explicitLibPerms") == true)
        {

            String perms = OiixFileOps.getExplicitLibPerms();
            String[] extns = OiixFileOps.getExplicitLibExtns();
            if( extns != null && extns.length > 0 &&
                    perms != null && !perms.equals("") )
            {
                for( int i = 0; i < extns.length; i++ )
                {
                    // A destination whose name contains one of the explicit extensions is deleted
                    // first and then gets the explicit permissions in place of filePermissions;
                    // only the first matching extension counts.
                    if(new File(destFile).getName().indexOf(extns[i]) != -1)
                    {
                        //delete the file
                        File f = new File(destFile);
                        if (f.exists())
                        {
                            f.delete();
                        }
                        filePermissions = perms;
                        break;
                    }

                }
            }
        }
        try
        {
            fos     = new FileOutputStream(destFile, bAppend);

            OiixFileOps.copyStreamFromJar(in,fos,destFile,false,true,filePermissions,
                                sOwner, sGroup,lModTime,progressListener);
            fos.close();
        } // try
        catch (EOFException ef)
        {
            if ( fos != null )
            {
                fos.flush();
            }

            return;
        }
        catch (IOException ie)
        {
            throw ie;
        }
        catch (OiifbCancelException e)
        {
            throw new IOException (e.getMessage());
        }
        finally
        {
            if ( fos != null )
                fos.close();
        }
    }

    /**
     * Subclass hook that applies permission, owner and group to destFile; copyFileAsText calls it
     * with null permission, owner and group for appended files.
     */
    protected abstract void setPermissions( String destFile, String filePermissions, String owner, String group )
                                                throws OiilActionException;

    /**
     * Protected so subclasses can change how modification times are applied; the time arrives from
     * the zip entry, from the fetched or staged file, or as -1 for appended files.
     */
    protected void setTimeStamp( String destFile, long modTime )
    {
        OiixFileOps.setFileModifiedTime(destFile, modTime);
    }

    /**
     * Undoes an append by removing the first occurrence of the recorded text from the destination.
     * The destination is renamed to its name plus ".tmp", read back in full with line.separator
     * after every line, and rewritten without the matched block; if the text is not found, the
     * original is put back unchanged. Failures inside the try are logged at FINER and not
     * rethrown, and a file created by the append that is now empty is deleted.
     */
    public void deinstallAppendFileAction(Vector inputs, Vector inLogObjects)
            throws OiilDeinstallException
    {
        String line             = "";
        boolean bExists         = true;

        String destFile         = (String)retItem( inLogObjects, "destination" );
        String contents         = (String)retItem( inLogObjects, "contents" );
        bExists                 = ((Boolean)retItem( inLogObjects, "exists" )).booleanValue();

        // Unescaping uses this machine's line separator, the same one used to rebuild the file
        // text below, so both sides compare with identical line ends; for example the stored x,
        // backslash, n becomes x followed by line.separator.
        String sContentsToCompare = restoreWhiteSpaceCharacters( contents );
        String sTempDestFile = destFile + ".tmp";

        File fDestFile          = new File( destFile );
        File fTempDestFile      = new File( sTempDestFile );
        boolean bMoved          = false;

        try
        {
            // Renaming first frees the destination name, so it can be rewritten while the old
            // content is read from the temporary file.
            bMoved = fDestFile.renameTo( fTempDestFile );

            BufferedReader br   = new BufferedReader( new InputStreamReader( new FileInputStream (fTempDestFile) ) );
            PrintWriter pwriter = new PrintWriter( new BufferedWriter( new OutputStreamWriter( new FileOutputStream( destFile ) ) ) );

            StringBuffer        buf = new StringBuffer();
            while((line = br.readLine()) != null)
            {
                buf.append(line);
                buf.append(System.getProperty("line.separator"));
            }
            br.close();
            String sDestFileContents = buf.toString();

            // Only the first match is removed.
            int index = sDestFileContents.indexOf( sContentsToCompare );
            if( index != -1 )
            {
                pwriter.print( sDestFileContents.substring(0, index) );
                pwriter.print(sDestFileContents.substring(index+sContentsToCompare.length(), sDestFileContents.length() ));

                pwriter.close();

                // if no content in new destination file & dest file didnt exist before.
                // remove destination file.
                File newDestFile = new File( destFile );
                // A destination that existed before the append is kept even when it is now empty.
                if( newDestFile.length() == 0 &&
                    bExists == false )
                {
                    newDestFile.delete();
                }

                fTempDestFile.delete();
            }
            else
            {
                // The rewritten file is discarded and the temporary file renamed back, so the
                // destination keeps the content it had before this deinstall.
                pwriter.close();
                fDestFile.delete();
                fTempDestFile.renameTo( fDestFile );
            }
            String[]    selectedNodes
                                = (String[])retItem(inputs,"remoteNodes");
            if( (selectedNodes != null) && (selectedNodes.length > 0) )
                    OiipgClusterLogger.logCopyFile(destFile);   // for appendfile action

        }
        catch(Exception e)
        {
            // Restores only when the rename succeeded and the temporary file is still there;
            // otherwise the destination name already holds either the original or the rewritten
            // content.
            OiiolTextLogger.appendException(e, Level.FINER);
            // put the original back when it is still under the temporary name
            if( bMoved && fTempDestFile.exists() )
            {
                fDestFile.delete();
                fTempDestFile.renameTo( fDestFile );
            }
        }
    }

    /**
     * Deletes every path recorded by the copy actions, last record first, then removes parent
     * directories left empty. Files that cannot be deleted do not stop the loop; their paths are
     * gathered and reported together in one OiilDeinstallException at the end. A
     * "noopForRemoveAll" input equal to "true" in any case skips all the work.
     */
    public void deinstallCopyGroupAction(Vector inputs, Vector inLogObjects)
                    throws OiilDeinstallException
    {
        String noopForRemoveAll =
            (String)retItem( inputs, "noopForRemoveAll");
        if ((noopForRemoveAll != null) &&
            (noopForRemoveAll.equalsIgnoreCase("true")))
        {
            // This was a remove all - so copy group action does nothing
            return;
        }

        int size    = inLogObjects.size();
        String destFile;
        boolean bCluster    = false;

        StringBuffer exceptionFiles = new StringBuffer();

        String[]        selectedNodes
                            = (String[])retItem(inputs,"remoteNodes");
        if( (selectedNodes != null) && (selectedNodes.length > 0) )
        {
            bCluster = true;
        }

        // We need to remove the files and directories created, in main
        // Therefore we have to backout from the last one of the vector
        for( int i = size - 1; i >= 0; i-- )
        {
            // A record is a plain String path, a Vector of OiilActionInputElement items with a
            // "destination" key (the shape processEntry writes), or a Vector whose first element
            // is the path; anything else is skipped.
            Object      logObject       = inLogObjects.elementAt(i);
            Vector      logObjectVect   = null;

            if( logObject instanceof String )
            {
                destFile    = (String)logObject;
            }
            else if( logObject instanceof Vector )
            {
                logObjectVect   = (Vector)logObject;
                Object firstElem    = logObjectVect.firstElement();
                if( firstElem instanceof OiilActionInputElement )
                {
                    destFile = (String)retItem( logObjectVect, "destination" );
                }
                else
                {
                    destFile    = (String)firstElem;
                }
            }
            else
            {
                continue;
            }

            // Only Vector records are sent to the cluster log; plain String records are deleted
            // locally without it.
            if(logObjectVect != null && bCluster)
                OiipgClusterLogger.logRmfileCommands(destFile); // for deinstallCopyGroup

            File fileObj = new File(destFile);
            if( fileObj.exists() )
            {
            	// delete also fails on a directory that still has contents, so such a directory is
            	// reported as a failure too.
            	if (false == fileObj.delete() )
            	{
                	exceptionFiles.append( destFile );
                	exceptionFiles.append(System.getProperty("line.separator"));
            	}
            }
            //Delete the parent directories that are left empty
            this.deleteFile( destFile, bCluster );
        }
        // The buffer length serves as a failure flag: any non-zero length means at least one path
        // could not be removed.
        size = exceptionFiles.length();
        if( size != 0)
        {
            int severity = 2;
            String[] variables = new String[1];
            String[] values = new String[1];

            variables[0] = new String("%1%");
            values[0] = exceptionFiles.toString();

            String exName = "FileDeleteException";
            String errString = OiActionFileRes.getString("FileDeleteException_desc");
            String exString = OiixInstantiateString.processString(errString, variables, values);

            throw new OiilDeinstallException(exName, exString, severity);
        }
    }

    /**
     * Decodes one log record the same way as deinstallCopyGroupAction and returns its path, or
     * null for a record that is neither a String nor a Vector.
     */
    protected String getDestFile(Object logObject)
    {
        Vector      logObjectVect   = null;
        String destFile = null;

        if( logObject instanceof String )
        {
            destFile    = (String)logObject;
        }
        else if( logObject instanceof Vector )
        {
            logObjectVect   = (Vector)logObject;
            Object firstElem    = logObjectVect.firstElement();
            if( firstElem instanceof OiilActionInputElement )
            {
                destFile = (String)retItem( logObjectVect, "destination" );
            }
            else
            {
                destFile    = (String)firstElem;
            }
        }
        else
        {
            return null;
        }

        return destFile;
    }

    /**
     * Splits the location into parent and file name, then has a file loader fetch the file into
     * the directory named by the oracle.installer.scratchPath property and returns the local path
     * it reports. A cancelled fetch is rethrown as an IOException with the same message.
     */
    public static String getLocalCopy( String fileName )
        throws IOException
    {
        // ...convert it to the standard form
        String stdFn    = OiixPathOps.getStandardForm(fileName);
        String srcLoc   = OiixPathOps.getParentDir(stdFn);
        String srcOff   = OiixPathOps.getFileName(stdFn);

        String sTempLoc = System.getProperty( "oracle.installer.scratchPath" );

        OiiofFileLoader fileLoader = OiiofFileLoaderFactory.createFileLoader( srcLoc, sTempLoc );
        try
        {
            fileName    = fileLoader.getLocalCopy( srcOff );
        }
        catch(OiifbCancelException ie)
        {
            throw new IOException(ie.getMessage());
        }

        return fileName;
    }

    /**
     * Walks upward from the parent of fileName, deleting each directory that lists as empty and
     * stopping at the first one that still has entries; the file itself is not deleted here.
     * Example: once /d/a/b/f.txt is gone, b is removed if empty, then a is checked, and the walk
     * stops at a if it holds anything else. A directory whose listing is null is still tried for
     * deletion, and the walk continues to its parent.
     */
    public static void deleteFile(String fileName, boolean bCluster)
    {
        File f = new File(fileName);
        File parentdir;
        String parentPath;
        String[] listofFiles;
        parentPath = f.getParent();
        while(parentPath != null)
        {
            parentdir = new File(parentPath);
            listofFiles = parentdir.list();
            debug("Removing directory "+parentPath);
            if(listofFiles != null)
          {
              if (listofFiles.length != 0)
              break;
          }


            // A failed delete does not stop the walk; the parent is still examined.
            if (parentdir.delete())
            {
            if(bCluster == true)
            {
                OiipgClusterLogger.logRmdirCommands(parentdir.getPath()); // for delete file
            }

            debug("directory deleted"+parentPath);
            }
            parentPath = parentdir.getParent();
        }
    }

    /**
     * Looks up the named value in inputs through OiilLibraryHelper; callers cast the result to the
     * type they expect.
     */
    public static Object retItem( Vector inputs, String param )
    {
        return OiilLibraryHelper.retItem( inputs, param );
    }

    /**
     * Prints hdr, "::", sMsg and the current time, formatted with a short date and a long time, to
     * standard output.
     */
    public static void printTime(String hdr, String sMsg)
    {
        Date dateNow = new Date();
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG);
        String sdateRep = df.format(dateNow);
        System.out.println(hdr + "::" + sMsg + " " + sdateRep);
    }

    /**
     * Escapes text so it fits in one log value: a backslash becomes two backslashes, a tab becomes
     * backslash-t, and every line end (newline, carriage return followed by newline, or a lone
     * carriage return) becomes backslash-n. Example: x, tab, y, carriage return, newline becomes
     * x, backslash, t, y, backslash, n.
     */
    public static String transformWhiteSpaceCharacters( String sText )
    {
        StringBuffer    sOutputBuffer       = new StringBuffer("");

        int index = 0;

        while( index < sText.length() )
        {
            char c = sText.charAt(index);

            switch( c )
            {
                case '\\':
                    sOutputBuffer.append("\\\\");
                    index++;
                    break;
                case '\n':
                    sOutputBuffer.append("\\n");
                    index++;
                    break;
                case '\r':
                    // a line end, as readLine takes it: \r\n, or \r alone
                    sOutputBuffer.append("\\n");
                    // The newline after a carriage return is consumed as part of the same line
                    // end, so carriage return plus newline yields one backslash-n, not two.
                    if( index+1 < sText.length() && sText.charAt(index+1) == '\n' )
                        index++;
                    index++;
                    break;
                case '\t':
                    sOutputBuffer.append("\\t");
                    index++;
                    break;
                default:
                    sOutputBuffer.append(c);
                    index++;
                    break;
            }
        }
        return sOutputBuffer.toString();
    }

    /**
     * Reverses transformWhiteSpaceCharacters, except that each backslash-n becomes this machine's
     * line separator rather than the original line end. A backslash followed by any other
     * character is copied as it is, and the next character is then handled on its own.
     */
    public static String restoreWhiteSpaceCharacters( String sText )
    {
        String          sLineSeparator      = System.getProperty("line.separator");
        StringBuffer    sOutputBuffer       = new StringBuffer("");

        int index = 0;

        while( index < sText.length() )
        {
            char c = sText.charAt(index);

            if( c == '\\' )
            {
                // Reads one character ahead; text produced by transformWhiteSpaceCharacters never
                // ends in a single backslash, since every backslash there is written either as a
                // pair or as the start of an escape.
                char cNextChar = sText.charAt(index+1);

                switch( cNextChar )
                {
                    case '\\':
                        sOutputBuffer.append('\\');
                        index+=2;
                        break;
                    case 'n':
                        sOutputBuffer.append(sLineSeparator);
                        index+=2;
                        break;
                    case 't':
                        sOutputBuffer.append('\t');
                        index+=2;
                        break;
                    default:
                        sOutputBuffer.append(c);
                        index++;
                        break;
                }
            }
            else
            {
                sOutputBuffer.append(c);
                index++;
            }
        }
        return sOutputBuffer.toString();
    }

    /**
      * Backs up the source file into the templates location of the Oracle home
      * and records it with the session.
      */
    public static boolean backupTemplate(String sourceFile, OiisCompInstallation compInstall, OiicPullSession instSession, boolean createIfSourceDoesNotExist)
    {
        // Returns true only when the copy was made and recorded. Clone mode returns false without
        // logging, while a source outside the home directory or any other exception returns false
        // with an S_CANNOT_BACKUP_TEMPLATE log line.
        try
        {
            // if we are in clone mode templates should be not be backed up.
            // its already there.
            if (instSession.isCloneMode() == true)
                return false;
            // always copy back from the original source relative path.
            // this ensures that losing track of the last source does not matter.
            String sFallBackSrc = getTemplatesLocation(sourceFile, compInstall.getContext(), instSession);
            File fFallBackSrc = new File(sFallBackSrc);
            // The session's map is keyed by the backup File and holds the component install ID
            // that made the backup; backing up the same path again replaces the earlier owner.
            Map backedupTemplates = instSession.getBackedupTemplates();
            if (new File(sourceFile).exists() == false && createIfSourceDoesNotExist == true)
            {
                // if this is for patch or similar componeent and the source 
                // does not exist at this point and if createIfSourceDoesNotExist
                // is true we just create the file otw the following copy fails.
                String sFile = OiixPathOps.getStandardForm(sourceFile);
                String sParentDir = OiixPathOps.getParentDir(sFile);
                OiixFileOps.createDirForDest(sParentDir);
                (new File(sourceFile)).createNewFile();
            }
            OiixFileOps.copyFile( sourceFile, sFallBackSrc, true, true );
            backedupTemplates.put(fFallBackSrc, compInstall.getCompInstallID());
            return true;
        }
        catch (Exception e)
        {
            String[] args = { sourceFile };
            OiiolTextLogger.appendText( OiActionFileRes.getString("S_CANNOT_BACKUP_TEMPLATE", args));
            return false;
        }
    }

    /**
     * Maps a source file to the same relative path under the templates root for the session's home
     * index. Both paths are made canonical first, and the source must lie strictly inside
     * ORACLE_HOME; otherwise an IOException carrying S_SOURCE_NOT_IN_ORACLE_HOME is thrown.
     * Example: home /h/oh with source /h/oh/net/a.ora matches, while /h/oh2/a.ora does not,
     * because the prefix checked includes the separator.
     */
    private static String getTemplatesLocation(String srcFile, OiisCompContext oContext, OiicPullSession instSession)
        throws IOException
    {
        int ohIndex = instSession.getOHIndex();
        OiiiInstallAreaControl iac = instSession.getInstallAreaControl();
        String sFallBackRoot = iac.getTemplatesLoc(ohIndex);

        String sOracleHome = (String)oContext.getVariable("ORACLE_HOME").getValue();
        String sFallBackLoc = null;
        if (sOracleHome != null)
        {
            sOracleHome = OiixPathOps.getCanonicalPath(sOracleHome);
            srcFile = OiixPathOps.getCanonicalPath(srcFile);

            // going to do this for all files even if user specified abs path.
            // if the abs path is not under ohm thats ok, we just dont do this.
            if (srcFile.startsWith(sOracleHome + File.separator))
            {
                // The remainder keeps its leading separator, for example /net/a.ora, and is passed
                // with the templates root to concatPath.
                srcFile = srcFile.substring(sOracleHome.length());
                sFallBackLoc = OiixPathOps.concatPath(sFallBackRoot, srcFile);
                return sFallBackLoc;
            }
        }
        String[] sArgs = { srcFile };
        throw new IOException(OiActionFileRes.getString("S_SOURCE_NOT_IN_ORACLE_HOME", sArgs));
    }

    /**
     * Writes msg at FINER with an "ACTION copyActionHelper::" prefix; deleteFile uses it to trace
     * directory removal.
     */
    private static void debug(String msg)
    {
        OiiolTextLogger.appendText("ACTION copyActionHelper::"+msg,Level.FINER);
    }
}
