/*
 * Carries out file and file-group copy actions for an installer, building on copyActionHelper,
 * which supplies retItem, the jar and stream copy routines, and getLocalCopy. Each action reads
 * its arguments by key from the inputs vector, checks them, and then hands off to shared code. A
 * group install goes either to the jar copier or to the expanded-group copier. A single-file
 * install and a single-file clone both go through commonCopyFileAction and differ only in whether
 * a missing source is fatal. setPermissions sets the mode, owner and group on a copied file and
 * turns any nonzero status from the file operations into an OiilActionException of severity 2,
 * while cloning a group copies nothing and only resets permissions on destinations that already
 * exist.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Vector;
import java.util.logging.Level;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiif.oiifr.OiifrProgressActionListener;
import oracle.sysman.oii.oiii.OiiiCompInstallID;
import oracle.sysman.oii.oiii.OiiiSourceAccess;
import oracle.sysman.oii.oiil.OiilActionException;
import oracle.sysman.oii.oiil.OiilDeinstallException;
import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;
import oracle.sysman.oii.oiis.OiisCompInstallation;
import oracle.sysman.oii.oiis.OiisFileEntry;
import oracle.sysman.oii.oiis.OiisPathEntry;
import oracle.sysman.oii.oiix.OiixFileOps;
import oracle.sysman.oii.oiix.OiixInstantiateString;
import oracle.sysman.oii.oiix.OiixPathOps;
import oracle.sysman.oii.oiix.OiixPlatform;
import oracle.sysman.oii.oiix.OiixResourceBundle;

/**
 * Overrides the parent's hooks; the cluster install and deinstall actions do nothing, and
 * performDllChecks always passes.
 */
public class copyActionHelperux extends copyActionHelper
{

  /**
   * Copies a component's file group, either out of a jar or from an already expanded group
   * location, depending on bExpanded.
   */
  public void installCopyGroupAction(Vector inputs, Vector outLogObjects, boolean bExpanded) throws OiilActionException
  {
    
    String jarFile=null;
    boolean bCopyAsText = false;
    boolean bCluster = false;
    boolean bDefaultGroup = false;
    
    // The source key depends on the mode: JarLoc names the jar for a jar copy, and groupRelLoc
    // names the expanded group directory.
    if(bExpanded == false)
      jarFile = (String)retItem(inputs,"JarLoc");
    else
      jarFile = (String)retItem(inputs,"groupRelLoc");
    
    OiicPullSession instSession = (OiicPullSession)retItem(inputs,"installSession");
    
    OiisCompInstallation compInstall = (OiisCompInstallation)(retItem(inputs,"compInstallation"));
    
    
    
    Vector gpEntries = (Vector)(retItem(inputs,"gpEntries"));
    
    String remoteNodes[] = (String[])(retItem(inputs,"remoteNodes"));
    // A non-empty remoteNodes array marks the copy as a cluster copy; null or an empty array keeps
    // it local.
    if (remoteNodes != null && remoteNodes.length>0) {
      bCluster = true;
    }
    
    String filePermissions = (String)retItem(inputs,"permissions");
    
    String owner = (String)(retItem(inputs,"owner"));
    
    String group = (String)(retItem(inputs,"group"));
    
    Boolean copyAsText = (Boolean)(retItem(inputs,"copyAsText"));
    
    if( copyAsText != null)
      bCopyAsText = copyAsText.booleanValue();
    
    // The install session is required only for an expanded copy, but gpEntries and
    // compInstallation are required in both modes; any missing value raises a severity-1 error
    // before anything is copied.
    if( ((bExpanded && instSession == null )|| (gpEntries == null)) || (compInstall == null) )
    {
      String exName=null, exStr=null;
      exName = "NullInputException_name";
      exStr = OiActionFileRes.getString("NullInputException_desc");
      throw (new OiilActionException(exName, exStr, 1));
    }
    
    // DefaultGroup is read only for the jar path, while the expanded path receives the component
    // install ID instead.
    Boolean bTmp = (Boolean)retItem(inputs,"DefaultGroup");
    if(bTmp != null)
      bDefaultGroup = bTmp.booleanValue();
    
    OiiiCompInstallID myID = compInstall.getCompInstallID();
    
    OiifrProgressActionListener progressListener = (OiifrProgressActionListener)(retItem(inputs, "ProgressListener"));
    
    if(bExpanded == false)
      copyGroupFromJar( instSession ,compInstall, progressListener, bCluster,jarFile, gpEntries,
			filePermissions, owner, group, bCopyAsText, false, bDefaultGroup,outLogObjects);
    else
      copyExpandedGroup(instSession, compInstall, progressListener, bCluster, jarFile,
			gpEntries, filePermissions, owner, group, bCopyAsText,myID,  false,outLogObjects);
    
  } // installCopyGroupAction
  
  
  /**
   * Install requires the source to exist, so a missing source always fails.
   */
  public void installCopyFileAction(Vector inputs, Vector outLogObjects, boolean bAppend, boolean bFromJar) throws OiilActionException
  {
    commonCopyFileAction(inputs,outLogObjects, bAppend, bFromJar,true);
  }
  
