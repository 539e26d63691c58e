/*
 * Runs a local search command whose XML output is reduced to one record per Hit element. The
 * request holds the command line and a sequence, and getFormParameters sends them as two map
 * entries. The XML-based parent uses the stylesheet returned by getXSLT, which is kept in a
 * comment block of this source and fetched by tag name at run time. createRecord reads six named
 * fields from each record node, and resultFromDocument collects the records into a Result.
 */
package test;

import Sight.Agents.Agent;
import Sight.Agents.Prototypes.xml_based_agent;
import Sight.Agents.Redirectors.preScan;
import Sight.Structures.AMap;
import Sight.dds.Records;
import Sight.dds.dField;
import Sight.dds.dStructure;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class microBlast extends xml_based_agent implements Serializable {

public static microBlast Public = new microBlast ();

// Start CodeGen
protected AMap getFormParameters(Object req) {
 // Any object other than this class's Request fails the cast with ClassCastException.
 Request request = (Request) req;
 AMap map = new AMap();
map.add( "exe:command", request.Exe_command);
// The sequence is sent under a key with a "fastaf" prefix, and the command line under an "exe"
// prefix.
map.add( "fastaf:-i", request.Fastaf__i);
 return map;
}

public static Request getDefaultRequest () {
 return Public.getRequest();
}
private Request getRequest() { 
 return new Request();
}
public class Request extends Sight.Request implements Serializable {
 /**
  * Both fields have defaults that mirror getRequestDds, so main can submit the default request
  * without setting anything.
  */
 public String Exe_command= "blastall -p blastp -d F:\\Blast\\dx\\K.aa -m 7"; public String Fastaf__i= "KKVIINTWHSFVNIPNVVGPDVEKEITRMENGACSSFSGDDDDSASMFEESETENPHARDSFRSNTHGSGQPSQREQYLP"; public Request () {
}

 public Sight.Agents.Request submit() {
  return Sight.Agents.Request.submit( Public, this, getKey() );
 }
 public Sight.Agents.Request submit(String key) {
  return Sight.Agents.Request.submit( Public, this, key );
 }
}
public dStructure getRequestDds () { 
 return new Records (false
  , new dField[] {
          new dField ("Exe_command", "CharSequence", "Command line", "blastall -p blastp -d F:\\Blast\\dx\\K.aa -m 7")
         ,new dField ("Fastaf__i", "CharSequence", null, "KKVIINTWHSFVNIPNVVGPDVEKEITRMENGACSSFSGDDDDSASMFEESETENPHARDSFRSNTHGSGQPSQREQYLP")
          }
  );
}

public dStructure getResultDds () { 
 return new Records (true
  , new dField[] {
         new dField ("Hit_num", "CharSequence", null, "")
        ,new dField ("Hit_id", "CharSequence", null, "")
        ,new dField ("Hit_def", "CharSequence", null, "")
        ,new dField ("Hit_accession", "CharSequence", null, "")
        ,new dField ("Hit_len", "CharSequence", null, "")
        ,new dField ("Hit_hsps", "CharSequence", null, "")
          }
  );
}
/**
 * Each field is looked up by element name, so these names must match the child elements the
 * stylesheet writes inside each Sight-record.
 */
public Sight.Record createRecord (Node xml) {
 Record Hit = new Record();
      Hit.Hit_num = getXMLField("Hit_num", xml);
      Hit.Hit_id = getXMLField("Hit_id", xml);
      Hit.Hit_def = getXMLField("Hit_def", xml);
      Hit.Hit_accession = getXMLField("Hit_accession", xml);
      Hit.Hit_len = getXMLField("Hit_len", xml);
      // Hit_hsps holds the stylesheet's count(Hit_hsps/Hsp), not the HSP contents, so a hit with
      // three Hsp elements gives "3".
      Hit.Hit_hsps = getXMLField("Hit_hsps", xml);
   return Hit;

}
 public static class Record 
  extends Sight.Record implements Serializable { 
      public CharSequence Hit_num ;//Hit_num
      public CharSequence Hit_id ;//Hit_id
      public CharSequence Hit_def ;//Hit_def
      public CharSequence Hit_accession ;//Hit_accession
      public CharSequence Hit_len ;//Hit_len
      public CharSequence Hit_hsps ;//Hit_hsps

};
public Class getRecordClass () { 
// The Record class is resolved once and kept in the static field for later calls.
return ( recordClass == null ? 
 recordClass = classForName("test.microBlast$Record")
 : recordClass 
);
}
static Class recordClass;

public Sight.Result resultFromDocument (Document dom) throws Exception {
 Result result = new Result();
 // The cast succeeds only if the parent builds the array with Record as its element type.
 result.a = (Record[])createResultArray(dom);
 return result;
}
public String getXSLT () { 
 // The argument names the tag that wraps the stylesheet in the comment below, so renaming one
 // means renaming the other.
 return getXMLFromSelf("Sight:xml-xsl-insert-1");
} 
// This insert will be loaded runtime:
/* <Sight:xml-xsl-insert-1>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:template match="/">
<Sight-result><xsl:apply-templates select="//Hit"/></Sight-result>
</xsl:template>
<xsl:template match="Hit">
<Sight-record>
<Hit_num><xsl:value-of select="Hit_num"/></Hit_num>
<Hit_id><xsl:value-of select="Hit_id"/></Hit_id>
<Hit_def><xsl:value-of select="Hit_def"/></Hit_def>
<Hit_accession><xsl:value-of select="Hit_accession"/></Hit_accession>
<Hit_len><xsl:value-of select="Hit_len"/></Hit_len>
<Hit_hsps><xsl:value-of select="count(Hit_hsps/Hsp)"/></Hit_hsps>
</Sight-record>
</xsl:template>
</xsl:stylesheet>
</Sight:xml-xsl-insert-1> */

 public static class Result 
  extends Sight.Result implements Serializable { 
   public Record[] a;

public CharSequence getReportForRecord (Object object, int level) {
 Record row = (Record) object;
 // Levels 0 and 1 produce the same space-separated text, and any other level prefixes each of the
 // six fields with " : ".
 switch ( level ) {
  case 0:
           return 
       new StringBuffer("")
          .append( row.Hit_num)
          .append( " ")
          .append( row.Hit_id)
          .append( " ")
          .append( row.Hit_def)
          .append( " ")
          .append( row.Hit_accession)
          .append( " ")
          .append( row.Hit_len)
          .append( " ")
          .append( row.Hit_hsps)
          .append( " ")
        .toString();
  case 1:
           return 
       new StringBuffer("")
          .append( row.Hit_num)
          .append( " ")
          .append( row.Hit_id)
          .append( " ")
          .append( row.Hit_def)
          .append( " ")
          .append( row.Hit_accession)
          .append( " ")
          .append( row.Hit_len)
          .append( " ")
          .append( row.Hit_hsps)
          .append( " ")
        .toString();
  default:
           return 
       new StringBuffer(" : ")
          .append( row.Hit_num)
          .append( " ").append( " : ")
          .append( row.Hit_id)
          .append( " ").append( " : ")
          .append( row.Hit_def)
          .append( " ").append( " : ")
          .append( row.Hit_accession)
          .append( " ").append( " : ")
          .append( row.Hit_len)
          .append( " ").append( " : ")
          .append( row.Hit_hsps)
          .append( " ")
        .toString();
 }
  }
}

// End CodeGen

  public microBlast() {
   setDescription ("");
   setFormURL (""); //Accessible URL
   setMasterURL ("");
  preScan = new preScan ();
  cn_maxConnectionLength= 80000000;
  }

  public static Agent getAvailableAgent () {
   return Public;
  }

  static Class classForName(String className) {
   try {
    // A missing class surfaces as NoClassDefFoundError, an unchecked error, so callers need no
    // handler.
    return Class.forName (className);
   }catch (ClassNotFoundException e) {
    throw new NoClassDefFoundError ( e.getMessage() );
   }
  }

  public static void main (String[] args) {
     try {
         Request request = getDefaultRequest ();

        // Here we store the request used to obtain the result
     Sight.Agents.Request submission = request.submit();
      // The cast fails if the agent returns a result of another class, and the outer handler then
      // prints it.
      Result result = (Result) submission.getResult();
          
   try {
    // The report comes from the agent rather than from the Result. An
    // UnsupportedOperationException here is caught on its own, so only its message prints and the
    // outer stack trace is skipped.
    String report = getAvailableAgent().getReport (result, 2);  
          System.out.println ("Report: " + report);
   }catch (UnsupportedOperationException u) {
    System.out.println ( u.getMessage() );
   }

     }catch (Exception e) {
    if (e != null)
     System.out.println (e.getMessage ());
         e.printStackTrace();
     }
 }
}
