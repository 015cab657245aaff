// Stand-in for the Oracle Universal Installer (not the real installer): written from its callers in src/main/java.
package oracle.sysman.oii.oiip.oiipg;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;

/**
 * Records what the installer is to do on the other nodes of a cluster. A plain
 * stand-in: it reaches no other machine, it only writes the commands and lists to
 * files in the folder "cluster" under oracle.installer.scratchPath.
 */
public class OiipgClusterLogger
{
    private static OiipgClusterLogger s_logger = new OiipgClusterLogger();

    public static OiipgClusterLogger getClusterLogger()
    {
        return s_logger;
    }

    private static String getLogFile(String name)
    {
        File dir = new File(System.getProperty("oracle.installer.scratchPath"), "cluster");
        dir.mkdirs();
        return new File(dir, name).getPath();
    }

    private static void appendLine(String file, String line) throws IOException
    {
        FileWriter fw = new FileWriter(file, true);
        fw.write(line + System.getProperty("line.separator"));
        fw.close();
    }

    // the commands go to commands.txt, one a line
    private static void logCommand(String command)
    {
        try
        {
            appendLine(getLogFile("commands.txt"), command);
        }
        catch (IOException e)
        {
            OiiolTextLogger.appendException(e);
        }
    }

    public static void logCopyFile(String file)
    {
        logCommand("copyFile " + file);
    }

    public static void logDirCommands(String dir)
    {
        logCommand("mkdir " + dir);
    }

    public static void logRecursiveDirCommands(String dir)
    {
        logCommand("mkdir -p " + dir);
    }

    public static void logRmdirCommands(String dir)
    {
        logCommand("rmdir " + dir);
    }

    public static void logRecursiveRmdirCommands(String dir)
    {
        logCommand("rm -r " + dir);
    }

    public static void logRmfileCommands(String file)
    {
        logCommand("rm " + file);
    }

    public static void logMoveFiles(String source, String destination)
    {
        logCommand("mv " + source + " " + destination);
    }

    public String getCopyListFile()
    {
        return getLogFile("copyList.txt");
    }

    public String getDirListFile()
    {
        return getLogFile("dirList.txt");
    }

    public String getExcludeListFile()
    {
        return getLogFile("excludeList.txt");
    }

    public String getRmdirListFile()
    {
        return getLogFile("rmdirList.txt");
    }

    private static void appendLines(String list, String target) throws IOException
    {
        BufferedReader br = new BufferedReader(new FileReader(list));
        String line;
        while ((line = br.readLine()) != null)
            appendLine(target, line);
        br.close();
    }

    public void logCopyListFile(String list) throws IOException
    {
        appendLines(list, getCopyListFile());
    }

    public void logDirListFile(String list, String exclude) throws IOException
    {
        appendLines(list, getDirListFile());
        if (exclude != null)
            appendLines(exclude, getExcludeListFile());
    }

    public void logRmdirListFile(String list) throws IOException
    {
        appendLines(list, getRmdirListFile());
    }

    public void logRmListFile(String list) throws IOException
    {
        appendLines(list, getLogFile("rmList.txt"));
    }
}
