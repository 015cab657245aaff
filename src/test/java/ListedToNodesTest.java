/*
 * Tests the two actions that hand list files, one of folders and one of files, to the cluster
 * logger. Install records the source list, plus the exclude list for folders, as the copy lists.
 * Deinstall records the same source list as the list to remove. The last test checks the exception
 * names for a list that is not given or does not exist: action exceptions at install and deinstall
 * exceptions at deinstall.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionException;
import oracle.sysman.oii.oiil.OiilDeinstallException;

import org.junit.Test;

/** Jobs 9 and 10: the list files handed to the cluster logger. */
public class ListedToNodesTest extends ActionTestSupport
{
    @Test
    public void copyListedDirsToNodesRecordsTheListsForTheNodes() throws Exception
    {
        File list = file("dirs.lst", "/d1\n/d2\n");
        File exclude = file("excl.lst", "/d2\n");
        Vector in = inputs("source=" + list, "excludeFile=" + exclude, "remoteNodes:list=n1,n2");
        Vector log = new Vector();
        new copyListedDirsToNodes().installAction(in, log);
        assertEquals(nl("/d1\n/d2\n"), clusterFile("dirList.txt"));
        // /d2 still appears in dirList.txt, so the lists are recorded as given, not filtered
        // against each other.
        assertEquals(nl("/d2\n"), clusterFile("excludeList.txt"));
        // The first log entry is the path of the source list.
        assertEquals(list.getPath(), log.get(0));

        new copyListedDirsToNodes().deinstallAction(in, log);
        assertEquals(nl("/d1\n/d2\n"), clusterFile("rmdirList.txt"));
    }

    @Test
    public void copyListedFilesToNodesRecordsTheListsForTheNodes() throws Exception
    {
        File list = file("files.lst", "/f1\n");
        new copyListedFilesToNodes().installAction(inputs("source=" + list), new Vector());
        // Without remoteNodes nothing is written to copyList.txt, which the test expects to read
        // as empty text.
        assertEquals("", clusterFile("copyList.txt"));

        Vector in = inputs("source=" + list, "remoteNodes:list=n1");
        new copyListedFilesToNodes().installAction(in, new Vector());
        assertEquals(nl("/f1\n"), clusterFile("copyList.txt"));
        new copyListedFilesToNodes().deinstallAction(in, new Vector());
        assertEquals(nl("/f1\n"), clusterFile("rmList.txt"));
    }

    @Test
    public void listsMustBeGivenAndExist() throws Exception
    {
        String missing = tmp.getRoot() + "/none.lst";
        File list = file("dirs.lst", "/d1\n");
        OiilActionException e = assertThrows(OiilActionException.class, () ->
            new copyListedDirsToNodes().installAction(inputs(), new Vector()));
        // Giving no source at all is reported as EmptyStringException, not as
        // FileNotFoundException.
        assertEquals("EmptyStringException", e.getExceptionName());
        e = assertThrows(OiilActionException.class, () ->
            new copyListedDirsToNodes().installAction(inputs("source=" + list, "excludeFile=" + missing), new Vector()));
        // The exclude file is checked too: a missing one fails install even though the source list
        // exists.
        assertEquals("FileNotFoundException", e.getExceptionName());
        e = assertThrows(OiilActionException.class, () ->
            new copyListedFilesToNodes().installAction(inputs("source=" + missing), new Vector()));
        assertEquals("FileNotFoundException", e.getExceptionName());

        OiilDeinstallException d = assertThrows(OiilDeinstallException.class, () ->
            new copyListedFilesToNodes().deinstallAction(inputs(), new Vector()));
        assertEquals("EmptyStringException", d.getExceptionName());
        d = assertThrows(OiilDeinstallException.class, () ->
            new copyListedDirsToNodes().deinstallAction(inputs("source=" + missing), new Vector()));
        assertEquals("FileNotFoundException", d.getExceptionName());
    }
}
