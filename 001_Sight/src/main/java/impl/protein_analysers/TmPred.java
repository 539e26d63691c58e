/*
 * Submits a protein sequence with minimum and maximum segment lengths to a remote transmembrane
 * prediction form and turns the text table in the reply into records. Request carries the inputs
 * and submits itself through the shared Public instance, and getFormParameters turns it into POST
 * fields. The signatures set in the constructor bound the table in the reply, fillRecord converts
 * each six-column row, and resultFromString numbers the rows as helices. Result reports them at
 * two levels of detail, and the two dds methods describe the request and record fields by name.
 */
package impl.protein_analysers;

import Sight.Agents.Agent;
import Sight.Agents.Prototypes.preformattedResponseAgent;
import Sight.Agents.util.Pind;
import Sight.Structures.AMap;
import Sight.dds.Records;
import Sight.dds.dField;
import Sight.dds.dStructure;
import Sight.s_feature;
import Sight.tools.xPlain.multiSignatures;

import java.io.Serializable;

/**
* Table of predicted transmembrane regions .
* EMBnet-CH
* http://www.ch.embnet.org/cgi-bin/TMPRED_form_parser
*/
public class TmPred extends preformattedResponseAgent implements Serializable {

    ////////////////////////////////////////////////////////////////////////////
    
     public class Request extends Sight.Request implements
Serializable {

        /**
         * Request is an inner, non-static class, so each instance belongs to an enclosing TmPred,
         * and getDefaultRequest ties it to Public. Min and Max start at the same values marked as
         * defaults in getRequestDds and are sent unchanged as the min and max form fields.
         */
        public String Min = "17";

        public String Max = "33";

        /**
         * Has no default value and is posted as the seq field.
         */
        public String Sequence;

        public Request() {
        }

        /**
         * Submits under the key from getKey, always through the shared Public agent rather than
         * the enclosing instance.
         */
        public Sight.Agents.Request submit() {
            return Sight.Agents.Request.submit(TmPred.Public, this,
getKey());
        }

        public Sight.Agents.Request submit(String key) {
            return Sight.Agents.Request.submit(TmPred.Public, this, key);
        }

    }

    ////////////////////////////////////////////////////////////////////////////
    
     public static class Result extends Sight.Result implements
Serializable {

        /**
         * Holds the records in table order; resultFromString fills this array and sets each Helix
         * number.
         */
        public Record[] a;

        /**
         * Level 0 gives only the region. Any other level, negative ones included, reaches the
         * default label, which shares the case 1 branch and adds score and orientation.
         */
        public CharSequence getReportForRecord(Object ro, int level) {
            Record r = (Record) ro;
            switch (level) {
                case 0:
                    return r.Region + " ";
                default:
                case 1:
                    return r.Region + " "
                            + " Score: " + r.Score + " "
                            + " Orientation: " + r.Orientation + " ";
            }
        }

        /**
         * Level 0 gives just the count, so three records give "3 helixes". Other levels pass the
         * record array to the inherited getReport overload.
         */
        public String getReport(int verbosityLevel) {
            if (verbosityLevel == 0) {
                return a.length + " helixes";
            }
            return getReport(getRecordArray(), verbosityLevel);
        }

    }

    ////////////////////////////////////////////////////////////////////////////
    
     public static class Record extends Sight.Record implements
Serializable {

        /**
         * Built by fillRecord as "from..to" from the same two values stored in From and To.
         */
        public s_feature Region;

        public CharSequence Score;

        public CharSequence Orientation;

        /**
         * Helix is not set by fillRecord; resultFromString assigns it after parsing.
         */
        public CharSequence Helix;

        public CharSequence From;

        public CharSequence To;

    }

    ////////////////////////////////////////////////////////////////////////////
    
    public Sight.Record createRecord(String[] row) throws Exception {
        return fillRecord(row);
    }

    ////////////////////////////////////////////////////////////////////////////
    
     Record fillRecord(String[] fields) throws Exception {
         // Rows follow the header "# from to length score orientation", so index 0 (the # column)
         // and index 3 (length) are not stored. For the row {"1","12","30","19","1500","i-o"},
         // Region becomes "12..30", From "12", To "30", Score "1500" and Orientation "i-o". A row
         // with fewer than six fields throws ArrayIndexOutOfBoundsException.
         Record r=new Record();
        r.Region = new s_feature(fields[1] + ".." + fields[2]);
        r.Score = fields[4];
        r.Orientation = fields[5];
        r.From = fields[1];
        r.To = fields[2];
        return r;
    }

    ////////////////////////////////////////////////////////////////////////////
    
    public Sight.Result resultFromString(String html) throws Exception {
        Result r = new Result();
        // The cast holds only if createResultArray returns an actual Record[].
        r.a = (Record[]) createResultArray(html);
        for (int i = 0; i < r.a.length; i++) {
            // Helix numbers are 1-based positions in parsed order, so the first row gets "1".
            r.a[i].Helix = "" + (i + 1);
        }

        return r;
    }

    ////////////////////////////////////////////////////////////////////////////
    
    public dStructure getResultDds() {
        // Field names and types mirror Record's fields, with Helix listed first; keep both in step
        // when Record changes.
        return new Records(true,
                new dField[]{
                    new dField("Helix", "CharSequence", "Helix", ""),
                    new dField("Region", "s_feature", "Region", ""),
                    new dField("Score", "CharSequence", "Score", ""),
                    new dField("Orientation", "CharSequence", "Orientation", ""),
                    new dField("From", "CharSequence", "From", ""),
                    new dField("To", "CharSequence", "To", "")
                });
    }

    ////////////////////////////////////////////////////////////////////////////
    
