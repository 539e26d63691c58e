/*
 * Sends a protein sequence to a remote targeting predictor and reads each row of the returned
 * table into plastid score, mitochondria score and prediction. getDefaultRequest returns a Request
 * tied to the shared Public agent, and submit passes it to the framework. The framework posts the
 * fields from getFormParameters and then calls resultFromString, which reaches fillRecord for each
 * table row through createResultArray and createRecord. The constructor sets the table position
 * and line-dropping flags the table-based base class works with.
 */
package impl.protein_analysers;

import Sight.Agents.Agent;
import Sight.Agents.Prototypes.tableBasedAgent;
import Sight.Agents.Redirectors.preScan;
import Sight.Agents.util.Pind;
import Sight.Structures.AMap;
import Sight.dds.Records;
import Sight.dds.dField;
import Sight.dds.dStructure;

import java.io.Serializable;

// ~--- classes ----------------------------------------------------------------

public class Predotar extends tableBasedAgent implements Serializable {

    /**
     * Shared agent used by getDefaultRequest and by every submit.
     */
    public static Predotar Public = new Predotar();

    protected AMap getFormParameters(Object request_object) {

        
        Request request = (Request) request_object;
        AMap params = new AMap();

        params.add("connect:url", "http://www.inra.fr/servlets/WebPredotar");
        params.add("connect:action", "post");
        params.add("connect:master", "http://www.inra.fr/predotar/");
        // name is always sent empty; only sequence comes from the request.
        params.add("name", "");
        params.add("sequence", request.Sequence);

        return params;
    }

    public static Request getDefaultRequest() {
        return Public.getRequest();
    }

    /**
     * An instance method is needed because Request is an inner class tied to an enclosing
     * Predotar.
     */
    private Request getRequest() {
        return new Request();
    }

    public dStructure getRequestDds() {
        return new Records(false, new dField[] { new dField("Sequence", "CharSequence", null, "") });
    }

    public dStructure getResultDds() {
        return new Records(true,
                           new dField[] {
                               new dField("plastid", null, "Plastid score", ""),
                               new dField("mitochondria", null, "Mitochondria score", ""),
                               new dField("prediction", null, "prediction", "")
                           });
    }

    public Sight.Record createRecord(String[] row) throws Exception {
        return fillRecord(row);
    }
    static Class recordClass;

    public Class getRecordClass() {
        // The first call loads the class by name and stores it statically; later calls reuse it.
        return recordClass == null? recordClass = loadClass("impl.protein_analysers.Predotar$Record") : recordClass;
    }

    /**
     * Column 0 is skipped and columns 1 to 3 are copied, so each row needs at least four cells or
     * an ArrayIndexOutOfBoundsException is thrown.
     */
    Record fillRecord(String[] input_row) throws Exception {

        Record row = new Record();

        // plastid
        row.plastid = input_row[1];

        // mitochondria
        row.mitochondria = input_row[2];

        // prediction
        row.prediction = input_row[3];

        return row;
    }

    public Sight.Result resultFromString(String data) throws Exception {

        Result result = new Result();

        result.a = (Record[]) createResultArray(data);

        return result;
    }

    // ~--- constructors -------------------------------------------------------

    public Predotar() {
        // The base class is told to drop the table's first line but keep its last, and
        // table_position "2" selects which table of the reply is read.
        ignoreFirstLine    = true;
        ignoreLastLine     = false;
        table_position     = "2";
        setDescription("Prediction of mitochondrial targeting sequences");
        // These must match the connect:url and connect:master entries in getFormParameters.
        setFormURL("http://www.inra.fr/servlets/WebPredotar");
        setMasterURL("http://www.inra.fr/predotar/");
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
     * Converts the checked ClassNotFoundException into NoClassDefFoundError, so getRecordClass
     * needs no throws clause.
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

            // Detail rises with level. With plastid a, mitochondria b and prediction c, level 0
            // gives "c ", level 1 "a b c ", and any other level " Plastid score:a  Mitochondria
            // score:b  prediction:c ".
            switch (level) {
            case 0:
                return "" + row.prediction + " ";

            case 1:
                return "" + row.plastid + " " + row.mitochondria + " "
                       + row.prediction + " ";

            default:
                return " Plastid score:" + row.plastid + " " + " Mitochondria score:"
                       + row.mitochondria + " " + " prediction:" + row.prediction
                       + " ";
            }
        }
    }

    public static class Record extends Sight.Record implements Serializable {
        public CharSequence plastid;
        public CharSequence mitochondria;
        public CharSequence prediction;
    }

    public class Request extends Sight.Request implements Serializable {

        public String Sequence;

        // ~--- methods --------------------------------------------------------

        public Sight.Agents.Request submit() {
            // Always sends through Public with the key from getKey; submit(String) lets the caller
            // supply the key.
            return Sight.Agents.Request.submit(Public, this, getKey());
        }

        public Sight.Agents.Request submit(String Key) {
            return Sight.Agents.Request.submit(Public, this, Key);
        }
    }
}
