/*
 * Gets an NCBI Entrez record as XML for the Request Id and reduces it to one Record per Seq-entry.
 * getXSLT reads a stylesheet stored in the comment block at the end of the class. That stylesheet
 * turns each Seq-entry into a Sight-record holding the set class, organism name, nucleotide
 * sequence and protein sequence. createRecord reads those elements by name from each record node,
 * and resultFromDocument collects the records through createResultArray. The constructor raises
 * the connection length limit, because these XML files are much larger than FASTA.
 */
package impl.sequence_readers;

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

/**
  * Reads the sequence decription in XML.
  * This reader gets more information about the sequence,
  * but downloads much larger files.
  */
public class xmlReaderNCBI extends xml_based_agent implements Serializable
{
 public class Request extends Sight.Request implements Serializable
 {
  public String Id="NM_000068";
  public Request(){};
  public Sight.Agents.Request submit()
  {
   return Sight.Agents.Request.submit(
             Public,
             this,getKey());
  }
  public Sight.Agents.Request submit(String key)
  {
   return Sight.Agents.Request.submit(
             Public,
             this,key);
  }
 }

 public static class Result extends Sight.Result implements Serializable
 {
  public Record[] a;
  /**
   * Level 0 gives class and organism. Level 1 adds the sequence lengths in bases and residues.
   * Other levels show both sequences in textareas.
   */
  public CharSequence getReportForRecord(Object ro,int level)
  {
   Record r=(Record)ro;
   switch( level)
   {
    case 0:
        return ""+r.Bioseq_set_class+" "+
               r.Bioseq_set_class_value+" "+
               r.Org_ref_taxname;
    case 1:
        return ""+r.Bioseq_set_class+" "+
               r.Bioseq_set_class_value+" "+
               r.Org_ref_taxname+
               " RNA:"+r.RNA_sequence.length()+"bp "+
               "Protein:"+r.Protein_sequence.length()+" aa";
    default:
        return " : "+r.Bioseq_set_class+" "+
               " : "+r.Bioseq_set_class_value+" "+
               " : "+r.Org_ref_taxname+" "+
               " : <textarea>"+r.RNA_sequence+"</textarea> "+
               " : <textarea>"+r.Protein_sequence+"</textarea> ";
   }
  }
 }

  /**
   * The parameter must be an xmlReaderNCBI.Request; the viewer prefix asks for the XML view in
   * text form.
   */
  protected AMap getFormParameters(Object parameter)
  {
   Request request=(Request)parameter;
   AMap cgi_parameters=new AMap();
   cgi_parameters.add("url:identifier",request.Id);
   cgi_parameters.add("connect:master","http://www.ncbi.nlm.nih.gov/entrez/");
   cgi_parameters.add("connect:action","get");
   cgi_parameters.add("url:prefix","http://www.ncbi.nlm.nih.gov/entrez/viewer.fcgi?view=xml&txt=on&val=");
   cgi_parameters.add("url:suffix","");
   return cgi_parameters;
  }

  public static Request getDefaultRequest()
  {
   return Public.getRequest();
  }

  private Request getRequest()
  {
   return new Request();
  }


  public dStructure getRequestDds()
  {
   return new Records(false,new dField[]{
       new dField( "Id","CharSequence",null,"NM_000068") });
  }

    public dStructure getResultDds()
  {
   return new Records(true,new dField[]{
    new dField( "Bioseq_set_class","CharSequence",null,""),
    new dField( "Bioseq_set_class_value","CharSequence",null,""),
    new dField( "Org_ref_taxname","CharSequence",null,""),
    new dField( "RNA_sequence","CharSequence",null,""),
    new dField( "Protein_sequence","CharSequence",null,"")
    });
  }

  public static class Record extends Sight.Record implements Serializable
  {
    public CharSequence Bioseq_set_class;
    public CharSequence Bioseq_set_class_value;
    public CharSequence Org_ref_taxname;
    public CharSequence RNA_sequence;
    public CharSequence Protein_sequence;
  }


