/*
 * Wraps a peptide mass web form as an agent. A Request carries the protein sequence, and
 * getFormParameters turns it into a map of form fields with fixed digestion settings. The
 * table-based parent parses the response, and createRecord and fillRecord turn each row into a
 * Record. resultFromString collects those rows into a Result whose report formats them. Every
 * submission goes through the shared Public instance, whose constructor sets the parsing options
 * before any request can reach it.
 */
package brareRo;

import Sight.Agents.Agent;
import Sight.Agents.Prototypes.tableBasedAgent;
import Sight.Agents.Redirectors.preScan;
import Sight.Agents.util.Pind;
import Sight.Structures.AMap;
import Sight.dds.Records;
import Sight.dds.dField;
import Sight.dds.dStructure;

import java.io.Serializable;

public class PeptideMass extends tableBasedAgent implements Serializable {

public static PeptideMass Public = new PeptideMass ();

// Start CodeGen
protected AMap getFormParameters(Object req) {
 // The cast throws ClassCastException for any object that isn't this class's inner Request.
 Request request = (Request) req;
 AMap map = new AMap();
map.add( "connect:url", "http://www.expasy.org/cgi-bin/peptide-mass.pl");
map.add( "connect:action", "POST");
map.add( "connect:master", "http://www.expasy.org/tools/peptide-mass.html");
// Only the protein value comes from the request. Every other entry is a constant, so each call
// asks for the same enzyme, missed-cleavage count, minimum mass and ordering.
map.add( "protein", request.Protein);
map.add( "reagents", "nothing (in reduced form)");
map.add( "mplus", "mh");
map.add( "masses", "average");
map.add( "enzyme", "Trypsin");
map.add( "MC", "0");
map.add( "minmass", "500");
map.add( "order", "mass");
 return map;
}

public static Request getDefaultRequest () {
 // Request is an inner class and needs an enclosing PeptideMass, so the shared Public instance
 // supplies one.
 return Public.getRequest();
}

private Request getRequest () {
 return new Request ();
}

public class Request extends Sight.Request implements Serializable {
 /**
  * Protein starts out null, so it must be set before submitting, as main does.
  */
 public String Protein; public Request () {
}

 public Sight.Agents.Request submit() {
  // Both overloads submit to Public rather than to the enclosing instance, so a request made from
  // another PeptideMass still runs on the shared agent.
  return Sight.Agents.Request.submit( Public, this, getKey() );
 }
 public Sight.Agents.Request submit(String key) {
  return Sight.Agents.Request.submit( Public, this, key );
 }
}


public dStructure getRequestDds () { 
 return new Records (false
  , new dField[] {
          new dField ("Protein", "CharSequence", null, "")
          }
  );
}

public dStructure getResultDds () { 
 // The four result fields are listed in the same order in which fillRecord reads a row's columns.
 return new Records (true
  , new dField[] {
         new dField ("mass", null, null, "")
        ,new dField ("position", null, null, "")
        ,new dField ("sequence", null, null, "")
        ,new dField ("col_4", null, null, "")
          }
  );
}

 public static class Record 
  extends Sight.Record implements Serializable { 
  public Record() {
  }
      public CharSequence mass ;//mass
      public CharSequence position ;//position
      public CharSequence sequence ;//sequence
      public CharSequence col_4 ;//col_4

};

public Sight.Record createRecord (String[] fields) throws Exception {
 return fillRecord ( fields );}
public Class getRecordClass () { 
// Looks up the nested Record class on the first call and caches it in the static field, so later
// calls skip the lookup.
return ( recordClass == null ? 
 recordClass = classForName("brareRo.PeptideMass$Record")
 : recordClass 
);
}
static Class recordClass;

Record fillRecord(String[] fields) throws Exception {
 Record _r = new Record ();
 // Fields are taken by position, so a row needs at least four entries; with fewer, indexing throws
 // ArrayIndexOutOfBoundsException to the caller.
 _r.mass = fields[0];
 _r.position = fields[1];
 _r.sequence = fields[2];
 _r.col_4 = fields[3];

 return _r;
}

