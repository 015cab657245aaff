/*
 * Gives each action test a fresh home folder and scratch folder under a JUnit temporary folder,
 * points the scratch path system property at that scratch folder, and captures the messages sent
 * to the install logger. Tests build inputs through inputs or cloneInputs, run an action, then
 * inspect files on disk, the session's registered files, the action's log vector or the cluster
 * command files under scratch. setUpHome must run before any helper that uses home or scratch, and
 * the handler is removed after each test so captures do not pile up from one test to the next.
 */
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiil.OiilActionInputElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Runs actions as the installer does: inputs built by the runner (RunAction), with the
 * home, the scratch folder and the files of each test in a temporary folder.
 */
public abstract class ActionTestSupport
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected File home;
    protected File scratch;
    /**
     * Filled by the capture handler across the whole test; tests clear it themselves when they
     * want only the messages of a later step.
     */
    protected final List<String> logged = new ArrayList<String>();

    private final Logger installLog = Logger.getLogger("oracle.sysman.oii.oiio.oiiol");
    /**
     * Keeps only the raw message text, without level or parameters, so warned depends on the
     * message itself starting with WARNING:.
     */
    private final Handler capture = new Handler()
    {
        public void publish(LogRecord r)
        {
            logged.add(r.getMessage());
        }

        public void flush()
        {
        }

        public void close()
        {
        }
    };

    @Before
    public void setUpHome() throws IOException
    {
        home = tmp.newFolder("oh");
        scratch = tmp.newFolder("scratch");
        // A system property stays set for the rest of the JVM, so each test overwrites it with its
        // own scratch folder.
        System.setProperty("oracle.installer.scratchPath", scratch.getPath());
        installLog.addHandler(capture);
    }

    @After
    public void removeCapture()
    {
        installLog.removeHandler(capture);
    }

    /** The inputs as the runner builds them from these arguments, with ORACLE_HOME set. */
    protected Vector inputs(String... args)
    {
        List<String> all = new ArrayList<String>(Arrays.asList(args));
        // Appended after the caller's arguments, so every action sees the test home as
        // ORACLE_HOME.
        all.add("var:ORACLE_HOME=" + home.getPath());
        return RunAction.makeInputs(all.toArray(new String[0]));
    }

    /** The same inputs with the session in clone mode. */
    protected Vector cloneInputs(String... args)
    {
        Vector in = inputs(args);
        // Changes the session object held inside the vector, so the returned inputs carry clone
        // mode.
        session(in).setCloneMode(true);
        return in;
    }

    protected static OiicPullSession session(Vector inputs)
    {
        return (OiicPullSession) OiilActionInputElement.getNamedParam(inputs, "installSession");
    }

    protected static Object logValue(Vector log, String name)
    {
        return OiilActionInputElement.getNamedParam(log, name);
    }

    protected File write(File f, String text) throws IOException
    {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    protected File file(String rel, String text) throws IOException
    {
        return write(new File(tmp.getRoot(), rel), text);
    }

    protected static String read(File f) throws IOException
    {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    protected String clusterFile(String name) throws IOException
    {
        File f = new File(scratch, "cluster/" + name);
        // A missing file yields an empty string, so contains checks fail instead of throwing.
        return f.exists() ? read(f) : "";
    }

    protected boolean warned(String fragment)
    {
        for (String m : logged)
            if (m.startsWith("WARNING:") && m.contains(fragment))
                return true;
        return false;
    }

    /** The files under the test's folder that this process still holds open (read from /proc, Linux). */
    protected List<String> openFiles() throws IOException
    {
        List<String> open = new ArrayList<String>();
        // listFiles returns null where /proc/self/fd does not exist; the loop then does nothing
        // and the list comes back empty.
        File[] fds = new File("/proc/self/fd").listFiles();
        for (int i = 0; fds != null && i < fds.length; i++)
        {
            try
            {
                String target = Files.readSymbolicLink(fds[i].toPath()).toString();
                // The links under /proc are resolved paths, so they are compared against the
                // canonical form of the temporary root.
                if (target.startsWith(tmp.getRoot().getCanonicalPath()))
                    open.add(target);
            }
            catch (IOException e)
            {
                // closed meanwhile
            }
        }
        return open;
    }

    protected static String nl(String text)
    {
        // Used where the expected text is written with platform line ends: for example, a\n
        // becomes a\r\n when the separator is \r\n.
        return text.replace("\n", System.getProperty("line.separator"));
    }
}
