// Stand-in for the protein predictors the agents call: big-PI GPI sites and N-myristoylation (IMP
// Vienna), Predotar (INRA), InterProScan (EBI SRS), the homodimer classifier (mericity.com), TMpred
// (EMBnet-CH) and PSORT II k-NN (NIBB). The real methods are not at hand: each answer comes from a
// small rule on the posted sequence (motifs, N-terminal composition, Kyte-Doolittle hydropathy, and
// amino-acid composition against the labelled set in stubs/data/psort.fa).
package webservices;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static webservices.Server.*;

class Predictors {

    /** Kyte-Doolittle hydropathy, in the order of Expasy.AA. */
    static final double[] KD = {1.8, 2.5, -3.5, -3.5, 2.8, -0.4, -3.2, 4.5, -3.9, 3.8, 1.9, -3.5, -1.6, -3.5, -4.5, -0.8, -0.7, 4.2, -0.9, -1.3};

    static final String[][] PROSITE = {
        {"PS00001", "N-glycosylation site", "N[^P][ST][^P]"},
        {"PS00004", "cAMP- and cGMP-dependent protein kinase phosphorylation site", "[RK]{2}.[ST]"},
        {"PS00005", "Protein kinase C phosphorylation site", "[ST].[RK]"},
        {"PS00006", "Casein kinase II phosphorylation site", "[ST].{2}[DE]"},
        {"PS00007", "Tyrosine kinase phosphorylation site", "[RK](.{2}[DE].{3}|.{3}[DE].{2})Y"},
        {"PS00008", "N-myristoylation site", "G[^EDRKHPFYW].{2}[STAGCN][^P]"},
        {"PS00029", "Leucine zipper pattern", "L.{6}L.{6}L.{6}L"}};

    static double kd(char c) {
        return Expasy.AA.indexOf(c) < 0 ? 0 : KD[Expasy.AA.indexOf(c)];
    }

    /** Mean hydropathy of s[from, to). */
    static double mean(String s, int from, int to) {
        double m = 0;
        for (int i = from; i < to; i++) m += kd(s.charAt(i));
        return to > from ? m / (to - from) : 0;
    }

    /** Residues of s[from, to), clipped to s, that are among letters. */
    static int count(String s, int from, int to, String letters) {
        int n = 0;
        for (int i = Math.max(0, from); i < Math.min(s.length(), to); i++) if (letters.indexOf(s.charAt(i)) >= 0) n++;
        return n;
    }

    static double logistic(double x) {
        return 1 / (1 + Math.exp(-x));
    }

    /** Best omega site in the last 40 residues: small residues at omega and omega+2, hydrophilic spacer, hydrophobic tail of 9 or more. */
    static String gpi(Map<String, String> p) {
        String s = seq(p.get("Sequence"));
        int n = s.length(), site = 0;
        double best = 1;
        for (int w = Math.max(0, n - 40); w + 20 <= n; w++)
            if ("GASNDC".indexOf(s.charAt(w)) >= 0 && "GASNDC".indexOf(s.charAt(w + 2)) >= 0) {
                double pv = logistic(-3 * (mean(s, w + 11, n) - mean(s, w + 3, w + 11) - 1));
                if (pv < best) {
                    best = pv;
                    site = w + 1;
                }
            }
        return "<html><body><pre>\nPrediction of potential C-terminal GPI-modification sites\n\nBest omega site: "
                + (site > 0 ? s.charAt(site - 1) + "-" + site : "none") + "\n"
                + "P-value of the best site, linear fit........................:   " + fmt("%.1e", best) + "\n"
                + "P-value of the best site, 6th degree polynomial fit: not computed\n</pre></body></html>\n";
    }

    /** N-terminal Gly (after Met for Cleavage 3), allowed Gly+1, small Gly+4, no Pro at Gly+2/+5, basic residue in Gly+6..+11. */
    static String myristoylation(Map<String, String> p) {
        String s = seq(p.get("Sequence"));
        int g = "4".equals(p.get("Cleavage")) ? 0 : 1, score = 0;
        if (s.length() > g + 11 && s.charAt(g) == 'G' && (g == 0 || s.charAt(0) == 'M'))
            score = ("EDRKHPFYW".indexOf(s.charAt(g + 1)) < 0 ? 1 : 0) + ("STAGCN".indexOf(s.charAt(g + 4)) >= 0 ? 2 : 0)
                    + (s.charAt(g + 2) != 'P' && s.charAt(g + 5) != 'P' ? 1 : 0) + (count(s, g + 6, g + 12, "KR") > 0 ? 1 : 0);
        return "<html><body>\nYour query: " + s.length() + " residues\n<FONT FACE=\"ARIAL\">Prediction: <B>'"
                + (score >= 4 ? "Reliable" : score == 3 ? "Twilight zone" : "Not reliable") + "'</B></FONT>\n</body></html>\n";
    }

