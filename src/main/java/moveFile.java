/*
 * Moves a single file to a new path by renaming it, as an installer action. Deinstall undoes the
 * move by swapping the two paths. Install and clone both go through commonAction and differ only
 * in whether a missing source is an error. commonAction reports progress, calls the private
 * moveFile, and turns a non-zero result into a MoveException. It skips that error when the source
 * is optional and the destination already exists. moveFile checks the source's existence and type
 * and the destination's type and writability before it renames. When remote nodes are selected, a
 * completed move is logged for the cluster.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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
import oracle.sysman.oii.oiix.OiixInstantiateString;
import oracle.sysman.oii.oiix.OiixProgressListener;
import oracle.sysman.oii.oiix.OiixResourceBundle;

/**
 * Stateless; every method reads its paths from the inputs vector on each call.
 */
public class moveFile implements OiilAction, OiilActionCloneCapable {
	/**
	 * getDescription function - return the action description
	 */
public String getDescription(Vector inputs)
{
	String values[];
	// %1% takes the source path and %2% the destination path, for example "moved a.txt to b.txt"
	// style text built from "a.txt" and "b.txt".
	String variables[] = { "%1%", "%2%" };
		values = new String[2];
		values[0] = (String) retItem(inputs, "source");
		values[1] = (String) retItem(inputs, "destination");
	
	String descStr = OiActionFileRes.getString("moveFile_desc");
	return OiixInstantiateString.processString( descStr, variables, values );
}
	/**
	 * cloneAction function
	 */
	/* (non-Javadoc)
	 * @see oracle.sysman.oii.oiil.OiilActionCloneCapable#cloneAction(java.util.Vector, java.util.Vector)
	 */
	public void cloneAction(Vector inputs, Vector outLogObjects)
			throws OiilActionException {
		//Clone the source to destination, optional source
		commonAction(inputs, outLogObjects, false);

	}
	/**
	 * installAction function
	 */
	/* (non-Javadoc)
	 * @see oracle.sysman.oii.oiil.OiilAction#installAction(java.util.Vector, java.util.Vector)
	 */
	public void installAction(Vector inputs, Vector outLogObjects)
			throws OiilActionException {
			// Install requires the source to exist
		commonAction(inputs, outLogObjects, true);
	}

