package Sight.Agents.Prototypes;

import Sight.Agents.Agent;
import Sight.Agents.Redirectors.Redirection;
import Sight.Agents.Redirectors.RedirectionProvider;
import Sight.Agents.Redirectors.RedirectionSystem;
import Sight.Agents.Redirectors.preScan;
import Sight.Agents.ServerResponse;
import Sight.Agents.util.FatalAgentException;
import Sight.Agents.util.Pind;
import Sight.Structures.AMap;
import Sight.tools.xForm.formParser;
import Sight.util.htmlScan;

import java.lang.reflect.Array;

/**
 * Base of the agents made by the robot generators: go() posts the form built by
 * getFormParameters, follows the redirections and turns the response text into a Result.
 */
public abstract class sightGeneratedAgent extends Agent {

    /** optional pre-scanner of the responses */
    public preScan preScan = null;

    private RedirectionSystem redirectors = new RedirectionSystem();

    public void addRedirector(RedirectionProvider r) {
        redirectors.add(r);
    }

    /** request -> form fields plus the connect:, url:, exe: keys */
    protected abstract AMap getFormParameters(Object request);

    /** component type of the record array */
    public abstract Class getRecordClass();

    public abstract Sight.Result resultFromString(String response) throws Exception;

    /** one row of cells -> one record */
    public Sight.Record createRecord(String[] row) throws Exception {
        throw new UnsupportedOperationException("createRecord is not implemented by " + getClass().getName());
    }

    public Object go(Object request) throws Exception {
        // An AMap or String is already a task and is posted as is. Any other request becomes form
        // parameters first.
        Object task = request instanceof AMap || request instanceof String ? request : getFormParameters(request);
        return resultFromString(readResponse(task).data);
    }

    /** reads the response to the task, following redirections and auto continue links */
    public ServerResponse readResponse(Object task) throws Exception {
        ServerResponse r = readContent(task);
        RedirectionSystem copy = redirectors.Clone();
        // At most 100 hops, so a redirection loop ends in FatalAgentException.
        for (int n = 0; n < 100; n++) {
            // The preScan link is tried first. The redirectors are asked only when it gives none.
            Redirection to = preScan != null ? preScan.getRedirection(r.data) : null;
            if (to == null) to = copy.getRedirection(r.data);
            if (to == null) return r;
            // waitFor is in seconds: waitFor 5 sleeps 5000 ms.
            sleep(1000L * to.waitFor, Pind.NET_WAITING);
            // A non-negative form index resubmits that form of the current page. Otherwise the url
            // is resolved by mkURL and fetched.
            if (to.form >= 0) r = readContent(formParser.parse(r.data)[to.form].getArgs());
            else r = readContent(mkURL(to.url).toExternalForm());
        }
        throw new FatalAgentException("Too many redirections.");
    }

    /** response text -> array of getRecordClass() records, through preScan, getRows and createRecord */
    public Object[] createResultArray(String html) throws Exception {
        // Starts empty so that a "nothing found" page yields an empty array.
        String[][] rows = new String[0][];
        try {
            if (preScan != null) html = preScan.scan(html);
            rows = getRows(html);
        } catch (preScan.SpecialStateException exc) {
            // Only error pages fail. A zero page gives zero records.
            if (!exc.zero) throw new FatalAgentException(exc.getMessage());
        }
        // Typed by getRecordClass, so the array can be cast to the concrete record array type.
        Object[] a = (Object[]) Array.newInstance(getRecordClass(), rows.length);
        for (int i = 0; i < a.length; i++) a[i] = createRecord(rows[i]);
        return a;
    }

    /** rows of cells */
    protected String[][] getRows(String html) throws Exception {
        throw new UnsupportedOperationException("getRows is not implemented by " + getClass().getName());
    }

    /** column-major ids[column][row] -> rows; null means an error page */
    protected static String[][] columnsToRows(String[][] ids) throws FatalAgentException {
        if (ids == null) throw new FatalAgentException("Error page.");
        // 2 columns of 3 ids give 3 rows of 2 cells. Columns longer than the first are cut,
        // shorter ones throw, and no columns give no rows.
        String[][] rows = new String[ids.length == 0 ? 0 : ids[0].length][ids.length];
        for (int c = 0; c < ids.length; c++)
            for (int i = 0; i < rows.length; i++) rows[i][c] = ids[c][i];
        return rows;
    }

    public static String noHtml(String html) {
        return htmlScan.noHtmlTags(html);
    }

    /** letters and the stop marks '-' and '*': drops whitespace, digits and other punctuation */
    public static String getPlainSequence(CharSequence s) {
        StringBuffer b = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++)
            if (Character.isLetter(s.charAt(i)) || s.charAt(i) == '-' || s.charAt(i) == '*') b.append(s.charAt(i));
        return b.toString();
    }
}
