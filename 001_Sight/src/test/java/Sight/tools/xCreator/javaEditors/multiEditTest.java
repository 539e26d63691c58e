package Sight.tools.xCreator.javaEditors;

import static org.junit.Assert.*;

import Sight.tools.xCreator.Options;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

public class multiEditTest
{
    static String read(File f) throws Exception
    {
        // Uses the platform default charset, which is enough for these ASCII sources.
        return new String(Files.readAllBytes(f.toPath()));
    }

    static void onEDT(Runnable r) throws Exception
    {
        SwingUtilities.invokeAndWait(r);
    }

    /** Answers the next save dialog with file f. */
    static void answerSaveDialog(final File f)
    {
        new Thread() {
            public void run() {
                for (int i = 0; i < 200; i++) {
                    for (Window w : Window.getWindows()) {
                        if (!w.isShowing() || !(w instanceof JDialog)) continue;
                        Component c = ((JDialog) w).getContentPane().getComponent(0);
                        if (!(c instanceof JFileChooser)) continue;
                        final JFileChooser fc = (JFileChooser) c;
                        // Not invokeAndWait: the chooser is answered later on the event thread,
                        // while this poller ends at once.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() { fc.setSelectedFile(f); fc.approveSelection(); }
                        });
                        return;
                    }
                    try { Thread.sleep(50); } catch (InterruptedException e) { return; }
                }
            }
        }.start();
    }

    @Test
    public void opensEditsSavesSavesAsAndCloses() throws Exception
    {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        File dir = Files.createTempDirectory("multiEdit").toFile();
        final File a = new File(dir, "A.java");
        final File b = new File(dir, "B.java");
        Files.write(a.toPath(), "class A {}\n".getBytes());
        // what File > Open does with the chosen file
        onEDT(new Runnable() { public void run() { multiEdit.launch_file(a, "class A {}\n"); } });
        final multiEdit ed = multiEdit.instance;
        assertEquals("A.java", ed.jTabs.getTitleAt(0));
        onEDT(new Runnable() { public void run() {
            // "class A {" is 9 characters, so offset 9 is just before the closing brace.
            ed.java.jE.setCaretPosition(9);
            ed.java.jE.setSelectedText(" int x;");
            ed.mnSave_actionPerformed(null);
        } });
        // Saving adds a line end after the text, so the file ends in two newlines.
        assertEquals("class A { int x;}\n\n", read(a));

        answerSaveDialog(b);
        onEDT(new Runnable() { public void run() { ed.mnSaveAs_actionPerformed(null); } });
        assertEquals("class A { int x;}\n\n", read(b));
        // Save As retargets the open tab: its file and title become B.java.
        assertEquals(b, multiEdit.instance.getFile());
        assertEquals("B.java", multiEdit.instance.jTabs.getTitleAt(0));

        onEDT(new Runnable() { public void run() { multiEdit.instance.mnClose_actionPerformed(null); } });
        // Closing the last tab clears the static instance.
        assertNull(multiEdit.instance);
    }

    @Test
    public void newFileWithoutFolderIsSavedInFragments() throws Exception
    {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        Options.defaultWorkFolder = Files.createTempDirectory("work").toString();
        onEDT(new Runnable() { public void run() { multiEdit.launch(); } });
        // A new file with no folder goes to fragments/new.java in the work folder, starting with
        // the template header.
        assertTrue(read(new File(Options.defaultWorkFolder, "fragments/new.java")).startsWith("/** New Sight"));
        onEDT(new Runnable() { public void run() { multiEdit.instance.dispose(); } });
    }

    @Test
    public void newKeepsAnExistingNewFile() throws Exception
    {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        Options.defaultWorkFolder = Files.createTempDirectory("work").toString();
        File old = new File(Options.defaultWorkFolder, "fragments/new.java");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), "class Kept {}\n".getBytes());
        onEDT(new Runnable() { public void run() { multiEdit.launch(); } });
        assertEquals("class Kept {}\n", read(old));
        // An existing new.java is left alone, and the next free name, new1.java, is used.
        assertTrue(read(new File(Options.defaultWorkFolder, "fragments/new1.java")).startsWith("/** New Sight"));
        onEDT(new Runnable() { public void run() { multiEdit.instance.dispose(); } });
        assertEquals("class Kept {}\n", read(old));
    }

    @Test
    public void closingTheWindowSavesEveryTab() throws Exception
    {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        File dir = Files.createTempDirectory("multiEdit").toFile();
        final File a = new File(dir, "A.java");
        final File b = new File(dir, "B.java");
        onEDT(new Runnable() { public void run() {
            multiEdit.launch_file(a, "class A {}");
            // instance.java is the editor of the tab opened last, so each setText edits the file
            // just launched.
            multiEdit.instance.java.jE.setText("class A { int x; }");
            multiEdit.launch_file(b, "class B {}");
            multiEdit.instance.java.jE.setText("class B { int y; }");
            multiEdit ed = multiEdit.instance;
            // Closing the window saves every open tab, adding a trailing newline to each, and
            // clears the instance.
            ed.dispatchEvent(new WindowEvent(ed, WindowEvent.WINDOW_CLOSING));
        } });
        assertNull(multiEdit.instance);
        assertEquals("class A { int x; }\n", read(a));
        assertEquals("class B { int y; }\n", read(b));
    }
}
