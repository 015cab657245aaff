/*
 * Checks the description text of each listed action class against a fixed string with the input
 * values filled in. One shared input set supplies source, destination, string, permissions, owner
 * and group; classes whose text uses none of them still receive it and must ignore it. Three extra
 * asserts cover inputs that are absent.
 */
import static org.junit.Assert.*;

import oracle.sysman.oii.oiil.OiilAction;

import org.junit.Test;

/** Job 24: each action describes itself with its libRes text, the inputs filled in. */
public class DescriptionsTest extends ActionTestSupport
{
    @Test
    public void descriptionsFillInTheInputs() throws Exception
    {
        // Each pair holds an action and its expected text; /s, /d, s1, 750, u and g are input
        // values showing up in the text.
        Object[][] cases = {
            { new appendFile(), "Appends the contents of a file to another file." },
            { new appendFileEx(), "Appends the contents of a file to another file; deinstall removes them again." },
            { new appendFileFromJar(), "Appends the contents of a file in a jar to another file." },
            { new ssappendFileux(), "Appends the contents of a file to another file." },
            { new ssappendFileExux(), "Appends the contents of a file to another file; deinstall removes them again." },
            { new ssappendFileFromJarux(), "Appends the contents of a file in a jar to another file." },
            { new appendStringToFile(), "Appends the string s1 to the file /s." },
            { new appendStringToFileEx(), "Appends the string s1 to the file /s; deinstall removes it again." },
            { new copyFile(), "Copies a file to a destination." },
            { new copyFileFromJar(), "Copies a file from a jar to a destination." },
            { new copyFilesToDir(), "Copies the files of a directory to a destination directory." },
            { new copyListedDirsToNodes(), "Copies the directories listed in /s to the cluster nodes." },
            { new copyListedFilesToNodes(), "Copies the files listed in /s to the cluster nodes." },
            { new createDir(), "Creates the directory /d with permissions 750, owner u and group g." },
            { new createDirRecurse(), "Creates the directory /d and its parents with permissions 750, owner u and group g." },
            { new createFile(), "Creates the file /s with permissions 750, owner u and group g." },
            { new instantiateFile(), "Instantiates the file /s to /d." },
            { new instantiateFileEx(), "Instantiates the file /s to /d." },
            { new lineDelete(), "Deletes the lines of a file that hold a string." },
            { new moveFile(), "Moves the file /s to /d." },
            { new registerFileForDeinstall(), "Registers a file to be removed at deinstall." },
            { new removeDir(), "Removes the directory /s with its contents." },
            { new removeFile(), "Removes the file /s." },
            { new sscopyExpandedGroupux(), "Copies a group of files to their destinations." },
            { new sscopyExpandedGroupw32(), "Copies a group of files to their destinations." } };
        for (Object[] c : cases)
            assertEquals(c[1], ((OiilAction) c[0]).getDescription(inputs("source=/s", "destination=/d",
                "stringToAppend=s1", "permissions=750", "owner=u", "group=g")));
        // The absent permissions, owner and group each appear as a single space: "owner " plus a
        // space plus " and" gives three spaces.
        assertEquals("Creates the file /s with permissions  , owner   and group  .",
                     new createFile().getDescription(inputs("source=/s")));
        // Here the absent source appears as an empty string, which leaves two spaces between "in"
        // and "to".
        assertEquals("Copies the directories listed in  to the cluster nodes.",
                     new copyListedDirsToNodes().getDescription(inputs()));
        assertEquals("Copies the files listed in  to the cluster nodes.",
                     new copyListedFilesToNodes().getDescription(inputs()));
    }
}
