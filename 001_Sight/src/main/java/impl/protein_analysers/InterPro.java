/*
 * Submits a protein sequence to a remote scanning form and turns the returned results table into
 * Hit/Url records. A caller gets a Request from getDefaultRequest, fills in Sequence and calls
 * submit, which hands the shared Public agent and the request to the framework. The framework
 * calls getFormParameters to build the POST, then resultFromString on the reply, which reaches
 * fillRecord once per table row through createResultArray and createRecord. The constructor tells
 * the table-based base class where the table sits and adds a redirector that lengthens any wait
 * the reply asks for.
 */
package impl.protein_analysers;

import Sight.Agents.Agent;
import Sight.Agents.Prototypes.tableBasedAgent;
import Sight.Agents.Redirectors.Redirection;
import Sight.Agents.Redirectors.RedirectionProvider;
import Sight.Agents.Redirectors.RedirectionSystem;
import Sight.Agents.Redirectors.preScan;
import Sight.Agents.util.Pind;
import Sight.Structures.AMap;
import Sight.dds.Records;
import Sight.dds.dField;
import Sight.dds.dStructure;

import java.io.Serializable;

// ~--- classes ----------------------------------------------------------------

public class InterPro extends tableBasedAgent implements Serializable {

    /**
     * Shared agent that every Request.submit goes through; getDefaultRequest also uses it as the
     * enclosing instance the inner Request class needs.
     */
    public static InterPro Public = new InterPro();

    /**
     * Maps request fields onto the form's field names. The connect: entries repeat the URLs
     * returned by getFormURL and getMasterURL plus the method, so both places must be changed
     * together. Passing anything but this agent's Request throws ClassCastException.
     */
    protected AMap getFormParameters(Object request_object) {

        
        Request request = (Request) request_object;
        AMap params = new AMap();

        params.add("connect:url", "http://srs.ebi.ac.uk/srs6bin/cgi-bin/subiprscan");
        params.add("connect:action", "POST");
        params.add("connect:master", "http://www.ebi.ac.uk/interpro/scan.html");
        // qstr, runtype and sndmail are sent with fixed values on every submit; only Sequence and
        // Emaddr come from the request.
        params.add("qstr", "goaway");
        params.add("sequence", request.Sequence);
        params.add("runtype", "interactive");
        params.add("sndmail", "0");
        params.add("emaddr", request.Emaddr);

        return params;
    }

    public static Request getDefaultRequest() {
        return Public.getRequest();
    }

    /**
     * Request is a non-static inner class and needs an enclosing instance, which is why the static
     * getDefaultRequest goes through Public.
     */
    private Request getRequest() {
        return new Request();
    }

    public String getFormURL() {
        return "http://srs.ebi.ac.uk/srs6bin/cgi-bin/subiprscan";
    }

    public String getMasterURL() {
        return "http://www.ebi.ac.uk/interpro/scan.html";
    }

    public dStructure getRequestDds() {
        return new Records(false,
                           new dField[] {
                               new dField("Sequence", "CharSequence", null, ""),
                               new dField("Emaddr", "CharSequence", null, "q@q.q")
                           });
    }

    public dStructure getResultDds() {
        return new Records(true,
                           new dField[] {
                               new dField("Hit", null, null, ""),
                               new dField("Url", "URL", "Hit url ", "")
                           });
    }

    public Sight.Record createRecord(String[] row) throws Exception {
        return fillRecord(row);
    }
    static Class recordClass;

    public Class getRecordClass() {
        // Loads the Record class by name on the first call and caches it in the static field
        // shared by all instances. The string must match the nested class name, or the call ends
        // in NoClassDefFoundError.
        return recordClass == null? recordClass = loadClass("impl.protein_analysers.InterPro$Record") : recordClass;
    }

    /**
     * Only column 0 is read: the one cell gives both the link text, with HTML removed, and the
     * link target. A row with no cells throws ArrayIndexOutOfBoundsException.
     */
    Record fillRecord(String[] input_row) throws Exception {

        Record row = new Record();

        // Hit
        row.Hit = noHtml(input_row[0]);

        // Url
        row.Url = getURL(input_row[0]);

        return row;
    }

    public Sight.Result resultFromString(String data) throws Exception {

        Result result = new Result();

        result.a = (Record[]) createResultArray(data);

        return result;
    }

    // ~--- constructors -------------------------------------------------------

