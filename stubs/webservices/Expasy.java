// Stand-in for the ExPASy tools the agents call: Translate (dna_aa, six-frame translation) and
// PeptideMass (tryptic digest with average [M+H]+ masses).
package webservices;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static webservices.Server.*;

class Expasy {

    /** Standard genetic code, codons in ACGT order (AAA, AAC, ...). */
    static final String CODE = "KNKNTTTTRSRSIIMIQHQHPPPPRRRRLLLLEDEDAAAAGGGGVVVV*Y*YSSSS*CWCLFLF";
    static final String AA = "ACDEFGHIKLMNPQRSTVWY";
    static final double[] MASS = {71.0788, 103.1388, 115.0886, 129.1155, 147.1766, 57.0519, 137.1411, 113.1594,
        128.1741, 113.1594, 131.1926, 114.1038, 97.1167, 128.1307, 156.1875, 87.0782, 101.1051, 99.1326, 186.2132, 163.1760};

    static String translate(String dna, int frame, char stop) {
        StringBuilder b = new StringBuilder();
        for (int i = frame; i + 3 <= dna.length(); i += 3) {
            String t = dna.substring(i, i + 3);
            char c = !t.matches("[ACGT]+") ? 'X'
                    : CODE.charAt(16 * "ACGT".indexOf(t.charAt(0)) + 4 * "ACGT".indexOf(t.charAt(1)) + "ACGT".indexOf(t.charAt(2)));
            b.append(c == '*' ? stop : c);
        }
        return b.toString();
    }

    static String reverseComplement(String dna) {
        StringBuilder b = new StringBuilder();
        for (int i = dna.length() - 1; i >= 0; i--) {
            int k = "ACGT".indexOf(dna.charAt(i));
            b.append(k < 0 ? 'N' : "TGCA".charAt(k));
        }
        return b.toString();
    }

    /** Protein of the longest open reading frame (from an ATG) on the given strand. */
    static String orf(String dna) {
        String best = "";
        for (int f = 0; f < 3; f++)
            for (String s : translate(dna, f, '*').split("\\*")) {
                int m = s.indexOf('M');
                if (m >= 0 && s.length() - m > best.length()) best = s.substring(m);
            }
        return best;
    }

    /** Average mass of a peptide: residue masses plus water. */
    static double mass(String s) {
        double m = 18.01524;
        for (char c : s.toCharArray()) m += AA.indexOf(c) < 0 ? 0 : MASS[AA.indexOf(c)];
        return m;
    }

    /** Frame labels, each followed by its translation in PRE (stop as "-"). */
    static String translate(Map<String, String> p) {
        String s = seq(p.get("pre_text")).replace('U', 'T'), r = reverseComplement(s);
        StringBuilder b = new StringBuilder("<html><body>\n<H2>Translate Tool - Results of translation</H2>\n"
                + "Please select one of the following frames:<P>\n");
        for (int f = 0; f < 6; f++)
            b.append("<A HREF=\"#frame").append(f + 1).append("\">").append(f < 3 ? "5'3'" : "3'5'").append(" Frame ").append(f % 3 + 1)
             .append("</A><BR>\n<PRE>").append(translate(f < 3 ? s : r, f % 3, '-')).append("</PRE>\n");
        return b.append("</body></html>\n").toString();
    }

    /** Trypsin (after K/R, not before P), no missed cleavage, [M+H]+ of at least minmass, heaviest first; table 2. */
    static String peptideMass(Map<String, String> p) {
        String s = seq(p.get("protein"));
        double min = Double.parseDouble(p.getOrDefault("minmass", "0"));
        List<Object[]> rows = new ArrayList<>();
        // Missed cleavages are always zero here, whatever the request holds; ExPASy PeptideMass
        // lets the user allow some.
        for (int i = 0, from = 0; i < s.length(); i++)
            if (i == s.length() - 1 || "KR".indexOf(s.charAt(i)) >= 0 && s.charAt(i + 1) != 'P') {
                double m = mass(s.substring(from, i + 1)) + 1.00794;
                if (m >= min) rows.add(new Object[] {m, (from + 1) + "-" + (i + 1), s.substring(from, i + 1)});
                from = i + 1;
            }
        rows.sort((a, c) -> Double.compare((Double) c[0], (Double) a[0]));
        StringBuilder b = new StringBuilder("<html><body>\n<table><tr><td>Tryptic peptides, average [M+H]+, 0 missed cleavages"
                + "</td></tr></table>\n<table>\n<tr><td>mass</td><td>position</td><td>peptide</td><td>MC</td></tr>\n");
        for (Object[] r : rows) b.append(fmt("<tr><td>%.2f</td><td>%s</td><td>%s</td><td>0</td></tr>\n", r));
        return b.append("</table>\n</body></html>\n").toString();
    }
}
