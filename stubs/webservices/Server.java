// Stand-in for the public web services the agents call by fixed http:// URLs (NCBI, UCSC, ExPASy,
// Ensembl, EBI, IMP Vienna, INRA, EMBnet, NIBB, mericity.com, bioinformatics.org). The agents' JVM
// reaches it as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so it gets
// absolute-URI requests and dispatches them on host+path. Every answer is computed from the request
// and the small files in stubs/data/; BLAST answers come from Debian's ncbi-blast+.
package webservices;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class Server {

    interface Page {
        String answer(Map<String, String> p) throws Exception;
    }

    static Map<String, Page> pages = new HashMap<>();
    /** FASTA files of stubs/data by name, each entry {id, title, sequence}; all are BLAST databases too. */
    static Map<String, List<String[]>> fasta = new HashMap<>();
    /** stubs/data/sts.tsv: chrom, start, end, name, STS uid, clone uid. */
    static List<String[]> sts = new ArrayList<>();
    static Path dir;

    public static void main(String[] args) throws Exception {
        dir = Files.createTempDirectory("webservices");
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try (Stream<Path> w = Files.walk(dir)) {
                w.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            } catch (IOException e) {
            }
        }));
        for (String f : new String[] {"nt.fa", "est_human.fa", "nr.fa", "Homo_sapiens.latestgp.fa",
                "Homo_sapiens.pep.fa", "oasis_sap.fa", "psort.fa", "sts.tsv"}) {
            Files.copy(Server.class.getResourceAsStream("/data/" + f), dir.resolve(f));
            if (f.endsWith(".tsv")) {
                for (String l : Files.readAllLines(dir.resolve(f)))
                    if (!l.startsWith("#")) sts.add(l.split("\t"));
                continue;
            }
            List<String[]> l = new ArrayList<>();
            for (String line : Files.readAllLines(dir.resolve(f))) {
                int i = line.indexOf(' ');
                if (line.startsWith(">"))
                    l.add(new String[] {line.substring(1, i < 0 ? line.length() : i), i < 0 ? "" : line.substring(i + 1), ""});
                else
                    l.get(l.size() - 1)[2] += line.trim();
            }
            fasta.put(f, l);
            run(null, "makeblastdb", "-in", f, "-dbtype", l.get(0)[2].matches("[ACGTN]+") ? "nucl" : "prot",
                    "-parse_seqids", "-out", f);
        }
        pages.put("www.ncbi.nlm.nih.gov/entrez/viewer.fcgi", Ncbi::viewer);
        pages.put("www.ncbi.nlm.nih.gov/blast/Blast.cgi", Ncbi::qblast);
        pages.put("www.ncbi.nlm.nih.gov/Structure/cdd/wrpsb.cgi", Ncbi::cdd);
        pages.put("www.ncbi.nlm.nih.gov/genome/sts/query.cgi", Ncbi::stsQuery);
        pages.put("www.ncbi.nlm.nih.gov/genome/sts/sts.cgi", Ncbi::stsRecord);
        pages.put("www.ensembl.org/Homo_sapiens/blastview", Ensembl::blastview);
        pages.put("www.ensembl.org/Homo_sapiens/protview", Ensembl::protview);
        pages.put("www.expasy.ch/cgi-bin/dna_aa", Expasy::translate);
        pages.put("www.expasy.org/cgi-bin/peptide-mass.pl", Expasy::peptideMass);
        pages.put("mendel.imp.univie.ac.at/gpi/cgi-bin/gpi_pred.cgi", Predictors::gpi);
        pages.put("mendel.imp.univie.ac.at/myristate/cgi-bin/myr_pred.cgi", Predictors::myristoylation);
        pages.put("www.inra.fr/servlets/WebPredotar", Predictors::predotar);
        pages.put("srs.ebi.ac.uk/srs6bin/cgi-bin/subiprscan", Predictors::interpro);
        pages.put("www.mericity.com/cgi-local/test5.pl", Predictors::dimers);
        pages.put("www.ch.embnet.org/cgi-bin/TMPRED_form_parser", Predictors::tmpred);
        pages.put("psort.nibb.ac.jp/cgi-bin/runpsort.pl", Predictors::psort);
        pages.put("genome.ucsc.edu/cgi-bin/textBrowser", Server::textBrowser);
        pages.put("bioinformatics.org/forums/thread.php", Server::forum);

        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        s.createContext("/", Server::serve);
        s.setExecutor(Executors.newCachedThreadPool());
        s.start();
        System.out.println("Web service stand-in listening on port " + args[0]);
    }

    static void serve(HttpExchange x) throws IOException {
        URI u = x.getRequestURI();
        Map<String, String> p = new HashMap<>();
        form(u.getRawQuery(), p);
        form(new String(x.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), p);
        Page page = pages.get(u.getHost() + u.getPath());
        String text;
        int code = 200;
        try {
            text = page == null ? "Can't find the requested web page " + u : page.answer(p);
            if (page == null) code = 404;
        } catch (Exception e) {
            text = "ERROR: " + e.getMessage();
            code = 500;
        }
        byte[] b = text.getBytes(StandardCharsets.ISO_8859_1);
        x.getResponseHeaders().set("Content-Type", "text/html");
        x.sendResponseHeaders(code, b.length);
        x.getResponseBody().write(b);
        x.close();
    }

    static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** Runs a program in the data folder with the given standard input and returns its output. */
    static String run(String input, String... cmd) throws Exception {
        Process pr = new ProcessBuilder(cmd).directory(dir.toFile()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        try (Writer w = new OutputStreamWriter(pr.getOutputStream())) {
            if (input != null) w.write(input);
        }
        String out = new String(pr.getInputStream().readAllBytes());
        if (pr.waitFor() != 0) throw new Exception(cmd[0] + " failed");
        return out;
    }

    /** BLAST+ program against a data file; opt holds option/value pairs, a null value leaves its option out. */
    static String blast(String program, String db, String query, String... opt) throws Exception {
        if (program == null || !fasta.containsKey(db)) throw new Exception("unknown program or database: " + program + " " + db);
        List<String> cmd = new ArrayList<>(List.of(program, "-db", db));
        for (int i = 0; i < opt.length; i += 2)
            if (opt[i + 1] != null) cmd.addAll(List.of(opt[i], opt[i + 1]));
        return run(">query\n" + query + "\n", cmd.toArray(new String[0]));
    }

    /** Rows of a tabular (-outfmt 6) BLAST output grouped by subject, best subject first. */
    static Map<String, List<String[]>> hits(String tab) {
        Map<String, List<String[]>> m = new LinkedHashMap<>();
        for (String l : tab.split("\n"))
            if (!l.isEmpty()) m.computeIfAbsent(l.split("\t")[0], k -> new ArrayList<>()).add(l.split("\t"));
        return m;
    }

    /** The entry whose id, or one of its |-separated parts with or without version, is id. */
    static String[] find(String id, String... files) {
        for (String f : files)
            for (String[] e : fasta.get(f))
                for (String t : e[0].split("\\|"))
                    if (t.equalsIgnoreCase(id) || t.replaceFirst("\\.\\d+$", "").equalsIgnoreCase(id)) return e;
        return null;
    }

    /** Value of a "[key=value]" tag in a FASTA title, or "". */
    static String tag(String title, String key) {
        Matcher m = Pattern.compile("\\[" + key + "=([^\\]]*)\\]").matcher(title);
        return m.find() ? m.group(1) : "";
    }

    static String untag(String title) {
        return title.replaceAll("\\s*\\[\\w+=[^\\]]*\\]", "");
    }

    /** Residue letters of a plain or FASTA sequence, upper case. */
    static String seq(String s) {
        return s == null ? "" : s.replaceAll("(?m)^>.*$", "").replaceAll("[^A-Za-z]", "").toUpperCase();
    }

    static String wrap(String s, int width, String sep) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i += width)
            b.append(i > 0 ? sep : "").append(s, i, Math.min(s.length(), i + width));
        return b.toString();
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String fmt(String f, Object... a) {
        return String.format(Locale.ROOT, f, a);
    }

    /** UCSC table browser, text output of the stsMap rows on one chromosome. */
    static String textBrowser(Map<String, String> p) {
        StringBuilder b = new StringBuilder("<HTML><BODY>\n<PRE>\n#chrom\tchromStart\tchromEnd\tname\n#table stsMap, "
                + esc(p.get("chrom")) + "\n");
        // Only stsMap rows are returned and only the chrom field is read, whatever table or range
        // the request names, whereas the UCSC browser filters by the requested table and position.
        for (String[] r : sts)
            if (r[0].equals(p.get("chrom"))) b.append(String.join("\t", r[0], r[1], r[2], r[3])).append('\n');
        return b.append("</PRE>\n</BODY></HTML>\n").toString();
    }

    /** bioinformatics.org forum: the posted message comes back as a row of the thread. */
    static String forum(Map<String, String> p) {
        // Nothing is stored, so the thread holds only the message just posted, never earlier ones
        // as a real forum thread would.
        return "<html><body>\n<!-- checking save_date -->\n<TABLE border=\"0\">\n<TR><TD>" + esc(p.get("subject"))
                + "</TD><TD>" + esc(p.get("user_selection")) + "</TD><TD>" + esc(p.get("body"))
                + "</TD></TR>\n</TABLE>\n</body></html>\n";
    }
}
