// Stand-in for the Oracle Universal Installer (not the real installer): written from its callers in src/main/java.
package oracle.sysman.oii.oiix;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.UserPrincipalLookupService;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;
import oracle.sysman.oii.oiif.oiifr.OiifrProgressActionListener;

/**
 * File operations of the installer. An int result is 0 on success and not 0 on failure.
 * Modes, owners and groups go through java.nio's POSIX views.
 */
public class OiixFileOps
{
    // the POSIX permissions in the order of the bits of an octal mode, highest first
    private static final PosixFilePermission[] MODE_BITS = {
        PosixFilePermission.OWNER_READ, PosixFilePermission.OWNER_WRITE, PosixFilePermission.OWNER_EXECUTE,
        PosixFilePermission.GROUP_READ, PosixFilePermission.GROUP_WRITE, PosixFilePermission.GROUP_EXECUTE,
        PosixFilePermission.OTHERS_READ, PosixFilePermission.OTHERS_WRITE, PosixFilePermission.OTHERS_EXECUTE };

    /**
     * Makes the folder and its parents; true when the folder stands afterwards.
     */
    public static boolean mkdirs(File dir)
    {
        return dir.mkdirs() || dir.isDirectory();
    }

    public static boolean createDirForDest(String dir)
    {
        return mkdirs(new File(dir));
    }

