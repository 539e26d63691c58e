// Stand-in for the Ensembl human pages the agents call: blastview (WU-BLAST against the genome,
// here ncbi-blast+ against stubs/data/Homo_sapiens.latestgp.fa) and protview (a peptide of
// stubs/data/Homo_sapiens.pep.fa with its length, average MW and pI).
package webservices;

import java.util.List;
import java.util.Map;

import static webservices.Server.*;

class Ensembl {

    static final Map<String, String> PROGRAMS = Map.of("wublastn", "blastn", "wutblastn", "tblastn", "wutblastx", "tblastx");

    /** One line per hit subject: chromosome, linked accession, score, P(N) = 1-exp(-E), number of HSPs. */
    static String blastview(Map<String, String> p) throws Exception {
        Map<String, List<String[]>> h = hits(blast(PROGRAMS.get(p.getOrDefault("blast_type", "")), p.getOrDefault("database", "").replace("'", ""),
                seq(p.get("sequence")), "-evalue", p.get("expect"), "-max_target_seqs", p.get("descriptions"),
                "-outfmt", "6 saccver stitle evalue bitscore sstart"));
        StringBuilder b = new StringBuilder("<html><body><center><pre>\n"
                + "Sequences producing significant alignments:                  Score  P(N)      N\n\n");
        for (List<String[]> l : h.values()) {
            String[] r = l.get(0);
            String chr = tag(r[1], "chromosome");
            b.append(chr).append(" <a href=\"http://www.ensembl.org/Homo_sapiens/contigview?chr=").append(chr)
             .append("&vc_start=").append(r[4]).append("\">").append(r[0]).append("</a> ")
             .append(Math.round(Double.parseDouble(r[3]))).append(' ')
             .append(fmt("%.1e", -Math.expm1(-Double.parseDouble(r[2])))).append(' ').append(l.size()).append('\n');
        }
        return b.append(" </center> </pre>\n</body></html>\n").toString();
    }

    static String protview(Map<String, String> p) {
        String[] e = find(p.get("peptide"), "Homo_sapiens.pep.fa");
        if (e == null) return "<html><body>\nNo peptide " + esc(p.get("peptide")) + " in this database.\n</body></html>\n";
        String s = e[2];
        double mw = Expasy.mass(s);
        return "<html><body>\n<TABLE>\n<TR><TD><B>Peptide sequence</B></TD>\n\t<TR>\n\t  <TD valign=\"top\"><BR><tt><small>&gt;"
                + e[0] + "<br />" + wrap(s, 60, "<br />") + "</small></tt><br /></TD>\n\t  <td valign=\"top\">\n\t\t<BR><B>Residues:</B>"
                + s.length() + "<BR><B>MW:</B> " + fmt("%.1f", mw) + "<BR>\n<B>Avg. Res. Wt.:</B> " + fmt("%.1f", mw / s.length())
                + "<BR>\n<B>pI:</B> " + fmt("%.2f", pI(s)) + "<BR>\n</td></TR>\n</TABLE>\n        <FORM action=\"protview\">\n"
                + "</FORM>\n</body></html>\n";
    }

    /** pH where the Henderson-Hasselbalch net charge is zero, by bisection. */
    static double pI(String s) {
        double lo = 0, hi = 14;
        while (hi - lo > 0.001) {
            double ph = (lo + hi) / 2, c = 1 / (1 + Math.pow(10, ph - 8.6)) - 1 / (1 + Math.pow(10, 3.6 - ph));
            for (char x : s.toCharArray()) {
                int k = "KRH".indexOf(x), a = "DECY".indexOf(x);
                if (k >= 0) c += 1 / (1 + Math.pow(10, ph - new double[] {10.8, 12.5, 6.5}[k]));
                if (a >= 0) c -= 1 / (1 + Math.pow(10, new double[] {3.9, 4.1, 8.5, 10.1}[a] - ph));
            }
            if (c > 0) lo = ph; else hi = ph;
        }
        return (lo + hi) / 2;
    }
}
