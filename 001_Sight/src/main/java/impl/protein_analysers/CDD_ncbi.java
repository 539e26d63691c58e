/*
 * Wraps NCBI's conserved domain search as a table-based agent. A Request holds the form choices,
 * getFormParameters turns them into posted form fields plus connect entries, and each response
 * table row becomes a Record through createRecord and fillRecord. resultFromString gathers those
 * records into a Result, whose getReportForRecord renders each one as an HTML link followed by
 * header, bit score and E value. Request is an inner class, so each instance belongs to an agent;
 * getDefaultRequest uses the shared Public agent, and both submit methods go through Public.
 * getRequestDds and getResultDds describe the request fields and the fields of each result row.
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

/** ports CDD to SIGHT.
 */

public   class CDD_ncbi
  extends tableBasedAgent
  implements Serializable {
  /**
   * Shared instance, created when the class loads; getDefaultRequest builds requests against it
   * and both submit methods pass it as the agent.
   */
  public static CDD_ncbi Public = new CDD_ncbi();

  protected AMap getFormParameters(Object req) {
    // Throws ClassCastException unless req is this agent's Request.
    Request r = (Request) req;
    AMap m = new AMap();
    // which information needed to contact correct form 
    m.add("connect:url", "http://www.ncbi.nlm.nih.gov/Structure/cdd/wrpsb.cgi");
    m.add("connect:action", "POST");
    m.add("connect:master", "http://www.ncbi.nlm.nih.gov/Structure/cdd/wrpsb.cgi");

    // Keys from here on are the posted form fields. FILTER is always T and RID always empty,
    // whatever the Request holds, while the other fields copy Request values unchanged.
    m.add("DATALIB", r.Datalib);
    m.add("SEQUENCE", r.Sequence);
    m.add("EXPECT", r.Expect);
    m.add("FILTER", "T");
    m.add("SMODE", r.Smode);
    m.add("NHITS", r.Nhits);
    m.add("GRAPH", r.Graph);
    m.add("PAIR", r.Pair);
    m.add("GW", r.Gw);
    m.add("RID", "");
    return m;

  }

  /**
   * Goes through Public because Request is an inner class and needs an enclosing agent instance to
   * be created.
   */
  public static Request getDefaultRequest() {
    return Public.getRequest();
  }
  private Request getRequest() {
    return new Request();
  }

  /**
   * Each choice field lists submitted values and display labels at matching positions, and its
   * default is one of the values. These defaults equal the Request field initializers; for example
   * Gw defaults to -1, which sits at the same position as the default-width label.
   */
  public dStructure getRequestDds() {
    return new Records(false,
      new dField[] {
        //keys & data
        new dField("Datalib", "CharSequence", "Data lib",
                   "oasis_sap",
                   new String[] { "oasis_smart",  "oasis_pfam","oasis_sap" },
                   new String[] {
                   "Smart v3.4 - 638 PSSMs",
                   "Pfam v7.3 - 3849 PSSMs",
                   "All - 4540 PSSMs default"}),
      new dField("Sequence", "CharSequence", "Sequence", ""),

      new dField("Expect", "CharSequence", "Expectation value", "0.01",
                 new String[] { "0.000001", "0.0001", "0.01", "1", "10","100" },
                 new String[] {
                 "&nbsp;0.000001","&nbsp;0.0001","&nbsp;0.01 default","&nbsp;1","&nbsp;10","&nbsp;100"}),
      new dField("Smode", "CharSequence", null, "0",
                 new String[] {"0", "1", "2"},
                 new String[] {
                 "Multiple hits 1-pass default",
                 "Single hit 1-pass",
                 "2-pass"}),
      new dField("Nhits", "CharSequence", null, "50",
                 new String[] {"10","25","50","100","250"},
                 new String[] {"&nbsp;10 hits","&nbsp;25 hits","&nbsp;50 hits default","&nbsp;100 hits","&nbsp;250 hits"}),
      new dField("Graph", "CharSequence", null, "2",
                 new String[] {"0", "1", "2"},
                 new String[] {"No Graphic Overview",
                 "Condensed Graphic Overview",
                 "Extended Graphic Overview default"}),
      new dField("Pair", "CharSequence", null, "2",
                 new String[] {  "0", "1","2"},
                 new String[] {"Color Scheme 1",                 "Color Scheme 2",                 "Color Scheme 3 default",}),
      new dField("Gw", "CharSequence", "Residue per pixel", "-1",
                 new String[] {"-5","-2","-1","1","2","5","10"},
                 new String[] {"5 pixels per residue",
                 "2 pixels per residue",
                 "Default Width default",
                 "1 residue per pixel",
                 "2 residues per pixel",
                 "5 residues per pixel",
                 "10 residues per pixel"})
    }
      );
  }

  /**
   * Describes five result fields with the same names and order as the Record fields that
   * fillRecord fills.
   */
  public dStructure getResultDds() {

    return new Records(true,
      new dField[] {

      new dField("id", null, "id",""),
      new dField("id_url", "URL", "id url ",""),
      new dField("header", null, null, ""),
      new dField("Bits", null, "Score bits",""),
      new dField("E", null, "E","")
    }
      );
  }

  /**
   * Called for each table row; delegates to fillRecord, which throws when the row has fewer than
   * four cells.
   */
  public Sight.Record createRecord(String[] row) throws Exception {
    return fillRecord(row);
  }

  /**
   * Result built by resultFromString; formats its Record objects one at a time for a given detail
   * level.
   */
  public static class Result
    extends Sight.Result
    implements Serializable {
    /**
     * Records built by resultFromString, in the order createResultArray returns them.
     */
    public Record[] a;
    /**
     * Levels 0 and 1 give the same compact HTML line; any other level, such as 2 used by main,
     * adds the id, Score bits and E labels.
     */
    public CharSequence getReportForRecord(Object o, int level) {
      Record r = (Record) o;
      switch (level) {

        case 0:
          return (new StringBuffer(" <a href=\"") . append(r.id_url) . append("\"> ") . append(r.id)
                  . append("</a>") . append(r.header) . append(" ") . append(r.Bits)
                  . append(" ") . append(r.E) . append(" ")).toString();
        case 1:
          return (new StringBuffer(" <a href=\"") . append(r.id_url) . append("\"> ") . append(r.id)
                  . append("</a>") . append(r.header) . append(" ") . append(r.Bits)
                  . append(" ") . append(r.E) . append(" ")).toString();
        default:
          return (new StringBuffer(" id: <a href=\"") . append(r.id_url) . append("\"> ") . append(r.id)
                . append("</a> ") .append(" :") .append(r.header)
                . append(" ") . append(" Score bits:") . append(r.Bits) . append(" ") . append(" E:")
                . append(r.E) . append(" ")).toString();

      }

    }

  }

  /**
   * Holder for one hit; all five values are kept as CharSequence text, not parsed numbers.
   */
  public static class Record
    extends Sight.Record
    implements Serializable {
    public CharSequence id, id_url, header, Bits, E;

  }

  /**
   * Non-static, so creating one needs a CDD_ncbi instance; the field initializers are the values
   * sent when a caller sets only Sequence.
   */
  public class Request
    extends Sight.Request
    implements Serializable {
    public Request() {
    }
    public String Datalib = "oasis_sap";

    /**
     * No default; main sets it before submitting.
     */
    public String Sequence;

    public String Expect = "0.01";

    public String Smode = "0";

    public String Nhits = "50";

    public String Graph = "2";

    public String Pair = "2";

    public String Gw = "-1";


    /**
     * Submits under the key returned by getKey.
     */
    public Sight.Agents.Request submit() {
      return Sight.Agents.Request.submit(CDD_ncbi.Public, this, getKey());
    }

    /**
     * Submits under a key supplied by the caller instead of getKey.
     */
    public Sight.Agents.Request submit(String master_key) {
      return Sight.Agents.Request.submit(CDD_ncbi.Public, this, master_key);
    }


  }





  /**
   * Returns the same shared instance as Public.
   */
  public static Agent getAvailableAgent() {
    return Public;
  }

  // record class is looked up once and cached
  public Class getRecordClass() {
    // The name must match this file's nested Record class; a failed lookup surfaces as
    // NoClassDefFoundError from classForName.
    return ( (recordClass == null) ? ( (recordClass = classForName(
        "impl.protein_analysers.CDD_ncbi$Record"))) : (recordClass));
  }

  static Class recordClass;
  // --- implement -- ForTable


  Record fillRecord(String[] line) throws Exception {
    // Chooses the column layout by row width: five or more cells skip cell 0 and read cells 1 to
    // 4, exactly four cells are read from 0 to 3, and anything shorter throws. For example, a
    // six-cell row takes id from cell 1 and E from cell 4 and ignores cell 5.
    Record r = new Record();

    if (line.length >= 5) {

      r.id=noHtml(line[1]);
      // id and id_url come from the same cell: noHtml gives its text and getURL supplies the link
      // value.
      r.id_url=getURL(line[1]);;

      r.header = (noHtml(line[2]));
      r.Bits = (noHtml(line[3]));
      // E is stored as the raw cell, without noHtml, unlike the other fields.
      r.E = (line[4]);

    }
    else if (line.length == 4) {
      r.id=(noHtml(line[0]));
      r.id_url=getURL(line[0]);;

      r.header = (noHtml(line[1]));
      r.Bits = (noHtml(line[2]));
      r.E = (line[3]);
    }
    else {
      throw new Exception("At least 4 columns required.");
    }

    return r;
  }

  /**
   * Turns the whole response text into an array through the inherited createResultArray and casts
   * it to Record[].
   */
  public Sight.Result resultFromString(String result) throws Exception {

    // convert string to records
    Result r = new Result();
    r.a = (Record[]) createResultArray(result);

    return r;

  }

  /**
   * Runs once for Public when the class loads. It sets the inherited flags to ignore the first
   * table line and keep the last, sets the table position, description, form and master addresses,
   * and a preScan whose zeroCases list holds the phrase No hits found.
   */
  public CDD_ncbi() {
    ignoreFirstLine = true;
    ignoreLastLine = false;
    table_position = "2.2";

    setDescription("NCBI Conserved Domain Search");
    setFormURL("http://www.ncbi.nlm.nih.gov/Structure/cdd/wrpsb.cgi");
    setMasterURL("http://www.ncbi.nlm.nih.gov/Structure/cdd/wrpsb.cgi");

    preScan = new preScan();
    preScan.zeroCases = new String[]{"No hits found"};

  }

  /**
   * Demo run: submits a sample sequence with every other field at its default, fetches the result
   * through getResult and prints the level 2 report; errors print their message and stack trace.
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
      if (ex != null) System.out.println(ex.getMessage());
      ex.printStackTrace();
    }

  }

  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so
   * getRecordClass can call it inside a single expression.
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
