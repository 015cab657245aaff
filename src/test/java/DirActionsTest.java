/*
 * Tests createDir, createDirRecurse and removeDir on real folders under the test home. The checks
 * cover the mode and group set, the cluster command written for a remote node, deinstall removing
 * only empty or created folders, and the exception names for a bad parent, owner, mode or a
 * missing source. myGroup reads POSIX attributes, so these tests need a POSIX file system.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionException;
import oracle.sysman.oii.oiix.OiixFileOps;

import org.junit.Test;

/** Jobs 11, 12 and 19: createDir, createDirRecurse, removeDir. */
public class DirActionsTest extends ActionTestSupport
{
    /**
     * The group of the home folder the test just made, used as the group argument so that the
     * group change succeeds.
     */
    private String myGroup() throws Exception
    {
        return Files.readAttributes(home.toPath(), java.nio.file.attribute.PosixFileAttributes.class).group().getName();
    }

    @Test
    public void createDirMakesTheFolderWithModeAndGroup() throws Exception
    {
        File dir = new File(home, "d");
        Vector in = inputs("destination=" + dir, "permissions=750", "group=" + myGroup(), "remoteNodes:list=n1");
        new createDir().installAction(in, new Vector());
        // Clone after install runs on the folder that now exists and must not fail.
        new createDir().cloneAction(in, new Vector());
        assertTrue(dir.isDirectory());
        assertEquals(0750, OiixFileOps.getPermission(dir.getPath()));
        // remoteNodes:list names a node, so a mkdir line is written to
        // scratch/cluster/commands.txt.
        assertTrue(clusterFile("commands.txt").contains("mkdir " + dir));

        write(new File(dir, "f"), "x");
        new createDir().deinstallAction(in, new Vector());
        // A folder with content survives deinstall; once it is empty, the next deinstall removes
        // it.
        assertTrue(dir.exists());
        new File(dir, "f").delete();
        new createDir().deinstallAction(in, new Vector());
        assertFalse(dir.exists());
    }

    @Test
    public void createDirErrors() throws Exception
    {
        OiilActionException e = assertThrows(OiilActionException.class, () ->
            new createDir().installAction(inputs("destination=" + home + "/no/d"), new Vector()));
        // A missing parent gives IOException5, because createDir makes only the last level.
        assertEquals("IOException5", e.getExceptionName());
        e = assertThrows(OiilActionException.class, () ->
            new createDir().installAction(inputs("destination=" + home + "/d", "owner=no_such_user_x"), new Vector()));
        // An unknown owner name fails with ChangeDirOwnerException.
        assertEquals("ChangeDirOwnerException", e.getExceptionName());
        e = assertThrows(OiilActionException.class, () ->
            new createDir().installAction(inputs("destination=" + home + "/d", "permissions=9z"), new Vector()));
        // permissions=9z is not an octal mode and fails with SetFilePermissionException.
        assertEquals("SetFilePermissionException", e.getExceptionName());
    }

    @Test
    public void createDirRecurseMakesParentsAndDeinstallRemovesThem() throws Exception
    {
        File keep = write(new File(home, "keep.txt"), "k");
        File dir = new File(home, "a/b/c");
        Vector in = inputs("destination=" + dir, "permissions=700", "group=" + myGroup());
        new createDirRecurse().installAction(in, new Vector());
        assertEquals(0700, OiixFileOps.getPermission(dir.getPath()));
        write(new File(dir, "x/f.txt"), "f");

        new createDirRecurse().deinstallAction(in, new Vector());
        // Deinstall removes everything from a downward, including x/f.txt written after install,
        // but not keep.txt beside it.
        assertFalse(new File(home, "a").exists());
        assertTrue(keep.exists());

        OiilActionException e = assertThrows(OiilActionException.class, () ->
            new createDirRecurse().installAction(inputs("destination=" + keep + "/sub"), new Vector()));
        // A file cannot act as a parent folder, which gives IOException5 again.
        assertEquals("IOException5", e.getExceptionName());
    }

    @Test
    public void removeDirDeletesTheTree() throws Exception
    {
        File dir = new File(home, "r");
        write(new File(dir, "x/y.txt"), "y");
        new removeDir().installAction(inputs("source=" + dir), new Vector());
        assertFalse(dir.exists());

        OiilActionException e = assertThrows(OiilActionException.class, () ->
            new removeDir().installAction(inputs("source=" + dir), new Vector()));
        assertEquals("FileNotFoundException", e.getExceptionName());
        // In clone mode the missing folder only produces a warning that names it.
        new removeDir().cloneAction(cloneInputs("source=" + dir), new Vector());
        assertTrue(warned(dir.getPath()));
    }
}