    public InterPro() {
        ignoreFirstLine    = false;
        ignoreLastLine     = false;
        // Position handed to the table parser to find the results table; the first and last lines
        // are not set to be dropped.
        table_position     = "3.2.1";
        setDescription("Integrated search in PROSITE, Pfam, PRINTS and other family and domain databases");
        preScan            = new preScan();
        this.addRedirector(new RedirWaitLonger());
    }

    // ~--- methods ------------------------------------------------------------

    public static Agent getAvailableAgent() {
        return Public;
    }

    @SuppressWarnings("CallToThreadDumpStack")
    public static void main(String[] args) {

        Pind.showConsoles();

        try {
            Request request = getDefaultRequest();

            request.Sequence =
                "MPSSGRALLDSPLDSGSLTSLDSSVFCSEGEGEPLALGDCFTVNVGGSRFVLSQQALSCFPHTRLGKLAVVVASYRRPGALAAVPSPLELCDDANPVDNEYFFDRSSQAFRYVLHYYRTGRLHVMEQLCALSFLQEIQYWGIDELSIDSCCRDRYFRRKELSETLDFKKDTEDQESQHESEQDFSQGPCPTVRQKLWNILEKPGSSTAARIFGVISIIFVVVSIINMALMSAELSWLDLQLLEILEYVCISWFTGEFVLRFLCVRDRCRFLRKVPNIIDLLAILPFYITLLVESLSGSQTTQELENVGRIVQVLRLLRALRMLKLGRHSTGLRSLGMTITQCYEEVGLLLLFLSVGISIFSTVEYFAEQSIPDTTFTSVPCAWWWATTSMTTVGYGDIRPDTTTGKIVAFMCILSGILVLALPIAIINDRFSACYFTLKLKEAAVRQREALKKLTKNIATDSYISVNLRDVYARSIMEMLRLKGRERASTRSSGGDDFWF";



            Sight.Agents.Request submited_request = request.submit();
            Result result = (Result) submited_request.getResult();

            System.out.println(result.getReport(2));
        } catch (Exception e) {
            if(e!=null)System.out.println(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Wraps the checked ClassNotFoundException in an Error, so getRecordClass needs no throws
     * clause.
     */
    static Class loadClass(String name) {
        try {
          return Class.forName(name);
        } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
      }

    // ~--- inner classes ------------------------------------------------------

    static class RedirWaitLonger extends RedirectionSystem implements
        RedirectionProvider, Cloneable {
        /**
         * Raises the delay of any redirection the base system finds to at least 55 seconds. For
         * example, waitFor 20 becomes 55, while 90 stays 90 but still gets the "Wait longer
         * (55s)." prefix. A null result is returned unchanged.
         */
        public Redirection getRedirection(String _html) {

        Redirection R = super.getRedirection(_html);
        if (R != null) {
            if (R.waitFor < 55) {
            R.waitFor = 55;
            }
            R.explain = "Wait longer (55s). " + R.explain;
        }
        return R;
        }

        /**
         * Returns the same object, so all copies share one redirector.
         */
        public RedirectionProvider getCopy() {
        return this;
        }
    }

    public static class Result extends Sight.Result implements Serializable {

        public Record[] a;
        
        // ~--- methods --------------------------------------------------------

        public CharSequence getReportForRecord(Object row_object, int level) {

            Record row = ((Record) row_object);

            // Every level gives the same anchor; the default case only adds a trailing space. For
            // example, Url u and Hit h give " <a href="u"> h</a> ".
            switch (level) {
                case 0:
                case 1:
                    return " <a href=\"" + row.Url + "\"> " + row.Hit +
                           "</a>";

                default:
                    return " <a href=\"" + row.Url + "\"> " + row.Hit + "</a> ";
            }
        }
    }

    public static class Record extends Sight.Record implements Serializable {
        public CharSequence Hit;
        public CharSequence Url;
    }

    public class Request extends Sight.Request implements Serializable {

        public String Sequence;
        public String Emaddr = "q@q.q";

        // ~--- methods --------------------------------------------------------

        public Sight.Agents.Request submit() {
            // Always submits through Public with the key from getKey; the overload below lets the
            // caller pick the key.
            return Sight.Agents.Request.submit(Public, this, getKey());
        }

        public Sight.Agents.Request submit(String Key) {
            return Sight.Agents.Request.submit(Public, this, Key);
        }
    }
}
