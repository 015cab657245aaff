/*
 * Tests the two template actions, which copy a source file to a destination and replace %NAME%
 * markers with component variables and constants. TEMPLATE mixes a variable, a doubled %% that
 * becomes one %, a marker with no value that stays as written, and a constant. The tests check the
 * instantiated text and its mode, the copy of the template kept under the home's
 * inventory/Templates, the recorded cluster commands and deinstall. They also cover install and
 * clone when the source is missing or cannot be fetched. The last test gives instantiateFileEx its
 * own delimiter and encoding.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilAction;
import oracle.sysman.oii.oiil.OiilActionCloneCapable;
import oracle.sysman.oii.oiil.OiilActionException;
import oracle.sysman.oii.oiix.OiixFileOps;

import org.junit.Test;

/** Jobs 14 and 15: instantiateFile and instantiateFileEx. */
public class InstantiateActionsTest extends ActionTestSupport
{
    private static final String TEMPLATE =
        "home=%ORACLE_HOME%\nname=%db_name%\npct=50%%\nkeep=%NONE%\nc=%MYCONST%\n";

    @Test
    public void instantiateFileReplacesVariablesAndConstants() throws Exception
    {
        File src = write(new File(home, "cfg/t.tmpl"), TEMPLATE);
        OiixFileOps.changePermission(src.getPath(), 0750);
        File dest = new File(home, "out/x/t.conf");
        // var:DB_NAME fills %db_name%, so markers match variables whatever their case;
        // %ORACLE_HOME% takes the home path.
        Vector in = inputs("source=" + src, "destination=" + dest, "var:DB_NAME=orcl", "const:MYCONST=c1",
                           "remoteNodes:list=n1");
        new instantiateFile().installAction(in, new Vector());
        assertEquals(nl("home=" + home + "\nname=orcl\npct=50%\nkeep=%NONE%\nc=c1\n"), read(dest));
        assertEquals(0750, OiixFileOps.getPermission(dest.getPath()));
        // The template is kept unchanged under inventory/Templates at its path relative to the
        // home, here cfg/t.tmpl.
        assertEquals(TEMPLATE, read(new File(home, "inventory/Templates/cfg/t.tmpl")));
        // With remoteNodes, writing the destination is recorded as a copyFile command for the
        // nodes.
        assertTrue(clusterFile("commands.txt").contains("copyFile " + dest));

        new instantiateFile().deinstallAction(in, new Vector());
        assertFalse(new File(home, "out").exists());
        // A second deinstall, run when the out folder is already gone, must not throw.
        new instantiateFile().deinstallAction(in, new Vector()); // its folder gone already

        // a folder as destination: the error leaves no file open
        assertThrows(OiilActionException.class, () ->
            new instantiateFile().installAction(inputs("source=" + src, "destination=" + home + "/cfg"), new Vector()));
        assertEquals(new ArrayList<String>(), openFiles());
    }

    @Test
    public void instantiateRulesOfBothActions() throws Exception
    {
        OiilAction[] actions = { new instantiateFile(), new instantiateFileEx() };
        for (OiilAction a : actions)
        {
            String n = a.getClass().getName();
            File src = write(new File(home, "cfg/" + n + ".tmpl"), TEMPLATE);
            File dest = new File(home, n + ".conf");
            String[] vars = { "var:DB_NAME=orcl", "const:MYCONST=c1" };

            // only the variables listed
            a.installAction(inputs("source=" + src, "destination=" + dest, "variables:list=db_name", vars[0], vars[1]),
                            new Vector());
            // With variables:list=db_name only that marker is replaced: %ORACLE_HOME% and the
            // constant %MYCONST% stay as written, while %% still becomes %.
            assertEquals(nl("home=%ORACLE_HOME%\nname=orcl\npct=50%\nkeep=%NONE%\nc=%MYCONST%\n"), read(dest));

            // source equal to destination: in place
            File same = write(new File(home, n + ".txt"), "n=%DB_NAME%\n");
            a.installAction(inputs("source=" + same, "destination=" + same, vars[0], "remoteNodes:list=n1"),
                            new Vector());
            assertEquals(nl("n=orcl\n"), read(same));
            // An in-place run must leave no working file with the _instanTpFl suffix behind.
            assertFalse(new File(same + "_instanTpFl").exists());
            // endsWith checks that the copyFile of the in-place file is the last command recorded.
            assertTrue(clusterFile("commands.txt").endsWith(nl("copyFile " + same + "\n")));

            // the source gone: install fails, clone uses the template copy, or warns
            src.delete();
            OiilActionException e = assertThrows(OiilActionException.class, () ->
                a.installAction(inputs("source=" + src, "destination=" + dest), new Vector()));
            assertEquals("FileNotFoundException", e.getExceptionName());
            // dest is deleted, so the clone below must rebuild it from the template copy kept by
            // the earlier install.
            dest.delete();
            ((OiilActionCloneCapable) a).cloneAction(cloneInputs("source=" + src, "destination=" + dest, vars[0]),
                                                     new Vector());
            assertTrue(read(dest).contains("name=orcl"));
            File never = new File(home, "cfg/" + n + ".none");
            ((OiilActionCloneCapable) a).cloneAction(cloneInputs("source=" + never, "destination=" + dest),
                                                     new Vector());
            // A source that never existed has no kept copy either, so clone only warns and names
            // its path.
            assertTrue(warned(never.getPath()));

            // a source beside the home, in a folder whose name starts with the home's, is not backed up
            File beside = write(new File(home + "2", n + ".tmpl"), TEMPLATE);
            a.installAction(inputs("source=" + beside, "destination=" + dest), new Vector());
            // home + "2" starts with the home's path but is not inside the home, so no Templates/2
            // folder may appear.
            assertFalse(new File(home, "inventory/Templates/2").exists());

            // a web source that cannot be fetched is an I/O error at install, a warning at clone
            ServerSocket closed = new ServerSocket(0);
            closed.close();
            String url = "http://localhost:" + closed.getLocalPort() + "/n.tmpl";
            e = assertThrows(OiilActionException.class, () ->
                a.installAction(inputs("source=" + url, "destination=" + dest), new Vector()));
            assertEquals("IOException", e.getExceptionName());
            ((OiilActionCloneCapable) a).cloneAction(cloneInputs("source=" + url, "destination=" + dest), new Vector());
            assertTrue(warned(url));
        }
    }

    @Test
    public void instantiateFileExTakesDelimiterAndEncoding() throws Exception
    {
        File src = new File(home, "d.tmpl");
        // The source is written in ISO-8859-1, so é is one byte that must survive the round trip.
        // @@@@ yields a literal @@, and %DB_NAME% stays as written because only @@ marks names
        // here.
        Files.write(src.toPath(), "v=@@db_NAME@@ at=@@@@ e=\u00e9 %DB_NAME%\n".getBytes("ISO-8859-1"));
        File dest = new File(home, "d.conf");
        new instantiateFileEx().installAction(inputs("source=" + src, "destination=" + dest, "delimiter=@@",
            "encoding=ISO-8859-1", "var:DB_NAME=orcl"), new Vector());
        assertEquals(nl("v=orcl at=@@ e=\u00e9 %DB_NAME%\n"), new String(Files.readAllBytes(dest.toPath()), "ISO-8859-1"));
    }
}