  /**
   * Clone tolerates a missing source when the destination is already present, logging a warning
   * instead of failing.
   */
  public void cloneCopyFileAction(Vector inputs, Vector outLogObjects, boolean bAppend, boolean bFromJar) throws OiilActionException
  {
    commonCopyFileAction(inputs,outLogObjects, bAppend, bFromJar,false);
    
  }
  /**
   * This overload always changes the mode as well as owner and group.
   */
  protected void setPermissions( String destFile, String filePermissions, String owner,String group) throws OiilActionException 
  {
    setPermissions( destFile,  filePermissions,  owner, group, true);
  }
  /**
   * Sets the mode first, then owner and group, and stops at the first step that returns a nonzero
   * status; when changePermissions is false, returnVal stays 0, so the mode check passes and only
   * ownership is touched.
   */
  protected void setPermissions( String destFile, String filePermissions, String owner,String group, boolean changePermissions )throws OiilActionException 
  {
    
    int returnVal = 0; 
    if (changePermissions == true) // when false, only owner and group are changed
      returnVal = OiixFileOps.changePermissions(destFile, filePermissions);
    if (returnVal != 0)
      {
	int severity = 2;
	
	// The %1% placeholder in the resource message is filled with the destination path.
	String variables[] = new String[1];
	String values[] = new String[1];
	variables[0] = "%1%";
	values[0] = destFile;
	
	String exName = "SetFilePermissionException";
	String exString, errString;
	errString = OiActionFileRes.getString("SetFilePermissionException_desc");

	exString = OiixInstantiateString.processString(errString,
						       variables, values);
	throw new OiilActionException(exName, exString, severity);
	
      }
    // When both owner and group are given, a single call changes both; when only one is given,
    // only that one changes; when both are null, nothing more happens.
    if(owner != null && group != null)
      {
	returnVal = OiixFileOps.changeOwnerAndGroup(destFile,owner,group);
	if(returnVal != 0)
	  {
	    int severity = 2;
	    String variables[] = new String[3];
	    String values[] = new String[3];
	    variables[0] = "%fileName%";
	    values[0] = destFile;
	    variables[1] = "%owner%";
	    values[1] = owner;
	    variables[2] = "%group%";
	    values[2] = group;
	    String exName = "ChangeOwnerGroupException";
	    String exString, errString;
	    errString = OiActionFileRes.getString("ChangeOwnerGroupException_desc");
	    exString = OiixInstantiateString.processString(errString,
							   variables, values);
	    throw new OiilActionException(exName, exString, severity);
	  }
      }
    else if(owner != null)
      {
	returnVal = OiixFileOps.changeOwner(destFile,owner);
	if(returnVal != 0)
	  {
	    int severity = 2;
	    String variables[] = new String[2];
	    String values[] = new String[2];
	    variables[0] = "%fileName%";
	    values[0] = destFile;
	    variables[1] = "%owner%";
	    values[1] = owner;
	    String exName = "ChangeOwnerException";
	    String exString, errString;
	    errString = OiActionFileRes.getString("ChangeOwnerException_desc");
	    exString = OiixInstantiateString.processString(errString,
							   variables, values);
	    throw new OiilActionException(exName, exString, severity);
	  }
      }
    else if(group != null)
      {
	returnVal = OiixFileOps.changeGroup(destFile,group);
	if(returnVal != 0)
	  {
	    int severity = 2;
	    String variables[] = new String[2];
	    String values[] = new String[2];
	    variables[0] = "%fileName%";
	    values[0] = destFile;
	    variables[1] = "%group%";
	    values[1] = group;
	    String exName = "ChangeGroupException";
	    String exString, errString;
	    errString = OiActionFileRes.getString("ChangeGroupException_desc");
	    exString = OiixInstantiateString.processString(errString,
							   variables, values);
	    throw new OiilActionException(exName, exString, severity);
	  }
      }
    
  }
  
