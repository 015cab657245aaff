/*
 * Installer action that copies a source directory tree into a destination directory on install and
 * clone, and deletes the destination tree on deinstall. Install and clone share one private
 * routine. It reads its parameters from the inputs vector through retItem, converts both paths to
 * the platform separator, rejects identical source and destination, and then copies. Clone
 * tolerates a missing source with a logged warning; install does not. Copy failures become an
 * OiilActionException with a localized message. When remote nodes are listed, deinstall also
 * records rmdir commands with the cluster logger, and the save, undo and commit phases do nothing.
 */
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Vector;
import java.util.logging.Level;

import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiil.OiilAction;
import oracle.sysman.oii.oiil.OiilActionCloneCapable;
import oracle.sysman.oii.oiil.OiilActionException;
import oracle.sysman.oii.oiil.OiilCommitException;
import oracle.sysman.oii.oiil.OiilDeinstallException;
import oracle.sysman.oii.oiil.OiilLibraryHelper;
import oracle.sysman.oii.oiil.OiilUndoException;
import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;
import oracle.sysman.oii.oiip.oiipg.OiipgClusterLogger;
import oracle.sysman.oii.oiis.OiisCompInstallation;
import oracle.sysman.oii.oiix.OiixFileOps;
import oracle.sysman.oii.oiix.OiixInstantiateString;
import oracle.sysman.oii.oiix.OiixPlatform;
import oracle.sysman.oii.oiix.OiixResourceBundle;

public class copyFilesToDir implements OiilAction, OiilActionCloneCapable {
	
	/**
	 * Starts as a placeholder and is overwritten by the static initializer below when the class
	 * loads.
	 */
	private static String OSGroup = "## UNKNOWN ##";	
	private static String os;
	static
	{
		// Runs once at class load: it maps the current platform to its platform group and stores
		// that group's common name in OSGroup.
		int nPlatform = OiixPlatform.getCurrentPlatform();
		int groupID = OiixPlatform.getPlatGroup(nPlatform);
		OSGroup = OiixPlatform.getPlatGroupCommonName(groupID);
	}
	
	// Implement this method to return a description of the action
	// that can be used to contruct messages
	public String getDescription( Vector inputs ) 
	{
		String descStr;

		// The description is a fixed localized string; the inputs are not consulted.
		descStr = OiActionFileRes.getString( "copyFilesToDir_desc" );
		
		return descStr;
	}

	// Implement this method to perform a homogeneous clone
	public void cloneAction(Vector inputs, Vector outLogObjects ) 
		throws OiilActionException
	{
		// Clone passes requireSource=false, so a missing source directory only logs a warning
		// instead of failing the clone.
		commoncopyFilesToDirAction(inputs, outLogObjects, false);
	}
	
	// Implement this method to perform an install
	public void installAction(Vector inputs, Vector outLogObjects) 
		throws OiilActionException 
	{
		// Install passes requireSource=true, so any copy failure, including a missing source,
		// becomes an OiilActionException.
		commoncopyFilesToDirAction(inputs, outLogObjects, true);
	}

	// Implement this method to perform a de-install
	public void deinstallAction(Vector inputs, Vector inLogObjects) 
		throws OiilDeinstallException
	{
String noopForRemoveAll = (String)retItem(inputs, "noopForRemoveAll");

// When noopForRemoveAll is the string true in any letter case, deinstall returns before touching
// the disk or the cluster log.
if (noopForRemoveAll != null && noopForRemoveAll.equalsIgnoreCase("true"))
{
    return;
}
		String[] selectedNodes;	// in Cfg - "remoteNodes"
		selectedNodes = (String[])retItem(inputs, "remoteNodes");

String dirName = (String)retItem(inputs, "destination");

// Only forward slashes are converted here; for example "a/b" becomes "a\b" on Windows and stays
// "a/b" on Unix.
dirName = dirName.replace('/', File.separatorChar);

File dir = new File(dirName);

// Deletes the destination tree recursively on the local machine.
OiixFileOps.recdelete(dir);

// Remote nodes are handled only by recording rmdir commands for the directory with the cluster
// logger. An absent or empty remoteNodes array means a local-only deinstall.
if (selectedNodes != null && selectedNodes.length > 0)
	OiipgClusterLogger.logRmdirCommands(dirName);
	}

	public void saveAndInstallAction(Vector inputs, Vector outLogObjects,
                             Vector outBackupObjects) 
		throws OiilActionException
	{
	}

	// Implement this method to obtain backups prior to a de-install
	public void saveAndDeinstallAction(Vector inputs, Vector inLogObjects, 
		Vector outLogObjects, Vector outBackupObjects) 
		throws OiilDeinstallException
	{
	}

	// Implement this method to performed an undo of the install
	public void undoInstallAction(Vector inputs , Vector inLogObjects,
                             Vector inBackupObjects) 
		throws OiilUndoException
	{
	}

	// Implement this method to performed an undo of the de-install
	public void undoDeinstallAction(Vector inputs, Vector inLogObjects, 
		Vector inBackupObjects, Vector outLogObjects) 
		throws OiilUndoException
	{
	}

	// Implement this method to perform an late install actions
	public void commitInstallAction(Vector inputs, Vector inLogObjects, 
		Vector inBackupObjects, Vector outLogObjects) 
		throws OiilCommitException
	{
	}

