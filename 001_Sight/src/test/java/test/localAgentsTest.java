package test;

import static org.junit.Assert.*;

import Sight.Agents.util.Pind;
import Sight.util.Options;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The command-line agents, run with Debian's blastall (ncbi-blast+-legacy) on a database made here. */
public class localAgentsTest
{
    /**
     * The cache folder in force before the tests, put back by loud().
     */
    static String db, cache = Options.getCacheFolder();

    /**
     * stubs' nr.fa plus the entry that altBlast's signatures are made for, whose sequence is the agents'
     * default query.
     */
    @BeforeClass
    public static void database() throws Exception
    {
        Pind.setConsolesSuppressed(true);
        File dir = Files.createTempDirectory("blastdb").toFile();
        // The agents write their cache under the temporary directory while these tests run.
        Options.setCacheFolder(new File(dir, "Cache").getPath());
        File fa = new File(dir, "K.aa");
        // The added entry's sequence is the default query, so the search always finds at least
        // this entry.
        Files.write(fa.toPath(), (new String(localAgentsTest.class.getResourceAsStream("/data/nr.fa").readAllBytes())
            + ">CNG1_CHICK CYCLIC NUCLEOTIDE GATED CHANNEL, CONE PHOTORECEPTOR\n" + altBlast.getDefaultRequest().File__i + "\n").getBytes());
        // formatdb must exit with 0; -p T builds a protein database.
        assertEquals(0, new ProcessBuilder("formatdb", "-i", fa.getPath(), "-p", "T").directory(dir).inheritIO().start().waitFor());
        db = fa.getPath();
    }

    @AfterClass
    public static void loud()
    {
        // Restores what database() changed, so later tests see the usual cache and consoles.
        Options.setCacheFolder(cache);
        Pind.setConsolesSuppressed(false);
    }

    @Test
    public void newAgentGivesOneEmptyRecord() throws Exception
    {
        new_agent.Result r = (new_agent.Result) new_agent.getDefaultRequest().submit().getResult();
        assertEquals(1, r.a.length);
        assertEquals("", r.getReport(0));
    }

    /** -m 4 is the flat query-anchored table of -m 6, which the blastall of BLAST+ does not make. */
    @Test
    public void altBlastReadsItsEntryFromThePlainReport() throws Exception
    {
        altBlast.Request q = altBlast.getDefaultRequest();
        q.Exe_command = "blastall -p blastp -d " + db + " -m 4";
        altBlast.Result r = (altBlast.Result) q.submit().getResult();
        assertEquals("NUCLEOTIDE GATED CHANNEL ", r.getReport(0));
    }

    @Test
    public void microBlastTurnsTheBlastXmlIntoHits() throws Exception
    {
        microBlast.Request q = microBlast.getDefaultRequest();
        q.Exe_command = "blastall -p blastp -d " + db + " -m 7";
        microBlast.Result r = (microBlast.Result) q.submit().getResult();
        // The XML reply gives exactly one hit, the added entry.
        assertEquals(1, r.a.length);
        microBlast.Record h = r.a[0];
        assertEquals("1", h.Hit_num);
        assertEquals("CNG1_CHICK CYCLIC NUCLEOTIDE GATED CHANNEL, CONE PHOTORECEPTOR", h.Hit_def);
        assertEquals("80", h.Hit_len);
        assertEquals("1", h.Hit_hsps);
    }
}
