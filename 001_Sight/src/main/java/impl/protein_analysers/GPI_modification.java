/*
 * Wraps an external GPI-modification site predictor as a preformatted-response agent. The Request
 * sequence is posted together with a fixed LSet value of metazoa, and the response is split into
 * one-cell records between the marker strings set in the constructor. fillRecord keeps that cell,
 * stripped of HTML, as Score, and resultFromString collects the records into a Result whose report
 * prints the score. The form and master addresses come from overridden getters rather than from
 * setters in the constructor.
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

public   class GPI_modification
  extends preformattedResponseAgent
  implements Serializable {
  /**
   * Shared instance used by getDefaultRequest and by both submit methods.
   */
  public static GPI_modification Public = new GPI_modification();

  protected AMap getFormParameters(Object req) {
    // Throws ClassCastException for any object other than this agent's Request.
    Request r = (Request) req;
    AMap m = new AMap();
    // which information needed to contact correct form
    m.add("connect:master", "http://mendel.imp.univie.ac.at/gpi/index_content.html");
    m.add("connect:url", "http://mendel.imp.univie.ac.at/gpi/cgi-bin/gpi_pred.cgi");
    m.add("connect:action", "POST");

    // LSet is always metazoa; no Request field changes it.
    m.add("LSet", "metazoa");
    m.add("", "");
    m.add("Sequence", r.Sequence);

    return m;
  }

  public static Request getDefaultRequest() {
    return Public.getRequest();
  }

  private Request getRequest() {
    return new Request();
  }

  /**
   * Returns the same address as the connect:url entry in getFormParameters, so changing one means
   * changing the other.
   */
  public String getFormURL() {
    return "http://mendel.imp.univie.ac.at/gpi/cgi-bin/gpi_pred.cgi";
  }

  /**
   * Matches the connect:master entry in getFormParameters.
   */
  public String getMasterURL() {
     return "http://mendel.imp.univie.ac.at/gpi/index_content.html";
  }

  public dStructure getRequestDds() {
    return new Records(false,
                       new dField[] {
        //keys & data
        new dField("Sequence", "CharSequence", null, "")
    }
        );
  }

  /**
   * One result field, matching the single cell fillRecord reads and Columns = 1.
   */
  public dStructure getResultDds() {
    return new Records(true,
                       new dField[] {
         new dField("Score", "CharSequence",
                   "Total score for GPI-modification motif.", "")
    }
        );

  }

  public Sight.Record createRecord(String[] row) throws Exception {
    return fillRecord(row);
  }

  // record class is looked up once and cached
  public Class getRecordClass() {
    // The name must match this file's nested Record class; a failed lookup raises
    // NoClassDefFoundError.
    return ( (recordClass == null) ? ( (recordClass = classForName(
        "impl.protein_analysers.GPI_modification$Record"))) : (recordClass));
  }

  static Class recordClass;

  Record fillRecord(String[] line) throws Exception {
    // Reads only cell 0, stripped of HTML, as the score text.
    Record r = new Record();
    r.Score = noHtml(line[0]);
    return r;
  }

  /**
   * Builds the records from the whole response through createResultArray and casts the array to
   * Record[].
   */
  public Sight.Result resultFromString(String result) throws Exception {
    // convert string to records
    Result r = new Result();
    r.a = (Record[]) createResultArray(result);
    return r;
  }

  public static class Result
    extends Sight.Result
    implements Serializable {

    public Record[] a;
    /**
     * Levels 0 and 1 print the bare score; any other level prefixes it with its label.
     */
    public CharSequence getReportForRecord(Object o, int level) {
      Record r = (Record) o;
      switch (level) {
        case 0:
          return("" + r.Score + " ");
        case 1:
          return("" + r.Score + " ");
        default:
          return (" Total score for GPI-modification motif.: " + r.Score + " ");

      }

    }

  }

  public static class Record
    extends Sight.Record
    implements Serializable {
    public CharSequence Score;

  }

  /**
   * Inner class, so each instance needs a GPI_modification; getDefaultRequest supplies Public.
   */
  public class Request
    extends Sight.Request
    implements Serializable {
    public Request() {
    }

    public String Sequence;


    public Sight.Agents.Request submit() {
      return Sight.Agents.Request.submit(GPI_modification.Public, this, getKey());
    }

    public Sight.Agents.Request submit(String master_key) {
      return Sight.Agents.Request.submit(GPI_modification.Public, this, master_key);
    }


  }

  public GPI_modification() {
    signatures = new multiSignatures();
    // Sets the marker strings on a new multiSignatures; Columns = 1 makes each record a single
    // cell, which fillRecord reads as Score.
    signatures.far_start="Prediction of potential C-terminal GPI-modification sites";

    signatures.top="P-value of the best site, linear fit........................:";
    signatures.bottom=  "P-value of the best site, 6th degree polynomial fit";
    signatures.Columns=1;
    setDescription("Glycosylphosphatidylinositol modification site prediction");
    // Fresh preScan with no zeroCases set; no URL setters are called, because getFormURL and
    // getMasterURL are overridden.
    preScan = new preScan();

  }

  public static Agent getAvailableAgent() {
    return Public;
  }

 

  /**
   * Demo run: posts a sample sequence and prints the level 2 report; errors print their message
   * and stack trace.
   */
  public static void main(String[] args) {
    Pind.showConsoles();
    Request request;
    try {
      request = getDefaultRequest();
      request.Sequence =
          "MPSSGRALLDSPLDSGSLTSLDSSVFCSEGEGEPLALGDCFTVNVGGSRFVLSQQALSCFPHTRLGKLAVVVASYRRPGALAAVPSPLELCDDANPVDNEYFFDRSSQAFRYVLHYYRTGRLHVMEQLCALSFLQEIQYWGIDELSIDSCCRDRYFRRKELSETLDFKKDTEDQESQHESEQDFSQGPCPTVRQKLWNILEKPGSSTAARIFGVISIIFVVVSIINMALMSAELSWLDLQLLEILEYVCISWFTGEFVLRFLCVRDRCRFLRKVPNIIDLLAILPFYITLLVESLSGSQTTQELENVGRIVQVLRLLRALRMLKLGRHSTGLRSLGMTITQCYEEVGLLLLFLSVGISIFSTVEYFAEQSIPDTTFTSVPCAWWWATTSMTTVGYGDIRPDTTTGKIVAFMCILSGILVLALPIAIINDRFSACYFTLKLKEAAVRQREALKKLTKNIATDSYISVNLRDVYARSIMEMLRLKGRERASTRSSGGDDFWF";

      Sight.Agents.Request submission = request.submit();
      Result response = (Result) submission.getResult();

      System.out.println(response.getReport(2));

    }
    catch (Exception ex) {
      if (ex != null)
        System.out.println(ex.getMessage());
      ex.printStackTrace();
    }

  }

  /**
   * Wraps ClassNotFoundException in NoClassDefFoundError so getRecordClass needs no checked
   * exception handling.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