	/**
	 * requireSource is true for install and false for clone. It decides whether a missing source
	 * counts as a failure or as a move already done.
	 */
	private void commonAction(Vector inputs, Vector outLogObjects, boolean requireSource)
	throws OiilActionException {
		//Get the inputs
		String selectedNodes[]	= ( String[] )retItem( inputs, "remoteNodes" );
		// Both paths come straight from the inputs and are used as given, relative or absolute.
		String source = (String)retItem(inputs, "source");
		String destination = (String)retItem(inputs, "destination");
		try
		{
			// The progress listener is optional; its message template receives source as {0} and
			// destination as {1}.
			OiixProgressListener progressListener =
				(OiixProgressListener)retItem(inputs, "ProgressListener");
				if (progressListener != null)
				{
					String values[]	= 
					{
						source,
						destination
					};
					String sProgMsg = java.text.MessageFormat.format(
						OiActionFileRes.getString("S_MOVEFILE_PROG_MSG"), values);
					progressListener.setStatus(sProgMsg);
				}
			// moveFile returns 0 on success or on a tolerated missing source, and -1 when the
			// rename fails or is denied.
			if (moveFile(source,destination,requireSource) != 0)
			{
				//When the source is optional and the destination already
				//exists, the failed move is not an error
				if (requireSource || (new File(destination).exists() == false))
				{
					//Throw MoveException
					int severity = 2;
					// Only two cases throw here: an install whose rename failed, or a clone whose
					// rename failed and left no destination file.
					String variables[] = 
					{ "%1%", "%2%" };
					String values[] = 
					{ source, destination };
					String exName = "MoveException";
					String errString =
					OiActionFileRes.getString("MoveException_desc");
					String exString =
					OiixInstantiateString.processString(errString, variables, values);
					throw new OiilActionException(exName, exString, severity);
				}
			}
		}
		catch (OiilActionException oix)
		{ 
			// Rethrows a new exception carrying the same name, message and severity as the one
			// caught.
			throw new OiilActionException(oix.getExceptionName(), oix.getExceptionString(),
					oix.getExceptionSeverity()
			);
		}
		
		// Reached only when no exception was thrown, so only completed or tolerated moves are
		// logged.
		if (selectedNodes != null && selectedNodes.length > 0)
		{
			OiipgClusterLogger.logMoveFiles(source, destination);
		}
	}
	/**
	 * deInstallAction function
	 * Swap the source and destination
	 */
	/* (non-Javadoc)
	 * @see oracle.sysman.oii.oiil.OiilAction#deinstallAction(java.util.Vector, java.util.Vector)
	 */
	public void deinstallAction(Vector inputs, Vector inLogObjects)
			throws OiilDeinstallException {
		// The input names are deliberately crossed: the file is moved from the install destination
		// back to the install source.
		String source = (String)retItem(inputs, "destination");
		String destination = (String)retItem(inputs, "source");
		String selectedNodes[]	= ( String[] )retItem( inputs, "remoteNodes" );
		//Move the file from destination back to source
		try
		{
			// requireSource is true here, so a file missing at the install destination always
			// fails the deinstall.
			if (moveFile(source,destination,true) != 0)
				{
					//Throw MoveException
					int severity = 2;
					String variables[] = { "%1%", "%2%" };
					String values[] = { source, destination };
					String exName = "MoveException";
					String errString =
						OiActionFileRes.getString("MoveException_desc");
					String exString =
						OiixInstantiateString.processString(errString, variables, values);
					throw new OiilActionException(exName, exString, severity);
				}
		}	
		catch (OiilActionException oix)
		{ 
			// Deinstall must throw OiilDeinstallException, so the action exception's name, message
			// and severity are carried over into one.
			throw new OiilDeinstallException(oix.getExceptionName(), oix.getExceptionString(),
					oix.getExceptionSeverity()
			);
		}
		if (selectedNodes != null && selectedNodes.length > 0)
      	 {
      	  		OiipgClusterLogger.logMoveFiles(source, destination);
      	 }	
	}
	/* (non-Javadoc)
	 * @see oracle.sysman.oii.oiil.OiilAction#saveAndInstallAction(java.util.Vector, java.util.Vector, java.util.Vector)
	 */
	public void saveAndInstallAction(
			Vector inputs,
			Vector outLogObjects,
			Vector outBackupObjects)
			throws OiilActionException {

	}
	/* (non-Javadoc)
	 * @see oracle.sysman.oii.oiil.OiilAction#saveAndDeinstallAction(java.util.Vector, java.util.Vector, java.util.Vector, java.util.Vector)
	 */
	public void saveAndDeinstallAction(
			Vector inputs,
			Vector inLogObjects,
			Vector outLogObjects,
			Vector outBackupObjects)
			throws OiilDeinstallException {

	}
	/* (non-Javadoc)
	 * @see oracle.sysman.oii.oiil.OiilAction#undoInstallAction(java.util.Vector, java.util.Vector, java.util.Vector)
	 */
	public void undoInstallAction(
			Vector inputs,
			Vector inLogObjects,
			Vector inBackupObjects)
			throws OiilUndoException {

	}
	/* (non-Javadoc)
	 * @see oracle.sysman.oii.oiil.OiilAction#undoDeinstallAction(java.util.Vector, java.util.Vector, java.util.Vector, java.util.Vector)
	 */
	public void undoDeinstallAction(
			Vector inputs,
			Vector inLogObjects,
			Vector inBackupObjects,
			Vector outLogObjects)
			throws OiilUndoException {

	}
	/* (non-Javadoc)
	 * @see oracle.sysman.oii.oiil.OiilAction#commitInstallAction(java.util.Vector, java.util.Vector, java.util.Vector, java.util.Vector)
	 */
	public void commitInstallAction(
			Vector inputs,
			Vector inLogObjects,
			Vector inBackupObjects,
			Vector outLogObjects)
			throws OiilCommitException {

	}
	/* (non-Javadoc)
	 * @see oracle.sysman.oii.oiil.OiilAction#commitDeinstallAction(java.util.Vector, java.util.Vector, java.util.Vector)
	 */
	public void commitDeinstallAction(
			Vector inputs,
			Vector inLogObjects,
			Vector inBackupObjects)
			throws OiilCommitException {

	}
	/**
	 * Looks up an input by name through OiilLibraryHelper.
	 */
	Object retItem (Vector inputs, String target)
	{
		return(OiilLibraryHelper.retItem(inputs, target));
	}
	
