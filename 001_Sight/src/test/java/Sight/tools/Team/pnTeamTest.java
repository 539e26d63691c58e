package Sight.tools.Team;

import static Sight.tools.xCreator.Components.frmSelectGeneratorTest.click;
import static Sight.tools.xCreator.Components.frmSelectGeneratorTest.find;
import static Sight.tools.xCreator.Components.frmSelectGeneratorTest.onWindow;
import static org.junit.Assert.*;

import Sight.Agents.Initiators.fastaReader;
import Sight.Agents.Initiators.idReader;
import Sight.Agents.Initiators.idReader_simple;
import Sight.Agents.Initiators.justSequence;
import Sight.Agents.util.Pind;
import Sight.Structures.Strings;
import Sight.io.GUI.sightfilechooser.chooser;
import Sight.tools.teamFrame;
import Sight.tools.xCreator.Options;
import Sight.tools.xCreator.javaEditors.multiEdit;
import Sight.tools.xCreator.swing.pnFieldFinal;
import Sight.util.Pizza.compiler;

import impl.manipulators.SignalMan;
import impl.manipulators.numberFilter;
import impl.manipulators.rangeSelector;
import impl.manipulators.regExpFinder;
import impl.manipulators.stringFilter;
import impl.manipulators.translator;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The designer's jobs through its own handlers, as its buttons and menus call them. */
public class pnTeamTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void quiet() { Pind.setConsolesSuppressed(true); }

    @AfterClass
    public static void loud() { Pind.setConsolesSuppressed(false); }

    /**
     * These are the streams from class loading. closeWindows puts them back after every test.
     */
    static final PrintStream out = System.out, err = System.err;

    @After
    public void closeWindows()
    {
        // editorRunsTheCompiledClass sets the exe folder, so it is cleared before the next test.
        Options.current.setExeFolder(null);
        // Every window is disposed so that find and onWindow in the next test cannot pick up a
        // window left over from this one.
        for (Window w : Window.getWindows()) w.dispose();
        System.setOut(out);
        System.setErr(err);
    }

    static void onEDT(Runnable r) throws Exception { SwingUtilities.invokeAndWait(r); }

    /**
     * GUI tests are skipped, not failed, when the JVM is headless.
     */
    static void gui() { Assume.assumeFalse(GraphicsEnvironment.isHeadless()); }

    /** the designer of a new program window */
    static pnTeam designer() { return (pnTeam) new teamFrame().getContentPane().getComponent(0); }

    /** answers the next SFileChooser with f */
    static void choose(final File f)
    {
        // The handler is registered before the menu call that opens the chooser. It acts on the
        // first window that holds one.
        onWindow(w -> find((Container) w, chooser.class, null) != null, w -> {
            chooser c = find((Container) w, chooser.class, null);
            c.setCurrentFolder(f.getParentFile());
            try {
                for (Object r : c.files) {
                    // "selected" is read with getDeclaredField and setAccessible because it is not
                    // public. Only the entry whose file equals f ends up selected; all others are
                    // cleared.
                    Field file = r.getClass().getField("file"), sel = r.getClass().getDeclaredField("selected");
                    file.setAccessible(true);
                    sel.setAccessible(true);
                    sel.setBoolean(r, f.equals(file.get(r)));
                }
            } catch (Exception e) { throw new RuntimeException(e); }
            click((Container) w, "OK");
        });
    }

    /** clicks the menu item whose text starts with text */
    static void menu(JMenuBar bar, String text)
    {
        for (int i = 0; i < bar.getMenuCount(); i++)
            for (int j = 0; j < bar.getMenu(i).getItemCount(); j++) {
                JMenuItem m = bar.getMenu(i).getItem(j);
                // getItem returns null for entries that are not JMenuItems, such as separators.
                // The match is by prefix, so a label need only start with text.
                if (m != null && m.getText().startsWith(text)) { m.doClick(); return; }
            }
        // No item matched, so the test fails with the text it looked for.
        fail(text);
    }

    /**
     * Types value into the text field held as component 1 of the form control named field.
     */
    static void set(pnAgent a, String field, String value)
    {
        ((JTextField) ((pnFieldFinal) a.formControls.get(field)).getComponent(1)).setText(value);
    }

    static void mouse(pnConnectivity c, int id, int row)
    {
        // The event sits at x 5 and y row * LH + 1, one pixel inside the top of that row. With LH
        // 16, row 3 lands at y 49.
        c.dispatchEvent(new MouseEvent(c, id, 0, 0, 5, row * c.LH + 1, 1, false));
    }

    @Test
    public void eachTaskSourceAndTheTeamSettingsGoIntoTheTeam()
    {
        pnTeam t = new pnTeam();
        pnAgent f = t.addAgent(new numberFilter());
        // Each task source button replaces the initiator, and the agent already added takes the
        // new initiator as its task source.
        t.rbSequence.doClick();
        assertTrue(t.initiator instanceof justSequence);
        assertFalse(t.cbLongRun.isEnabled());
        assertSame(t.initiator, f.getTaskSource().getAgent());
        t.rbFastaReader.doClick();
        assertTrue(t.initiator instanceof fastaReader);
        assertSame(t.initiator, f.getTaskSource().getAgent());
        t.rbIdReader.doClick();
        assertTrue(t.cbLongRun.isEnabled());
        assertEquals(idReader_simple.class, t.initiator.getClass());
        // Long run on the id reader swaps idReader_simple for idReader, and the generated code
        // names that class.
        t.cbLongRun.doClick();
        assertTrue(t.initiator instanceof idReader);
        teamGeneratorTest.links(f, "initiator").Connect("Id", "Filter_object");
        set(f, "Min", "1");
        t.jName.setText("team_s");
        t.jPackage.setText("my.teams");
        t.cbXML.setSelected(true);
        t.jPurpose.setText("Numbers only");
        String java = new teamGenerator(t).create_team();
        // The generated source begins with the package, then the purpose as a class comment, then
        // the class.
        assertTrue(java, java.startsWith("package my.teams;\n\n/** Numbers only\n */\npublic class team_s {"));
        assertTrue(java, java.contains("tree.setWriteXML(true);"));
        assertTrue(java, java.contains("c0.agent= new Sight.Agents.Initiators.idReader();"));
    }

    @Test
    public void builtInsChainUnderTheSelectedAgentAndDeleteMovesServantsUp()
    {
        pnTeam t = new pnTeam();
        // Each new agent is chained under the one added before it; the first goes under the
        // initiator.
        t.bAddSelector.doClick();
        t.bAddStringFilter.doClick();
        t.bAddNumericFilter.doClick();
        menu(t.getMenu(), "String fragment finder");
        menu(t.getMenu(), "RNA translator");
        menu(t.getMenu(), "Signalman");
        Class[] kinds = {rangeSelector.class, stringFilter.class, numberFilter.class, regExpFinder.class,
            translator.class, SignalMan.class};
        pnAgent[] a = t.getAgents();
        assertEquals(kinds.length, a.length);
        for (int i = 0; i < a.length; i++) {
            assertEquals(kinds[i], a[i].getAgent().getClass());
            assertSame(i == 0 ? t.getInitiator() : a[i - 1], a[i].getTaskSource());
        }
        // Deleting the second agent moves the third up under the first, both as task source and in
        // the tree.
        a[1].bDelete.doClick();
        assertEquals(kinds.length - 1, t.getAgents().length);
        assertSame(a[0], a[2].getTaskSource());
        assertNull(t.pTree.find(a[1]));
        assertSame(t.pTree.find(a[0]), t.pTree.find(a[2]).getParent());
    }

    @Test
    public void mouseLinksAMasterFieldAndTheAgentsOptionsGoIntoTheTeam()
    {
        pnTeam t = new pnTeam();
        t.bAddNumericFilter.doClick();
        pnAgent f = t.getAgents()[0];
        pnConnectivity c = teamGeneratorTest.links(f, "initiator");
        // The enter event comes first; press and release then pick rows.
        mouse(c, MouseEvent.MOUSE_ENTERED, 0);
        // The press row is 1 plus the index of "Id" in ra.
        mouse(c, MouseEvent.MOUSE_PRESSED, 1 + c.ra.indexOf("Id"));
        // The release row is a.length + 3 plus the index of "Filter_object" in rb. With four
        // entries in a and "Filter_object" first in rb, it falls on row 7.
        mouse(c, MouseEvent.MOUSE_RELEASED, c.a.length + 3 + c.rb.indexOf("Filter_object"));
        dConnection d = (dConnection) f.getConnectionMap().iterator().next();
        assertEquals("Id", d.master_field);
        assertEquals("Filter_object", d.slave_field);
        set(f, "Min", "10");
        f.cbFirst.setSelected(true);
        // A cache time of 5 must come out as setCacheExpirationTime(5) on the generated cell.
        f.jCache.setText("5");
        String java = new teamGenerator(t).create_team();
        assertTrue(java, java.contains("request.Min= \"10\";"));
        assertTrue(java, java.contains("request.Filter_object"));
        assertTrue(java, java.contains("c1.firstOnly= true;"));
        assertTrue(java, java.contains("c1.agent.setCacheExpirationTime(5);"));
    }

    @Test
    public void anotherRequestListDropsTheLinksToTheOldOne()
    {
        pnTeam t = new pnTeam();
        pnAgent f = t.addAgent(new numberFilter());
        pnConnectivity c = teamGeneratorTest.links(f, "initiator");
        c.Connect("Id", "Filter_object");
        Strings b = new Strings();
        b.add("Other");
        // Setting another request list on the slave side must drop the links made against the old
        // one.
        c.setB(b, b, "Request of another agent");
        assertFalse(c.isAnyConnectionSet());
        assertEquals(0, f.getConnectionMap().size());
    }

    @Test
    public void generateOpensTheTeamInOneEditorTabWhichCompilesIt() throws Exception
    {
        gui();
        final pnTeam t = designer();
        t.jFolder.setFileName(tmp.getRoot().getPath());
        t.jName.setText("team_g");
        t.jPackage.setText("teams");
        t.rbSequence.doClick();
        onEDT(() -> menu(t.getMenu(), "Generate"));
        // Generate runs twice, and the second run must reuse the editor tab, leaving one tab.
        onEDT(() -> menu(t.getMenu(), "Generate"));
        assertEquals(1, find(multiEdit.instance, JTabbedPane.class, null).getTabCount());
        File src = new File(tmp.getRoot(), "teams/team_g.java");
        assertEquals(src, multiEdit.instance.getFile());
        assertTrue(new String(Files.readAllBytes(src.toPath())).contains("public class team_g {"));
        onEDT(() -> menu(multiEdit.instance.getJMenuBar(), "Compile"));
        // A successful compile shows in the editor title and leaves the class file beside the
        // source.
        assertTrue(multiEdit.instance.getTitle(), multiEdit.instance.getTitle().contains("THE FILE SYNTAX IS CORRECT."));
        assertTrue(new File(tmp.getRoot(), "teams/team_g.class").exists());
    }

    @Test
    public void editorRunsTheCompiledClass() throws Exception
    {
        gui();
        final File src = new File(tmp.getRoot(), "Hello.java");
        Options.current.setExeFolder(tmp.getRoot().getPath());
        // Hello sets a system property of this JVM, so the property appears only if the class ran
        // in this JVM.
        onEDT(() -> multiEdit.launch_file(src,
            "public class Hello { public static void main(String[] a) { System.setProperty(\"hello\", \"ran\"); } }"));
        onEDT(() -> menu(multiEdit.instance.getJMenuBar(), "Run"));
        // This polls up to 100 times at 100 ms, about 10 seconds.
        for (int i = 0; i < 100 && System.getProperty("hello") == null; i++) Thread.sleep(100);
        assertEquals("ran", System.getProperty("hello"));
    }

    @Test
    public void javaEditorKeepsAnExistingNewFile() throws Exception
    {
        gui();
        final pnTeam t = designer();
        t.jFolder.setFileName(tmp.getRoot().getPath());
        File old = new File(tmp.getRoot(), "new.java");
        Files.write(old.toPath(), "class Kept {}".getBytes());
        onEDT(() -> t.mnJavaEditor.doClick());
        // An existing new.java is left unchanged, and the editor opens new1.java instead.
        assertEquals("class Kept {}", new String(Files.readAllBytes(old.toPath())));
        assertEquals(new File(tmp.getRoot(), "new1.java"), multiEdit.instance.getFile());
    }

    @Test
    public void savedTeamOpensWithItsInitiatorAndNewEmptiesTheDesigner() throws Exception
    {
        gui();
        final pnTeam t = designer();
        final File team = new File(tmp.getRoot(), "my.team");
        t.rbFastaReader.doClick();
        t.jName.setText("team_saved");
        t.bAddNumericFilter.doClick();
        // The save dialog is answered with "my". The file then expected on disk is my.team, and
        // the frame title becomes its absolute path.
        onWindow(w -> find((Container) w, JFileChooser.class, null) != null, w -> {
            JFileChooser c = find((Container) w, JFileChooser.class, null);
            c.setSelectedFile(new File(tmp.getRoot(), "my"));
            c.approveSelection();
        });
        onEDT(() -> menu(t.getMenu(), "Save as"));
        assertTrue(team.exists());
        assertEquals(team.getAbsolutePath(), t.frame.getTitle());
        // The state is changed before New, so the later Open must bring back the saved name and
        // initiator.
        t.rbIdReader.doClick();
        t.jName.setText("other");
        onEDT(() -> menu(t.getMenu(), "New"));
        assertEquals(0, t.getAgents().length);
        assertEquals("New unititled team", t.frame.getTitle());
        choose(team);
        onEDT(() -> menu(t.getMenu(), "Open"));
        assertEquals("team_saved", t.jName.getText());
        assertTrue(t.rbFastaReader.isSelected());
        assertTrue(t.initiator instanceof fastaReader);
        assertEquals(numberFilter.class, t.getAgents()[0].getAgent().getClass());
        assertTrue(t.getAgents()[0].getTaskSource().getAgent() instanceof fastaReader);
    }

    @Test
    public void teamFileThatCannotBeReadLeavesTheTeamAsItWas() throws Exception
    {
        gui();
        final pnTeam t = designer();
        t.bAddNumericFilter.doClick();
        File text = tmp.newFile("text.team"), other = tmp.newFile("other.team");
        // One file is plain text and the other a serialized char array; neither holds a team.
        Files.write(text.toPath(), "not a team".getBytes());
        ObjectOutputStream o = new ObjectOutputStream(new FileOutputStream(other));
        o.writeObject("1.4.2".toCharArray());
        o.close();
        choose(text);
        onEDT(() -> menu(t.getMenu(), "Open"));
        choose(other);
        // The second Open is expected to show a message dialog, and this handler dismisses it.
        onWindow(w -> w instanceof JDialog && find((Container) w, JOptionPane.class, null) != null, w -> w.dispose());
        onEDT(() -> menu(t.getMenu(), "Open"));
        // After both failed opens, the single agent is still there and no current file is set.
        assertEquals(1, t.getAgents().length);
        assertNull(t.currentFile);
    }

    @Test
    public void compilerThreadThatFailsStillEnds() throws Exception
    {
        final boolean[] deny = {true};
        pnTeam.cc c = new pnTeam.cc(tmp.newFile("A.java"));
        // Only installing another security manager is refused, and only while deny[0] is true.
        // run() must still return and leave rt other than -777.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(java.security.Permission p) {
                if (deny[0] && p.getName().equals("setSecurityManager")) throw new SecurityException(p.getName());
            }
        });
        try {
            c.run();
        } finally {
            // deny is cleared first, or this same manager would refuse the call below.
            deny[0] = false;
            System.setSecurityManager(null);
        }
        assertNotEquals(-777, c.rt);
    }

    @Test
    public void showsTheRobotsClassesAndWritesCodeUsingIt() throws Exception
    {
        gui();
        final pnTeam t = designer();
        t.jFolder.setFileName(tmp.getRoot().getPath());
        File src = new File(tmp.newFolder("pk"), "Bot.java");
        Files.write(src.toPath(), ("package pk;\npublic class Bot extends Sight.Agents.Agent {"
            + " { setDescription(\"test robot\"); } }").getBytes());
        final String[] shown = new String[1];
        choose(src);
        onWindow(w -> w instanceof JDialog && find((Container) w, JTextArea.class, null) != null, w -> {
            shown[0] = find((Container) w, JTextArea.class, null).getText();
            w.dispose();
        });
        onEDT(() -> menu(t.getMenu(), "Show robot"));
        // The dialog shows the robot's description, a blank line, then its request.
        assertTrue(shown[0], shown[0].contains("test robot\n\nRequest:"));
        String javaFolder = Options.current.getJavaFolder();
        // Create code writes into the java folder. It points at the temp folder here and is
        // restored in finally.
        Options.current.setJavaFolder(tmp.getRoot().getPath());
        try {
            choose(src);
            onEDT(() -> menu(t.getMenu(), "Create code"));
        } finally {
            Options.current.setJavaFolder(javaFolder);
        }
        assertEquals(new File(tmp.getRoot(), "UseBot.java"), multiEdit.instance.getFile());
    }

    @Test
    public void alternativeCompilerIsKeptInTheOptions() throws Exception
    {
        gui();
        final pnTeam t = designer();
        final String builtIn = compiler.getCompilerMainClass().getName();
        onWindow("Set alternative java compiler", w -> {
            click((Container) w, "Use default built-in java compiler");
            click((Container) w, "Set this compiler");
        });
        try {
            onEDT(() -> menu(t.getMenu(), "Set alternative"));
            // Choosing the built-in compiler stores its main class name under java_compiler_class.
            assertEquals(builtIn, Options.current.properties.getProperty("java_compiler_class"));
        } finally {
            // Both keys are removed so that later tests see no alternative compiler.
            Options.current.properties.remove("java_compiler_class");
            Options.current.properties.remove("java_compiler_path");
        }
    }

    @Test
    public void aboutNamesTheProgram() throws Exception
    {
        gui();
        final pnTeam t = designer();
        final Object[] about = new Object[1];
        onWindow("About Sight", w -> {
            about[0] = find((Container) w, JOptionPane.class, null).getMessage();
            w.dispose();
        });
        onEDT(() -> menu(t.getMenu(), "About"));
        assertTrue(String.valueOf(about[0]).startsWith("Sight 2.1.1"));
    }
}
