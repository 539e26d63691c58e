package Sight.tools.Team;

import static org.junit.Assert.*;

import Sight.Agents.Agent;
import Sight.Agents.Initiators.genomeRegion;
import Sight.Agents.util.Pind;
import Sight.tools.xCreator.Options;
import Sight.tools.xCreator.swing.pnFieldFinal;

import impl.manipulators.SignalMan;
import impl.manipulators.numberFilter;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.swing.JTextField;
import javax.tools.ToolProvider;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/** A team built as the designer builds it, generated, compiled and run in its own JVM. */
public class teamGeneratorTest
{
    @BeforeClass
    public static void quiet() { Pind.setConsolesSuppressed(true); }

    @AfterClass
    public static void loud() { Pind.setConsolesSuppressed(false); }

    /**
     * This is a depth-first search for the link panel whose header is "Fields of " + master. It
     * returns null when none is found.
     */
    static pnConnectivity links(Container c, String master)
    {
        for (Component x : c.getComponents()) {
            if (x instanceof pnConnectivity && ((pnConnectivity) x).ha.equals("Fields of " + master))
                return (pnConnectivity) x;
            pnConnectivity p = x instanceof Container ? links((Container) x, master) : null;
            if (p != null) return p;
        }
        return null;
    }

    /** initiator (ids) -> numberFilter Min 10 on the id -> SignalMan storing the id two steps back */
    static pnTeam team()
    {
        pnTeam t = new pnTeam();
        t.jName.setText("team_t");
        t.jPackage.setText("teams");
        pnAgent filter = t.addAgent(new numberFilter());
        ((JTextField) ((pnFieldFinal) filter.formControls.get("Min")).getComponent(1)).setText("10");
        links(filter, "initiator").Connect("Id", "Filter_object");
        pnAgent signal = t.addAgent(new SignalMan());
        // An agent added after another takes that one as its task source, so SignalMan runs under
        // the filter.
        assertSame(filter, signal.getTaskSource());
        links(signal, "initiator").Connect("Id", "Message");
        return t;
    }

    static String read(File f) throws Exception
    {
        // A missing file reads as "", so polling loops and asserts work before the file is
        // written.
        return f.exists() ? new String(Files.readAllBytes(f.toPath())) : "";
    }

    @Test
    public void generatedTeamRunsTheTaskAndWritesTheReports() throws Exception
    {
        File dir = Files.createTempDirectory("team").toFile();
        File src = new File(dir, "teams/team_t.java");
        src.getParentFile().mkdirs();
        Files.write(src.toPath(), new teamGenerator(team()).create_team().getBytes());
        String cp = System.getProperty("java.class.path");
        // The team is compiled against the test class path; 0 means javac succeeded.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
            "-cp", cp, "-d", dir.getPath(), src.getPath()));
        // Min is 10, so 50 passes the filter and 5 does not.
        Files.write(new File(dir, "ids.txt").toPath(), "50\n5\n".getBytes());
        // The team runs headless in its own JVM with dir as the working folder, so ids.txt and Log
        // resolve under dir.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
            "-cp", dir + File.pathSeparator + cp, "teams.team_t", "-f", "ids.txt")
            .directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "out.txt")).start();
        assertTrue(p.waitFor(120, TimeUnit.SECONDS));
        assertEquals(0, p.exitValue());
        String signals = read(new File(dir, "Log/signals.log"));
        assertTrue(signals, signals.contains("\t50"));
        // The trailing newline keeps "\t5" from matching the start of "\t50".
        assertFalse(signals, signals.contains("\t5\n"));
        String index = read(new File(dir, "Log/index.html"));
        // The index reports the filtered-out id as nothing found and the task as completed.
        assertTrue(index, index.contains("nothing found") && index.contains("The task completed."));
    }

    @Test
    public void savedAgentsKeepTheirLinks() throws Exception
    {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ObjectOutputStream o = new ObjectOutputStream(b);
        o.writeObject(team().getAgents());
        o.close();
        pnAgent[] a = (pnAgent[]) new ObjectInputStream(new ByteArrayInputStream(b.toByteArray())).readObject();
        // After deserialization, Boss points at the restored first agent itself.
        assertSame(a[0], a[1].Boss);
        dConnection c = (dConnection) a[1].getConnectionMap().iterator().next();
        assertEquals("Message", c.slave_field);
        assertEquals(-1, c.master.distance);
        // The restored panel still has mouse listeners, so links can be made after loading.
        assertTrue(links(a[1], "initiator").getMouseListeners().length > 0);
    }

    @Test
    public void genomeRegionCanBeChosen()
    {
        pnTeam t = new pnTeam();
        t.rbGenomeRegion.doClick();
        assertTrue(t.initiator instanceof genomeRegion);
    }

    static String description(pnTeam t, File src, String d) throws Exception
    {
        Files.write(src.toPath(), ("package pk;\npublic class Bot extends Sight.Agents.Agent {"
            + " { setDescription(\"" + d + "\"); } }").getBytes());
        // Returns the description of a fresh instance of the class compiled from the source with
        // description d.
        return ((Agent) t.addCompileClass(src).newInstance()).getDescription();
    }

    @Test
    public void robotOutsideTheTeamFolderIsCompiledAndLoadedAgainAfterAChange() throws Exception
    {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        File src = new File(Files.createTempDirectory("robot").toFile(), "pk/Bot.java");
        src.getParentFile().mkdirs();
        pnTeam t = new pnTeam();
        t.jFolder.setFileName(Files.createTempDirectory("teams").toString());
        assertEquals("one", description(t, src, "one"));
        // The second call must see "two", so the changed source has to be compiled and the class
        // loaded again.
        assertEquals("two", description(t, src, "two"));
    }

    @Test(timeout = 120000)
    public void runTeamStartsTheTeamAlsoWithoutLibFolderAndFromAFolderWithSpaces() throws Exception
    {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // The folder name holds a space.
        File dir = Files.createTempDirectory("run team").toFile();
        final File src = new File(dir, "teams/team_t.java");
        src.getParentFile().mkdirs();
        final pnTeam t = team();
        Files.write(src.toPath(), new teamGenerator(t).create_team().getBytes());
        Files.write(new File(dir, "ids.txt").toPath(), "50\n".getBytes());
        String workFolder = Options.defaultWorkFolder;
        // The default work folder points at dir and is restored in finally.
        Options.defaultWorkFolder = dir.getPath();
        try {
            t.jFolder.setFileName(dir.getPath());
            // runTeam is started on its own thread, so this thread can find and drive the pre-run
            // window.
            new Thread() { public void run() { t.runTeam(src); } }.start();
            frmPreRun d = null;
            // This waits for a visible frmPreRun; only the test timeout bounds the loop.
            while (d == null) {
                Thread.sleep(100);
                for (Window w : Window.getWindows())
                    if (w instanceof frmPreRun && w.isVisible()) d = (frmPreRun) w;
            }
            d.cbStartFile.setSelected(true);
            d.jStartFile.setFileName(new File(dir, "ids.txt").getPath());
            d.bKeep.doClick();
            while (!read(new File(dir, "Log/index.html")).contains("The task completed.")) Thread.sleep(200);
            // This is reached only after index.html reports completion; the test timeout bounds
            // the polling loop above.
            assertTrue(read(new File(dir, "Log/signals.log")).contains("\t50"));
        } finally {
            Options.defaultWorkFolder = workFolder;
        }
    }
}