    /** Scores from the first 30 residues: Arg and hydrophobics for mitochondria, Ser/Thr for plastids, acids against both. */
    static String predotar(Map<String, String> p) {
        String s = seq(p.get("sequence"));
        int hyd = count(s, 0, 30, "AILMFVW"), acid = count(s, 0, 30, "DE");
        // Two logistic scores over the first 30 residues take the place of the neural networks
        // that Predotar uses.
        double mito = logistic(0.6 * count(s, 0, 30, "R") + 0.15 * hyd - 0.9 * acid - 2.5);
        double plastid = logistic(0.35 * count(s, 0, 30, "ST") + 0.1 * hyd - 0.9 * acid - 3);
        return "<html><body>\n<table><tr><td>Predotar: N-terminal targeting</td></tr></table>\n<table>\n"
                + "<tr><td>Name</td><td>Plastid</td><td>Mitochondrial</td><td>Prediction</td></tr>\n<tr><td>" + esc(p.get("name"))
                + "</td><td>" + fmt("%.2f", plastid) + "</td><td>" + fmt("%.2f", mito) + "</td><td>"
                + (Math.max(mito, plastid) <= 0.5 ? "none" : mito >= plastid ? "mitochondrial" : "plastid") + "</td></tr>\n</table>\n</body></html>\n";
    }

    /** PROSITE patterns as regular expressions; one row per matching entry in table 3.2.1. */
    static String interpro(Map<String, String> p) {
        String s = seq(p.get("sequence"));
        StringBuilder b = new StringBuilder("<html><body>\n<table><tr><td>InterProScan</td></tr></table>\n<table><tr><td>Query: "
                + s.length() + " residues</td></tr></table>\n<table><tr><td><table><tr><td>Method: PROSITE patterns</td></tr></table>\n"
                + "<table><tr><td><table>\n");
        // Only these seven PROSITE patterns are scanned, whereas InterProScan also searches many
        // other member databases such as Pfam and PRINTS.
        for (String[] e : PROSITE) {
            Matcher m = Pattern.compile(e[2]).matcher(s);
            int n = 0;
            for (int i = 0; i < s.length() && m.find(i); i = m.start() + 1) n++;
            if (n > 0)
                b.append("<tr><td><a href=\"http://www.expasy.ch/cgi-bin/nicesite.pl?").append(e[0]).append("\">").append(e[0])
                 .append(' ').append(e[1]).append(" (").append(n).append(" sites)</a></td></tr>\n");
        }
        return b.append("</table></td></tr></table></td></tr></table>\n</body></html>\n").toString();
    }

    /** Class 2 (homodimer) or 0 from length, hydrophobic fraction and cysteine count; rule number and confidence. */
    static String dimers(Map<String, String> p) {
        String s = seq(p.get("query_sequence"));
        int n = s.length(), c = count(s, 0, n, "C");
        double h = n == 0 ? 0 : count(s, 0, n, "AILMFVW") / (double) n;
        String r = n < 100 ? "0 1 " + fmt("%.2f", 0.9 - n / 250.0)
                : h > 0.42 ? "2 2 " + fmt("%.2f", Math.min(0.95, 0.5 + h))
                : c >= 8 ? "2 3 " + fmt("%.2f", Math.min(0.95, 0.5 + c / 40.0))
                : "0 4 " + fmt("%.2f", 0.92 - h);
        return "<html><body>\nPrediction:\nClass  Rule No.  Confidence\n<pre><br>" + r
                + "<br>\n<a href=\"http://www.mericity.com\">Return</a>\n</body></html>\n";
    }

