/*
 * Wraps an external homodimer prediction form as a preformatted-response agent. A Request holding
 * only a sequence is posted as query_sequence, and the response text is split into records using
 * the marker strings and column count set in the constructor. Each three-cell row goes through
 * createRecord and fillRecord, which turns the numeric class code into words, and resultFromString
 * gathers the records into a Result for reporting. Request is an inner class, and both of its
 * submit methods go through the shared Public agent.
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

public class Dimers
    extends preformattedResponseAgent
    implements Serializable {
  /**
   * Shared instance used by getDefaultRequest and by both submit methods.
   */
  public static Dimers Public = new Dimers();

  protected AMap getFormParameters(Object req) {
    // Throws ClassCastException for any other request type; only the sequence is posted, next to
    // the connect entries for address, method and master page.
    Request r = (Request) req;
    AMap m = new AMap();
    // which information needed to contact correct form
    m.add("connect:url", "http://www.mericity.com/cgi-local/test5.pl");
    m.add("connect:action", "post");
    m.add("connect:master", "http://www.mericity.com");
    m.add("query_sequence", r.Sequence);
    return m;
  }

  public static Request getDefaultRequest() {
    return Public.getRequest();
  }

  private Request getRequest() {
    return new Request();
  }

  /**
   * A single free-text Sequence field with an empty default.
   */
  public dStructure getRequestDds() {
    return new Records(false,
                       new dField[] {
        //keys & data
        new dField("Sequence", "CharSequence", null, "")
    }
        );
  }

  /**
   * Three result fields, matching the three cells fillRecord reads and the Columns value of 3.
   */
  public dStructure getResultDds() {
    return new Records(true,
                       new dField[] {
        new dField("Class", "CharSequence", "Dimer on not", ""),
        new dField("Rule", "CharSequence", "Rule", ""),
        new dField("Reliability", "CharSequence", "Reliability", "")
    }
        );
  }

  public Sight.Record createRecord(String[] row) throws Exception {
    return fillRecord(row);
  }

  public static class Result
      extends Sight.Result
      implements Serializable {

    public Record[] a;
    public CharSequence getReportForRecord(Object o, int level) {
      Record r = (Record) o;
      // Rows whose class code was neither 0 nor 2 leave Class empty, so they print as an empty
      // string at every level.
      if (r.Class.length() == 0) {
        return "";
      }
      // Level 0 shows class and reliability, level 1 adds the rule, and any other level labels
      // each value.
      switch (level) {
        case 0:
          return("" + r.Class + " " + r.Reliability +

                 " ");
        case 1:
          return("" + r.Class + " " + r.Rule +
                 " " + r.Reliability +

                 " ");
        default:
          return("Class: " + r.Class +
                 " " +

                 " Rule: " + r.Rule +
                 " " +

                 " Reliability: " + r.Reliability +
                 " ");

      }

    }

  }

  public static class Record
      extends Sight.Record
      implements Serializable {
    public CharSequence Class, Rule, Reliability;

  }

  /**
   * Inner class, so each instance needs a Dimers; getDefaultRequest supplies Public.
   */
  public class Request
      extends Sight.Request
      implements Serializable {
    public Request() {
    }

    public String Sequence;

    public Sight.Agents.Request submit() {
      return Sight.Agents.Request.submit(Dimers.Public, this, getKey());
    }

    public Sight.Agents.Request submit(String master_key) {
      return Sight.Agents.Request.submit(Dimers.Public, this, master_key);
    }
  }

  public Dimers() {
    // Sets the marker strings on a new multiSignatures; Columns = 3 agrees with fillRecord, which
    // reads cells 0 to 2.
    signatures = new multiSignatures();
    signatures.far_start = "Prediction:";
    signatures.top = "Class  Rule No.  Confidence\n<pre><br>";
    signatures.bottom = "<a href=\"http://www.mericity.com\">Return</a>";

    signatures.Columns = 3; // Number of columns per record
    setDescription("QuaternaryStructure Predictor: Experimental" +
                   "Homodimer Classifier");

    setFormURL("http://www.mericity.com/cgi-local/test5.pl");
    setMasterURL("http://www.mericity.com");
    // Fresh preScan with no zeroCases set, unlike CDD_ncbi.
    preScan = new preScan();

  }

  public static Agent getAvailableAgent() {
    return Public;
  }

  // record class is looked up once and cached
  public Class getRecordClass() {
    // The name must match this file's nested Record class; a failed lookup raises
    // NoClassDefFoundError.
    return ( (recordClass == null) ? ( (recordClass = classForName(
        "impl.protein_analysers.Dimers$Record"))) : (recordClass));
  }

  static Class recordClass;
  // --- implement -- ForTable

  Record fillRecord(String[] line) throws Exception {
    Record r = new Record();
    // Expects at least three cells. The code cell is trimmed and then stripped of HTML, so a cell
    // reading " 2 " becomes 2 and gives homodimer, 0 gives no homodimer, and any other code gives
    // an empty Class.
    String classCode = noHtml(line[0].trim());
    if (classCode.equals("0")) {
      r.Class = "no homodimer";
    }
    else if (classCode.equals("2")) {
      r.Class = "homodimer";
    }
    else {
      r.Class = "";
    }
    // Rule and reliability are kept as HTML-stripped text from cells 1 and 2.
    r.Rule = noHtml(line[1]);
    r.Reliability = noHtml(line[2]);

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
