package Sight.Agents;

import static org.junit.Assert.*;

import Sight.Agents.Prototypes.Wrapper;
import Sight.Agents.Prototypes.tableBasedAgent;
import Sight.Agents.Prototypes.xml_based_agent;
import Sight.Agents.Redirectors.HTML_meta_tag_redirector;
import Sight.Agents.Redirectors.Redirection;
import Sight.Agents.Redirectors.preScan;
import Sight.Agents.util.Pind;
import Sight.Agents.util.xReader;
import Sight.Structures.AMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AgentRuntimeTest
{
    static HttpServer server;
    static String base;

    @BeforeClass
    public static void start() throws Exception
    {
        Pind.setConsolesSuppressed(true);
        // Port 0 lets the system choose a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // /query -> auto continue link -> meta refresh -> the result table
        reply("/query", "Job queued. <a href=\"" + base + "/wait\">continue</a>");
        reply("/wait", "<html><head><META HTTP-EQUIV=\"Refresh\" CONTENT=\"0; URL=" + base + "/table\"></head></html>");
        // The first table is a decoy; table_position "2" picks the second. Its header row is
        // dropped through ignoreFirstLine, and the relative '/d/1' must come back absolute.
        reply("/table", "<table><tr><td>skip</td></tr></table><table><tr><th>name</th></tr>\n"
            + "<tr><td><a href='/d/1'>one</a></td></tr><tr><td>two</td></tr></table>");
        server.createContext("/echo", new com.sun.net.httpserver.HttpHandler() {
            public void handle(HttpExchange x) throws java.io.IOException {
                InputStream in = x.getRequestBody();
                // Echoes the method and body, plus a second line, so a test can see the request
                // was a POST and that the whole multi-line page was kept.
                send(x, x.getRequestMethod() + " " + new String(in.readAllBytes()) + "\nline 2");
            }
        });
        server.start();
    }

    @AfterClass
    public static void stop()
    {
        server.stop(0);
        Pind.setConsolesSuppressed(false);
    }

    static void reply(String path, final String page)
    {
        server.createContext(path, new com.sun.net.httpserver.HttpHandler() {
            public void handle(HttpExchange x) throws java.io.IOException { send(x, page); }
        });
    }

    static void send(HttpExchange x, String page) throws java.io.IOException
    {
        byte[] b = page.getBytes();
        // The length is the byte count, as sendResponseHeaders expects, not the character count.
        x.sendResponseHeaders(200, b.length);
        OutputStream o = x.getResponseBody();
        o.write(b);
        o.close();
    }

    public static class Hits extends tableBasedAgent
    {
        public static class Record extends Sight.Record { public String Name, Url; }

        { table_position = "2"; ignoreFirstLine = true; preScan = new preScan(); }

        protected AMap getFormParameters(Object request)
        {
            AMap m = new AMap();
            // The first request goes to /query by GET; from there the agent must follow the
            // continue link and then the refresh.
            m.add("connect:url", base + "/query");
            m.add("connect:action", "get");
            return m;
        }
        public Class getRecordClass() { return Record.class; }
        public Sight.Record createRecord(String[] row)
        {
            Record r = new Record();
            r.Name = noHtml(row[0]);
            r.Url = getURL(row[0]);
            return r;
        }
        public Sight.Result resultFromString(String html) throws Exception
        {
            ListResult r = new ListResult();
            r.a = createResultArray(html);
            return r;
        }
    }

    public static class ListResult extends Sight.Result
    {
        public Object[] a;
        public CharSequence getReportForRecord(Object o, int level) { return ((Hits.Record) o).Name; }
    }

    @Test
    public void tableAgentFollowsContinueLinkAndRefresh() throws Exception
    {
        Hits h = new Hits();
        h.setWaitingTimeSeries(new int[] {});
        h.setFormURL(base + "/");
        // The link to follow lies between left and right. On the /query page that is base +
        // "/wait".
        h.preScan.left = "<a href=\"";
        h.preScan.right = "\">continue";
        ListResult r = (ListResult) Request.submit(h, new Object(), null).getResult();
        // The result array is typed with the record class, not Object.
        assertEquals(Hits.Record.class, r.a.getClass().getComponentType());
        assertEquals("one, two", r.getReport(0));
        assertEquals(base + "/d/1", ((Hits.Record) r.a[0]).Url);
        // A cell without a link gives an empty URL, not null.
        assertEquals("", ((Hits.Record) r.a[1]).Url);
    }

    @Test
    public void formAcceptorPostsTheFormAndKeepsTheWholePage() throws Exception
    {
        FormAcceptor f = new FormAcceptor();
        f.setWaitingTimeSeries(new int[] {});
        AMap args = new AMap();
        args.add("connect:url", base + "/echo");
        args.add("connect:master", base + "/form.html");
        args.add("q", "a b");
        ServerResponse s = ((FormAcceptor.Result) f.go(args)).response;
        // "a b" is sent form-encoded as "a+b". Both lines of the page are kept, each ending in a
        // line break.
        assertEquals("POST q=a+b\nline 2\n", s.data);
        assertEquals(base + "/form.html", f.getMasterURL());
    }

    static class Failing extends Wrapper
    {
        public Object go(Object request) throws Exception
        {
            // A null request fails at once; any other request is returned after 2 seconds.
            if (request == null) throw new IllegalStateException("no request");
            Thread.sleep(2000);
            return request;
        }
    }

    @Test
    public void submittedRequestRethrowsFailureAndTimesOut() throws Exception
    {
        try {
            // The failure thrown by go reaches getResult as itself, not wrapped.
            Request.submit(new Failing(), null, null).getResult();
            fail();
        } catch (IllegalStateException exc) {
            assertEquals("no request", exc.getMessage());
        }
        // The timed getResult gives null for a failed request instead of throwing.
        assertNull(Request.submit(new Failing(), null, null).getResult(5000));
        // 100 ms is shorter than the 2 s sleep, so it times out with null; 5000 ms is long enough
        // to get the request back.
        assertNull(Request.submit(new Failing(), "x", null).getResult(100));
        assertEquals("x", Request.submit(new Failing(), "x", null).getResult(5000));
    }

    @Test
    public void metaRefreshWithoutAUrlIsNoRedirection()
    {
        HTML_meta_tag_redirector m = new HTML_meta_tag_redirector();
        String reload = "<META HTTP-EQUIV=\"Refresh\" CONTENT=\"30\">";
        assertNull(m.getRedirection("<html><head>" + reload + "</head></html>"));
        // A refresh with only seconds and no URL is passed over. The later tag with a URL gives
        // the redirection and its wait of 5.
        Redirection r = m.getRedirection(reload + "<META HTTP-EQUIV=\"Refresh\" CONTENT=\"5; URL=next.html\">");
        assertEquals("next.html", r.url);
        assertEquals(5, r.waitFor);
    }

    static class XmlText extends xml_based_agent
    {
        String xml;
        Document doc;
        public xReader getXMLInputReader(Object task) throws Exception { return new xReader(new StringReader(xml), this); }
        protected AMap getFormParameters(Object request) { return new AMap(); }
        public Sight.Record createRecord(Node node) { return null; }
        public Class getRecordClass() { return Sight.Record.class; }
        public Sight.Result resultFromDocument(Document d) { doc = d; return null; }
    }

    @Test
    public void xmlAgentKeepsLineBreaksAndAccents() throws Exception
    {
        XmlText a = new XmlText();
        // The XML has line breaks inside the tag and the text, plus non-ASCII letters; the reader
        // must keep all of them.
        a.xml = "<?xml version=\"1.0\"?>\n<hit\nname=\"M\u00fcller\">caf\u00e9\ncr\u00e8me</hit>";
        a.go(null, null);
        Element hit = a.doc.getDocumentElement();
        assertEquals("M\u00fcller", hit.getAttribute("name"));
        assertEquals("caf\u00e9\ncr\u00e8me", hit.getTextContent());
    }
}
