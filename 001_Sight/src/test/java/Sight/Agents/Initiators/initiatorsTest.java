package Sight.Agents.Initiators;

import static org.junit.Assert.*;

import Sight.Agents.util.Pind;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

public class initiatorsTest
{
    @BeforeClass
    public static void quiet() { Pind.setConsolesSuppressed(true); }

    @AfterClass
    public static void loud() { Pind.setConsolesSuppressed(false); Pind.TaskIsRunning = true; }

    @Test
    public void idReaderSimpleGivesEachTrimmedLineThenEnds() throws Exception
    {
        File f = File.createTempFile("ids", ".txt");
        f.deleteOnExit();
        // Blank and whitespace-only lines are skipped and keys are trimmed. The report adds a
        // trailing space.
        Files.write(f.toPath(), "\n NM_000068 \n\n  \nD3S3636\n".getBytes());
        idReader_simple r = new idReader_simple();
        r.initialize(new String[] {f.getPath()});
        TaskInitiator.Result t = r.next();
        assertEquals("NM_000068", t.key);
        assertEquals("NM_000068 ", ((idReader_simple.Result) t.result).getReport(0));
        assertEquals("D3S3636", r.next().key);
        try {
            r.next();
            fail("end of file must end the job");
        } catch (JobDoneException exc) {
        }
    }

    /** Waits on another thread for a shown dialog of the class, then clicks in it on the event thread. */
    interface Click { void in(Window w); }

    /**
     * next() blocks until the dialog is answered, so the click must come from another thread
     * started before it. The thread is a daemon so a dialog that never shows does not keep the JVM
     * alive. It polls every 50 ms and handles only the first matching dialog.
     */
    static void whenShown(final Class c, final Click click)
    {
        new Thread() {
            { setDaemon(true); }
            public void run() {
                try {
                    while (true) {
                        for (final Window w : Window.getWindows())
                            if (c.isInstance(w) && w.isShowing()) {
                                // Swing components are touched only on the event thread;
                                // invokeAndWait runs the click there and waits for it.
                                SwingUtilities.invokeAndWait(() -> click.in(w));
                                return;
                            }
                        Thread.sleep(50);
                    }
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
        }.start();
    }

    @Test(timeout = 30000)
    public void justSequenceTakesTheTypedSequenceUntilExit() throws Exception
    {
        // Needs real dialogs, so the test is skipped on a headless machine.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        justSequence j = new justSequence();
        whenShown(justSequenceDialog.class, w -> {
            ((justSequenceDialog) w).jSequence.setText("MKWVTFISLL");
            ((justSequenceDialog) w).bSubmit.doClick();
        });
        TaskInitiator.Result t = j.next();
        assertEquals("MKWVTFISLL", t.key);
        justSequence.Result r = (justSequence.Result) t.result;
        // The report gives the length as 10 for the 10 letters typed.
        assertEquals(" sequence lenght 10 ", r.getReportForRecord(r.a[0], 1));
        // A new watcher is needed, since the first one ended after its click and next() shows a
        // fresh dialog.
        whenShown(justSequenceDialog.class, w -> ((justSequenceDialog) w).bExit.doClick());
        try {
            j.next();
            fail("Exit must end the job");
        } catch (JobDoneException exc) {
        }
    }

    @Test(timeout = 30000)
    public void genomeRegionTakesTheTrimmedRegion() throws Exception
    {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        genomeRegion g = new genomeRegion();
        whenShown(genomeRegionDialog.class, w -> {
            genomeRegionDialog d = (genomeRegionDialog) w;
            d.jFrom.setText(" 4512345");
            d.jTo.setText("4512567 ");
            d.jChromosome.setText("3");
            d.jOrganism.setText("Homo sapiens");
            d.bSubmit.doClick();
        });
        TaskInitiator.Result t = g.next();
        // The report is chromosome:from-to followed by a space.
        assertEquals("3:4512345-4512567 ", ((genomeRegion.Result) t.result).getReport(0));
        // The key orders the trimmed values as chromosome:from:organism:to.
        assertEquals("3:4512345:Homo sapiens:4512567", t.key);
        whenShown(genomeRegionDialog.class, w -> ((genomeRegionDialog) w).bExit.doClick());
        try {
            g.next();
            fail("Exit must end the job");
        } catch (JobDoneException exc) {
        }
    }
}
