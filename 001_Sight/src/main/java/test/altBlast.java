/*
 * Runs a local command through an agent whose request carries a protein sequence for the -i input
 * and the command line itself, both with defaults. getFormParameters passes these two values as
 * map entries. The constructor configures the signatures that the preformatted-response parent
 * uses on the command's output. createRecord then turns each three-column row into a Record, and
 * resultFromString gathers the rows into a Result, with all submissions going through the shared
 * Public instance.
 */
package test;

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

/**
* altBlast is an agent which runs a blastall command and reads its preformatted output.
*/

public class altBlast extends preformattedResponseAgent implements Serializable {

public static altBlast Public = new altBlast ();

// Start CodeGen
protected AMap getFormParameters(Object req) {
 // A non-Request argument fails here with ClassCastException.
 Request request = (Request) req;
 AMap map = new AMap();
// The sequence goes under a file-prefixed key and the command under an exe-prefixed key, and only
// these two entries are sent.
map.add( "file:-i", request.File__i);
map.add( "exe:command", request.Exe_command);
 return map;
}

public static Request getDefaultRequest () {
 return Public.getRequest();
}

private Request getRequest () {
 return new Request ();
}

public class Request extends Sight.Request implements Serializable {
 /**
  * Both fields have defaults, so the request built by getDefaultRequest can be submitted
  * unchanged, as main does. The same defaults appear in getRequestDds.
  */
 public String File__i= "KKVIINTWHSFVNIPNVVGPDVEKEITRMENGACSSFSGDDDDSASMFEESETENPHARDSFRSNTHGSGQPSQREQYLP"; public String Exe_command= "blastall -p blastp -d F:\\Blast\\dx\\K.aa -m 6"; public Request () {
}

 public Sight.Agents.Request submit() {
  // Submission always targets Public, whatever instance encloses the request.
  return Sight.Agents.Request.submit( Public, this, getKey() );
 }
 public Sight.Agents.Request submit(String key) {
  return Sight.Agents.Request.submit( Public, this, key );
 }
}


public dStructure getRequestDds () { 
 return new Records (false
  , new dField[] {
          new dField ("File__i", "CharSequence", null, "KKVIINTWHSFVNIPNVVGPDVEKEITRMENGACSSFSGDDDDSASMFEESETENPHARDSFRSNTHGSGQPSQREQYLP")
         ,new dField ("Exe_command", "CharSequence", "Command line", "blastall -p blastp -d F:\\Blast\\dx\\K.aa -m 6")
          }
  );
}

public dStructure getResultDds () { 
 // Three result fields, matching the three columns set on the signatures and the three indexes
 // fillRecord reads.
 return new Records (true
  , new dField[] {
         new dField ("field_1", "CharSequence", null, "")
        ,new dField ("field_2", "CharSequence", null, "")
        ,new dField ("field_3", "CharSequence", null, "")
          }
  );
}

 public static class Record 
  extends Sight.Record implements Serializable { 
  public Record() {
  }
      public CharSequence field_1 ;//field_1
      public CharSequence field_2 ;//field_2
      public CharSequence field_3;//field_3
};

public Sight.Record createRecord (String[] fields) throws Exception {
 return fillRecord ( fields );}
public Class getRecordClass () { 
// The Record class is loaded on the first call and then served from the static cache.
return ( recordClass == null ? 
 recordClass = classForName("test.altBlast$Record")
 : recordClass 
);
}
static Class recordClass;

Record fillRecord(String[] fields) throws Exception {
 Record _r = new Record ();
 // Each row needs at least three entries; with fewer, indexing throws
 // ArrayIndexOutOfBoundsException.
 _r.field_1 = fields[0];
 _r.field_2 = fields[1];
 _r.field_3 = fields[2];
 
 return _r;
}

 public static class Result 
  extends Sight.Result implements Serializable { 
   public Record[] a;

public CharSequence getReportForRecord (Object object, int level) {
 Record row = (Record) object;
 // Levels 0 and 1 give the same space-separated text, and any other level puts " : " before each
 // field. Fields "a", "b", "c" at level 2 give " : a  : b  : c ".
 switch ( level ) {
  case 0:
           return 
       new StringBuffer("")
          .append( row.field_1)
          .append( " ")
          .append( row.field_2)
          .append( " ")
          .append( row.field_3)
          .append( " ")
        .toString();
  case 1:
           return 
       new StringBuffer("")
          .append( row.field_1)
          .append( " ")
          .append( row.field_2)
          .append( " ")
          .append( row.field_3)
          .append( " ")
        .toString();
  default:
           return 
       new StringBuffer(" : ")
          .append( row.field_1)
          .append( " ").append( " : ")
          .append( row.field_2)
          .append( " ").append( " : ")
          .append( row.field_3)
          .append( " ")
        .toString();
 }
  }
}

public Sight.Result resultFromString (String response) throws Exception {
 Result result = new Result();
 result.a = (Record[])createResultArray(response);
 return result;
}

// End CodeGen

  public altBlast() {
    signatures = new multiSignatures ();
    signatures.far_start = null ;
    // The top and bottom signature strings are fixed text and far_start is left null. Columns is
    // 3, the same count as the Record fields and the result layout.
    signatures.top = "CNG1_CHICK CYCLIC ";
 signatures.bottom = ", CONE PHOTORECEPTOR";
 signatures.Columns = 3;

   setDescription ("");
   setFormURL (""); //Accessible URL
   setMasterURL ("");
  preScan = new preScan ();
  }

  public static Agent getAvailableAgent () {
   return Public;
  }

  public static void main (String[] args) {
     Pind.showConsoles ();
     try {
         Request request = getDefaultRequest ();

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
    return Class.forName (className);
   }catch (ClassNotFoundException e) {
    // Turning the checked exception into an unchecked error keeps getRecordClass free of a throws
    // clause.
    throw new NoClassDefFoundError ( e.getMessage() );
   }
  }
}
