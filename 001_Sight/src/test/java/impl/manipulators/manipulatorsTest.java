package impl.manipulators;

import static org.junit.Assert.*;

import Sight.Agents.util.FatalAgentException;
import Sight.Agents.util.Pind;
import Sight.Log.LogFileOpener;
import Sight.dds.Records;
import Sight.dds.dField;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class manipulatorsTest
{
    /**
     * Consoles stay quiet for these tests and are turned back on afterwards, so later classes are
     * not affected.
     */
    @BeforeClass
    public static void quiet() { Pind.setConsolesSuppressed(true); }

    @AfterClass
    public static void loud() { Pind.setConsolesSuppressed(false); }

    @Test
    public void regExpFinderGivesEveryMatchIgnoringCase() throws Exception
    {
        regExpFinder.Request r = regExpFinder.getDefaultRequest();
        r.Sequence = "1234A67891234B6789";
        r.Expression = "34b6|34.6";
        regExpFinder.Result o = (regExpFinder.Result) regExpFinder.Public.go(r);
        // Ranges are 0-based and inclusive: 34A6 sits at 2..5 and 34B6 at 11..14. The expression
        // matches ignoring case, so 34b6 finds 34B6.
        assertEquals("[2..5], [11..14]", o.getReport(0));
        regExpFinder.Record m = o.a[1];
        assertEquals("34B6", m.Inside.toString());
        // Upstream, Inside and Downstream together rebuild the whole sequence.
        assertEquals(r.Sequence, "" + m.Upstream + m.Inside + m.Downstream);
        r.Expression = "x";
        // No match gives an empty array, not null.
        assertEquals(0, ((regExpFinder.Result) regExpFinder.Public.go(r)).a.length);
    }

    /** The HTML report shows '<', '&' and '>' of the sequence and expression as text. */
    @Test
    public void regExpFinderReportShowsMarkupCharactersAsText() throws Exception
    {
        regExpFinder.Request r = regExpFinder.getDefaultRequest();
        r.Sequence = "a<b & c>d";
        r.Expression = "<b & c>";
        // Positions count characters of the raw sequence before escaping: '<' is at 1 and '>' at
        // 7.
        assertEquals("search for '&lt;b &amp; c&gt;': [1..7] found<br>Inside:<textarea>&lt;b &amp; c&gt;</textarea>"
            + "<br>Upstream:<textarea>a</textarea><br>Downstream:<textarea>d</textarea>",
            ((regExpFinder.Result) regExpFinder.Public.go(r)).getReport(2));
    }

    static int passed(String filter, String condition, String x) throws Exception
    {
        stringFilter.Request r = stringFilter.getDefaultRequest();
        r.Filter = filter; r.Condition = condition; r.Filter_object = x;
        return ((stringFilter.Result) stringFilter.Public.go(r)).a.length;
    }

    @Test
    public void stringFilterPassesMatchesOrTheOthers() throws Exception
    {
        // ^nm_ matches NM_ because case is ignored.
        assertEquals(1, passed("^nm_", "yes", "NM_000068"));
        assertEquals(0, passed("^nm_", "yes", "XM_000068"));
        // The Condition is trimmed and read ignoring case, so " NO " acts as no. A no passes only
        // the values that do not match.
        assertEquals(1, passed("^nm_", " NO ", "XM_000068"));
        assertEquals(0, passed("^nm_", "no", "NM_000068"));
        try {
            // A null value to filter throws FatalAgentException instead of counting as no match.
            passed("^nm_", "yes", null);
            fail();
        } catch (FatalAgentException exc) {
        }
    }

    /** Each Frame choice offered to the user sends a value that go() knows. */
    @Test
    public void translatorFrameChoicesGiveOneThreeOrSixFrames() throws Exception
    {
        dField f = ((Records) translator.Public.getRequestDds()).getFields()[0];
        assertEquals("Frame", f.name);
        assertTrue(List.of(f.allowedValues).contains(f.def));
        // These are the six frames of the sequence: strand sign, then offset 0-2. A stop codon
        // reads 'x', and substring(4) drops the label.
        String[] six = {"+.0 GDNVWKGQGDRQC", "+.1 VTTFGRARATGSV", "+.2 xQRLEGPGRPAV",
            "-.0 HTAGRPGPSKRCH", "-.1 TLPVALALPNVVT", "-.2 HCRSPWPFQTLS"};
        // The allowed values, taken in order, must give 1, 3 and 6 records. Each set starts with
        // the frames above, in the same order.
        int[] frames = {1, 3, 6};
        for (int i = 0; i < 3; i++) {
            translator.Request r = translator.getDefaultRequest();
            r.rna_sequence = "GGTGACAACGTTTGGAAGGGCCAGGGCGACCGGCAGTGTG";
            r.Frame = f.allowedValues[i];
            translator.Record[] a = ((translator.Result) translator.Public.go(r)).a;
            assertEquals(f.allowedValuesExp[i], frames[i], a.length);
            for (int k = 0; k < a.length; k++)
                assertEquals(six[k].substring(4), a[k].protein_Sequence.toString());
        }
    }

    @Test
    public void signalManAppendsEachMessageToTheSignalsLog() throws Exception
    {
        File dir = Files.createTempDirectory("signals").toFile();
        // Sends the log to a temporary folder. The finally block resets it with null, so other
        // tests do not write here.
        LogFileOpener.setLogFolder(dir.getPath());
        try {
            for (String m : new String[] {"task one started", "task one done"}) {
                SignalMan.Request r = SignalMan.getDefaultRequest();
                r.Message = m;
                assertEquals(m, ((SignalMan.Result) SignalMan.Public.go(r)).getReport(0));
            }
        } finally {
            LogFileOpener.setLogFolder(null);
        }
        // Each go() call adds one line to the log. Only the part after the tab, the message, is
        // checked.
        List<String> log = Files.readAllLines(new File(dir, "signals.log").toPath());
        assertEquals(2, log.size());
        assertTrue(log.get(0), log.get(0).endsWith("\ttask one started"));
        assertTrue(log.get(1), log.get(1).endsWith("\ttask one done"));
    }
}
