/*
 * Tests lineDelete, which rewrites a file without the lines that contain a search string. It is
 * run through installAction with ignoreCase and through main, whose third argument is that flag.
 * The tests also check its errors for an empty search string and a missing file.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionException;

import org.junit.Test;

/** Job 16: lineDelete, as an action and from its own main. */
public class LineDeleteTest extends ActionTestSupport
{
    @Test
    public void lineDeleteRemovesTheLinesHoldingTheString() throws Exception
    {
        File f = write(new File(home, "f.txt"), "keep one\nDrop this\nkeep two\ndrop that\n");
        new lineDelete().installAction(inputs("fileName=" + f, "searchString=drop", "ignoreCase:bool=true"),
                                       new Vector());
        assertEquals(nl("keep one\nkeep two\n"), read(f));
        // The work file f.tmp must be gone after the rewrite.
        assertFalse(new File(f + ".tmp").exists());

        File g = write(new File(home, "g.txt"), "keep one\nDrop this\ndrop that\n");
        // With case kept, drop removes only the line drop that and leaves Drop this.
        lineDelete.main(new String[] { g.getPath(), "drop", "false" });
        assertEquals(nl("keep one\nDrop this\n"), read(g));
    }

    @Test
    public void lineDeleteErrors() throws Exception
    {
        File f = write(new File(home, "f.txt"), "x\n");
        OiilActionException e = assertThrows(OiilActionException.class, () ->
            new lineDelete().installAction(inputs("fileName=" + f, "searchString="), new Vector()));
        assertEquals("EmptyStringException", e.getExceptionName());
        e = assertThrows(OiilActionException.class, () ->
            new lineDelete().installAction(inputs("fileName=" + home + "/none", "searchString=x"), new Vector()));
        assertEquals("FileNotFoundException", e.getExceptionName());
    }
}
