package impl;

import static org.junit.Assert.*;

import Sight.Agents.Clones.Clone;
import Sight.Agents.Variants.sBlaster;
import Sight.Agents.dir.markers.Markers;
import Sight.Agents.dir.markers.cloneGetter;
import Sight.Agents.util.Pind;
import Sight.band.Forums.Bioinformatics;
import Sight.util.Options;
import brareRo.PeptideMass;
import impl.Blast.blastN_ncbi;
import impl.Blast.blast_human_ensembl;
import impl.protein_analysers.*;
import impl.rna_analysers.EST_reader;
import impl.rna_analysers.rna_translator;
import impl.rna_analysers.whereExpressed;
import impl.sequence_readers.fastaReaderEnsembl;
import impl.sequence_readers.fastaReaderNCBI;
import impl.sequence_readers.xmlReaderNCBI;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Each agent through the web service stand-in (stubs/webservices), which the JVM reaches as its http
 * proxy. Needs Debian's ncbi-blast+. blastN_ncbi runs before whereExpressed, which then finds the same
 * QBlast search in the cache and skips its 30 s wait.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WebAgentsTest
{
    /**
     * Several tests share this protein. Changing any residue changes the masses, scores, regions
     * and hits they expect.
     */
    static final String PROTEIN = "MPSSGRALLDSPLDSGSLTSLDSSVFCSEGEGEPLALGDCFTVNVGGSRFVLSQQALSCFPHTRLGKLAVVVASYRRPGALAAVPSPLELCDDANPVDNEYFFDRSSQAFRYVLHYYRTGRLHVMEQLCALSFLQEIQYWGIDELSIDSCCRDRYFRRKELSETLDFKKDTEDQESQHESEQDFSQGPCPTVRQKLWNILEKPGSSTAARIFGVISIIFVVVSIINMALMSAELSWLDLQLLEILEYVCISWFTGEFVLRFLCVRDRCRFLRKVPNIIDLLAILPFYITLLVESLSGSQTTQELENVGRIVQVLRLLRALRMLKLGRHSTGLRSLGMTITQCYEEVGLLLLFLSVGISIFSTVEYFAEQSIPDTTFTSVPCAWWWATTSMTTVGYGDIRPDTTTGKIVAFMCILSGILVLALPIAIINDRFSACYFTLKLKEAAVRQREALKKLTKNIATDSYISVNLRDVYARSIMEMLRLKGRERASTRSSGGDDFWF";
    static int port;
    static String dir;

    /** Starts the stand-in once per JVM, routes http through it and gives the agents a Cache and Log folder new to this JVM. */
    @BeforeClass
    public static void standIn() throws Exception
    {
        // A later run of this class in the same JVM reuses the port and folder. The folders and
        // proxy are set again each time, because the @AfterClass method clears the proxy.
        if (port == 0) {
            // Binding port 0 on loopback finds a free port. The socket is closed again so the
            // server can bind that port.
            ServerSocket s = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
            port = s.getLocalPort();
            s.close();
            webservices.Server.main(new String[] {"" + port});
            dir = Files.createTempDirectory("agents").toString();
        }
        Options.setCacheFolder(dir + "/Cache");
        Options.setLogFolder(dir + "/Log");
        Pind.setConsolesSuppressed(true);
        // These properties apply to http URLs only. https requests do not go through them.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
    }

    @AfterClass
    public static void direct()
    {
        // Cleared so that later test classes in the same JVM connect directly.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Joins the records as a list's toString, e.g. "[a, b]", so one assertion checks the whole
     * result.
     */
    static String rows(Sight.Result r)
    {
        return java.util.Arrays.asList(r.getRecordArray()).toString();
    }

    @Test
    public void markers() throws Exception
    {
        assertEquals("chr chr3 from 4512345 size 222", "" + new Markers().getLocation("D3S3636", "3", "hg6"));
    }

    @Test
    public void cloneGetter() throws Exception
    {
        assertEquals("90000106", cloneGetter.Public.getInfo("D8S565"));
    }

    @Test
    public void bioinformatics() throws Exception
    {
        Bioinformatics.Request r = Bioinformatics.getDefaultRequest();
        r.Subject = "Sight user feedback";
        r.Body = "This is a test message";
        Bioinformatics.Result o = (Bioinformatics.Result) r.submit().getResult();
        assertEquals("[><TD>Sight user feedback</TD><TD>Anonymous</TD><TD>This is a test message</TD>]", rows(o));
    }

    @Test
    public void peptideMass() throws Exception
    {
        PeptideMass.Request r = PeptideMass.getDefaultRequest();
        r.Protein = PROTEIN;
        PeptideMass.Result o = (PeptideMass.Result) r.submit().getResult();
        assertEquals(24, o.a.length);
        assertEquals("8038.14 334-406", o.a[0].mass + " " + o.a[0].position);
        assertEquals("978.18 68-76 LAVVVASYR", o.a[15].mass + " " + o.a[15].position + " " + o.a[15].sequence);
        // Positions are 1-based and inclusive. For example, 68-76 is substring(67, 76), the nine
        // residues LAVVVASYR.
        for (PeptideMass.Record p : o.a) {
            String[] at = p.position.toString().split("-");
            assertEquals(PROTEIN.substring(Integer.parseInt(at[0]) - 1, Integer.parseInt(at[1])), p.sequence.toString());
        }
    }

    @Test
    public void blast_human_ensembl() throws Exception
    {
        blast_human_ensembl.Request r = blast_human_ensembl.getDefaultRequest();
        r.Sequence = "GTTATTGCAATACATACAAAAAAGTTAAAGATTTTATGTATCACTAACATTAGAAGTTTTTTGCACCACTAATTTTTTAAAAATGGAAGGTAAACTGCATAGCCCAGAGAAAGATAAGTAAATATTTAAGAACATATTGAACAACTTTGCTATTTAAAGATATTATCCAAGTACATAAATTACTCCGTTCTCTATCAGTTAAAGCTATTGAATATAATACTTAGCTTTACAAGAGAAAACCCATATTTGATGGGCAGAGATTATATCCCTATCTTCTTTTTCATGTAAACCACTGGTCACAAATGAACTGATCTCTGTATCCCATTATTACTATAAGAGGTGGGAATCCCAAAACTGCTTAGATTGCAGTACATGAGTTTACACAAAGACTTCAACAATTGCACATCTTCATTCTCCCAACTGAGTGTAGTATGTGGAGCATAAAACAGCATATTCTTAGTATTTCATGAATATCAGATGGTCTTTAAATGTCTCTTTATGGATGTATTGTTCACATTATGGCTTTAAAATAATGAATATGTAAAAGTGAGGTAGTGAACATCCTAAATTTCTACACTGGAATTACTAAATAATCTTATTTCATAAAATGGGAAATATATGTTAAATGACATCACTGGATGAACTTGAAGATCTTTTACTTGTTAACAAAAAAATACTATGGACAGCTTTCTGATTGTTGGGGTAAATAG";
        r.Blast_type = "wublastn"; // main's DNA query needs a DNA search, not the default wutblastn
        blast_human_ensembl.Result o = (blast_human_ensembl.Result) r.submit().getResult();
        assertEquals("14 AL049795 AL049795.4 1", o.a[0].chromosome + " " + o.a[0].accession + " " + o.a[0].accession_long + " " + o.a[0].N);
    }

    @Test
    public void gpi() throws Exception
    {
        GPI_modification.Request r = GPI_modification.getDefaultRequest();
        r.Sequence = PROTEIN;
        assertEquals("[9.7e-01]", rows((GPI_modification.Result) r.submit().getResult()));
    }

    @Test
    public void predotar() throws Exception
    {
        Predotar.Request r = Predotar.getDefaultRequest();
        r.Sequence = PROTEIN;
        Predotar.Result p = (Predotar.Result) r.submit().getResult();
        Predotar.Record o = p.a[0];
        assertEquals("0.10 0.02 none", o.plastid + " " + o.mitochondria + " " + o.prediction);
        assertEquals(" Plastid score:0.10  Mitochondria score:0.02  prediction:none ", p.getReportForRecord(o, 2));
    }

    @Test
    public void interPro() throws Exception
    {
        InterPro.Request r = InterPro.getDefaultRequest();
        r.Sequence = PROTEIN;
        InterPro.Result o = (InterPro.Result) r.submit().getResult();
        assertEquals(4, o.a.length);
        assertEquals("PS00005 Protein kinase C phosphorylation site (7 sites)", "" + o.a[1].Hit);
        assertEquals("http://www.expasy.ch/cgi-bin/nicesite.pl?PS00005", "" + o.a[1].Url);
    }

    @Test
    public void dimers() throws Exception
    {
        Dimers.Request r = Dimers.getDefaultRequest();
        r.Sequence = PROTEIN;
        assertEquals(": Class: homodimer  Rule: 3  Reliability: 0.88 ", ((Dimers.Result) r.submit().getResult()).getReport(2));
    }

    @Test
    public void myristoylation() throws Exception
    {
        Myristoylation.Request r = Myristoylation.getDefaultRequest();
        // The sequence is sent with its blanks between groups as written.
        r.Sequence = "MGNIFSSMFD KLWGSNKELR ILILGLDGAG KTTILYRLQI GEVVTTKPTI GFNVETLSYK     NLKLNVWDLG GQTSIRPYWR";
        assertEquals("[reliable]", rows((Myristoylation.Result) r.submit().getResult()));
    }

    @Test
    public void tmPred() throws Exception
    {
        TmPred.Request r = TmPred.getDefaultRequest();
        r.Sequence = PROTEIN;
        TmPred.Result o = (TmPred.Result) r.submit().getResult();
        assertEquals("5 helixes", o.getReport(0));
        assertEquals("214..230 2729 i-o", o.a[0].Region + " " + o.a[0].Score + " " + o.a[0].Orientation);
        assertEquals("407..427 2876 i-o", o.a[4].Region + " " + o.a[4].Score + " " + o.a[4].Orientation);
    }

    @Test
    public void cdd() throws Exception
    {
        CDD_ncbi.Request r = CDD_ncbi.getDefaultRequest();
        r.Sequence = PROTEIN;
        CDD_ncbi.Result o = (CDD_ncbi.Result) r.submit().getResult();
        assertEquals(2, o.a.length);
        assertEquals("pfam00520 Ion_trans, Ion transport protein 254", o.a[0].id + " " + o.a[0].header + " " + o.a[0].Bits);
        assertEquals("pfam02214 http://www.ncbi.nlm.nih.gov/Structure/cdd/cddsrv.cgi?uid=pfam02214", o.a[1].id + " " + o.a[1].id_url);
    }

    @Test
    public void psort() throws Exception
    {
        PSORT.Request r = PSORT.getDefaultRequest();
        r.Sequence = PROTEIN;
        assertEquals("[33.3:endoplasmic, 33.3:mitochondrial, 22.2:cytoplasmic, 11.1:plasma]", rows((PSORT.Result) r.submit().getResult()));
    }

    @Test
    public void rna_translator() throws Exception
    {
        rna_translator.Request r = rna_translator.getDefaultRequest();
        r.Sequence = "GGTGACAACGTTTGGAAGGGCCAGGGCGACCGGCAGTGTG";
        // A stop codon shows as '-' here, at the start of forward frame 3. The translator
        // manipulator shows the same codon as 'x'.
        assertEquals("[5'3' Frame 1:GDNVWKGQGDRQC, 5'3' Frame 2:VTTFGRARATGSV, 5'3' Frame 3:-QRLEGPGRPAV, 3'5' Frame 1:HTAGRPGPSKRCH, "
            + "3'5' Frame 2:TLPVALALPNVVT, 3'5' Frame 3:HCRSPWPFQTLS]", rows((rna_translator.Result) r.submit().getResult()));
    }

    @Test
    public void fastaReaderNCBI() throws Exception
    {
        fastaReaderNCBI.Request r = fastaReaderNCBI.getDefaultRequest();
        fastaReaderNCBI.Record o = ((fastaReaderNCBI.Result) r.submit().getResult()).a[0];
        assertEquals(">gi|90000201|ref|XP_134428.1| stand-in protein", "" + o.Header);
        assertEquals(250, o.Sequence.length());
    }

    @Test
    public void fastaReaderEnsembl() throws Exception
    {
        fastaReaderEnsembl.Request r = fastaReaderEnsembl.getDefaultRequest();
        fastaReaderEnsembl.Record o = ((fastaReaderEnsembl.Result) r.submit().getResult()).a[0];
        assertEquals("ENSP00000296184 345 41352.5 8.41", o.Id + " " + o.Length + " " + o.Mw + " " + o.Pi);
        assertEquals(345, o.Sequence.length());
    }

    @Test
    public void blastN_ncbi() throws Exception
    {
        blastN_ncbi.Request r = blastN_ncbi.getDefaultRequest();
        // whereExpressed finds this search in the cache only if it asks for the same search.
        // Changing these settings or the query can break that reuse.
        r.Database = "est_human";
        r.Descriptions = "150";
        r.Expect = "1E-3";
        r.Word_size = "15";
        r.Query = new Clone("NM_014193").getSequence();
        assertEquals("[22519907:BU540801, 22519908:BU540802, 22519909:BU540803, 22519911:BU540805, 22519910:BU540804]",
            rows((sBlaster.Result) r.submit().getResult()));
    }

    @Test
    public void blastN_ncbiOnItsDefaultDatabase() throws Exception
    {
        blastN_ncbi.Request r = blastN_ncbi.getDefaultRequest();
        // substring(100, 400) takes 300 bases. On the default database, only the clone's own entry
        // matches them.
        r.Query = new Clone("NM_014193").getSequence().substring(100, 400);
        assertEquals("[90000101:NM_014193]", rows((sBlaster.Result) r.submit().getResult()));
    }

    @Test
    public void whereExpressed() throws Exception
    {
        whereExpressed.Request r = whereExpressed.getDefaultRequest();
        r.Sequence = new Clone("NM_014193").getSequence();
        whereExpressed.Record o = ((whereExpressed.Result) r.submit().getResult()).a[0];
        assertEquals("Brain(3). Liver. Testis. ", "" + o.Tissue);
        assertEquals("Neuron(2). Astrocyte. Germ cell. Hepatocyte. ", "" + o.Cell);
    }

    @Test
    public void xmlReaderNCBI() throws Exception
    {
        xmlReaderNCBI.Request r = xmlReaderNCBI.getDefaultRequest();
        xmlReaderNCBI.Record o = ((xmlReaderNCBI.Result) r.submit().getResult()).a[0];
        assertEquals("nuc-prot Homo sapiens 1106", o.Bioseq_set_class_value + " " + o.Org_ref_taxname + " " + o.RNA_sequence.length());
        assertTrue(o.Protein_sequence.toString().startsWith("M"));
    }

    @Test
    public void EST_reader() throws Exception
    {
        EST_reader.Request r = EST_reader.getDefaultRequest();
        EST_reader.Record o = ((EST_reader.Result) r.submit().getResult()).a[0];
        assertEquals("22519907 brain neuron 450", o.Id + " " + o.Tissue + " " + o.Cell + " " + o.Sequence.length());
    }
}