    /**
     * Segments of min..max residues with mean hydropathy above 1.6, best first, without overlap;
     * score = mean x 1000; the flank with more K+R of the first segment is inside, then alternating.
     */
    static String tmpred(Map<String, String> p) {
        String s = seq(p.get("seq"));
        int min = Integer.parseInt(p.getOrDefault("min", "17")), max = Integer.parseInt(p.getOrDefault("max", "33"));
        boolean[] used = new boolean[s.length()];
        List<int[]> tm = new ArrayList<>();
        while (true) {
            int a = -1;
            double best = 1.6;
            // Candidates are ranked by Kyte-Doolittle mean alone, unlike TMpred, which scores
            // segments with matrices from a database of known transmembrane segments.
            for (int i = 0; i + min <= s.length(); i++)
                if (mean(s, i, i + min) > best && count(used, i, i + min) == 0) {
                    best = mean(s, i, i + min);
                    a = i;
                }
            if (a < 0) break;
            int e = a + min;
            while (e - a < max && e < s.length() && !used[e] && kd(s.charAt(e)) > 0) e++;
            while (e - a < max && a > 0 && !used[a - 1] && kd(s.charAt(a - 1)) > 0) a--;
            for (int i = a; i < e; i++) used[i] = true;
            tm.add(new int[] {a, e, (int) Math.round(mean(s, a, e) * 1000)});
        }
        StringBuilder b = new StringBuilder("<html><body><pre>\nTMpred prediction, segments of " + min + " to " + max + " residues\n\n");
        if (tm.isEmpty()) return b.append("The sequence is probably no transmembrane protein.\n</pre></body></html>\n").toString();
        tm.sort(Comparator.comparingInt(t -> t[0]));
        int total = 0;
        for (int[] t : tm) total += t[2];
        int a = tm.get(0)[0], e = tm.get(0)[1];
        boolean in = count(s, a - 15, a, "KR") > count(s, e, e + 15, "KR");
        for (int m = 0; m < 2; m++) {
            boolean nIn = in ^ m == 1;
            b.append(m == 0 ? "-----> STRONGLY prefered model: N-terminus " : "\n------> alternative model: N-terminus ")
             .append(nIn ? "inside\n " : "outside\n ").append(tm.size()).append(" strong transmembrane helices, total score : ")
             .append(total).append("\n # from   to length score orientation\n");
            for (int i = 0; i < tm.size(); i++) {
                int[] t = tm.get(i);
                b.append(fmt(" %d %4d %4d (%d) %7d %s\n", i + 1, t[0] + 1, t[1], t[1] - t[0], t[2], nIn ^ i % 2 == 1 ? "i-o" : "o-i"));
            }
        }
        return b.append("</pre></body></html>\n").toString();
    }

    static int count(boolean[] used, int from, int to) {
        int n = 0;
        for (int i = from; i < to; i++) if (used[i]) n++;
        return n;
    }

    /** The 9 nearest references by amino-acid composition; percentage of each location among them. */
    static String psort(Map<String, String> p) {
        double[] q = composition(seq(p.get("sequence")));
        List<String[]> refs = new ArrayList<>(fasta.get("psort.fa"));
        refs.sort(Comparator.comparingDouble(r -> distance(q, composition(r[2]))));
        int k = Math.min(9, refs.size());
        Map<String, Integer> votes = new LinkedHashMap<>();
        for (String[] r : refs.subList(0, k)) votes.merge(tag(r[1], "location"), 1, Integer::sum);
        List<Map.Entry<String, Integer>> v = new ArrayList<>(votes.entrySet());
        v.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
        StringBuilder b = new StringBuilder("<html><body>\n<H1>Results of the <i>k</i>-NN Prediction</H1>\n<PRE>\n");
        for (Map.Entry<String, Integer> e : v) b.append(fmt("%6.1f %%: %s\n", 100.0 * e.getValue() / k, e.getKey()));
        return b.append(">> prediction for QUERY is ").append(v.get(0).getKey()).append(" (k=").append(k)
                .append(")\n</PRE>\n</body></html>\n").toString();
    }

    static double[] composition(String s) {
        double[] c = new double[20];
        for (char x : s.toCharArray()) if (Expasy.AA.indexOf(x) >= 0) c[Expasy.AA.indexOf(x)] += 1.0 / s.length();
        return c;
    }

    static double distance(double[] a, double[] b) {
        double d = 0;
        for (int i = 0; i < a.length; i++) d += (a[i] - b[i]) * (a[i] - b[i]);
        return d;
    }
}
