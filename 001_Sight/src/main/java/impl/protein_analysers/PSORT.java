/*
 * Submits a protein sequence to a remote sorting predictor with the organism fixed, then reads the
 * preformatted block of the reply into Probability/Target records. A caller takes a Request from
 * getDefaultRequest, sets Sequence and calls submit, which routes it through the shared Public
 * agent. The framework builds the POST with getFormParameters, and on the reply calls
 * resultFromString. That goes through createResultArray and createRecord to fillRecord for each
 * row. The constructor supplies the markers and column count the preformatted-response base class
 * parses with.
 */
package impl.protein_analysers;

import Sight.Agents.Agent;
import Sight.Agents.Prototypes.preformattedResponseAgent;
import Sight.Agents.Redirectors.preScan;
import Sight.Agents.util.Pind;
import Sight.Structures.AMap;
import Sight.dds.Records;
import Sight.dds.dField;
import Sight.dds.dStructure;
import Sight.tools.xPlain.multiSignatures;

import java.io.Serializable;

// ~--- classes ----------------------------------------------------------------

public class PSORT extends preformattedResponseAgent implements Serializable {

    public static PSORT Public = new PSORT();

    protected AMap getFormParameters(Object request_object) {

        
        Request request = (Request) request_object;
        AMap params = new AMap();

        params.add("connect:url", "http://psort.nibb.ac.jp/cgi-bin/runpsort.pl");
        params.add("connect:action", "POST");
        params.add("connect:master", "http://psort.nibb.ac.jp/form2.html");
        // The origin value is fixed, and Request has no field to change it.
        params.add("origin", "yeast");
        params.add("sequence", request.Sequence);

        return params;
    }

    public static Request getDefaultRequest() {
        return Public.getRequest();
    }

    private Request getRequest() {
        return new Request();
    }

    /**
     * Must stay equal to the connect:url entry above, just as getMasterURL must match
     * connect:master.
     */
    public String getFormURL() {
        return "http://psort.nibb.ac.jp/cgi-bin/runpsort.pl";
    }

    public String getMasterURL() {
        return "http://psort.nibb.ac.jp/form2.html";
    }

    public dStructure getRequestDds() {
        return new Records(false, new dField[] { new dField("Sequence", "CharSequence", null, "") });
    }

    public dStructure getResultDds() {
        return new Records(true,
                           new dField[] {
                               new dField("Probability", "CharSequence", "Probability percent", ""),
                               new dField("Target", "CharSequence", null, "")
                           });
    }

    public Sight.Record createRecord(String[] row) throws Exception {
        return fillRecord(row);
    }
    static Class recordClass;

    public Class getRecordClass() {
        // Loaded by reflection on the first call and cached in a static field for all later calls
        // and instances.
        return recordClass == null? recordClass = loadClass("impl.protein_analysers.PSORT$Record") : recordClass;
    }

    /**
     * Column 0 becomes Probability and column 2 becomes Target. Column 1 is not stored, so every
     * row needs at least three values or an ArrayIndexOutOfBoundsException is thrown.
     */
    Record fillRecord(String[] input_row) throws Exception {

        Record row = new Record();

        // Probability
        row.Probability = input_row[0];

        // Target
        row.Target = input_row[2];

        return row;
    }

    public Sight.Result resultFromString(String data) throws Exception {

        Result result = new Result();

        result.a = (Record[]) createResultArray(data);

        return result;
    }

    // ~--- constructors -------------------------------------------------------

    public PSORT() {
    	// far_start, top and bottom are the text markers handed to the preformatted parser to
    	// bound the part of the reply it reads. Columns sets six values per row, of which
    	// fillRecord keeps two.
    	signatures = new multiSignatures();
        signatures.far_start = "<H1>Results of the <i>k</i>-NN Prediction</H1>";
        signatures.top        = "<PRE>";
        signatures.bottom     = ">>";
        signatures.Columns    = 6;
        setDescription("");
        preScan = new preScan();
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
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so callers need not
     * declare it.
     */
    static Class loadClass(String name) {
        try {
          return Class.forName(name);
        } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
      }

    // ~--- inner classes ------------------------------------------------------

    public static class Result extends Sight.Result implements Serializable {

        public Record[] a;
        
        // ~--- methods --------------------------------------------------------

        public CharSequence getReportForRecord(Object row_object, int level) {

            Record row = ((Record) row_object);

            // Levels 0 and 1 give the bare values; higher levels add labels. For example,
            // Probability 52.2 and Target t give "52.2 t " or " Probability percent: 52.2  : t "
            // (two spaces before the colon).
            switch (level) {
            case 0:
            case 1:
                return "" + row.Probability + " " + row.Target + " ";

            default:
                return " Probability percent: " + row.Probability + " " + " : "
                       + row.Target + " ";
            }
        }
    }

    public static class Record extends Sight.Record implements Serializable {
        public CharSequence Probability;
        public CharSequence Target;
    }

    public class Request extends Sight.Request implements Serializable {

        public String Sequence;

        // ~--- methods --------------------------------------------------------

        public Sight.Agents.Request submit() {
            // Submits through Public, not through the instance that created this request; the
            // overload takes an explicit key instead of getKey.
            return Sight.Agents.Request.submit(Public, this, getKey());
        }

        public Sight.Agents.Request submit(String Key) {
            return Sight.Agents.Request.submit(Public, this, Key);
        }
    }
}