	/**
	 * Checks run in a fixed order: source existence, source not a directory, destination not a
	 * directory, destination writable. Only after all four pass is the file renamed.
	 */
	private int moveFile(String source, String destination, boolean requireSource)
	throws OiilActionException
		{
			File sourceFile = new File(source);
			File destinationFile = new File(destination);
                      
			
			//Check that source file exists
			if (!sourceFile.exists())
			{
				//If source doesn't exist, and we're in the clone phase, and
				//the destination already exists, then the move must have
				//already been done
				if (requireSource || (destinationFile.exists() == false))
				{
					//Throw FileNotFoundException
					int severity = 2;
					// A missing source fails for install, and for clone when there is no
					// destination either.
					String variables[] = { "%1%" };
					String values[] = { source };
					String exName = "FileNotFoundException";
					String errString =
						OiActionFileRes.getString(
							"FileNotFoundException_desc");
					String exString =
						OiixInstantiateString.processString(errString, variables, values);
					throw new OiilActionException(exName, exString, severity);
				}
				else
				{
					// Clone with a missing source and an existing destination is treated as a move
					// already done: a warning is appended to the text log and 0 is returned.
					String args[] = {source};
					
					String sDesc = OiixResourceBundle.getString
						("S_ACTION_SOURCE_MISSING", args);
					
					String sMsg = OiixResourceBundle.getString
						("S_LOG_ALERT_WARNING")+" "+sDesc;

					OiiolTextLogger.appendText(sMsg);

					return 0;
				}
			}

			//Check that source was a file and not a directory
			if (sourceFile.isDirectory())
			{
				//Throw InvalidSourceException
				int severity = 2;
				// A directory source is rejected, so only regular files are moved.
				String variables[] = { "%1%" };
				String values[] = { source };
				String exName = "InvalidSourceException";
				String errString =
					OiActionFileRes.getString("InvalidSourceException_desc");
				String exString =
					OiixInstantiateString.processString(errString, variables, values);
				throw new OiilActionException(exName, exString, severity);
			}

			//Check that destination file exists
			boolean destExists = false;
			// destExists records whether the destination existed before the write test below,
			// because that test can create it.
			if (destinationFile.exists())
			{
				destExists = true;
				//If it does exist, check that it was a file
				if (destinationFile.isDirectory())
				{
					//Throw InvalidDestinationException
					int severity = 2;
					String variables[] = { "%1%" };
					String values[] = { destination };
					String exName = "InvalidDestinationException";
					String errString =
						OiActionFileRes.getString(
							"InvalidDestinationException_desc");
					String exString =
						OiixInstantiateString.processString(errString, variables, values);
					throw new OiilActionException(exName, exString, severity);
				}
			}

			//Check if destination is writable
			FileOutputStream fos = null;
			try
			{
				// Append mode leaves an existing destination's contents untouched; a missing
				// destination is created empty. A failure to open means the location cannot be
				// written.
				fos = new FileOutputStream(destination, true);
			}
			catch (IOException ioe)
			{
				//Throw UnableToWriteDestinationException
				int severity = 2;
				String variables[] = { "%1%" };
				String values[] = { destination };
				String exName = "UnableToWriteDestinationException";
				String errString =
					OiActionFileRes.getString(
						"UnableToWriteDestinationException_desc");
				String exString =
					OiixInstantiateString.processString(errString, variables, values);
				throw new OiilActionException(exName, exString, severity);
			}

			try
			{
				// The stream is only a probe; a failure to close it is reported as a
				// MoveException.
				fos.close();
			}
			catch (Exception ioe)
			{
				//Throw MoveException
				int severity = 2;
				String variables[] = { "%1%", "%2%" };
				String values[] = { source, destination };
				String exName = "MoveException";
				String errString =
					OiActionFileRes.getString("MoveException_desc");
				String exString =
					OiixInstantiateString.processString(errString, variables, values);
				throw new OiilActionException(exName, exString, severity);
			}

			//Remove the destination created by the write check, then rename source
			if (!destExists)
			{
				// Removes the empty file the probe just created, so the rename starts from the
				// same state as before the check. A destination that already existed is left for
				// renameTo to handle.
				destinationFile.delete();
			}
			try
			{
				// renameTo reports failure by returning false; that, or a SecurityException,
				// becomes -1 for the caller to turn into a MoveException.
				if (!sourceFile.renameTo(destinationFile))
				{
					return -1;
				}
			}
			catch (SecurityException se)
			{ return -1; }


			// The rename succeeded, so the source path no longer exists and the file is at the
			// destination.
			return 0;
		}
		

}
