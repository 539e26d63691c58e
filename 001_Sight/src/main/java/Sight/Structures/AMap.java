package Sight.Structures;

import Sight.core.sAgent;
import Sight.util.ssh.Server;

import java.io.File;
import java.io.FileWriter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.StringTokenizer;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Ordered list of name / value pairs: the arguments of an agent call. Names with the prefixes
 * connect:, url:, exe:, ssh:, file: and fastaf: are instructions to the connection layer.
 */
public class AMap implements java.io.Serializable {

    /**
     * Prefixes recognised by directive(); a name with any other prefix before ':' is an ordinary
     * parameter.
     */
    static final String[] DIRECTIVES = {"connect", "url", "exe", "ssh", "file", "fastaf"};
    /** Start of the name of every request file made by getExeString. */
    static final String REQUEST = "sight_req_";
    /**
     * Added to request file names next to the time, so files made in the same millisecond still
     * get different names.
     */
    static int requests = 0;

    /**
     * Kept equal to list.size(); add is the only place that grows either.
     */
    public int length = 0;
    ArrayList list = new ArrayList();

    /** Always appends, also when the name is present. */
    public void add(String name, String value) {
        list.add(new diString(name, value));
        length++;
    }

    /** Replaces the value of the first entry with this name, or appends. */
    public void set(String name, String value) {
        for (int i = 0; i < length; i++)
            if (at(i).name.equals(name)) {
                at(i).r = value;
                return;
            }
        add(name, value);
    }

    public void put(String name, String value) {
        set(name, value);
    }

    /** @return value of the first entry with this name, null if none */
    public String get(String name) {
        for (int i = 0; i < length; i++)
            if (at(i).name.equals(name)) return at(i).r;
        return null;
    }

    public diString at(int i) {
        return (diString) list.get(i);
    }

    /** @return the prefix before ':' when the name is an instruction, else null */
    static String directive(String name) {
        int c = name.indexOf(':');
        // c > 0: a name starting with ':' has an empty prefix and is no directive.
        if (c > 0)
            for (int i = 0; i < DIRECTIVES.length; i++)
                if (DIRECTIVES[i].equals(name.substring(0, c))) return DIRECTIVES[i];
        return null;
    }

    /** @return the URL-encoded form data, name=value&..., without the instructions */
    public String getPostString() {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < length; i++) {
            diString d = at(i);
            if (directive(d.name) != null) continue;
            if (b.length() > 0) b.append('&');
            // Example: a=1 and b="x y" give "a=1&b=x+y"; a null value is sent as an empty one.
            b.append(URLEncoder.encode(d.name, UTF_8)).append('=');
            b.append(URLEncoder.encode(d.r == null ? "" : d.r, UTF_8));
        }
        return b.toString();
    }

    /** @return the Connector registered in sAgent under the value of connect:connector, or null */
    public Connector getConnector() {
        String k = get("connect:connector");
        return k == null ? null : (Connector) sAgent.getConnector(k);
    }

    /**
     * Builds the command line: exe:command, then " name value" for each other entry (only the
     * name when the value is empty, only the value when the name starts with '_'). The value of
     * file:opt is written to a request file and " opt path" added; fastaf:opt also puts an empty
     * FASTA header before it. With ssh the request files are uploaded to the remote host.
     */
    public String getExeString(Server ssh) throws Exception {
        String command = get("exe:command");
        StringBuffer b = new StringBuffer(command == null ? "" : command);
        for (int i = 0; i < length; i++) {
            diString d = at(i);
            String v = d.r == null ? "" : d.r;
            String dir = directive(d.name);
            // Example: exe:command "prog", p=blastp, _db=nr, file:i=ACGT give "prog p blastp nr i
            // <request file path>".
            if (dir == null) {
                if (!d.name.startsWith("_")) b.append(' ').append(d.name);
                if (v.length() > 0) b.append(' ').append(v);
            } else if (dir.equals("file") || dir.equals("fastaf")) {
                // A value that already starts with '>' is left as it is.
                if (dir.equals("fastaf") && !v.startsWith(">")) v = ">\n" + v;
                String path;
                if (ssh != null) path = ssh.upload(v, REQUEST + System.currentTimeMillis() + "_" + (requests++) + ".txt");
                else {
                    File f = File.createTempFile(REQUEST, ".txt");
                    FileWriter w = new FileWriter(f);
                    w.write(v);
                    w.close();
                    path = f.getAbsolutePath();
                }
                // The part after "file:" or "fastaf:" becomes the option name.
                b.append(' ').append(d.name.substring(dir.length() + 1)).append(' ').append(path);
            }
        }
        return b.toString();
    }

    /** Deletes the request files named in a string made by getExeString (on the host of ssh, if given). */
    public static void deleteRequest(String exeString, Server ssh) {
        StringTokenizer st = new StringTokenizer(exeString);
        while (st.hasMoreTokens()) {
            String t = st.nextToken();
            // Only tokens whose file name starts with REQUEST are deleted; the other words of the
            // command line are left alone.
            if (!new File(t).getName().startsWith(REQUEST)) continue;
            if (ssh != null) ssh.delete(t);
            else if (!new File(t).delete()) System.out.println("Cannot delete " + t);
        }
    }
}
