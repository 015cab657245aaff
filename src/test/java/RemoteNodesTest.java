/*
 * Runs four actions with remoteNodes n1,n2 and compares the whole of commands.txt with the
 * sequence they must record. That is mkdir -p and two rm -r for createDirRecurse, copyFile and rm
 * for appending to and removing a file, then copyFile, rm and rmdir for copyFile.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.util.Vector;

import org.junit.Test;

/** Job 25: with remoteNodes each action records its commands with the cluster logger. */
public class RemoteNodesTest extends ActionTestSupport
{
    @Test
    public void actionsRecordTheirCommandsForTheNodes() throws Exception
    {
        String nodes = "remoteNodes:list=n1,n2";
        // With keep.txt in the home, deinstall of a/b records removals of b and then a, and none
        // of the home.
        write(new File(home, "keep.txt"), "k");
        File dir = new File(home, "a/b");
        Vector in = inputs("destination=" + dir, nodes);
        new createDirRecurse().installAction(in, new Vector());
        new createDirRecurse().deinstallAction(in, new Vector());

        File f = new File(home, "f.txt");
        new appendStringToFile().installAction(inputs("source=" + f, "stringToAppend=x", nodes), new Vector());
        new removeFile().installAction(inputs("source=" + f, nodes), new Vector());

        File src = file("src.txt", "s");
        in = inputs("source=" + src, "destination=" + home + "/c/src.txt", nodes);
        Vector log = new Vector();
        new copyFile().installAction(in, log);
        new copyFile().deinstallAction(in, log);

        // appendStringToFile is recorded as a copyFile of the whole file, and removeFile as rm.
        assertEquals(nl("mkdir -p " + dir + "\nrm -r " + dir + "\nrm -r " + dir.getParent() + "\n"
                        + "copyFile " + f + "\nrm " + f + "\ncopyFile " + f + "\n"
                        + "copyFile " + home + "/c/src.txt\nrm " + home + "/c/src.txt\nrmdir " + home + "/c\n"),
                     clusterFile("commands.txt"));
    }
}
