// Stand-in for the Oracle Universal Installer (not the real installer): the runner that plays
// the installer's part. It loads an action class by name and runs its phases with the inputs
// given on the command line.
//
//   java -cp target/classes RunAction <action class> <phase>[,<phase>...] [input ...]
//
// phases: install, clone, deinstall (run in the order given); inputs: name=value (String),
// name:bool=true (Boolean), name:list=a,b (String[]), var:NAME=value (component variable),
// const:NAME=value (component constant), stage=DIR (the stage root, default: current folder).
import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiif.oiifr.OiifrProgressActionListener;
import oracle.sysman.oii.oiii.OiiiCompInstallID;
import oracle.sysman.oii.oiii.OiiiInstallAreaControl;
import oracle.sysman.oii.oiii.OiiiSourceAccess;
import oracle.sysman.oii.oiii.OiiiStageInventory;
import oracle.sysman.oii.oiil.OiilAction;
import oracle.sysman.oii.oiil.OiilActionCloneCapable;
import oracle.sysman.oii.oiil.OiilActionException;
import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilDeinstallException;
import oracle.sysman.oii.oiis.OiisCompConstants;
import oracle.sysman.oii.oiis.OiisCompContext;
import oracle.sysman.oii.oiis.OiisCompInstallation;
import oracle.sysman.oii.oiis.OiisFileEntry;
import oracle.sysman.oii.oiis.OiisGenericConstant;
import oracle.sysman.oii.oiis.OiisVariable;
import oracle.sysman.oii.oiix.OiixFileOps;

public class RunAction
{
    // the folder of the component's group files under the stage root
    public static final String GROUP_FILES_LOC = "DataFiles";

    /**
     * The progress listener: prints each status.
     */
    static class Listener implements OiifrProgressActionListener
    {
        public void setStatus(String status)
        {
            System.out.println("status: " + status);
        }

        public void addBytes(long bytes)
        {
        }
    }

    public static void main(String[] args) throws Exception
    {
        if (System.getProperty("java.util.logging.SimpleFormatter.format") == null)
            System.setProperty("java.util.logging.SimpleFormatter.format", "%4$s: %5$s%n");
        if (System.getProperty("oracle.installer.scratchPath") == null)
            System.setProperty("oracle.installer.scratchPath", System.getProperty("java.io.tmpdir"));

        if (args.length < 2)
        {
            System.err.println("usage: RunAction <action class> <phase>[,<phase>...] [input ...]");
            System.exit(2);
        }

        OiilAction action = (OiilAction) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        String[] phases = args[1].split(",");
        String[] inputArgs = new String[args.length - 2];
        System.arraycopy(args, 2, inputArgs, 0, inputArgs.length);
        Vector inputs = makeInputs(inputArgs);
        OiicPullSession session = (OiicPullSession) OiilActionInputElement.getNamedParam(inputs, "installSession");

        try
        {
            System.out.println("description: " + action.getDescription(inputs));
        }
        catch (RuntimeException e)
        {
            System.out.println("description: " + e);
        }

        Vector lastLog = new Vector();
        for (int i = 0; i < phases.length; i++)
        {
            Vector log = new Vector();
            try
            {
                session.setCloneMode(phases[i].equals("clone"));
                if (phases[i].equals("install"))
                    action.installAction(inputs, log);
                else if (phases[i].equals("clone"))
                    ((OiilActionCloneCapable) action).cloneAction(inputs, log);
                else if (phases[i].equals("deinstall"))
                    action.deinstallAction(inputs, log = lastLog);
                else
                    throw new IllegalArgumentException("unknown phase " + phases[i]);
            }
            catch (OiilActionException e)
            {
                System.out.println(phases[i] + ": " + e.getExceptionName() + ": " + e.getExceptionString());
                System.exit(1);
            }
            catch (OiilDeinstallException e)
            {
                System.out.println(phases[i] + ": " + e.getExceptionName() + ": " + e.getExceptionString());
                System.exit(1);
            }
            System.out.println(phases[i] + ": ok");
            for (int j = 0; j < log.size(); j++)
                System.out.println("  log: " + format(log.elementAt(j)));
            lastLog = log;
        }

        for (Iterator it = session.getRegisteredFiles().keySet().iterator(); it.hasNext();)
            System.out.println("registered: " + it.next());
    }