  public Sight.Record createRecord(Node xml)
  {
   Record r=new Record();
   // The stylesheet writes the Bioseq-set_class element with the same source value as both its
   // text and its value attribute, so these two fields read the same data.
   r.Bioseq_set_class=getXMLField("Bioseq-set_class",xml);
   r.Bioseq_set_class_value=getXMLField("Bioseq-set_class&value",xml);
   r.Org_ref_taxname=getXMLField( "Org-ref_taxname",xml);
   // IUPACna holds the nucleotide sequence and NCBIeaa the protein sequence, as copied by the
   // stylesheet from anywhere inside the Seq-entry.
   r.RNA_sequence=getXMLField( "IUPACna",xml);
   r.Protein_sequence=getXMLField("NCBIeaa",xml);
   return r;
  }

  

  /**
   * Demonstration run for the default Id. An UnsupportedOperationException from getReport is
   * caught on its own, so its message is printed without a stack trace.
   */
  public static void main(String[] A)
  {

  try {
  Request request=getDefaultRequest();
  Sight.Agents.Request submission=request.submit();
  Result response=(Result)submission.getResult();
  try
  {
  String s=getAvailableAgent().getReport(response,2);
  System.out.println("Report: "+s);
  }
  catch( java.lang.UnsupportedOperationException ui) {System.out.println(ui.getMessage());}
  }
  catch( Exception e)
  {
    if(e!=null)
      System.out.println(e.getMessage());
    e.printStackTrace();
  }

  }

  public static xmlReaderNCBI Public=new xmlReaderNCBI();
  public xmlReaderNCBI()
  {
   setDescription("Reads the sequence decription in XML. This reader gets more " +
"information about the sequence, but downloads much larger files.");
   setFormURL("http://www.ncbi.nlm.nih.gov/entrez/");
   setMasterURL("http://www.ncbi.nlm.nih.gov/entrez/");
   preScan=new preScan();
   // The limit is raised so that large XML records can be downloaded in full.
   cn_maxConnectionLength=80000000;
  }

  public static Agent getAvailableAgent()
  {
   return Public;
  }

  public java.lang.Class getRecordClass()
  { 
  return recordClass==null?(recordClass=classForName("impl.sequence_readers.xmlReaderNCBI$Record")):recordClass;
  }

  /**
   * The cast assumes createResultArray builds its array from getRecordClass, so its elements are
   * xmlReaderNCBI.Record.
   */
  public Sight.Result resultFromDocument(Document document) throws Exception
  {
   Result result=new Result();
   result.a=(Record[])createResultArray(document);
   return result;
  }

  public String getXSLT()
  {
   // Returns the text between the Sight:xml-xsl-insert-1 tags in the comment below. The stylesheet
   // matches each Seq-entry under the Bioseq-set path and wraps the records in a Sight-result
   // root.
   return getXMLFromSelf("Sight:xml-xsl-insert-1");
  }
// This insert will be loaded runtime:
/* <Sight:xml-xsl-insert-1>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:template match="/">
<Sight-result><xsl:apply-templates select="/Bioseq-set/Bioseq-set_seq-set/Seq-entry"/></Sight-result>
</xsl:template>
<xsl:template match="Seq-entry">
<Sight-record>
<Bioseq-set_class value="{.//Bioseq-set_class/@value}"><xsl:value-of select=".//Bioseq-set_class/@value"/></Bioseq-set_class>
<Org-ref_taxname><xsl:value-of select=".//Org-ref_taxname"/></Org-ref_taxname>
<IUPACna><xsl:value-of select=".//IUPACna"/></IUPACna>
<NCBIeaa><xsl:value-of select=".//NCBIeaa"/></NCBIeaa>
</Sight-record>
</xsl:template>
</xsl:stylesheet>
</Sight:xml-xsl-insert-1> */

  static java.lang.Class recordClass;
  /**
   * Turns ClassNotFoundException into an unchecked error, so getRecordClass needs no throws
   * clause.
   */
  static java.lang.Class classForName(String name)
  {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException cnfe) {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }

}
