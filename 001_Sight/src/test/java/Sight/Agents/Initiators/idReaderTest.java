package Sight.Agents.Initiators;

import static org.junit.Assert.*;

import Sight.Agents.util.Pind;
import Sight.Log.LogFileOpener;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** idReader ends the JVM when its list is done, so it runs in a JVM of its own. */
public class idReaderTest
{
    /**
     * args: log folder, id file and optionally the ms each task takes. Takes the tasks as a team does
     * and ends the task like agTree.
     */
    public static void main(String[] args) throws Exception
    {
        // Runs in the child JVM started by run.
        Pind.setConsolesSuppressed(true);
        LogFileOpener.setLogFolder(args[0]);
        idReader r = new idReader();
        r.initialize(new String[] {"-f", args[1]});
        try {
            while (true) {
                System.out.println("task " + r.next().key);
                // The optional sleep stands for how long each task takes.
                if (args.length > 2) Thread.sleep(Long.parseLong(args[2]));
            }
        } catch (JobDoneException exc) {
            Pind.TaskIsRunning = false;
        }
    }

    static String run(File dir, String... taskMs) throws Exception
    {
        File out = new File(dir, "out.txt");
        // The child uses the same java and class path as the test. It runs headless so no window
        // opens.
        List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
            "-cp", System.getProperty("java.class.path"), idReaderTest.class.getName(), dir.getPath(), new File(dir, "ids.txt").getPath()));
        cmd.addAll(List.of(taskMs));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out).start();
        // Allows 60 s plus the task time in seconds: "65000" gives 125 s, inside the 150 s test
        // timeout.
        assertTrue(p.waitFor(60 + (taskMs.length > 0 ? Long.parseLong(taskMs[0]) / 1000 : 0), TimeUnit.SECONDS));
        String s = new String(Files.readAllBytes(out.toPath()));
        // The whole output is the message, so a failure shows what the child printed.
        assertEquals(s, 0, p.exitValue());
        // Deletes every line not starting with "task ", together with the line break before it.
        // This can leave a leading line break, which is why callers trim.
        return s.replaceAll("(?s)(^|\n)(?!task )[^\n]*", "");
    }

    static List<String> log(File dir, String name) throws Exception
    {
        return Files.readAllLines(new File(dir, name + ".log").toPath());
    }

    @Test(timeout = 150000)
    public void givesEveryIdOnceAndRestartsAfterTheLastDone() throws Exception
    {
        File dir = Files.createTempDirectory("ids").toFile();
        // The blank line is skipped and the repeated b is given only once: a, b, c.
        Files.write(new File(dir, "ids.txt").toPath(), "a\nb\n\nb\nc\n".getBytes());
        assertEquals("task a\ntask b\ntask c", run(dir).trim());
        List<String> done = log(dir, "done");
        assertEquals(List.of("a", "b", "c"), done.subList(0, 3));
        assertTrue(done.get(3).startsWith("Task completed at "));
        assertEquals(List.of("task_finished"), log(dir, "hot"));

        // With b in hot.log the next run restarts after b, gives only c and records the restart in
        // Restarts.log.
        Files.write(new File(dir, "hot.log").toPath(), "b\n".getBytes());
        assertEquals("task c", run(dir).trim());
        assertTrue(log(dir, "Restarts").get(0).startsWith("after b at "));
    }

    /** The run waits for a last task longer than a minute; the team asks for the next id and gets the end. */
    @Test(timeout = 150000)
    public void waitsForALongLastTask() throws Exception
    {
        File dir = Files.createTempDirectory("ids").toFile();
        Files.write(new File(dir, "ids.txt").toPath(), "a\n".getBytes());
        // The 65 s task is longer than a minute.
        assertEquals("task a", run(dir, "65000").trim());
        List<String> done = log(dir, "done");
        assertEquals("a", done.get(0));
        assertTrue(done.get(1).startsWith("Task completed at "));
    }
}