 public static class Result 
  extends Sight.Result implements Serializable { 
   public Record[] a;

public CharSequence getReportForRecord (Object object, int level) {
 Record row = (Record) object;
 // Levels 0 and 1 give the same space-separated text, and any other level puts " :" before each
 // field. For mass "1000", position "1-9", sequence "ABC" and col_4 "x", level 2 gives " :1000
 // :1-9  :ABC  :x ". A null field appends as "null".
 switch ( level ) {
  case 0:
           return 
       new StringBuffer("")
          .append( row.mass)
          .append( " ")
          .append( row.position)
          .append( " ")
          .append( row.sequence)
          .append( " ")
          .append( row.col_4)
          .append( " ")
        .toString();
  case 1:
           return 
       new StringBuffer("")
          .append( row.mass)
          .append( " ")
          .append( row.position)
          .append( " ")
          .append( row.sequence)
          .append( " ")
          .append( row.col_4)
          .append( " ")
        .toString();
  default:
           return 
       new StringBuffer(" :")
          .append( row.mass)
          .append( " ").append( " :")
          .append( row.position)
          .append( " ").append( " :")
          .append( row.sequence)
          .append( " ").append( " :")
          .append( row.col_4)
          .append( " ")
        .toString();
 }
  }


}

public Sight.Result resultFromString (String response) throws Exception {
 Result result = new Result();
 // The cast succeeds only if the parent builds the array with Record as its element type.
 result.a = (Record[])createResultArray(response);
 return result;
}

// End CodeGen

  public PeptideMass() {
   // These inherited parsing options are set in the constructor, so Public has them before its
   // first request.
   ignoreFirstLine  = true;
   ignoreLastLine   = false;
   table_position   = "2";

   setDescription ("");
   setFormURL ("http://www.expasy.org/cgi-bin/peptide-mass.pl"); //Accessible URL
   setMasterURL ("http://www.expasy.org/tools/peptide-mass.html");
  preScan = new preScan ();
  }

  public static Agent getAvailableAgent () {
   return Public;
  }

  public static void main (String[] args) {
     Pind.showConsoles ();
     try {
         Request request = getDefaultRequest ();
 request.Protein = "MPSSGRALLDSPLDSGSLTSLDSSVFCSEGEGEPLALGDCFTVNVGGSRFVLSQQALSCFPHTRLGKLAVVVASYRRPGALAAVPSPLELCDDANPVDNEYFFDRSSQAFRYVLHYYRTGRLHVMEQLCALSFLQEIQYWGIDELSIDSCCRDRYFRRKELSETLDFKKDTEDQESQHESEQDFSQGPCPTVRQKLWNILEKPGSSTAARIFGVISIIFVVVSIINMALMSAELSWLDLQLLEILEYVCISWFTGEFVLRFLCVRDRCRFLRKVPNIIDLLAILPFYITLLVESLSGSQTTQELENVGRIVQVLRLLRALRMLKLGRHSTGLRSLGMTITQCYEEVGLLLLFLSVGISIFSTVEYFAEQSIPDTTFTSVPCAWWWATTSMTTVGYGDIRPDTTTGKIVAFMCILSGILVLALPIAIINDRFSACYFTLKLKEAAVRQREALKKLTKNIATDSYISVNLRDVYARSIMEMLRLKGRERASTRSSGGDDFWF";

   // Any exception from submitting, fetching or casting the result to this Result class is caught
   // below and printed with its stack trace.
   Sight.Agents.Request submission = request.submit();
         Result result = (Result)submission.getResult();
         System.out.println (result.getReport (2));

     }catch (Exception e) {
    if (e != null)
     System.out.println (e.getMessage ());
         e.printStackTrace();
     }
 }

  static Class classForName(String className) {
   try {
    // ClassNotFoundException is rethrown as NoClassDefFoundError, which is unchecked, so
    // getRecordClass needs no throws clause.
    return Class.forName (className);
   }catch (ClassNotFoundException e) {
    throw new NoClassDefFoundError ( e.getMessage() );
   }
  }
}
