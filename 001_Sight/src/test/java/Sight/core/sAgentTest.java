package Sight.core;

import static org.junit.Assert.*;

import Sight.Agents.Agent;
import Sight.Agents.Prototypes.Wrapper;
import Sight.Agents.util.Capricorn;
import Sight.Agents.util.FatalAgentException;
import Sight.Agents.util.Pind;
import Sight.Log.LogFileOpener;
import Sight.Structures.AMap;
import Sight.io.file.XMLStream;
import Sight.util.Caching.Cache;
import Sight.util.Options;

import impl.manipulators.regExpFinder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;

public class sAgentTest
{
    @BeforeClass
    public static void quiet() { Pind.setConsolesSuppressed(true); }

    @AfterClass
    public static void loud() { Pind.setConsolesSuppressed(false); }

    static class Counting extends Wrapper
    {
        /**
         * Counts real runs, so a cache hit can be told apart from a call.
         */
        int calls;
        public Object go(Object request) { calls++; return "result of " + request; }
    }

    @Test
    public void goWithAKeyKeepsTheResultInTheDiskCache() throws Exception
    {
        String folder = Options.getCacheFolder();
        File dir = Files.createTempDirectory("cache").toFile();
        Options.setCacheFolder(dir.getPath());
        try {
            Counting a = new Counting();
            assertEquals("result of x", a.go("x", "k"));
            // The key decides the cache entry: "y" under key "k" returns the result kept for "x".
            assertEquals("result of x", a.go("y", "k"));
            assertEquals(1, a.calls);
            // The cache is named after the class with dots replaced, e.g.
            // Sight_core_sAgentTest$Counting.
            String name = Counting.class.getName().replace('.', '_');
            assertTrue(new File(dir, name + ".index").exists());
            // Dropping the in-memory cache makes the next agent read the entry back from disk.
            Cache.Caches.remove(name);
            Counting b = new Counting();
            assertEquals("result of x", b.go("z", "k"));
            // A null key bypasses the cache, so w runs. The count is 1 because z was served from
            // disk.
            assertEquals("result of w", b.go("w", null));
            assertEquals(1, b.calls);
        } finally {
            // Restores the previous folder so later tests do not use this temporary cache.
            Options.setCacheFolder(folder);
        }
    }

    /** run() that fails the first `failures` times; each failure interrupts the thread to cut the 2 min pause short */
    static class Flaky extends Capricorn
    {
        int calls, failures;
        Exception failure;
        Flaky(Agent host, int failures, Exception failure) throws Exception
        {
            super(host);
            // The two-entry series allows two runs in total, as the assertions below expect.
            host.setWaitingTimeSeries(new int[] {2, 2});
            this.failures = failures;
            this.failure = failure;
        }
        public Object run() throws Exception
        {
            if (calls++ >= failures) return "ok";
            Thread.currentThread().interrupt();
            throw failure;
        }
    }

    @Test
    public void capricornRetriesOnePerWaitThenGivesUp() throws Exception
    {
        try {
            Flaky f = new Flaky(new Agent(), 1, new IOException("busy"));
            assertEquals("ok", f.Try());
            assertEquals(2, f.calls);
            f = new Flaky(new Agent(), 9, new IOException("busy"));
            try {
                f.Try();
                fail();
            } catch (FatalAgentException exc) {
                // Once the retries are used up, the message ends with " not responding: " followed
                // by the last cause's text.
                assertTrue(exc.getMessage(), exc.getMessage().endsWith(" not responding: busy"));
                assertEquals(2, f.calls);
            }
            // A FatalAgentException thrown by run is passed on unchanged after one call, without a
            // retry.
            f = new Flaky(new Agent(), 9, new FatalAgentException("no such id"));
            try {
                f.Try();
                fail();
            } catch (FatalAgentException exc) {
                assertSame(f.failure, exc);
                assertEquals(1, f.calls);
            }
        } finally {
            // Clears the interrupt flag a failing run may have left, so later code is not
            // interrupted.
            Thread.interrupted();
        }
    }

    @Test
    public void exeCommandGivesTheProgramOutputAndDeletesTheRequestFile() throws Exception
    {
        AMap m = new AMap();
        // head -v prints a "==> path <==" header, which reveals the request file.
        m.add("exe:command", "head -v");
        m.add("fastaf:", "ACGT");
        String[] out = new Agent().readToString(m).split("\n");
        assertEquals(">", out[1]);
        assertEquals("ACGT", out[2]);
        File request = new File(out[0].replaceAll("==> (.*) <==", "$1"));
        assertTrue(request.getName().startsWith("sight_req_"));
        // The request file is gone once the output has been read.
        assertFalse(request.exists());
    }

    @Test
    public void xmlReportHoldsTheTaskTheAgentAndItsResult() throws Exception
    {
        File dir = Files.createTempDirectory("log").toFile();
        LogFileOpener.setLogFolder(dir.getPath());
        // task and the log folder are static; finally resets both so other tests do not write
        // here.
        LogFileOpener.task = "NM_000068";
        try {
            regExpFinder.Request q = regExpFinder.getDefaultRequest();
            q.Sequence = "ACGTTGCA";
            q.Expression = "tg";
            XMLStream x = LogFileOpener.OpenXML("result");
            regExpFinder.Public.xml_writeAgentSignature(x);
            regExpFinder.Public.xml_writeReport(x, regExpFinder.Public.go(q));
            // Ends the root element before the stream itself is closed.
            x.close("output");
            x.close();
        } finally {
            LogFileOpener.setLogFolder(null);
            LogFileOpener.task = "";
        }
        Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(dir, "result.xml"));
        assertEquals("NM_000068", d.getElementsByTagName("task").item(0).getTextContent());
        assertEquals("impl.manipulators.regExpFinder", d.getElementsByTagName("class").item(0).getTextContent());
        // "tg" matches TG in ACGTTGCA, and the match is reported in upper case.
        assertEquals("TG", d.getElementsByTagName("Inside").item(0).getTextContent());
    }

    public static class Listed
    {
        /**
         * Markup characters in a list element must come back as plain text after parsing.
         */
        public List names = Arrays.asList(new String[] {"a<b & c"});
        public int[] counts = {3, 5};
        public Object[] sizes = {Integer.valueOf(7)};
    }

    @Test
    public void xmlReportKeepsTheTextOfListsAndTheValuesOfArrays() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        XMLStream x = new XMLStream(new PrintStream(bytes));
        new Agent().xml_writeReport(x, new Listed());
        x.close();
        Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new ByteArrayInputStream(bytes.toByteArray()));
        // A List is written as its quoted text, and arrays as their element values: 3 and 5 read
        // "35" once whitespace is stripped.
        assertEquals("\"a<b & c\"", d.getElementsByTagName("names").item(0).getTextContent().trim());
        assertEquals("35", d.getElementsByTagName("counts").item(0).getTextContent().replaceAll("\\s", ""));
        assertEquals("7", d.getElementsByTagName("sizes").item(0).getTextContent().trim());
    }

    @Test
    public void reportOfNothingIsEmpty()
    {
        // A null result gives an empty report; otherwise the report is the object's text.
        assertEquals("", new Agent().getReport(null, 2));
        assertEquals("x", new Agent().getReport("x", 1));
    }
}
