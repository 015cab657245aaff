/*
 * Tests the actions that copy whole file groups into the home: the Unix and Windows actions for a
 * group expanded under the stage, and the two copy helpers, which copy listed entries out of a
 * jar. Each test lays out files with group(), builds the inputs, then runs install and then clone
 * or deinstall on fresh action objects. It checks the files, modes, logs and exception names left
 * behind. The Windows tests write small fake DLLs with dll() and read back their last three bytes
 * through installDll() to see whether the staged copy or the existing copy won. One test runs the
 * action in a child JVM with a small heap to push the text copy out of memory.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionException;
import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiis.OiisFileEntry;
import oracle.sysman.oii.oiix.OiixFileOps;

import org.junit.Test;

/** Jobs 21 to 23: copying groups, expanded in the stage or in a jar. */
public class GroupCopyTest extends ActionTestSupport
{
    /**
     * Creates and returns the folder stage/DataFiles/Expanded/name, the same path
     * RunAction.makeInputs scans when given a groupRelLoc. mkdirs gives no error when the folder
     * exists already, so repeated calls with one name share a folder.
     */
    private File group(String name) throws Exception
    {
        File g = new File(tmp.getRoot(), "stage/DataFiles/Expanded/" + name);
        g.mkdirs();
        return g;
    }

    @Test
    public void sscopyExpandedGroupuxCopiesWithSourcePermissions() throws Exception
    {
        File g = group("grp");
        // The two source modes, 0751 and 0604, differ, so the asserts below can tell a mode
        // carried over from the source apart from any single default mode.
        OiixFileOps.changePermission(write(new File(g, "bin/run.sh"), "run").getPath(), 0751);
        OiixFileOps.changePermission(write(new File(g, "readme.txt"), "l1\r\nl2\n").getPath(), 0604);
        Vector in = inputs("stage=" + tmp.getRoot() + "/stage", "groupRelLoc=grp", "permissions=source_perms");
        Vector log = new Vector();
        new sscopyExpandedGroupux().installAction(in, log);
        File run = new File(home, "bin/run.sh");
        assertEquals("run", read(run));
        assertEquals(0751, OiixFileOps.getPermission(run.getPath()));
        assertEquals(0604, OiixFileOps.getPermission(home + "/readme.txt"));
        // This install log is kept and later handed to deinstall; the test expects exactly two
        // entries here, one for each staged file.
        assertEquals(2, log.size());

        // clone gives existing destinations their permissions again
        OiixFileOps.changePermission(run.getPath(), 0600);
        // Clone runs on a new action object, so the restored 0751 cannot come from state left over
        // from the install call.
        new sscopyExpandedGroupux().cloneAction(cloneInputs("stage=" + tmp.getRoot() + "/stage", "groupRelLoc=grp",
                                                            "permissions=source_perms"), new Vector());
        assertEquals(0751, OiixFileOps.getPermission(run.getPath()));

        // Deinstall gets the install log and must remove the bin folder as well as its file, so
        // removal also reaches folders that install created.
        new sscopyExpandedGroupux().deinstallAction(in, log);
        assertFalse(new File(home, "bin").exists());
        assertFalse(new File(home, "readme.txt").exists());
    }

    @Test
    public void sscopyExpandedGroupuxPermissionsTextAndOwner() throws Exception
    {
        File g = group("grp");
        write(new File(g, "readme.txt"), "l1\r\nl2\n");
        String stage = "stage=" + tmp.getRoot() + "/stage";
        // permissions=640 is an octal mode given as text. With copyAsText the CRLF in l1\r\nl2\n
        // is dropped, and the expected text is l1\nl2\n passed through nl.
        new sscopyExpandedGroupux().installAction(inputs(stage, "groupRelLoc=grp", "permissions=640",
                                                         "copyAsText:bool=true"), new Vector());
        File readme = new File(home, "readme.txt");
        assertEquals(0640, OiixFileOps.getPermission(readme.getPath()));
        assertEquals(nl("l1\nl2\n"), read(readme));
        // No file may stay open after the text copy, so openFiles must return an empty list.
        assertEquals(new ArrayList<String>(), openFiles());

        // Any account name that does not exist makes install fail; callers match on the exception
        // name ChangeOwnerException.
        OiilActionException e = assertThrows(OiilActionException.class, () -> new sscopyExpandedGroupux()
            .installAction(inputs(stage, "groupRelLoc=grp", "owner=no_such_user_x"), new Vector()));
        assertEquals("ChangeOwnerException", e.getExceptionName());
    }

