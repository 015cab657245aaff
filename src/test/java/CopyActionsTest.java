/*
 * Checks copyFile, copyFileFromJar and copyFilesToDir: copied content, the kept modification time,
 * session registration, deinstall cleanup, an HTTP source, missing sources in install and clone
 * mode, and an explicit mode for files chosen as libraries by extension. The static jar helper
 * builds zip files both for this class and for the append tests. Results are read from files on
 * disk, log vectors and the exception names the actions report.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import oracle.sysman.oii.oiil.OiilActionException;
import oracle.sysman.oii.oiix.OiixFileOps;

import org.junit.Test;

/** Jobs 6 to 8: copyFile, copyFileFromJar, copyFilesToDir. */
public class CopyActionsTest extends ActionTestSupport
{
    /**
     * Arguments come as name and text pairs, so the count must be even. Each text is written as
     * one UTF-8 entry, in the order given.
     */
    static File jar(File f, String... namesAndTexts) throws IOException
    {
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(f));
        for (int i = 0; i < namesAndTexts.length; i += 2)
        {
            zos.putNextEntry(new ZipEntry(namesAndTexts[i]));
            zos.write(namesAndTexts[i + 1].getBytes("UTF-8"));
            zos.closeEntry();
        }
        zos.close();
        return f;
    }

    @Test
    public void copyFileCopiesRegistersAndDeinstallRemoves() throws Exception
    {
        File src = file("a.txt", "hello\n");
        // A fixed modification time in milliseconds, checked on the copy to show that it is
        // carried over.
        src.setLastModified(1500000000000L);
        // The trailing / makes the destination a folder; b/c does not exist yet and install
        // creates it.
        Vector in = inputs("source=" + src, "destination=" + home + "/b/c/");
        Vector log = new Vector();
        new copyFile().installAction(in, log);

        File dest = new File(home, "b/c/a.txt");
        assertEquals("hello\n", read(dest));
        assertEquals(1500000000000L, dest.lastModified());
        assertTrue(session(in).getRegisteredFiles().containsKey(dest.getPath()));
        // Each log element is itself a vector of named params; the first one holds the destination
        // path.
        assertEquals(dest.getPath(), logValue((Vector) log.get(0), "destination"));

        new copyFile().deinstallAction(in, log);
        // Deinstall removes the copied file and the folders install made, up to b.
        assertFalse(new File(home, "b").exists());
    }

    @Test
    public void copyFileFetchesAnHttpSource() throws Exception
    {
        // Port 0 lets the operating system pick a free port, which is read back below through
        // getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler()
        {
            public void handle(HttpExchange ex) throws IOException
            {
                // The body echoes the request path, so the assertion shows which URL was fetched.
                byte[] body = ("served " + ex.getRequestURI().getPath()).getBytes("UTF-8");
                ex.sendResponseHeaders(200, body.length);
                OutputStream os = ex.getResponseBody();
                os.write(body);
                os.close();
            }
        });
        server.start();
        try
        {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/dir/w.txt";
            new copyFile().installAction(inputs("source=" + url, "destination=" + home + "/"), new Vector());
            // The file name is taken from the last segment of the URL path, w.txt.
            assertEquals("served /dir/w.txt", read(new File(home, "w.txt")));
        }
        finally
        {
            // stop(0) shuts the server down without a delay, and it runs even when the assertion
            // fails.
            server.stop(0);
        }
    }

    @Test
    public void copyFileMissingSource() throws Exception
    {
        String missing = new File(tmp.getRoot(), "none.txt").getPath();
        OiilActionException e = assertThrows(OiilActionException.class, () ->
            new copyFile().installAction(inputs("source=" + missing, "destination=" + home + "/x.txt"), new Vector()));
        assertEquals("FileNotFoundException", e.getExceptionName());

        // clone: no destination either is an error, an existing destination only a warning
        e = assertThrows(OiilActionException.class, () ->
            new copyFile().cloneAction(cloneInputs("source=" + missing, "destination=" + home + "/x.txt"), new Vector()));
        // Clone with a missing source and no destination fails with IOException.
        assertEquals("IOException", e.getExceptionName());

        File dest = write(new File(home, "x.txt"), "kept");
        new copyFile().cloneAction(cloneInputs("source=" + missing, "destination=" + dest), new Vector());
        assertEquals("kept", read(dest));
        assertTrue(warned(missing));
    }

    @Test
    public void copyFileFromJarCopiesTheEntryAndDeinstallRemoves() throws Exception
    {
        File jar = jar(new File(tmp.getRoot(), "g.jar"), "first.txt", "first", "sub/j.txt", "from jar");
        Vector in = inputs("JarLoc=" + jar, "source=sub/j.txt", "destination=" + home + "/lib/");
        Vector log = new Vector();
        new copyFileFromJar().installAction(in, log);
        File dest = new File(home, "lib/j.txt");
        assertEquals("from jar", read(dest));
        assertTrue(session(in).getRegisteredFiles().containsKey(dest.getPath()));

        new copyFileFromJar().deinstallAction(in, log);
        assertFalse(new File(home, "lib").exists());
    }

    @Test
    public void copyFilesToDirCopiesTheTreeAndDeinstallDeletesIt() throws Exception
    {
        file("tree/x.txt", "x");
        file("tree/a/b/y.txt", "y");
        File dest = new File(tmp.getRoot(), "copy");
        Vector in = inputs("source=" + tmp.getRoot() + "/tree", "destination=" + dest);
        new copyFilesToDir().installAction(in, new Vector());
        assertEquals("x", read(new File(dest, "x.txt")));
        assertEquals("y", read(new File(dest, "a/b/y.txt")));

        // noopForRemoveAll=true makes deinstall leave the tree in place.
        new copyFilesToDir().deinstallAction(inputs("destination=" + dest, "noopForRemoveAll=true"), new Vector());
        assertTrue(dest.exists());
        // With a remote node listed, the tree is deleted locally and an rmdir command for it is
        // written to scratch/cluster/commands.txt.
        new copyFilesToDir().deinstallAction(inputs("destination=" + dest, "remoteNodes:list=n1"), new Vector());
        assertFalse(dest.exists());
        assertTrue(clusterFile("commands.txt").contains("rmdir " + dest));
    }

    @Test
    public void copyFilesToDirMissingSourceAndSameDestination() throws Exception
    {
        String missing = tmp.getRoot() + "/none";
        OiilActionException e = assertThrows(OiilActionException.class, () ->
            new copyFilesToDir().installAction(inputs("source=" + missing, "destination=" + home), new Vector()));
        assertEquals("FileNotFoundException", e.getExceptionName());

        new copyFilesToDir().cloneAction(cloneInputs("source=" + missing, "destination=" + home), new Vector());
        assertTrue(warned(missing));

        // A source that is also the destination is refused with InvalidDestinationException.
        e = assertThrows(OiilActionException.class, () ->
            new copyFilesToDir().installAction(inputs("source=" + home, "destination=" + home), new Vector()));
        assertEquals("InvalidDestinationException", e.getExceptionName());
    }

    @Test
    public void libraryFilesGetTheExplicitMode() throws Exception
    {
        File lib = file("lib.so", "elf");
        File txt = file("t.txt", "t");
        // Three properties switch explicit library permissions on, set the mode to 750 and list
        // the extensions that count as libraries.
        System.setProperty("oracle.installer.explicitLibPerms", "true");
        System.setProperty("oracle.installer.libPerms", "750");
        System.setProperty("oracle.installer.libExtns", ".sl,.so");
        try
        {
            new copyFile().installAction(inputs("source=" + lib, "destination=" + home + "/"), new Vector());
            new copyFile().installAction(inputs("source=" + txt, "destination=" + home + "/"), new Vector());
            // The folder name x.sol contains .so, yet t.txt inside it must not receive the library
            // mode.
            new copyFile().installAction(inputs("source=" + txt, "destination=" + home + "/x.sol/"), new Vector());
        }
        finally
        {
            // Only the switch property is cleared; the mode and extension properties stay set in
            // the JVM.
            System.clearProperty("oracle.installer.explicitLibPerms");
        }
        // 0750 is octal and matches the 750 given as a string.
        assertEquals(0750, OiixFileOps.getPermission(home + "/lib.so"));
        assertNotEquals(0750, OiixFileOps.getPermission(home + "/t.txt"));
        assertNotEquals(0750, OiixFileOps.getPermission(home + "/x.sol/t.txt"));
    }
}
