/*
 * Tests createFile, moveFile, registerFileForDeinstall and removeFile through install, clone and
 * deinstall. The checks cover files on disk, backup names, logger messages, the cluster command
 * file and the XML written under home. Refusals are compared by exception name, through
 * OiilActionException for install and clone and through OiilDeinstallException for deinstall.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionException;
import oracle.sysman.oii.oiil.OiilDeinstallException;
import oracle.sysman.oii.oiix.OiixFileOps;

import org.junit.Test;

/** Jobs 13, 17, 18 and 20: createFile, moveFile, registerFileForDeinstall, removeFile. */
public class FileActionsTest extends ActionTestSupport
{
    @Test
    public void createFileMakesAnEmptyFileAndBacksUpAnOldOne() throws Exception
    {
        File f = write(new File(home, "f.txt"), "user data");
        Vector in = inputs("source=" + f, "permissions=640");
        Vector log = new Vector();
        new createFile().installAction(in, log);
        // The existing file is emptied to length 0 and given mode 640, while its old content is
        // kept in f.txt.ouibak.
        assertEquals(0, f.length());
        assertEquals(0640, OiixFileOps.getPermission(f.getPath()));
        assertEquals("user data", read(new File(home, "f.txt.ouibak")));
        // The backup message has to match this exact text, including the final full stop.
        assertTrue(logged.contains("The file " + f + " was backed up to " + f + ".ouibak."));
        // The first log element is the plain path string, not a named param.
        assertEquals(f.getPath(), log.get(0));

        new createFile().cloneAction(in, new Vector());
        // The second backup takes the next name, f.txt.ouibak1, because .ouibak is already taken.
        assertTrue(new File(home, "f.txt.ouibak1").exists());
        new createFile().deinstallAction(in, log);
        assertFalse(f.exists());

        OiilActionException e = assertThrows(OiilActionException.class, () ->
            new createFile().installAction(inputs("source=" + home + "/no/f.txt"), new Vector()));
        // A missing parent folder fails with FilePermissionException, not a not-found error.
        assertEquals("FilePermissionException", e.getExceptionName());
    }

    @Test
    public void moveFileMovesAndMovesBack() throws Exception
    {
        File a = write(new File(home, "a.txt"), "m");
        File b = new File(home, "b.txt");
        Vector in = inputs("source=" + a, "destination=" + b, "remoteNodes:list=n1");
        new moveFile().installAction(in, new Vector());
        assertFalse(a.exists());
        assertEquals("m", read(b));
        // The mv command for the remote node lists the source and then the destination.
        assertTrue(clusterFile("commands.txt").contains("mv " + a + " " + b));

        new moveFile().deinstallAction(in, new Vector());
        assertEquals("m", read(a));
        assertFalse(b.exists());
        // A second deinstall finds nothing at b and fails with FileNotFoundException.
        OiilDeinstallException d = assertThrows(OiilDeinstallException.class, () ->
            new moveFile().deinstallAction(in, new Vector()));
        assertEquals("FileNotFoundException", d.getExceptionName());
    }

    @Test
    public void moveFileRefusals() throws Exception
    {
        File dir = new File(home, "d");
        dir.mkdir();
        File b = write(new File(home, "b.txt"), "b");
        String missing = home + "/none.txt";
        // Each row holds a source, a destination and the expected exception name. A folder cannot
        // be moved, and an existing folder is not a valid destination.
        String[][] cases = {
            { missing, b.getPath(), "FileNotFoundException" },
            { dir.getPath(), home + "/e", "InvalidSourceException" },
            { b.getPath(), dir.getPath(), "InvalidDestinationException" } };
        for (String[] c : cases)
        {
            OiilActionException e = assertThrows(OiilActionException.class, () ->
                new moveFile().installAction(inputs("source=" + c[0], "destination=" + c[1]), new Vector()));
            assertEquals(c[2], e.getExceptionName());
        }

        // clone: a missing source is a warning when the destination exists
        new moveFile().cloneAction(cloneInputs("source=" + missing, "destination=" + b), new Vector());
        assertTrue(warned(missing));
        // Without an existing destination, clone still fails with FileNotFoundException.
        OiilActionException e = assertThrows(OiilActionException.class, () ->
            new moveFile().cloneAction(cloneInputs("source=" + missing, "destination=" + home + "/c"), new Vector()));
        assertEquals("FileNotFoundException", e.getExceptionName());
    }

    @Test
    public void registerFileForDeinstallAddsTheFileOnce() throws Exception
    {
        // x.log is given twice; the XML must list it once, in first-seen order, inside one
        // component element.
        String[] files = { "x.log", "y.log", "x.log" };
        for (String f : files)
            new registerFileForDeinstall().installAction(inputs("oracleHome=" + home, "ComponentName=db",
                "ComponentVersion=1.0", "fileToDeinstall=" + home + "/" + f), new Vector());
        String xml = read(new File(home, "deinstall-info.xml"));
        assertTrue(xml.contains("<component name=\"db\" version=\"1.0\"><file>" + home + "/x.log</file><file>"
                                + home + "/y.log</file></component>"));

        // Content that is not XML makes the next registration fail with DataHandlerException.
        write(new File(home, "deinstall-info.xml"), "not xml");
        OiilActionException e = assertThrows(OiilActionException.class, () ->
            new registerFileForDeinstall().installAction(inputs("oracleHome=" + home, "ComponentName=db",
                "ComponentVersion=1.0", "fileToDeinstall=x"), new Vector()));
        assertEquals("DataHandlerException", e.getExceptionName());
    }

    @Test
    public void removeFileDeletesTheFile() throws Exception
    {
        File f = write(new File(home, "f.txt"), "x");
        new removeFile().installAction(inputs("source=" + f), new Vector());
        assertFalse(f.exists());

        OiilActionException e = assertThrows(OiilActionException.class, () ->
            new removeFile().installAction(inputs("source=" + f), new Vector()));
        assertEquals("FileNotFoundException", e.getExceptionName());
        // In clone mode the missing file only produces a warning that names it.
        new removeFile().cloneAction(cloneInputs("source=" + f), new Vector());
        assertTrue(warned(f.getPath()));

        File dir = new File(home, "d");
        write(new File(dir, "x"), "x");
        e = assertThrows(OiilActionException.class, () ->
            new removeFile().installAction(inputs("source=" + dir), new Vector()));
        // A folder that has content, given to removeFile, fails with FileDeleteException.
        assertEquals("FileDeleteException", e.getExceptionName());
    }
}