    @Test
    public void libraryModeKeepsSourcePermissionsOfOtherFiles() throws Exception
    {
        File g = group("grp");
        OiixFileOps.changePermission(write(new File(g, "lib/a.so"), "elf").getPath(), 0644);
        OiixFileOps.changePermission(write(new File(g, "z.txt"), "z").getPath(), 0604);
        OiixFileOps.changePermission(write(new File(g, "x.sol/n.txt"), "n").getPath(), 0604);
        String[] args = { "stage=" + tmp.getRoot() + "/stage", "groupRelLoc=grp", "permissions=source_perms" };
        // These three properties give every file matched by the .so extension mode 750, whatever
        // the permissions input says. x.sol/n.txt shows that a folder whose name contains .so does
        // not match.
        System.setProperty("oracle.installer.explicitLibPerms", "true");
        System.setProperty("oracle.installer.libPerms", "750");
        System.setProperty("oracle.installer.libExtns", ".so");
        try
        {
            new sscopyExpandedGroupux().installAction(inputs(args), new Vector());
            assertEquals(0750, OiixFileOps.getPermission(home + "/lib/a.so"));
            assertEquals(0604, OiixFileOps.getPermission(home + "/z.txt"));
            assertEquals(0604, OiixFileOps.getPermission(home + "/x.sol/n.txt"));

            // clone gives the library its mode again, and the other file its own
            OiixFileOps.changePermission(home + "/lib/a.so", 0600);
            OiixFileOps.changePermission(home + "/z.txt", 0600);
            OiixFileOps.changePermission(home + "/x.sol/n.txt", 0600);
            // All three files were lowered to 0600, and clone sets each back to the mode install
            // gave it: 0750 for the library and the source's 0604 for the others.
            new sscopyExpandedGroupux().cloneAction(cloneInputs(args), new Vector());
            assertEquals(0750, OiixFileOps.getPermission(home + "/lib/a.so"));
            assertEquals(0604, OiixFileOps.getPermission(home + "/z.txt"));
            assertEquals(0604, OiixFileOps.getPermission(home + "/x.sol/n.txt"));
        }
        finally
        {
            System.clearProperty("oracle.installer.explicitLibPerms");
        }
    }

