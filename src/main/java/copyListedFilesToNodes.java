/*
 * Installer action that checks a list file named by the source input and, for a cluster install,
 * passes it to the cluster logger's copy-list logging. On deinstall it passes the same file to
 * remove-list logging. Both phases check that source is given, exists and is readable before any
 * logging, and each failure becomes a localized framework exception. The cluster logger is called
 * only when remoteNodes is non-empty. The save, undo and commit phases do nothing.
 */
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilAction;
import oracle.sysman.oii.oiil.OiilActionException;
import oracle.sysman.oii.oiil.OiilCommitException;
import oracle.sysman.oii.oiil.OiilDeinstallException;
import oracle.sysman.oii.oiil.OiilLibraryHelper;
import oracle.sysman.oii.oiil.OiilUndoException;
import oracle.sysman.oii.oiip.oiipg.OiipgClusterLogger;
import oracle.sysman.oii.oiix.OiixInstantiateString;
import oracle.sysman.oii.oiix.OiixPathOps;

public class  copyListedFilesToNodes implements OiilAction
{
	public String getDescription( Vector inputs ) 
	{
		String descStr;
		descStr = OiActionFileRes.getString( "copyListedFilesToNodes_desc" );
		
		String[] variables;
		String[] values;
		variables = new String[1];
		values = new String[1];
		variables[0] = new String( "%1%" );
		// The raw source input fills %1%, before native path conversion.
		values[0] = (String)retItem( inputs, "source" );
		
		descStr = OiixInstantiateString.processString( descStr, variables, values );

		return descStr;
	}

	public void installAction(Vector inputs, Vector outLogObjects) 
		throws OiilActionException 
	{
		String fileName = (String)retItem(inputs,"source");
		String[] selectedNodes = (String[])retItem(inputs, "remoteNodes");
		
		// The raw source and then the cluster logger's copy-list file are appended to
		// outLogObjects before validation, so both are recorded even if a check below throws.
		outLogObjects.addElement(fileName);
		
		OiipgClusterLogger clusterLogger = OiipgClusterLogger.getClusterLogger();
		outLogObjects.addElement(clusterLogger.getCopyListFile());
		
		// A null source fails with EmptyStringException, whose message takes no substitutions.
		if( fileName == null )
		{
			int severity = 2;

			String exName;
			String errString;
			String exString;

			String[] variables = new String[0];
			String[] values = new String[0];

        	exName = "EmptyStringException";
			errString = OiActionFileRes.getString( "EmptyStringException_desc" );
		    exString = OiixInstantiateString.processString( errString, variables, values );
			throw new OiilActionException( exName, exString, severity );
		}
		else
		{
			// The native form is used for the checks, the error messages and the copy-list
			// logging.
			fileName = OiixPathOps.getNativeForm(fileName);

			File file = new File(fileName);
			if( !file.exists() )
			{
				int severity = 2;

				String exName;
				String errString;
				String exString;

				String[] variables = new String[1];
				String[] values = new String[1];

				variables[0] = new String( "%1%" );
				values[0] = new String( fileName );

				exName = "FileNotFoundException";
				errString = OiActionFileRes.getString( "FileNotFoundException_desc" );
	        	exString = OiixInstantiateString.processString(errString, variables, values);
		    	throw new OiilActionException( exName, exString, severity );
			}
			else 
			{
				// Readability is checked only after existence, so a missing file reports
				// FileNotFoundException rather than a permission error.
				if( !file.canRead() )
				{
					int severity = 2;

					String exName;
					String errString;
					String exString;

					String[] variables = new String[1];
					String[] values = new String[1];

					variables[0] = new String( "%1%" );
					values[0] = new String( fileName );

					exName = "FilePermissionException";
					errString = OiActionFileRes.getString( "FilePermissionException_desc" );
		        	exString = OiixInstantiateString.processString(errString, variables, values);
			    	throw new OiilActionException( exName, exString, severity );
				}
			}			
		}
		
		try
		{
			// Copy-list logging happens only when remoteNodes is non-null and non-empty; otherwise
			// install only validates.
			if (selectedNodes != null && selectedNodes.length > 0)
				clusterLogger.logCopyListFile(fileName);
			}
		catch (IOException ex) 
		{
            int severity = 2;

            String exName;
            String errString;
            String exString;

            String[] variables = new String[1];
            String[] values = new String[1];

            variables[0] = new String( "%1%" );
            // The failure message names the copy-list file, not the source.
            values[0] = new String(clusterLogger.getCopyListFile());

            exName = "IOException4";
            errString = OiActionFileRes.getString( "IOException4_desc" );
            exString = OiixInstantiateString.processString( errString, variables, values );
            throw new OiilActionException( exName, exString, severity );
		}
	}

