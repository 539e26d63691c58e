/*
 * Sends a protein sequence and two option codes to a remote predictor, and keeps each marked value
 * of the reply as a lowercase Prediction record. getDefaultRequest returns a Request bound to the
 * shared Public agent, and submit hands it to the framework. The framework builds the POST from
 * getFormParameters and later parses the reply in resultFromString. Extraction is done by the
 * signature-based base class, set up in the constructor, and createRecord turns each extracted row
 * into a Record through fillRecord.
 */
package impl.protein_analysers;

import Sight.Agents.Agent;
import Sight.Agents.Prototypes.signatureBasedAgent;
import Sight.Agents.Redirectors.preScan;
import Sight.Agents.util.Pind;
import Sight.Structures.AMap;
import Sight.dds.Records;
import Sight.dds.dField;
import Sight.dds.dStructure;
import Sight.tools.xSignature.Signature;
import Sight.tools.xSignature.multiSignatures;

import java.io.Serializable;

// ~--- classes ----------------------------------------------------------------

public class Myristoylation extends signatureBasedAgent implements Serializable {

    public static Myristoylation Public = new Myristoylation();

    /**
     * The request's Lset is sent under the form name LSet; Cleavage and Sequence keep their names.
     * The connect: URLs must match those set in the constructor.
     */
    protected AMap getFormParameters(Object request_object) {

        
        Request request = (Request) request_object;
        AMap params = new AMap();

        params.add("connect:url", "http://mendel.imp.univie.ac.at/myristate/cgi-bin/myr_pred.cgi");
        params.add("connect:action", "POST");
        params.add("connect:master", "http://mendel.imp.univie.ac.at/myristate/SUPLpredictor.htm");
        params.add("LSet", request.Lset);
        params.add("Cleavage", request.Cleavage);
        params.add("Sequence", request.Sequence);

        return params;
    }

    public static Request getDefaultRequest() {
        return Public.getRequest();
    }

    private Request getRequest() {
        return new Request();
    }

    public dStructure getRequestDds() {
        // The defaults "1" and "3" match the initial values of Request.Lset and Request.Cleavage;
        // the help texts list the accepted codes.
        return new Records(false,
                           new dField[] {
                               new dField("Lset", "CharSequence", "1 - Eukaryota, 2 - Fungi", "1"),
                               new dField("Cleavage", "CharSequence", "3 - internal Gly, 4 - only terminal Gly", "3"),
                               new dField("Sequence", "CharSequence", null, "")
                           });
    }

    public dStructure getResultDds() {
        return new Records(true,
                           new dField[] { new dField("Prediction", "CharSequence", null, "") });
    }

    public Sight.Record createRecord(String[] row) throws Exception {
        return fillRecord(row);
    }
    static Class recordClass;

    public Class getRecordClass() {
        // After the first reflective load, the Class is cached in a static field shared by every
        // instance.
        return recordClass == null? recordClass = loadClass("impl.protein_analysers.Myristoylation$Record") : recordClass;
    }

    /**
     * Only the first extracted value is used, and it is lowercased, so reports never show the
     * reply's original case. A row with no values throws ArrayIndexOutOfBoundsException.
     */
    Record fillRecord(String[] input_row) throws Exception {

        Record row = new Record();

        // Prediction
        row.Prediction = input_row[0].toLowerCase();

        return row;
    }

    public Sight.Result resultFromString(String data) throws Exception {

        Result result = new Result();

        result.a = (Record[]) createResultArray(data);

        return result;
    }

    // ~--- constructors -------------------------------------------------------

    public Myristoylation() {
        // Markers handed to the signature parser. far_start and top bound where reading begins,
        // bottom is left null, and the single Signature gives the start and end strings around
        // each value.
        signatures = new multiSignatures();
        signatures.far_start = "Your query";
        signatures.top        = "<FONT FACE=\"ARIAL\">";
        signatures.bottom     = null;
        signatures.signatures = new Signature[] { new Signature(">'", "'<") };    
        setDescription("Prediction of N-terminal N-myristoylation");
        // The URLs are set here rather than by overriding getFormURL and getMasterURL, and must
        // match the connect: entries in getFormParameters.
        setFormURL("http://mendel.imp.univie.ac.at/myristate/cgi-bin/myr_pred.cgi");
        setMasterURL(
            "http://mendel.imp.univie.ac.at/myristate/SUPLpredictor.htm");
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

            // The sequence is sent with its spaces exactly as written; nothing here strips them.
            request.Sequence =
                "MGNIFSSMFD KLWGSNKELR ILILGLDGAG KTTILYRLQI GEVVTTKPTI GFNVETLSYK     NLKLNVWDLG GQTSIRPYWR CYYADTAAVI FVVDSTDKDR MSTASKELHL MLQEEELQDA     ALLVFANKQD QPGALSASEV SKELNLVELK DRSWSIVASS AIKGEGITEG LDWLIDVIKE     EQL";

            Sight.Agents.Request submited_request = request.submit();
            Result result = (Result) submited_request.getResult();

            System.out.println(result.getReport(2));
        } catch (Exception e) {
            if(e!=null)System.out.println(e.getMessage());
            e.printStackTrace();
        }
    }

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

            // Levels 0 and 1 give the bare prediction, and higher levels prefix " : ". For
            // example, a prediction p gives "p " or " : p ".
            switch (level) {
            case 0:
            case 1:
                return "" + row.Prediction + " ";

            default:
                return " : " + row.Prediction + " ";
            }
        }
    }

    public static class Record extends Sight.Record implements Serializable {
        public CharSequence Prediction;
    }

    public class Request extends Sight.Request implements Serializable {

        /**
         * These defaults match getRequestDds and are sent as the LSet and Cleavage form fields.
         */
        public String Lset     = "1";
        public String Cleavage = "3";
        public String Sequence;

        // ~--- methods --------------------------------------------------------

        public Sight.Agents.Request submit() {
            // Submits through the shared Public agent, whatever instance created this request,
            // using the key from getKey.
            return Sight.Agents.Request.submit(Public, this, getKey());
        }

        public Sight.Agents.Request submit(String Key) {
            return Sight.Agents.Request.submit(Public, this, Key);
        }
    }
}