  /**
   * Always returns true, so this helper performs no DLL checks.
   */
  protected boolean performDllChecks(OiiiCompInstallID myID, OiiiSourceAccess sAccess,String groupLoc,String source, String[] destFileArray, boolean bCluster, boolean bExpanded,boolean bDllInTemp)throws OiilActionException, IOException
  {
    
    return true;
  }
  
  /**
   * Copies one file, from a jar entry or from a plain or HTTP source, applies permissions through
   * the parent copiers, and registers the destination with the session. Failures are reported as
   * severity-2 OiilActionExceptions.
   */
  private void commonCopyFileAction(Vector inputs, Vector outLogObjects, boolean bAppend, boolean bFromJar, boolean requireSource) throws OiilActionException
  {
    String jarFileLoc = "";
    boolean bCluster = false;
    
    String remoteNodes[] = (String[])(retItem(inputs,"remoteNodes"));
    if (remoteNodes != null && remoteNodes.length>0) {
      bCluster = true;
    }
    
    String sourceFile = (String)retItem(inputs,"source");
    String destFile = (String)(retItem(inputs,"destination"));
    if(bFromJar)
      jarFileLoc = (String)(retItem(inputs,"JarLoc"));
    
    OiicPullSession instSession = (OiicPullSession)retItem(inputs,"installSession");
    
    OiisCompInstallation compInstall = (OiisCompInstallation)(retItem(inputs,"compInstallation"));
    
    // Backslashes become '/' so a trailing separator can be detected; for example, destination
    // "bin/" with source "lib/tool" becomes "bin/tool", and an empty destination becomes just the
    // source file name.
    destFile = destFile.replace('\\','/');
    if (destFile.lastIndexOf('/')==destFile.length()-1)
      {
	// The filename is not specified in destination.
	// Hence, it has to be the same as the filename in the source.
	String fileName = sourceFile.substring(sourceFile.lastIndexOf('/')+1);
	destFile = destFile + fileName;
      }
    
    String filePermissions = (String)retItem(inputs,"permissions");
    
    String owner = (String)(retItem(inputs,"owner"));
    
    String group = (String)(retItem(inputs,"group"));
    
    OiifrProgressActionListener progressListener = (OiifrProgressActionListener)(retItem(inputs, "ProgressListener"));
    try
      {
	// The source is switched to the native separator here; for jar copies it is switched back to
	// '/' before the entry lookup.
	sourceFile = sourceFile.replace('/',File.separatorChar);
	if (!bFromJar)
	  {
	    File sFile = new File(sourceFile);
	    String sParent = sFile.getParent();
	    // Canonicalisation applies only when the path has a parent component, so a bare file name
	    // stays relative.
	    if (sParent != null)
	      sourceFile = OiixPathOps.getCanonicalPath(sourceFile);
	    
	    destFile = destFile.replace('/',File.separatorChar);
	    File dFile = new File(destFile);
	    String dParent = dFile.getParent();
	    if (dParent != null)
	      destFile = OiixPathOps.getCanonicalPath(destFile);
	    
	    sFile = new File(sourceFile);
	    // Copying a file onto itself is refused only when the source exists and the canonical
	    // source and destination strings are equal.
	    if (sFile.exists() && sourceFile.equals(destFile))
	      {
		int severity = 2;
		String variables[] = new String[1];
		String values[] = new String[1];
		variables[0] = "%1%";
		values[0] = sourceFile;
		String exName = "InvalidDestinationException";
		String exString, errString;
		errString = OiActionFileRes.getString("InvalidDestinationException_desc");
		
		exString = OiixInstantiateString.processString(errString,
							       variables, values);
		throw new OiilActionException(exName, exString, severity);
	      }
	  }
	
	// Existence is captured before the copy so the registration step can tell an append to an
	// existing file from a new file.
	boolean bDestAlreadyExists = (new File(destFile)).exists();
	
	String sLocalFile = sourceFile;
	if (bFromJar)
	  sLocalFile = jarFileLoc;
	// check if the location is an HTTP location
	if (OiixPathOps.isHttpLocation(sLocalFile))
	  sLocalFile = getLocalCopy(sLocalFile);
	if(bFromJar)
	  {
	    // jar entry names always use '/'
	    sourceFile = sourceFile.replace(File.separatorChar,'/');
	    // The jar is opened twice: ZipFile gives a direct lookup of the entry by name, and
	    // ZipInputStream supplies the entry's bytes to copyFileFromJar.
	    ZipFile zipFile = new ZipFile(sLocalFile);
	    ZipInputStream zin = new ZipInputStream(new FileInputStream(sLocalFile));
	    try {
	      ZipEntry ze = zipFile.getEntry(sourceFile);
	      if (ze == null)
		throw new FileNotFoundException(sourceFile);
	      while (!zin.getNextEntry().getName().equals(ze.getName())); // move the stream to the entry
	      copyFileFromJar(zin, ze, bCluster, sourceFile, outLogObjects, destFile, filePermissions,
			      owner, group, false , progressListener,bAppend);
	    } finally {
	      // Both handles are closed even if the copy throws.
	      zin.close();
	      zipFile.close();
	    }
	  }
	else
	  {
	    // A value of -1 is passed when appending; a replacing copy passes the source's
	    // last-modified time to copyFileFromStream.
	    long lModTime = -1L;
	    if (!bAppend)
	      {
		File f = new File(sLocalFile);
		lModTime = f.lastModified();
		f = null;
	      }
	    FileInputStream fis;
	    try {
	      fis = new FileInputStream(sLocalFile);
	    } catch (FileNotFoundException ex) {
	      // For an install the missing source propagates to the FileNotFoundException handler
	      // below; for a clone it is fatal only if the destination did not already exist.
	      if (requireSource) {
		throw ex;
	      }
	      else {
		if (bDestAlreadyExists) {
		  // just log a warning and return...
		  String sDesc = OiixResourceBundle.getString("S_ACTION_SOURCE_MISSING");
		  String sArgs[] = { sourceFile };
		  sDesc = MessageFormat.format (sDesc, sArgs);
		  String sMsg =
		    OiixResourceBundle.getString("S_LOG_ALERT_WARNING")+ " " + sDesc;
		  OiiolTextLogger.appendText(sMsg, Level.INFO.intValue());
		  return;
		}
		else {
		  // A missing source with no existing destination is reported through the IOException
		  // handler, which names both the source and the destination.
		  throw new IOException();
		}
	      }
	    }
	    try {
	      copyFileFromStream(fis, bCluster, sLocalFile, outLogObjects, destFile,
				 filePermissions, owner, group, lModTime, false , progressListener,bAppend);
	    } finally {
	      fis.close();
	    }
	  }
	// The destination is registered only when a session exists, and it is not registered when
	// appending to a file that was already present.
	if (instSession!=null)
	  if (!bAppend || !bDestAlreadyExists )
	    instSession.registerFile(destFile, compInstall.getCompInstallID());
      }// end try
    catch(FileNotFoundException fnfEx)
      {
	// This handler runs ahead of the IOException one because FileNotFoundException is its
	// subclass, and it names only the source path.
	int severity = 2;
	String variables[] = new String[1];
	String values[] = new String[1];
	variables[0] = "%1%";
	values[0] = sourceFile;
	String exName = "FileNotFoundException";
	String exString, errString;
	errString = OiActionFileRes.getString("FileNotFoundException_desc");
	
	exString = OiixInstantiateString.processString(errString,
						       variables, values);
	throw new OiilActionException(exName, exString, severity);
      }// end FNF exception
    catch(IOException ioEx)
      {
	// Any other I/O failure, including the one raised for a missing clone source, reports both
	// source and destination.
	int severity = 2;
	String variables[] = new String[2];
	String values[] = new String[2];
	variables[0] = "%1%";
	values[0] = sourceFile;
	variables[1] = "%2%";
	values[1] = destFile;
	String exName = "IOException";
	String exString, errString;
	errString = OiActionFileRes.getString("IOException_desc");
	
	exString = OiixInstantiateString.processString(errString,
						       variables, values);
	throw new OiilActionException(exName, exString, severity);
      }// end IO exception
  } // commonCopyFileAction
  
  
  public void clusterInstallAction(Vector inputs,Vector inLogObjects)throws OiilActionException
  {
    
  }
  