	public void deinstallAction(Vector inputs, Vector inLogObjects) 
		throws OiilDeinstallException
	{
		// Deinstall repeats the source checks, but failures are thrown as OiilDeinstallException.
		String fileName = (String)retItem(inputs,"source");
		String[] selectedNodes = (String[])retItem(inputs, "remoteNodes");
		
		OiipgClusterLogger clusterLogger = OiipgClusterLogger.getClusterLogger();
		// Appends the copy-list file path to the incoming inLogObjects vector, before validation.
		inLogObjects.addElement(clusterLogger.getCopyListFile());
		
		if( fileName == null )
		{
			int severity = 2;

			String exName;
			String errString;
			String exString;

			String[] variables = new String[0];
			String[] values = new String[0];

			exName = "EmptyStringException";
			errString = OiActionFileRes.getString( "EmptyStringException_desc" );
		    exString = OiixInstantiateString.processString( errString, variables, values );
			throw new OiilDeinstallException( exName, exString, severity );
		}
		else
		{
			fileName = OiixPathOps.getNativeForm(fileName);

			File file = new File(fileName);
			if( !file.exists() )
			{
				int severity = 2;

				String exName;
				String errString;
				String exString;

				String[] variables = new String[1];
				String[] values = new String[1];

				variables[0] = new String( "%1%" );
				values[0] = new String( fileName );

				exName = "FileNotFoundException";
				// Uses the FileNotFoundException1_desc resource key, unlike install, so the
				// message text can differ while exName stays the same.
				errString = OiActionFileRes.getString( "FileNotFoundException1_desc" );
	        	exString = OiixInstantiateString.processString(errString, variables, values);
		    	throw new OiilDeinstallException( exName, exString, severity );
			}
			else 
			{
				if( !file.canRead() )
				{
					int severity = 2;

					String exName;
					String errString;
					String exString;

					String[] variables = new String[1];
					String[] values = new String[1];

					variables[0] = new String( "%1%" );
					values[0] = new String( fileName );

					exName = "FilePermissionException";
					errString = OiActionFileRes.getString( "FilePermissionException_desc" );
		        	exString = OiixInstantiateString.processString(errString, variables, values);
			    	throw new OiilDeinstallException( exName, exString, severity );
				}
			}			
		}
		
		try
		{
			// With remote nodes, the native source path is passed to logRmListFile.
			if (selectedNodes != null && selectedNodes.length > 0)
				clusterLogger.logRmListFile(fileName);
			}
		catch (IOException ex) 
		{
            int severity = 2;

			String exName;
			String errString;
			String exString;

            String[] variables = new String[1];
            String[] values = new String[1];

            variables[0] = new String( "%1%" );
            // A write failure here reports FileWriteErrorException naming the source file, whereas
            // install names the copy-list file.
            values[0] = new String(fileName);

            exName = "FileWriteErrorException";
            errString = OiActionFileRes.getString( "FileWriteErrorException_desc" );
            exString = OiixInstantiateString.processString( errString, 
				variables, values );
            
			throw new OiilDeinstallException( exName, exString, severity );
		}
	}

	/**
	 * The save, undo and commit phases are no-ops for this action.
	 */
	public void saveAndInstallAction(Vector inputs, Vector outLogObjects,
                                                 Vector outBackupObjects) 
		throws OiilActionException
	{
	}
	public void saveAndDeinstallAction(Vector inputs, Vector inLogObjects, 
		Vector outLogObjects, Vector outBackupObjects) 
		throws OiilDeinstallException
	{
	}
	public void undoInstallAction(Vector inputs , Vector inLogObjects,
                                                 Vector inBackupObjects) 
		throws OiilUndoException
	{
	}
	public void undoDeinstallAction(Vector inputs, Vector inLogObjects, 
		Vector inBackupObjects, Vector outLogObjects) 
		throws OiilUndoException
	{
	}
	public void commitInstallAction(Vector inputs, Vector inLogObjects, 
		Vector inBackupObjects, Vector outLogObjects) 
		throws OiilCommitException
	{
	}
	public void commitDeinstallAction(Vector inputs, Vector inLogObjects, 
		Vector inBackupObjects) 
		throws OiilCommitException
	{
	}
	
	/**
	 * Looks up a named parameter in the inputs vector; callers cast the result.
	 */
	private Object retItem(Vector inputs, String param)
	{
		return(OiilLibraryHelper.retItem(inputs, param));
	}
}