	// Implement this method to performed a late de-install actions
	public void commitDeinstallAction(Vector inputs, Vector inLogObjects, 
		Vector inBackupObjects) 
		throws OiilCommitException
	{
	}

	/////////////////////////////////////////////////////////////////
	// Retrieving specific items from Input Vector
	public static Object retItem(Vector inputs, String param)
	{
		// Looks up a named parameter in the framework's inputs vector through OiilLibraryHelper;
		// callers cast the result to the type they expect.
		return(OiilLibraryHelper.retItem(inputs, param));
	}
	
	/**
	 * Shared by install and clone. When requireSource is true, a failed copy always aborts; when
	 * it is false, a missing source is downgraded to a logged warning.
	 */
	private void commoncopyFilesToDirAction(Vector inputs, Vector outLogObjects, boolean requireSource) 
		throws OiilActionException
	{
		boolean bCluster = false;
		String sourceDir;	// in Cfg - "source"
		sourceDir=(String)retItem(inputs, "source");
		String destDir;	// in Cfg - "destination"
		destDir=(String)retItem(inputs, "destination");
		String[] selectedNodes;	// in Cfg - "remoteNodes"
		selectedNodes = (String[])retItem(inputs, "remoteNodes");
		if (selectedNodes != null && selectedNodes.length > 0)
			bCluster = true;
		
		OiicPullSession instSession;	// in Cfg - "installSession"
		instSession=(OiicPullSession)retItem(inputs, "installSession");
		OiisCompInstallation compInstall;	// in Cfg - "compInstallation"
		compInstall=(OiisCompInstallation)retItem(inputs, "compInstallation");

		// Conversion takes two steps: backslashes become '/', then every '/' becomes the native
		// separator. Mixed input such as "a\b/c" therefore ends up as "a/b/c" on Unix and "a\b\c"
		// on Windows. Both paths must be converted before the equality test below.
		sourceDir=sourceDir.replace('\\', '/');

		destDir=destDir.replace('\\', '/');

sourceDir = sourceDir.replace('/', File.separatorChar);
destDir = destDir.replace('/', File.separatorChar);

try
{
    // This is a plain string match on the converted paths, so "x/y" and "x\y" are caught as the
    // same directory, while "x/y" and "x/y/" are not.
    if (sourceDir.equals(destDir) == true)
    {
	int severity = 2;
	
	String[] variables = new String[1];
	String[] values = new String[1];
	
	variables[0] = new String( "%1%" );
	values[0] = new String(sourceDir);
	
	String exName = "InvalidDestinationException";
	String errString = OiActionFileRes.getString( "InvalidDestinationException_desc" );
	String exString = 
	    OiixInstantiateString.processString( errString, variables, values );
	// The localized message gets the source path substituted for %1%.
	throw new OiilActionException( exName, exString, severity );
    }
    
try
{
    OiixFileOps.copyDir(new File(sourceDir), new File(destDir));
}
catch(IOException ex)
{
    // With a required source, the original exception goes to the outer handlers, which map it by
    // its type.
    if (requireSource)
    {
	throw ex;
    }
    
    // When the source is optional, a missing source is only logged as a warning
    if (ex instanceof FileNotFoundException)
    {
	// The warning is the localized source-missing text with the path formatted in, prefixed by the
	// localized warning label and written to the text log at INFO level. The method then returns
	// normally.
	String sDesc = OiixResourceBundle.getString("S_ACTION_SOURCE_MISSING");
	String[] args = new String[1];
	args[0] = sourceDir;
	sDesc = MessageFormat.format(sDesc, args);
		
	String sMsg = OiixResourceBundle.getString("S_LOG_ALERT_WARNING") + " " + sDesc;
		
	OiiolTextLogger.appendText(sMsg, Level.INFO.intValue());
    }
    else
    {
	// Any other I/O failure in the optional case is rethrown as a fresh IOException, which the
	// outer IOException handler turns into an error naming both paths.
	throw new IOException();
    }
}
}

catch( FileNotFoundException e )
{
    // Reached for a missing source only when requireSource is true; the message substitutes the
    // source path for %1%.
    int severity = 2;

    String[] variables = new String[1];
    String[] values = new String[1];

    variables[0] = new String( "%1%" );
    values[0] = new String(sourceDir);

    String exName = "FileNotFoundException";
    String errString = OiActionFileRes.getString( "FileNotFoundException_desc" );
    String exString = 
	OiixInstantiateString.processString( errString, variables, values );
    throw new OiilActionException( exName, exString, severity );
}
catch( IOException ex )
{
    // Catches every other IOException from the copy. The message substitutes the source for %1%
    // and the destination for %2%.
    int severity = 2;

    String[] variables = new String[2];
    String[] values = new String[2];

    variables[0] = new String( "%1%" );
    values[0] = new String(sourceDir);

    variables[1] = new String( "%2%" );
    values[1] = new String(destDir);

    String exName = "IOException";
    String errString = OiActionFileRes.getString( "IOException_desc" );
    String exString = 
	OiixInstantiateString.processString( errString, variables, values );
    throw new OiilActionException( exName, exString, severity );

}

	}
}
