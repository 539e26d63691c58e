/*
 * Presents one character Reader over a byte stream, a given Reader, an HTTP connection, a URL, or
 * an address the agent turns into a URL, and passes every Reader call to r. When built from a
 * connection, it keeps that connection so response cookies and the base address can be read later.
 * getInputStream instead hands out the raw bytes wrapped in an xInputStream, and that stream's
 * close comes back to this close. This close notifies an optional listener, disconnects, closes
 * the reader and then closes the superclass.
 */
package Sight.Agents.util;

import Sight.Agents.Agent;
import Sight.Structures.Strings;
import Sight.core.xReaderPrototype;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class xReader extends xReaderPrototype {

    Reader r;
    InputStream inp = null;

    URLConnection conn = null;
    public URLConnection getLastConnection() {
        return conn;
    }

    public String[] getCookies() {
        Strings headers = new Strings();
        // Header indexes are walked until getHeaderField returns null, and entries with a null
        // key, such as the HTTP status line, are skipped. This needs a connection, so readers
        // built from a stream or a Reader cannot use it.
        for (int i = 0; i < Integer.MAX_VALUE; i++) {
            String field = conn.getHeaderField(i);
            if (field == null)
                break;
            String key = conn.getHeaderFieldKey(i);
            if (key != null && key.trim().toLowerCase().startsWith("set-cookie")) {
                System.out.println(key);
                headers.add(field);
            }
        }
        return headers.toStringArray();
    }
    public String getBase() {
        try {
            if (conn != null)
                return new URL(conn.getURL(), "").toExternalForm();
            return null;
        }
        catch (MalformedURLException exc) {
            throw new Error("Should never happen", exc);
        }
    }

    // stream
    public xReader(InputStream stream, Agent by) throws Exception {
        super(by);
        r = new InputStreamReader(stream);
        inp = stream;
    }
    public xReader(Reader reader, Agent by) throws Exception {
        super(by);
        r = reader;
    }
    public xReader(InputStream stream, Agent by, closeListener listen) throws Exception {
        super(by);
        r = new InputStreamReader(stream);
        inp = stream;
        setCloseListener(listen);
    }

    public xReader(HttpURLConnection _conn, Agent by) throws Exception {
        super(by);
        conn = _conn;
        r = new InputStreamReader(conn.getInputStream());
    }
    public xReader(URL u, Agent by) throws Exception {
        super(by);
        conn = u.openConnection();
        r = new InputStreamReader(conn.getInputStream());
    }
    public xReader(String u, Agent by) throws Exception {
        super(by);
        conn = by.mkURL(u).openConnection();
        r = new InputStreamReader(conn.getInputStream());
    }
    public xReader() {
    }

    public void close() {
        if (listener != null)
            listener.closed();
        try {
            if (conn != null) {
                try {
                    ((HttpURLConnection) conn).disconnect();
                }
                catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
            if (r != null)
                r.close();
            r = null;
        }
        catch (Exception exc) {
            exc.printStackTrace();
        }

        super.close();

    }

    public void finalize() {
        close();
    }
    public xInputStream getInputStream() throws Exception {
        // Dropping the reader leaves the character methods with nothing to pass calls to, so after
        // this call data must come only from the returned stream. Close then skips the reader.
        r = null;
        if (conn != null)
            return new xInputStream(conn.getInputStream(), this);
        if (inp != null)
            return new xInputStream(inp, this);
        return null;
    }
    public long skip(long n) throws IOException {
        return r.skip(n);
    }
    public void mark(int readAheadLimit) throws IOException {
        r.mark(readAheadLimit);
    }
    public int read(char[] cbuf, int off, int len) throws IOException {
        return r.read(cbuf, off, len);
    }
    public boolean markSupported() {
        return r.markSupported();
    }
    public boolean ready() throws IOException {
        return r.ready();
    }
    public int read() throws IOException {
        return r.read();
    }
    public void reset() throws IOException {
        r.reset();
    }

    /**
     * The default callback only prints a message. Pass a subclass to setCloseListener or to the
     * stream constructor to act when close starts.
     */
    public static class closeListener {
        public void closed() {
            System.out.println("xReader abstract close");
        }
    }

    closeListener listener = null;
    public void setCloseListener(closeListener _listener) {
        listener = _listener;
    }
}
