/*
 * Exercises the append actions and their ss...ux counterparts, checking appended text, backups,
 * exception names, clone-mode warnings and deinstall undo. Error cases compare getExceptionName
 * strings, so renaming an exception name inside an action breaks these tests. Several loops run
 * one scenario against two action classes, which must therefore behave alike.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilAction;
import oracle.sysman.oii.oiil.OiilActionCloneCapable;
import oracle.sysman.oii.oiil.OiilActionException;

import org.junit.Test;

/** Jobs 1 to 5: the append actions. */
public class AppendActionsTest extends ActionTestSupport
{
    @Test
    public void appendFileAppendsAndBacksTheDestinationUp() throws Exception
    {
        File src = file("src.txt", "added\n");
        File dest = write(new File(home, "cfg/dest.txt"), "orig\n");
        new appendFile().installAction(inputs("source=" + src, "destination=" + dest), new Vector());
        assertEquals("orig\nadded\n", read(dest));
        // The backup copy keeps the destination's path relative to home under inventory/Templates
        // and holds the content from before the append.
        assertEquals("orig\n", read(new File(home, "inventory/Templates/cfg/dest.txt")));
    }

    @Test
    public void ssappendFileuxAppendsToTheSourceNameInAFolder() throws Exception
    {
        File src = file("src.txt", "added\n");
        write(new File(home, "src.txt"), "orig\n");
        // A destination ending in / names a folder, so the text goes into home/src.txt, named
        // after the source.
        Vector in = inputs("source=" + src, "destination=" + home + "/");
        new ssappendFileux().installAction(in, new Vector());
        new ssappendFileux().cloneAction(in, new Vector());
        // Install and clone each append once, so the line appears twice.
        assertEquals("orig\nadded\nadded\n", read(new File(home, "src.txt")));
    }

    @Test
    public void appendErrorPathsOfBothHelpers() throws Exception
    {
        File src = file("src.txt", "added\n");
        String missing = tmp.getRoot() + "/none.txt";
        File dest = write(new File(home, "dest.txt"), "orig\n");
        OiilAction[] actions = { new appendFile(), new ssappendFileux() };
        for (final OiilAction a : actions)
        {
            // A source that is also the destination is refused with InvalidDestinationException.
            OiilActionException e = assertThrows(OiilActionException.class, () ->
                a.installAction(inputs("source=" + src, "destination=" + src), new Vector()));
            assertEquals("InvalidDestinationException", e.getExceptionName());

            e = assertThrows(OiilActionException.class, () ->
                a.installAction(inputs("source=" + missing, "destination=" + dest), new Vector()));
            assertEquals("FileNotFoundException", e.getExceptionName());

            e = assertThrows(OiilActionException.class, () -> ((OiilActionCloneCapable) a)
                .cloneAction(cloneInputs("source=" + missing, "destination=" + home + "/new.txt"), new Vector()));
            // In clone mode, a missing source is still an error when the destination does not
            // exist either.
            assertEquals("IOException", e.getExceptionName());

            e = assertThrows(OiilActionException.class, () ->
                a.installAction(inputs("source=" + src, "destination=" + home), new Vector()));
            // A folder given without a trailing / fails with IOException2, and the next check
            // expects no file under the temporary folder to be left open.
            assertEquals("IOException2", e.getExceptionName());
            assertEquals(new ArrayList<String>(), openFiles());

            logged.clear();
            ((OiilActionCloneCapable) a).cloneAction(cloneInputs("source=" + missing, "destination=" + dest), new Vector());
            assertTrue(warned(missing));
            assertEquals("orig\n", read(dest));
        }
    }

