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

    /**
     * viewer.fcgi?view=fasta|xml&val=ID: FASTA text, or the record as NCBI Seqset XML, which EST_reader and
     * xmlReaderNCBI turn into records with their XSLT. A RefSeq mRNA (NM_) comes as a nuc-prot set with the
     * protein of its longest ORF; any other entry as a single Bioseq.
     */
    static String viewer(Map<String, String> p) {
        String[] e = find(p.get("val"), "nt.fa", "est_human.fa", "nr.fa");
        if ("fasta".equals(p.get("view")))
            return e == null ? "Nothing has been found for " + esc(p.get("val")) + "\n"
                    : ">" + e[0] + " " + untag(e[1]) + "\n" + wrap(e[2], 70, "\n") + "\n";
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\"?>\n<!DOCTYPE Bioseq-set PUBLIC \"-//NCBI//NCBI Seqset/EN\" "
                + "\"http://www.ncbi.nlm.nih.gov/dtd/NCBI_Seqset.dtd\">\n<Bioseq-set><Bioseq-set_seq-set>\n");
        if (e != null) {
            String[] id = e[0].split("\\|");
            boolean na = e[2].matches("[ACGTN]+"), set = na && id[3].startsWith("NM_");
            StringBuilder src = new StringBuilder("<Seqdesc><Seqdesc_source><BioSource><BioSource_org><Org-ref><Org-ref_taxname>")
                    .append(esc(tag(e[1], "organism"))).append("</Org-ref_taxname></Org-ref></BioSource_org><BioSource_subtype>\n");
            for (String[] t : new String[][] {{"cell-type", "9", "cell"}, {"tissue-type", "10", "tissue"}})
                if (!tag(e[1], t[2]).isEmpty())
                    src.append("<SubSource><SubSource_subtype value=\"").append(t[0]).append("\">").append(t[1])
                       .append("</SubSource_subtype><SubSource_name>").append(esc(tag(e[1], t[2]))).append("</SubSource_name></SubSource>\n");
            src.append("</BioSource_subtype></BioSource></Seqdesc_source></Seqdesc>\n");
            String seq = bioseq("<Seq-id_gi>" + id[1] + "</Seq-id_gi>", untag(e[1]), set ? "" : src.toString(),
                    na ? (e[1].contains("mRNA") ? "rna" : "dna") : "aa", e[2]);
            if (!set) b.append(seq);
            else b.append("<Seq-entry><Seq-entry_set><Bioseq-set><Bioseq-set_level>1</Bioseq-set_level><Bioseq-set_class value=\"nuc-prot\"/>\n")
                  .append("<Bioseq-set_descr><Seq-descr>").append(src).append("</Seq-descr></Bioseq-set_descr><Bioseq-set_seq-set>\n").append(seq)
                  .append(bioseq("<Seq-id_local><Object-id><Object-id_str>" + id[3] + "_prot</Object-id_str></Object-id></Seq-id_local>",
                          untag(e[1]), "", "aa", Expasy.orf(e[2])))
                  .append("</Bioseq-set_seq-set></Bioseq-set></Seq-entry_set></Seq-entry>\n");
        }
        return b.append("</Bioseq-set_seq-set></Bioseq-set>\n").toString();
    }

    /** One Seq-entry with a raw Bioseq: id, title and the other descriptors, residues as IUPACna or (mol "aa") NCBIeaa. */
    static String bioseq(String id, String title, String descr, String mol, String seq) {
        String t = mol.equals("aa") ? "NCBIeaa" : "IUPACna";
        return "<Seq-entry><Seq-entry_seq><Bioseq><Bioseq_id><Seq-id>" + id + "</Seq-id></Bioseq_id>\n<Bioseq_descr><Seq-descr>"
                + "<Seqdesc><Seqdesc_title>" + esc(title) + "</Seqdesc_title></Seqdesc>\n" + descr + "</Seq-descr></Bioseq_descr>\n"
                + "<Bioseq_inst><Seq-inst><Seq-inst_repr value=\"raw\"/><Seq-inst_mol value=\"" + mol + "\"/><Seq-inst_length>" + seq.length()
                + "</Seq-inst_length>\n<Seq-inst_seq-data><Seq-data><Seq-data_" + t.toLowerCase() + "><" + t + ">" + seq + "</" + t + "></Seq-data_"
                + t.toLowerCase() + "></Seq-data></Seq-inst_seq-data></Seq-inst></Bioseq_inst></Bioseq></Seq-entry_seq></Seq-entry>\n";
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
        // nr searched by blastn is, at NCBI, the nucleotide collection (nt.fa here)
        String program = p.getOrDefault("PROGRAM", "blastn"), db = p.get("DATABASE");
        // The search finishes before Put answers, so Get never reports Status=WAITING. QBlast
        // answers Put at once and reports WAITING until the search is READY.
        String xml = blast(program, (program.equals("blastn") && "nr".equals(db) ? "nt" : db) + ".fa", seq(p.get("QUERY")),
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