    /**
     * The inputs of an action as the installer hands them in: those given as arguments
     * (name=value, name:bool=..., name:list=a,b, var:NAME=..., const:NAME=..., stage=DIR),
     * then compInstallation, installSession, ProgressListener and, with groupRelLoc,
     * gpEntries.
     */
    public static Vector makeInputs(String[] args)
    {
        Vector inputs = new Vector();
        Vector variables = new Vector();
        Vector constants = new Vector();
        String stage = new File("").getAbsolutePath();
        String groupRelLoc = null;
        for (int i = 0; i < args.length; i++)
        {
            int eq = args[i].indexOf('=');
            String name = args[i].substring(0, eq);
            String value = args[i].substring(eq + 1);
            if (name.startsWith("var:"))
                variables.addElement(new OiisVariable(name.substring(4), value));
            else if (name.startsWith("const:"))
                constants.addElement(new OiisGenericConstant(name.substring(6), value));
            else if (name.equals("stage"))
                stage = new File(value).getAbsolutePath();
            else if (name.endsWith(":bool"))
                inputs.addElement(new OiilActionInputElement(name.substring(0, name.length() - 5),
                                                             Boolean.valueOf(value)));
            else if (name.endsWith(":list"))
                inputs.addElement(new OiilActionInputElement(name.substring(0, name.length() - 5),
                                                             value.split(",")));
            else
            {
                inputs.addElement(new OiilActionInputElement(name, value));
                if (name.equals("groupRelLoc"))
                    groupRelLoc = value;
            }
        }

        OiisCompContext context = new OiisCompContext(variables,
            constants.isEmpty() ? null : new OiisCompConstants(constants));
        OiisCompInstallation compInstall =
            new OiisCompInstallation(new OiiiCompInstallID("component", "1.0"), context);
        OiisVariable home = context.getVariable("ORACLE_HOME");
        OiicPullSession session = new OiicPullSession(
            new OiiiInstallAreaControl(home == null ? null : (String) home.getValue()),
            new OiiiSourceAccess(stage, new OiiiStageInventory(GROUP_FILES_LOC)));

        inputs.addElement(new OiilActionInputElement("compInstallation", compInstall));
        inputs.addElement(new OiilActionInputElement("installSession", session));
        inputs.addElement(new OiilActionInputElement("ProgressListener", new Listener()));
        if (groupRelLoc != null)
        {
            Vector gpEntries = new Vector();
            File group = new File(stage, GROUP_FILES_LOC + File.separator + "Expanded"
                                  + File.separator + groupRelLoc);
            addGroupEntries(group, "", gpEntries);
            inputs.addElement(new OiilActionInputElement("gpEntries", gpEntries));
        }
        return inputs;
    }

    /**
     * Adds an entry for each file and folder under dir, rel being its path in the group.
     */
    private static void addGroupEntries(File dir, String rel, Vector gpEntries)
    {
        File[] list = dir.listFiles();
        if (list == null)
            return;
        for (int i = 0; i < list.length; i++)
        {
            String path = rel + list[i].getName();
            gpEntries.addElement(new OiisFileEntry(path, "%ORACLE_HOME%/" + path, list[i].isDirectory(),
                Integer.toOctalString(OiixFileOps.getPermission(list[i].getPath())), list[i].length()));
            if (list[i].isDirectory())
                addGroupEntries(list[i], path + "/", gpEntries);
        }
    }

    private static String format(Object o)
    {
        if (o instanceof OiilActionInputElement)
            return ((OiilActionInputElement) o).getName() + "=" + format(((OiilActionInputElement) o).getValue());
        if (o instanceof Vector)
        {
            StringBuffer sb = new StringBuffer("[");
            for (int i = 0; i < ((Vector) o).size(); i++)
                sb.append(i > 0 ? ", " : "").append(format(((Vector) o).elementAt(i)));
            return sb.append("]").toString();
        }
        return String.valueOf(o);
    }
}