    @Test
    public void appendFileExDeinstallTakesTheTextOutAgain() throws Exception
    {
        File src = file("src.txt", "a\tb\nc\n");
        OiilAction[] actions = { new appendFileEx(), new ssappendFileExux() };
        for (OiilAction a : actions)
        {
            File existing = write(new File(home, "existing.txt"), "orig\n");
            File created = new File(home, "sub/created.txt");
            Vector log = new Vector();
            a.installAction(inputs("source=" + src, "destination=" + existing), log);
            assertEquals(nl("orig\na\tb\nc\n"), read(existing));
            assertEquals(existing.getPath(), logValue(log, "destination"));
            // The logged contents escape tabs and line ends: a, tab, b, newline, c, newline is
            // logged as a\tb\nc\n.
            assertEquals("a\\tb\\nc\\n", logValue(log, "contents"));
            // exists records whether the destination was there before install; deinstall receives
            // this log back.
            assertEquals(Boolean.TRUE, logValue(log, "exists"));
            assertEquals(new ArrayList<String>(), openFiles());
            // Deinstall gets only ORACLE_HOME as input, so the destination and text must come from
            // the install log.
            a.deinstallAction(inputs(), log);
            assertEquals(nl("orig\n"), read(existing));

            log = new Vector();
            a.installAction(inputs("source=" + src, "destination=" + created), log);
            assertEquals(Boolean.FALSE, logValue(log, "exists"));
            a.deinstallAction(inputs(), log);
            // A file that install created is removed entirely by deinstall.
            assertFalse(created.exists());
        }
    }

    @Test
    public void appendFileFromJarAppendsTheEntry() throws Exception
    {
        // The wanted entry is not the first one in the jar, so the action has to look it up by
        // name.
        File jar = CopyActionsTest.jar(new File(tmp.getRoot(), "g.jar"), "first.txt", "first\n", "sub/j.txt", "entry\n");
        File dest = write(new File(home, "dest.txt"), "orig\n");
        OiilAction[] actions = { new appendFileFromJar(), new ssappendFileFromJarux() };
        for (OiilAction a : actions)
        {
            a.installAction(inputs("JarLoc=" + jar, "source=sub/j.txt", "destination=" + dest), new Vector());
            OiilActionException e = assertThrows(OiilActionException.class, () ->
                a.installAction(inputs("JarLoc=" + jar, "source=sub/none.txt", "destination=" + dest), new Vector()));
            assertEquals("FileNotFoundException", e.getExceptionName());
            assertEquals(new ArrayList<String>(), openFiles());
        }
        // Both action classes append to the same file, which is why the entry line appears twice.
        assertEquals("orig\nentry\nentry\n", read(dest));
    }

    @Test
    public void appendStringToFileRegistersANewFile() throws Exception
    {
        File f = new File(home, "new.txt");
        Vector in = inputs("source=" + f, "stringToAppend=hello");
        new appendStringToFile().installAction(in, new Vector());
        new appendStringToFile().cloneAction(in, new Vector());
        assertEquals(nl("hello\nhello\n"), read(f));
        // A file that the action created is registered with the session; an existing file is not.
        assertTrue(session(in).getRegisteredFiles().containsKey(f.getPath()));

        File old = write(new File(home, "old.txt"), "x\n");
        in = inputs("source=" + old, "stringToAppend=hello");
        new appendStringToFile().installAction(in, new Vector());
        assertFalse(session(in).getRegisteredFiles().containsKey(old.getPath()));
    }

    @Test(timeout = 20000)
    public void appendStringToFileExDeinstallGivesTheFileBack() throws Exception
    {
        File old = write(new File(home, "old.txt"), nl("keep\n"));
        File created = new File(home, "new.txt");
        File[] files = { old, created };
        for (File f : files)
        {
            Vector in = inputs("source=" + f, "stringToAppend=a\tb");
            Vector log = new Vector();
            new appendStringToFileEx().installAction(in, log);
            assertTrue(read(f).endsWith(nl("a\tb\n")));
            // Registration is expected only for the file that install created.
            assertEquals(f == created, session(in).getRegisteredFiles().containsKey(f.getPath()));
            new appendStringToFileEx().deinstallAction(in, log);
        }
        assertEquals(nl("keep\n"), read(old));
        assertFalse(created.exists());

        // a carriage return alone is a line end
        Vector in = inputs("source=" + old, "stringToAppend=a\rb");
        Vector log = new Vector();
        new appendStringToFileEx().installAction(in, log);
        // A lone carriage return counts as a line end, and a final line end is added: a, CR, b is
        // logged as a\nb\n.
        assertEquals("a\\nb\\n", logValue(log, "contents"));
        new appendStringToFileEx().deinstallAction(in, log);
        // After deinstall, old is back to its original text with platform line ends.
        assertEquals(nl("keep\n"), read(old));
    }
}
