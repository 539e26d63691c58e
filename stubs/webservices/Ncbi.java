// Stand-in for the NCBI services the agents call: Entrez viewer (FASTA and XML records), QBlast
// (Blast.cgi Put/Get/Delete), CDD search (wrpsb.cgi) and the STS database (query.cgi, sts.cgi).
// Records come from stubs/data/nt.fa, est_human.fa, nr.fa and sts.tsv; searches from ncbi-blast+.
package webservices;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import static webservices.Server.*;

class Ncbi {

    /** BLAST XML of the submitted searches by RID. */
    static Map<String, String> results = new ConcurrentHashMap<>();
    static AtomicInteger rids = new AtomicInteger();

    /** viewer.fcgi?view=fasta|xml&val=ID: FASTA text, or the record as Sight-record XML (EST_reader, xmlReaderNCBI). */
    static String viewer(Map<String, String> p) {
        String[] e = find(p.get("val"), "nt.fa", "est_human.fa", "nr.fa");
        if ("fasta".equals(p.get("view")))
            return e == null ? "Nothing has been found for " + esc(p.get("val")) + "\n"
                    : ">" + e[0] + " " + untag(e[1]) + "\n" + wrap(e[2], 70, "\n") + "\n";
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\"?>\n<Sight-result>\n");
        if (e != null) {
            boolean na = e[2].matches("[ACGTN]+");
            b.append("<Sight-record><Id>").append(e[0].startsWith("gi|") ? e[0].split("\\|")[1] : e[0])
             .append("</Id><Header>").append(esc(untag(e[1]))).append("</Header><Tissue>").append(esc(tag(e[1], "tissue")))
             .append("</Tissue><Cell>").append(esc(tag(e[1], "cell"))).append("</Cell><Sequence>").append(e[2])
             .append("</Sequence>\n<Bioseq-set_class value=\"nuc-prot\">1</Bioseq-set_class><Org-ref_taxname>")
             .append(esc(tag(e[1], "organism"))).append("</Org-ref_taxname><IUPACna>").append(na ? e[2] : "")
             .append("</IUPACna><NCBIeaa>").append(na ? Expasy.orf(e[2]) : e[2]).append("</NCBIeaa></Sight-record>\n");
        }
        return b.append("</Sight-result>\n").toString();
    }

    /** QBlast: CMD=Put runs the search and answers with the RID/RTOE waiting page; CMD=Get gives its XML; CMD=Delete drops it. */
    static String qblast(Map<String, String> p) throws Exception {
        String cmd = p.getOrDefault("CMD", ""), rid = p.get("RID");
        if (cmd.equalsIgnoreCase("Get")) {
            String xml = rid == null ? null : results.get(rid);
            return xml != null ? xml : "<!--QBlastInfoBegin\n\tStatus=UNKNOWN\nQBlastInfoEnd\n-->\n";
        }
        if (cmd.equalsIgnoreCase("Delete")) {
            if (rid != null) results.remove(rid);
            return "<html><body>Request " + esc(rid) + " deleted.</body></html>\n";
        }
        if (!cmd.equalsIgnoreCase("Put")) return "ERROR: CMD must be Put, Get or Delete\n";
        long t = System.currentTimeMillis();
        String xml = blast(p.getOrDefault("PROGRAM", "blastn"), p.get("DATABASE") + ".fa", seq(p.get("QUERY")),
                "-outfmt", "5", "-evalue", p.get("EXPECT"), "-word_size", p.get("WORD_SIZE"),
                "-max_target_seqs", p.get("HITLIST_SIZE"));
        rid = "STANDIN-" + rids.incrementAndGet();
        results.put(rid, untag(xml).replace("\n</BlastOutput_iterations>", "\n  </BlastOutput_iterations>"));
        return "<html><body>\n<p>Your request has been successfully submitted and put into the Blast Queue.</p>\n"
                + "<!--QBlastInfoBegin\n    RID = " + rid + "\n    RTOE = " + ((System.currentTimeMillis() - t) / 1000 + 1)
                + "\nQBlastInfoEnd\n-->\n</body></html>\n";
    }

    /** CDD search: blastp against the domain consensus sequences of DATALIB; table 2.2, first row a header. */
    static String cdd(Map<String, String> p) throws Exception {
        Map<String, List<String[]>> h = hits(blast("blastp", p.get("DATALIB") + ".fa", seq(p.get("SEQUENCE")),
                "-evalue", p.get("EXPECT"), "-seg", "T".equals(p.get("FILTER")) ? "yes" : "no",
                "-outfmt", "6 saccver stitle bitscore evalue"));
        StringBuilder b = new StringBuilder("<html><body>\n<table><tr><td>Conserved Domain Search, database "
                + esc(p.get("DATALIB")) + "</td></tr></table>\n<table><tr><td>\n<table><tr><td>Query</td></tr></table>\n"
                + "<table>\n<tr><td>PSSM</td><td>Description</td><td>Bits</td><td>E-value</td></tr>\n");
        for (List<String[]> l : h.values()) {
            String[] t = l.get(0);
            b.append("<tr><td><a href=\"http://www.ncbi.nlm.nih.gov/Structure/cdd/cddsrv.cgi?uid=").append(t[0]).append("\">")
             .append(t[0]).append("</a></td><td>").append(esc(t[1])).append("</td><td>").append(t[2]).append("</td><td>")
             .append(t[3]).append("</td></tr>\n");
        }
        return b.append("</table>\n</td></tr></table>\n").append(h.isEmpty() ? "No hits found\n" : "").append("</body></html>\n").toString();
    }

    /** STS query by marker name: a result table whose link is relative, sts.cgi?uid=N. */
    static String stsQuery(Map<String, String> p) {
        for (String[] r : sts)
            if (r[3].equalsIgnoreCase(p.get("EXPR")))
                return "<html><body>\n<!-- FetchQueryResult -->\n<table border=\"1\">\n<tr><th>STS</th><th>Chromosome</th></tr>\n"
                        + "<tr><td><a href=\"sts.cgi?uid=" + r[4] + "\">" + r[3] + "</a></td><td>" + r[0] + "</td></tr>\n"
                        + "</table>\n</body></html>\n";
        return "<html><body>\nNo items found for " + esc(p.get("EXPR")) + "\n</body></html>\n";
    }

    /** STS record by uid: the e-PCR section links the clone's Entrez uid. */
    static String stsRecord(Map<String, String> p) {
        for (String[] r : sts)
            if (r[4].equals(p.get("uid")))
                return "<html><body>\n<h2>STS " + r[3] + "</h2>\n<!--- Epcr data --->\n<pre>\n" + r[3] + " is found by e-PCR in "
                        + "<a href=\"http://www.ncbi.nlm.nih.gov/htbin-post/Entrez/query?uid=" + r[5] + "&form=6&db=n&Dopt=g\">clone "
                        + r[5] + "</a>\n</pre>\n</body></html>\n";
        return "<html><body>\nNo STS record with uid " + esc(p.get("uid")) + "\n</body></html>\n";
    }
}
