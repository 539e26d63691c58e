package Sight.Agents.Redirectors;

import java.io.Serializable;

/**
 * Checks a response before it is analysed: error and "nothing found" pages, the region to analyse
 * (after far_from, then after from, up to until) and an "auto continue" hyperlink between left and
 * right. A marker that is set but not found counts as "nothing found".
 */
public class preScan implements RedirectionProvider, Serializable {

    public String far_from, from, until;
    /** auto continue hyperlink signatures */
    public String left, right;
    public String[] zeroCases, errorCases;

    /** an error page (zero false) or a page with no result (zero true) */
    public static class SpecialStateException extends Exception {
        public final boolean zero;

        public SpecialStateException(boolean zero, String message) {
            super(message);
            this.zero = zero;
        }
    }

    public preScan() {
    }

    /** returns the region to analyse */
    public String scan(String html) throws SpecialStateException {
        String s = firstIn(html, errorCases);
        if (s != null) throw new SpecialStateException(false, "Error page: " + s);
        s = firstIn(html, zeroCases);
        if (s != null) throw new SpecialStateException(true, "Nothing found: " + s);
        int start = after(html, far_from, 0);
        start = after(html, from, start);
        int end = until == null ? html.length() : html.indexOf(until, start);
        if (end < 0) throw new SpecialStateException(true, "Not found: " + until);
        return html.substring(start, end);
    }

    /** the auto continue hyperlink, or null */
    public Redirection getRedirection(String html) throws SpecialStateException {
        if (left == null || right == null) return null;
        int a = html.indexOf(left);
        if (a < 0) return null;
        a += left.length();
        int b = html.indexOf(right, a);
        if (b < 0) return null;
        return new Redirection(html.substring(a, b).trim(), 0, "auto continue hyperlink");
    }

    public RedirectionProvider getCopy() {
        return this;
    }

    static String firstIn(String html, String[] cases) {
        if (cases != null)
            for (int i = 0; i < cases.length; i++)
                if (html.indexOf(cases[i]) >= 0) return cases[i];
        return null;
    }

    static int after(String html, String marker, int from) throws SpecialStateException {
        if (marker == null) return from;
        int i = html.indexOf(marker, from);
        if (i < 0) throw new SpecialStateException(true, "Not found: " + marker);
        return i + marker.length();
    }
}