    @Test
    public void aTextCopyOutOfMemoryCopiesTheWholeFileInBinary() throws Exception
    {
        // one line too long for a small heap: the text copy runs out of memory
        File big = new File(group("big"), "big.dat");
        // 40 MiB of 'x' with no newline form a single line. The first byte is set to 'B', so the
        // final byte comparison also fails if the head of the file is lost or shifted.
        byte[] b = new byte[40 * 1024 * 1024];
        Arrays.fill(b, (byte) 'x');
        b[0] = 'B';
        Files.write(big.toPath(), b);
        // The action runs in a child JVM through RunAction with a 48 MiB heap, so the
        // out-of-memory error stays out of this test's JVM; all of its output goes to out.txt.
        // var:ORACLE_HOME gives the child its home, which RunAction.makeInputs reads from the
        // component variables.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Xmx48m",
            "-Doracle.installer.scratchPath=" + scratch, "-cp", System.getProperty("java.class.path"), "RunAction",
            "sscopyExpandedGroupux", "install", "stage=" + tmp.getRoot() + "/stage", "groupRelLoc=big",
            "copyAsText:bool=true", "var:ORACLE_HOME=" + home).redirectErrorStream(true)
            .redirectOutput(new File(tmp.getRoot(), "out.txt")).start();
        // RunAction exits with 1 when a phase throws an action or deinstall exception, so exit
        // code 0 means the install phase succeeded.
        assertEquals(0, p.waitFor());
        // The fallback must report binary mode in its output, and the copied file must then match
        // the source byte for byte.
        assertTrue(read(new File(tmp.getRoot(), "out.txt")).contains("binary mode"));
        assertArrayEquals(b, Files.readAllBytes(new File(home, "big.dat").toPath()));
    }

    /** A small file with a VS_FIXEDFILEINFO block of that version, then the text. */
    private static File dll(File f, int a, int b, int c, int d, String text) throws Exception
    {
        // The header takes 50 bytes: MZ at offset 0, zeros up to offset 34, then four
        // little-endian ints ending at offset 50. The text follows, so its bytes are the last ones
        // in the file.
        ByteBuffer bb = ByteBuffer.allocate(50 + text.length()).order(ByteOrder.LITTLE_ENDIAN);
        // Bytes 2 to 33 stay zero; the version block starts at offset 34.
        bb.put("MZ".getBytes()).position(34);
        // 0xFEEF04BD is the VS_FIXEDFILEINFO signature and 0x10000 its structure version. The file
        // version follows as a<<16|b and c<<16|d; for 2,0,1,0 that is 0x00020000 and then
        // 0x00010000.
        bb.putInt(0xFEEF04BD).putInt(0x10000).putInt(a << 16 | b).putInt(c << 16 | d).put(text.getBytes());
        // dll() also writes over the destination in the home, whose folder may not exist yet.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), bb.array());
        return f;
    }

    private String installDll(String... flags) throws Exception
    {
        // The three fixed inputs are the stage, the dlls group and DllGroup=true; each test's
        // flags come after them.
        String[] args = new String[flags.length + 3];
        args[0] = "stage=" + tmp.getRoot() + "/stage";
        args[1] = "groupRelLoc=dlls";
        args[2] = "DllGroup:bool=true";
        System.arraycopy(flags, 0, args, 3, flags.length);
        new sscopyExpandedGroupw32().installAction(inputs(args), new Vector());
        // Returns the last three bytes of the home's a.dll. dll() wrote these as new or old, so
        // the result tells which copy survived.
        byte[] b = Files.readAllBytes(new File(home, "a.dll").toPath());
        return new String(b, b.length - 3, 3);
    }

    @Test
    public void sscopyExpandedGroupw32ComparesDllVersions() throws Exception
    {
        // There is no destination yet, so the staged file is copied with no flag given.
        dll(new File(group("dlls"), "a.dll"), 2, 0, 1, 0, "new");
        File dest = new File(home, "a.dll");
        assertEquals("new", installDll());

        // Both sides are 2.0.1.0. Neither UpgradeCopy nor DowngradeCopy replaces an equal version;
        // only AlwaysCopy does.
        dll(dest, 2, 0, 1, 0, "old");
        assertEquals("old", installDll("UpgradeCopy:bool=true", "DowngradeCopy:bool=true"));
        assertEquals("new", installDll("AlwaysCopy:bool=true"));

        dll(dest, 2, 0, 0, 9, "old");
        assertEquals("old", installDll("DowngradeCopy:bool=true"));
        assertEquals("new", installDll("UpgradeCopy:bool=true"));

        dll(dest, 2, 0, 1, 1, "old");
        assertEquals("old", installDll("UpgradeCopy:bool=true"));
        assertEquals("new", installDll("DowngradeCopy:bool=true"));

        // a destination without a version counts as 0; an empty one is simply replaced
        Files.write(dest.toPath(), "no version, old".getBytes());
        assertEquals("old", installDll());
        assertEquals("new", installDll("UpgradeCopy:bool=true"));
        Files.write(dest.toPath(), new byte[0]);
        assertEquals("new", installDll());
    }

    @Test
    public void aDllInUseIsMovedAside() throws Exception
    {
        dll(new File(group("dlls"), "a.dll"), 3, 0, 0, 0, "new");
        File dest = dll(new File(home, "a.dll"), 2, 0, 0, 0, "old");
        RandomAccessFile raf = new RandomAccessFile(dest, "rw");
        // An exclusive lock on the destination is held for the whole install call; the new file
        // must still end up at a.dll.
        FileLock lock = raf.getChannel().lock();
        try
        {
            assertEquals("new", installDll("UpgradeCopy:bool=true"));
        }
        finally
        {
            // The lock is released in finally, so the file is not left locked when the assert
            // fails.
            lock.release();
            raf.close();
        }
        // The existing copy is moved to a.dll.old and still ends with its text old.
        assertTrue(read(new File(home, "a.dll.old")).endsWith("old"));
    }

    @Test
    public void sscopyExpandedGroupw32DeinstallAndClone() throws Exception
    {
        write(new File(group("grp"), "lib/x.txt"), "x");
        Vector in = inputs("stage=" + tmp.getRoot() + "/stage", "groupRelLoc=grp");
        Vector log = new Vector();
        new sscopyExpandedGroupw32().installAction(in, log);
        assertEquals("x", read(new File(home, "lib/x.txt")));
        // Clone of this action copies nothing; the test only expects a warning that mentions
        // clone.
        new sscopyExpandedGroupw32().cloneAction(in, new Vector());
        assertTrue(warned("clone"));
        // Deinstall with the install log removes the lib folder together with x.txt.
        new sscopyExpandedGroupw32().deinstallAction(in, log);
        assertFalse(new File(home, "lib").exists());

        // a group location that is empty is a missing input
        in.add(0, new OiilActionInputElement("groupRelLoc", new String("")));
        // The empty groupRelLoc is inserted at index 0, ahead of the one already in the list. The
        // test expects the action to read the empty one and to name it a missing input.
        OiilActionException e = assertThrows(OiilActionException.class, () ->
            new sscopyExpandedGroupw32().installAction(in, new Vector()));
        assertEquals("NullInputException_name", e.getExceptionName());
    }

    @Test
    public void helpersCopyAGroupFromAJar() throws Exception
    {
        // The jar is built from name and content pairs: a/one.txt holds 1 and two.txt holds 2, as
        // the reads below show.
        File jar = CopyActionsTest.jar(new File(tmp.getRoot(), "g.jar"), "a/one.txt", "1", "two.txt", "2");
        Vector gpEntries = new Vector();
        // A destination ending in / names a folder, so a/one.txt lands as x/one.txt. The second
        // entry names its full target y/two.txt. The later arguments take the folder flag, mode
        // text and length, in the order RunAction.addGroupEntries uses.
        gpEntries.add(new OiisFileEntry("a/one.txt", "%ORACLE_HOME%/x/", false, "", 1));
        gpEntries.add(new OiisFileEntry("two.txt", "%ORACLE_HOME%/y/two.txt", false, "", 1));
        copyActionHelper[] helpers = { new copyActionHelperux(), new copyActionHelperw32() };
        for (copyActionHelper h : helpers)
        {
            Vector in = inputs("JarLoc=" + jar);
            in.add(new OiilActionInputElement("gpEntries", gpEntries));
            h.installCopyGroupAction(in, new Vector(), false);
            assertEquals("1", read(new File(home, "x/one.txt")));
            assertEquals("2", read(new File(home, "y/two.txt")));

            // With DefaultGroup the jar path itself is used under the home, so one.txt also
            // appears at a/one.txt.
            in.add(new OiilActionInputElement("DefaultGroup", Boolean.TRUE));
            h.installCopyGroupAction(in, new Vector(), false);
            assertEquals("1", read(new File(home, "a/one.txt")));
        }

        // The entry ../up.txt would land outside the home. The helper must refuse it with
        // IOException3_name and leave nothing in the home's parent.
        File bad = CopyActionsTest.jar(new File(tmp.getRoot(), "bad.jar"), "../up.txt", "u");
        Vector in = inputs("JarLoc=" + bad, "DefaultGroup:bool=true");
        in.add(new OiilActionInputElement("gpEntries", gpEntries));
        OiilActionException e = assertThrows(OiilActionException.class, () ->
            new copyActionHelperux().installCopyGroupAction(in, new Vector(), false));
        assertEquals("IOException3_name", e.getExceptionName());
        assertFalse(new File(home.getParentFile(), "up.txt").exists());
    }
}