    public dStructure getRequestDds() {
        // For Min and Max, the first array holds the values offered and the second their display
        // labels, with the default entry marked. The defaults 17 and 33 match the Request field
        // initializers.
        return new Records(false,
                new dField[]{
                    new dField("Min", "CharSequence", "Minimal transmembrane segment length",
                            "17",
                            new String[]{"14", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26"},
                            new String[]{"14", "16", "17 default", "18", "19", "20", "21", "22", "23", "24", "25", "26"}),
                    new dField("Max", "CharSequence", "Maximal transmembrane segment length",
                            "33",
                            new String[]{"23", "25", "27", "29", "31", "32", "33", "34", "35", "37", "39", "41"},
                            new String[]{"23", "25", "27", "29", "31", "32", "33 default", "34", "35", "37", "39", "41"}),
                    new dField("Sequence", "CharSequence", "protein sequence", "")
                });
    }

    ////////////////////////////////////////////////////////////////////////////
    
    protected AMap getFormParameters(Object req) {
        Request request = (Request) req;
        AMap map = new AMap();
        // Keys prefixed with connect: set the target, method and master page, and they repeat
        // getFormURL and getMasterURL. The remaining keys are the posted form fields, with comm
        // always sent empty.
        map.add("connect:url", "http://www.ch.embnet.org/cgi-bin/TMPRED_form_parser");
        map.add("connect:action", "POST");
        map.add("connect:master", "http://www.ch.embnet.org/software/TMPRED_form.html");
        map.add("outmode", "html");
        map.add("min", request.Min);
        map.add("max", request.Max);
        map.add("comm", "");
        map.add("format", "plain_text");
        map.add("seq", request.Sequence);
        return map;
    }

    ////////////////////////////////////////////////////////////////////////////
    
    static Class recordClass;

    ////////////////////////////////////////////////////////////////////////////
    
    public Class getRecordClass() {
        // Looks up the Record class once by its binary name, where $ marks the nested class, and
        // caches it in the static field. A missing class surfaces as NoClassDefFoundError from
        // classForName.
        return recordClass == null ? recordClass = classForName("impl.protein_analysers.TmPred$Record")
                : recordClass;
    }

    ////////////////////////////////////////////////////////////////////////////
    
    public static TmPred Public = new TmPred();

    ////////////////////////////////////////////////////////////////////////////
    
    public static Agent getAvailableAgent() {
        // Public is the single shared agent, and Request.submit also routes through it.
        return Public;
    }

    ////////////////////////////////////////////////////////////////////////////
    
    public static Request getDefaultRequest() {
        // Returns a fresh Request bound to Public, with Min and Max at their defaults and no
        // sequence.
        return Public.getRequest();
    }

    ////////////////////////////////////////////////////////////////////////////
    
    private Request getRequest() {
        return new Request();
    }

    ////////////////////////////////////////////////////////////////////////////
    
    public String getFormURL() {
        // Same target as connect:url in getFormParameters.
        return "http://www.ch.embnet.org/cgi-bin/TMPRED_form_parser";
    }

    ////////////////////////////////////////////////////////////////////////////
    
    public String getMasterURL() {
        return "http://www.ch.embnet.org/software/TMPRED_form.html";
    }

    ////////////////////////////////////////////////////////////////////////////
    
    public TmPred() {

        // With no far_start anchor, the table is found by its header line in top and ends at
        // bottom. It is split into six columns, matching the indices fillRecord reads.
        signatures = new multiSignatures();
        signatures.far_start = null;
        signatures.top = "# from   to length score orientation";
        // These reply phrases mark an answer with no predicted regions.
        signatures.zeroCases =
                new String[]{"probably no transmembrane protein",
                    "no possible model found"};
        signatures.bottom = "\n------>";
        signatures.Columns = 6;

        setDescription("Prediction of transmembrane regions and protein Orientation (EMBnet-CH)");

    }

    ////////////////////////////////////////////////////////////////////////////
    
    public static void main(String[] args) {

        // Demonstration: opens the console windows, submits a sample sequence with the default
        // lengths and prints the report at level 2.
        Pind.showConsoles();
        try {

            Request request = getDefaultRequest();

            request.Sequence = "MPSSGRALLDSPLDSGSLTSLDSSVFCSEGEGEPLALGDCFTVNVGGSRFVLSQQALSCFPHTRLGKLAVVVASYRRPGALAAVPSPLELCDDANPVDNEYFFDRSSQAFRYVLHYYRTGRLHVMEQLCALSFLQEIQYWGIDELSIDSCCRDRYFRRKELSETLDFKKDTEDQESQHESEQDFSQGPCPTVRQKLWNILEKPGSSTAARIFGVISIIFVVVSIINMALMSAELSWLDLQLLEILEYVCISWFTGEFVLRFLCVRDRCRFLRKVPNIIDLLAILPFYITLLVESLSGSQTTQELENVGRIVQVLRLLRALRMLKLGRHSTGLRSLGMTITQCYEEVGLLLLFLSVGISIFSTVEYFAEQSIPDTTFTSVPCAWWWATTSMTTVGYGDIRPDTTTGKIVAFMCILSGILVLALPIAIINDRFSACYFTLKLKEAAVRQREALKKLTKNIATDSYISVNLRDVYARSIMEMLRLKGRERASTRSSGGDDFWF";

            Sight.Agents.Request entry = request.submit();

            Result response = (Result) entry.getResult();

            System.out.println(response.getReport(2));

        } catch (Exception exc) {

            if (exc != null) {
                System.out.println(exc.getMessage());
            }

            exc.printStackTrace();

        }
    }
    ////////////////////////////////////////////////////////////////////////////
    static Class classForName(String className) {
        try {
            // Turns the checked ClassNotFoundException into an unchecked error, so getRecordClass
            // need not declare it.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    ////////////////////////////////////////////////////////////////////////////
}
