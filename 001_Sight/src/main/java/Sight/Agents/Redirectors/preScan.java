package Sight.Agents.Redirectors;

import Sight.tools.xCreator.Approacher;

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
        Approacher a = new Approacher();
        a.far_start = far_from;
        a.top = from;
        a.bottom = until;
        a.errorCases = errorCases;
        a.zeroCases = zeroCases;
        try {
            return a.approach(html);
        } catch (Approacher.ReturnErrorException exc) {
            throw new SpecialStateException(false, exc.getMessage());
        } catch (Approacher.ReturnEmptyResultException exc) {
            throw new SpecialStateException(true, exc.getMessage());
        }
    }

    /** the auto continue hyperlink, or null */
    public Redirection getRedirection(String html) throws SpecialStateException {
        // Both signatures are needed; otherwise there is no auto continue link.
        if (left == null || right == null) return null;
        int a = html.indexOf(left);
        if (a < 0) return null;
        a += left.length();
        // right is searched only after left, so the link is the text up to the first right after
        // left.
        int b = html.indexOf(right, a);
        if (b < 0) return null;
        return new Redirection(html.substring(a, b).trim(), 0, "auto continue hyperlink");
    }

    public RedirectionProvider getCopy() {
        // No copy is made, so everyone calling getCopy shares this instance and its settings.
        return this;
    }
}
