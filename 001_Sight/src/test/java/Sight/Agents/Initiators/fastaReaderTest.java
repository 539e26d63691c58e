package Sight.Agents.Initiators;

import static org.junit.Assert.*;

import Sight.Agents.util.Pind;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

public class fastaReaderTest
{
    @Test
    public void readsEachEntryAsOneTaskThenEnds() throws Exception
    {
        File f = File.createTempFile("tasks", ".fa");
        f.deleteOnExit();
        FileWriter w = new FileWriter(f);
        // Text before the first '>' is ignored and the header after '>' is the key. Sequence lines
        // are joined with blanks and digits dropped, keeping case and '*'.
        w.write("junk before\n>seq1 first\nACGT acgt\n  1 TTGG\n>seq2\nMKW*\n");
        w.close();
        Pind.setConsolesSuppressed(true);
        try {
            fastaReader r = new fastaReader();
            r.initialize(new String[] {"-f", f.getPath()});
            TaskInitiator.Result t = r.next();
            fastaReader.Record a = ((fastaReader.Result) t.result).a[0];
            assertEquals("seq1 first", t.key);
            assertEquals("ACGTacgtTTGG", a.Sequence.toString());
            t = r.next();
            assertEquals("seq2", t.key);
            assertEquals("MKW*", ((fastaReader.Result) t.result).a[0].Sequence.toString());
            try {
                // The end of the file throws JobDoneException and clears Pind.TaskIsRunning. The
                // finally block sets it back for the tests that follow.
                r.next();
                fail("end of file must end the job");
            } catch (JobDoneException exc) {
                assertFalse(Pind.TaskIsRunning);
            }
        } finally {
            Pind.setConsolesSuppressed(false);
            Pind.TaskIsRunning = true;
        }
    }

    @Test(expected = JobDoneException.class)
    public void notInitializedIsDone() throws Exception
    {
        // go before initialize ends the job rather than failing some other way.
        new fastaReader().go(null);
    }
}
