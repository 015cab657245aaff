/*
 * Installer action that checks a list file named by the source input, plus an optional exclude
 * file, and hands them to the cluster logger's directory-list logging for remote nodes. On
 * deinstall it hands the same source file to rmdir-list logging instead. Each phase first checks
 * that the files are given, exist and are readable, turning each failure into a localized
 * framework exception. Only after those checks pass, and only when remoteNodes is non-empty, does
 * it call the cluster logger. The save, undo and commit phases do nothing.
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

public class copyListedDirsToNodes implements OiilAction {
	public String getDescription( Vector inputs ) 
	{
		String[] variables;
		String[] values;

		variables = new String[1];
		values = new String[1];

		variables[0] = new String( "%1%" );
		// The raw source input fills %1%, before any native path conversion.
		values[0] = (String)retItem( inputs, "source" );
		
		String descStr;
		descStr = OiActionFileRes.getString( "copyListedDirsToNodes_desc" );
		descStr = OiixInstantiateString.processString( descStr, variables, values );
	
		return descStr;
	}

	public void installAction(Vector inputs, Vector outLogObjects) 
		throws OiilActionException 
	{
		String fileName = (String)retItem(inputs,"source");
		String excludeFileName = (String)retItem(inputs, "excludeFile");
		String[] selectedNodes = (String[])retItem(inputs, "remoteNodes");
		
		// Log objects are appended before any validation, so they are recorded even when a check
		// below throws. In order they are the raw source, the exclude file (which may be null) and
		// the cluster logger's dir-list file.
		outLogObjects.addElement(fileName);
		outLogObjects.addElement(excludeFileName);
		
		OiipgClusterLogger clusterLogger = OiipgClusterLogger.getClusterLogger();
		outLogObjects.addElement(clusterLogger.getDirListFile());
		
		// A null source fails with EmptyStringException, whose message has no substitutions, which
		// is why the variable arrays are empty.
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
			// The source is converted to native path form before the existence and readability
			// checks. The converted name is what appears in error messages and what is passed to
			// the cluster logger.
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
		
		// The exclude file is optional and a null value skips its checks. When it is given, it
		// must exist and be readable, failing with the same errors as the source.
		if (excludeFileName != null)
		{
			excludeFileName = OiixPathOps.getNativeForm(excludeFileName);

			File excludeFile = new File(excludeFileName);
			if( !excludeFile.exists() )
			{
				int severity = 2;

				String exName;
				String errString;
				String exString;

				String[] variables = new String[1];
				String[] values = new String[1];

				variables[0] = new String( "%1%" );
				values[0] = new String( excludeFileName );

				exName = "FileNotFoundException";
				errString = OiActionFileRes.getString( "FileNotFoundException_desc" );
	        	exString = OiixInstantiateString.processString(errString, variables, values);
		    	throw new OiilActionException( exName, exString, severity );
			}
			else 
			{
				if( !excludeFile.canRead() )
				{
					int severity = 2;

					String exName;
					String errString;
					String exString;

					String[] variables = new String[1];
					String[] values = new String[1];

					variables[0] = new String( "%1%" );
					values[0] = new String( excludeFileName );

					exName = "FilePermissionException";
					errString = OiActionFileRes.getString( "FilePermissionException_desc" );
		        	exString = OiixInstantiateString.processString(errString, variables, values);
			    	throw new OiilActionException( exName, exString, severity );
				}
			}
		}
		
		try
		{
			// Cluster logging happens only when remoteNodes is non-null and non-empty; a
			// local-only install validates the files and does nothing more.
			if (selectedNodes != null && selectedNodes.length > 0)
				clusterLogger.logDirListFile(fileName, excludeFileName);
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
            // Both the dir-list and the exclude-list file are named, joined by " or ", because the
            // failure may come from writing either one.
            values[0] = new String(clusterLogger.getDirListFile() + " or " + 
				clusterLogger.getExcludeListFile());

            exName = "IOException4";
            errString = OiActionFileRes.getString( "IOException4_desc" );
            exString = OiixInstantiateString.processString( errString, 
				variables, values );
            
			throw new OiilActionException( exName, exString, severity );
            
		}
	}

	/**
	 * Deinstall takes no exclude file and does not read inLogObjects. It repeats the source
	 * checks, throwing OiilDeinstallException instead.
	 */
	public void deinstallAction(Vector inputs, Vector inLogObjects) 
		throws OiilDeinstallException
	{
		String fileName = (String)retItem(inputs,"source");
		String[] selectedNodes = (String[])retItem(inputs, "remoteNodes");
		
		OiipgClusterLogger clusterLogger = OiipgClusterLogger.getClusterLogger();
	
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
			// The native form is used for the checks, the error messages and the rmdir-list
			// logging below.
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
			// Only with remote nodes is the native source path passed to logRmdirListFile.
			if (selectedNodes != null && selectedNodes.length > 0)
				clusterLogger.logRmdirListFile(fileName);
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
            // The error names the rmdir-list file and the copy-list file as the possible failed
            // writes.
            values[0] = new String(clusterLogger.getRmdirListFile() + " or " + 
				clusterLogger.getCopyListFile());

            exName = "IOException4";
            errString = OiActionFileRes.getString( "IOException4_desc" );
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
