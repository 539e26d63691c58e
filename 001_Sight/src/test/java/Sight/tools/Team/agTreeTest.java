package Sight.tools.Team;

import static org.junit.Assert.*;

import Sight.Agents.Initiators.JobDoneException;
import Sight.Agents.Initiators.TaskInitiator;
import Sight.Agents.Initiators.idReader_simple;
import Sight.Agents.util.Pind;
import Sight.Log.LogFileOpener;
import Sight.Request;
import Sight.Result;
import Sight.io.file.XMLStream;

import impl.manipulators.numberFilter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The team runtime in this JVM: an initiator with one task of several ids and a number filter. */
public class agTreeTest
{
    @BeforeClass
    public static void quiet() { Pind.setConsolesSuppressed(true); }

    @AfterClass
    public static void loud() { Pind.setConsolesSuppressed(false); }

    /**
     * run() points the log folder at a temp folder and one test clears FAST_ALLOWED. Both are
     * static, so they are put back after every test.
     */
    @After
    public void reset() { LogFileOpener.setLogFolder(null); agCell.FAST_ALLOWED = true; }

    static idReader_simple.Result ids(String... id)
    {
        idReader_simple.Result r = new idReader_simple.Result();
        r.a = new idReader_simple.Record[id.length];
        for (int i = 0; i < id.length; i++) {
            r.a[i] = new idReader_simple.Record();
            r.a[i].Id = id[i];
        }
        return r;
    }

    /** runs one task of these ids through a filter (Min 1) named given that takes delay ms; returns details.html */
    static String run(agTree tree, String given, boolean firstOnly, final long delay, String... id) throws Exception
    {
        // Each run gets a fresh folder, so the details.html read at the end holds only this run's
        // report.
        File dir = Files.createTempDirectory("tree").toFile();
        LogFileOpener.setLogFolder(dir.getPath());
        final idReader_simple.Result task = ids(id);
        tree.root = new rootCell();
        tree.root.given = "initiator";
        tree.root.agent = new TaskInitiator() {
            int n = 0;
            public void initialize(String[] args) {}
            public TaskInitiator.Result next() throws JobDoneException {
                // The first call hands out the one task and every later call throws
                // JobDoneException, so the initiator yields exactly one task.
                if (n++ > 0) throw new JobDoneException("done");
                TaskInitiator.Result t = new TaskInitiator.Result();
                t.result = task;
                t.key = "task";
                return t;
            }
        };
        agCell filter = new agCell() {
            public Request makeTask(Trace trace) {
                numberFilter.Request q = numberFilter.getDefaultRequest();
                q.Min = "1";
                // The filter's input is the Id of the record in the first step of the trace.
                q.Filter_object = ((idReader_simple.Record) trace.get(0).response_record).Id;
                return q;
            }
        };
        filter.agent = new numberFilter() {
            public Object go(Object request) throws Exception {
                // Each filter call waits delay ms before the real numberFilter work.
                Thread.sleep(delay);
                return super.go(request);
            }
        };
        filter.given = given;
        filter.firstOnly = firstOnly;
        // The cell is linked both ways: master points up, and the root lists it among its
        // Servants.
        filter.master = tree.root;
        tree.root.Servants.add(filter);
        tree.main();
        return new String(Files.readAllBytes(new File(dir, "details.html").toPath()));
    }

    @Test(timeout = 30000)
    public void finishedTreeWakesTheWaitingThread() throws Exception
    {
        agTree tree = new agTree();
        // 60000 ms is above the 30000 ms timeout, so the test passes only if the finished tree
        // wakes the waiting thread before this wait runs out.
        tree.waitInterval_Init = 60000;
        agCell.FAST_ALLOWED = false;
        assertTrue(run(tree, "filter", false, 300, "7").contains("[1; null]"));
    }

    @Test
    public void firstRecordOnlyReportsTheOthersAsNothingFound() throws Exception
    {
        // With firstOnly set, the records after the first are expected as "nothing found", and
        // "12" must still show in the details.
        String details = run(new agTree(), "filter", true, 0, "12", "7");
        assertTrue(details, details.contains("nothing found"));
        assertTrue(details, details.contains("12"));
    }

    @Test(timeout = 30000)
    public void cellWithoutGivenNameRunsUnderItsAgentsName() throws Exception
    {
        String details = run(new agTree(), null, false, 0, "7");
        assertTrue(details, details.contains("[1; null]"));
    }

    @Test(timeout = 30000)
    public void runnerStartingWhileResetRunsLeavesTheOthersMarkedAbandoned()
    {
        final agCell[] c = new agCell[1];
        c[0] = new agCell() {
            public void p(String msg) {
                // Only the "Leaving alone" message starts the late runner, so it begins while
                // reset is running.
                if (!msg.startsWith("Leaving alone")) return;
                Thread late = new runner(c[0], new Trace[0], "late");
                late.start();
                // The join is bounded at 300 ms, so p returns and reset can go on even if the late
                // runner does not end.
                try { late.join(300); } catch (InterruptedException e) {}
            }
        };
        c[0].agent = new numberFilter();
        agCell.runner a = new agCell.runner(c[0], new Trace[0], "a"), b = new agCell.runner(c[0], new Trace[0], "b");
        c[0].activeThreads.add(a);
        c[0].activeThreads.add(b);
        c[0].reset();
        assertTrue(a.abandoned && b.abandoned);
    }

    static Result[] found(String x)
    {
        numberFilter.Result r = new numberFilter.Result();
        numberFilter.Record o = new numberFilter.Record();
        o.Filter_object = x;
        r.a = new numberFilter.Record[] {o};
        return new Result[] {r};
    }

    @Test
    public void resultsOfRecordTenAreNotThoseOfRecordOne()
    {
        agCell c = new agCell();
        c.agent = new numberFilter();
        c.given = "filter";
        // "K:1" is a prefix of "K:10". The report for K:1 must show only "one", never the results
        // stored under K:10.
        c.result.add(found("ten"), "K:10/filter:x");
        c.result.add(found("one"), "K:1/filter:x");
        StringWriter w = new StringWriter();
        c.writeReport(new PrintWriter(w), 1, "K:1", 0);
        assertTrue(w.toString(), w.toString().contains("one") && !w.toString().contains("ten"));
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        c.writeReportXML(new XMLStream(new PrintStream(b)), "K:1", 0);
        // Splitting on "<result>" gives one more piece than there are elements, so this checks for
        // exactly one result element.
        assertEquals(b.toString(), 1, b.toString().split("<result>").length - 1);
    }
}