  public void clusterDeinstallAction(Vector inputs,Vector inLogObjects) throws OiilDeinstallException
  {
    
  }
  /**
   * Does not copy files; for each group entry whose destination exists, it resets mode, owner and
   * group.
   */
  void cloneCopyGroupAction(Vector inputs,Vector outLogObjects, boolean bExpanded) throws OiilActionException
  {
    
    
    OiisPathEntry entry;
    String perm;
    Enumeration enumeration;
    
    String sPerms = (String)retItem(inputs,"permissions");
    Vector gpEntries = (Vector)(retItem(inputs,"gpEntries"));
    
    
    // A null or empty entry list returns without touching anything.
    if(gpEntries == null || gpEntries.size() < 1) 
      return;
    String sOwner = (String)(retItem(inputs,"owner"));
    
    String sGroup = (String)(retItem(inputs,"group"));
    
    OiisCompInstallation compInstall = (OiisCompInstallation)(retItem(inputs,"compInstallation"));

    // set permissions on the destination of each entry
    for (enumeration = gpEntries.elements(); enumeration.hasMoreElements(); ) {
      
      entry = (OiisPathEntry)(enumeration.nextElement());
      
      String sFilePerm = null;
      
      perm = sPerms;
      
      boolean bSetPerm = false;
      
      // The entry's recorded permissions replace the requested ones when the input is
      // "source_perms" or the entry is a directory, but only if the recorded value is non-empty;
      // bSetPerm records that this substitution happened.
      if((sPerms != null && sPerms.equals("source_perms")) || ((OiisFileEntry)entry).isDirectoryEntry())
	{
	  
	  sFilePerm = ((OiisFileEntry)entry).getPermissions();
	  
	  if(sFilePerm != null && !sFilePerm.equals(""))
	    {
	      perm = sFilePerm;
	      bSetPerm = true;
	    }
	}
      String sDest = entry.getDestination();
      
      // Placeholders in the destination are expanded by the component installation before the path
      // is converted to native form.
      sDest = compInstall.instantiate(sDest);
      sDest = OiixPathOps.getNativeForm(sDest);
      
      File fDest = new File(sDest);
      // Entries whose destination does not exist are skipped silently.
      if(fDest.exists())
	{
	  // library files get explicit permissions
	  try
	    {
	      // On either of the two platform codes checked, the explicit library-permission system
	      // property is set to true and then read back just below; the setting remains for later
	      // code in the same JVM.
	      if (OiixPlatform.getCurrentPlatform() == 2)
		System.setProperty("oracle.installer.explicitLibPerms", "true");
	      else if (OiixPlatform.getCurrentPlatform() == 197)
		System.setProperty("oracle.installer.explicitLibPerms", "true");
	      
	      if(Boolean.getBoolean("oracle.installer.explicitLibPerms"))
		{
		  String perms = OiixFileOps.getExplicitLibPerms();
		  String[] extns = OiixFileOps.getExplicitLibExtns();
		  
		  if(extns != null && extns.length > 0 && perms != null && !perms.equals(""))
		    {
		      
		      // A file whose name contains any of the listed extensions anywhere in it, not only
		      // at the end, gets the explicit library permissions, and the first match wins.
		      for(int i =0;i < extns.length;i++)
			{
			  if (fDest.getName().indexOf(extns[i]) != -1)
			    {
			      perm = perms;
			      break;
			    }
			}
		    }
		}
	      
	      // A directory gets permissions only when its recorded value was substituted; a file gets
	      // its mode changed whenever a permissions input was given, and otherwise only its owner
	      // and group change.
	      if(((OiisFileEntry)entry).isDirectoryEntry())
		{
		  if(bSetPerm)
		    setPermissions(sDest,perm,sOwner,sGroup);
		}
	      else
		{
		  if (sPerms != null && !sPerms.equals(""))
		    setPermissions(sDest,perm,sOwner,sGroup);
		  else
		    setPermissions(sDest,perm,sOwner,sGroup,false);
		}
	    }
	  catch(OiilActionException ae)
	    {
	      // Failures are logged and the loop moves on, so one bad entry does not stop permissions
	      // being set on the rest.
	      OiiolTextLogger.appendText(ae.getExceptionName());
	      OiiolTextLogger.appendText(ae.getExceptionString());
	    }
	}
      
    }
  } // cloneCopyGroupAction
}