    /**
     * Copies src to dest, creating dest's folders and replacing dest.
     */
    public static void copyFile(String src, String dest, boolean overwrite, boolean createDirs)
        throws IOException, OiifbCancelException
    {
        File parent = new File(dest).getAbsoluteFile().getParentFile();
        mkdirs(parent);
        Files.copy(Paths.get(src), Paths.get(dest), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Copies the stream to out (adding the bytes to the listener), closes out, then gives
     * destFile the permissions, owner and group that are set, and modTime when above 0.
     * The two flags (the callers pass false, true) change nothing here.
     */
    public static void copyStreamFromJar(InputStream in, OutputStream out, String destFile,
                                         boolean bFlag1, boolean bFlag2, String perms,
                                         String owner, String group, long modTime,
                                         OiifrProgressActionListener listener)
        throws IOException, OiifbCancelException
    {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0)
        {
            out.write(buf, 0, n);
            if (listener != null)
                listener.addBytes(n);
        }
        out.close();
        if (changePermissions(destFile, perms) != 0)
            throw new IOException("cannot set permissions " + perms + " on " + destFile);
        int ret = 0;
        if (owner != null && group != null)
            ret = changeOwnerAndGroup(destFile, owner, group);
        else if (owner != null)
            ret = changeOwner(destFile, owner);
        else if (group != null)
            ret = changeGroup(destFile, group);
        if (ret != 0)
            throw new IOException("cannot set owner " + owner + " or group " + group + " of " + destFile);
        setFileModifiedTime(destFile, modTime);
    }

    /**
     * Copies the folder tree src into dest.
     */
    public static void copyDir(File src, File dest) throws IOException
    {
        if (!src.exists())
            throw new FileNotFoundException(src.getPath());
        mkdirs(dest);
        File[] list = src.listFiles();
        for (int i = 0; i < list.length; i++)
        {
            File target = new File(dest, list[i].getName());
            if (list[i].isDirectory())
                copyDir(list[i], target);
            else
                Files.copy(list[i].toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Copies file to backupName, or to a free name beside it when that is taken;
     * returns the name used.
     */
    public static String backUpFile(String file, String backupName) throws IOException
    {
        String name = backupName;
        for (int i = 1; new File(name).exists(); i++)
            name = backupName + i;
        Files.copy(Paths.get(file), Paths.get(name));
        return name;
    }

    /**
     * Deletes the file, or the folder and all it holds.
     */
    public static void recdelete(File f)
    {
        File[] list = f.listFiles();
        if (list != null)
            for (int i = 0; i < list.length; i++)
                recdelete(list[i]);
        f.delete();
    }

    public static void cleanupdelete(File f)
    {
        recdelete(f);
    }

    /**
     * Gives the file an octal mode such as "755" or "0644"; null or "" changes nothing.
     */
    public static int changePermissions(String file, String mode)
    {
        if (mode == null || mode.equals(""))
            return 0;
        try
        {
            return changePermission(file, Integer.parseInt(mode, 8));
        }
        catch (NumberFormatException e)
        {
            return 1;
        }
    }

    public static int changePermission(String file, int mode)
    {
        Set perms = new HashSet();
        for (int i = 0; i < MODE_BITS.length; i++)
            if ((mode & (0400 >> i)) != 0)
                perms.add(MODE_BITS[i]);
        try
        {
            Files.setPosixFilePermissions(Paths.get(file), perms);
            return 0;
        }
        catch (Exception e)
        {
            return 1;
        }
    }

    /**
     * The file's mode as an int, -1 on error.
     */
    public static int getPermission(String file)
    {
        try
        {
            Set perms = Files.getPosixFilePermissions(Paths.get(file));
            int mode = 0;
            for (int i = 0; i < MODE_BITS.length; i++)
                if (perms.contains(MODE_BITS[i]))
                    mode |= 0400 >> i;
            return mode;
        }
        catch (Exception e)
        {
            return -1;
        }
    }

    public static int changeOwner(String file, String owner)
    {
        try
        {
            Path p = Paths.get(file);
            UserPrincipalLookupService lookup = p.getFileSystem().getUserPrincipalLookupService();
            Files.setOwner(p, lookup.lookupPrincipalByName(owner));
            return 0;
        }
        catch (Exception e)
        {
            return 1;
        }
    }

    public static int changeGroup(String file, String group)
    {
        try
        {
            Path p = Paths.get(file);
            UserPrincipalLookupService lookup = p.getFileSystem().getUserPrincipalLookupService();
            Files.getFileAttributeView(p, PosixFileAttributeView.class)
                .setGroup(lookup.lookupPrincipalByGroupName(group));
            return 0;
        }
        catch (Exception e)
        {
            return 1;
        }
    }

    public static int changeOwnerAndGroup(String file, String owner, String group)
    {
        return changeOwner(file, owner) | changeGroup(file, group);
    }

    public static void setFileModifiedTime(String file, long time)
    {
        if (time > 0)
            new File(file).setLastModified(time);
    }

    /**
     * The octal mode that library files get while oracle.installer.explicitLibPerms is
     * true: the system property oracle.installer.libPerms; null when unset.
     */
    public static String getExplicitLibPerms()
    {
        return System.getProperty("oracle.installer.libPerms");
    }

    /**
     * The file-name endings of library files: the system property
     * oracle.installer.libExtns, a comma-separated list; null when unset.
     */
    public static String[] getExplicitLibExtns()
    {
        String extns = System.getProperty("oracle.installer.libExtns");
        return extns == null ? null : extns.split(",");
    }

    /**
     * Replaces each token from a delimiter to the next whose lower-cased text,
     * delimiters included, is a key of the map by its value; all else stays.
     */
    public static String processString(String line, HashMap map, String delim)
    {
        StringBuffer out = new StringBuffer();
        int pos = 0;
        int start;
        while ((start = line.indexOf(delim, pos)) != -1)
        {
            int end = line.indexOf(delim, start + delim.length());
            if (end == -1)
                break;
            String token = line.substring(start, end + delim.length());
            out.append(line.substring(pos, start));
            if (map.containsKey(token.toLowerCase()))
            {
                out.append(map.get(token.toLowerCase()));
                pos = end + delim.length();
            }
            else
            {
                // the closing delimiter may open the next token
                out.append(line.substring(start, end));
                pos = end;
            }
        }
        out.append(line.substring(pos));
        return out.toString();
    }

    /**
     * Writes each line of src, processed as processString does, to dest in that
     * encoding (null: the platform's).
     */
    public static void instantiateFile(String src, String dest, HashMap map, String delim,
                                       String encoding)
        throws IOException
    {
        String cs = encoding == null ? Charset.defaultCharset().name() : encoding;
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(src), cs));
        PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(dest), cs));
        String line;
        while ((line = in.readLine()) != null)
            out.println(processString(line, map, delim));
        in.close();
        out.close();
    }
}
