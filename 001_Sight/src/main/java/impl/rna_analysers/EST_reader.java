/*
 * Fetches a sequence entry as XML from a remote database by its identifier and turns each sequence
 * record in it into a Record. getFormParameters reduces the requested Id to a bare number and
 * supplies the parts of a GET address. getXSLT supplies a stylesheet, embedded below in a source
 * comment, that rewrites each Bioseq holding nucleotide letters into a Sight-record element.
 * createRecord reads that element's children, and resultFromDocument gathers the records; requests
 * submit through the shared Public instance.
 */
package impl.rna_analysers;

import Sight.Agents.Agent;
import Sight.Agents.Prototypes.xml_based_agent;
import Sight.Agents.Redirectors.preScan;
import Sight.Structures.AMap;
import Sight.dds.Records;
import Sight.dds.dField;
import Sight.dds.dStructure;
import Sight.io.Output;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
* EST reader.
* http://www.ncbi.nlm.nih.gov/entrez/
*/
 public class EST_reader extends xml_based_agent implements Serializable
{
//////////////////////////////////////////////////////////////////////////////
 public class Request extends Sight.Request implements Serializable
  {
  
  /**
   * Also given as the field default in getRequestDds, so change both together. It may be a bare
   * number or the pipe-separated form handled in getFormParameters.
   */
  public String Id = "22519907";

                   public Request()
   {
   }

  public Sight.Agents.Request submit()
  {
  // Routes through Public, not the enclosing instance.
  return Sight.Agents.Request.submit(EST_reader.Public,this,getKey());
  }
 public Sight.Agents.Request submit(String key)
  {
  return Sight.Agents.Request.submit(EST_reader.Public,this,key);
  }
  }
//////////////////////////////////////////////////////////////////////////////
 public static class Result extends Sight.Result implements Serializable
  {
  public Record[] a;


  	///////////////////////////////////////////////////////////////////////////  

  	public  CharSequence getReportForRecord(Object ro,int level)
  	 {
	  // Builds a space-separated line and skips null fields. Id, Tissue and Cell appear at every
	  // level, Header from level 1, and Sequence from level 2 inside a textarea with no separating
	  // space.
	  final Record r=(Record) ro;
	  StringBuffer b=new StringBuffer();
	  if(r.Id!=null)b.append(r.Id);
	  if(r.Tissue!=null){b.append(' ');b.append(r.Tissue);}
	  if(r.Cell!=null){b.append(' ');b.append(r.Cell);}
	  if(level>=1)if(r.Header!=null){b.append(' ');b.append(r.Header);}
	  if(level>=2)if(r.Sequence!=null){b.append("<textarea>");b.append(r.Sequence);b.append("</textarea>");}
	  return b;
  	 }

 	///////////////////////////////////////////////////////////////////////////
  }
//////////////////////////////////////////////////////////////////////////////
 	public static class Record extends Sight.Record implements Serializable
 	 {
    public CharSequence Id;

    public CharSequence Header;

    public CharSequence Tissue;

    public CharSequence Sequence;

    public CharSequence Cell;
 	}
//////////////////////////////////////////////////////////////////////////////
 	public Sight.Record createRecord(Node xml)
 	 {
 	Record r=new Record();

					// Each field is read from the child element of the same name that the
					// stylesheet in getXSLT writes, so renaming one side means renaming the other.
					r.Id=getXMLField("Id",xml);
					r.Header=getXMLField("Header",xml);
					r.Tissue=getXMLField("Tissue",xml);
					r.Sequence=getXMLField("Sequence",xml);
					r.Cell=getXMLField("Cell",xml);

 	return r;
 	 }
//////////////////////////////////////////////////////////////////////////////
  public Sight.Result resultFromDocument(Document node) throws Exception
   {
   Result r=new Result();

	// The cast holds only if createResultArray returns an actual Record[].
	r.a=(Record[])createResultArray(node);

   return r;
   }
//////////////////////////////////////////////////////////////////////////////
  public dStructure getResultDds()
   {
    // Names match Record's fields, and no display labels are given.
    return new Sight.dds.Records(true,
    new dField[]
    {
    new dField("Id","CharSequence",null,""),
    new dField("Header","CharSequence",null,""),
    new dField("Tissue","CharSequence",null,""),
    new dField("Sequence","CharSequence",null,""),
    new dField("Cell","CharSequence",null,"")
    });

   }
//////////////////////////////////////////////////////////////////////////////
 public dStructure getRequestDds()
  {
 return new Records(false,
  new dField[]
  {
  new dField("Id","CharSequence",null,"22519907")
  });

  }
//////////////////////////////////////////////////////////////////////////////
 protected AMap getFormParameters(Object req)
  {
  final Request request=(Request)req;
  AMap map= new AMap();
  // Lowercasing lets "GI|" match the gi| marker, but it also lowercases the whole id. For
  // "GI|12345|gb|X" the code starts after "gi|" and stops at the next pipe, giving "12345". An Id
  // with no pipe, like the default, passes through as it is. A pipe with no gi| or no closing pipe
  // is logged, and null is returned instead of a map.
  String Gi=request.Id.toLowerCase();
  // Extract the number from an id of the form "gi|<number>|..."
  if(Gi.indexOf("|")>=0)
   {
   String left="gi|";
   int start=Gi.indexOf(left);
   if(start<0)
    {
    Output.e("EST_reader: Invalid gi: "+Gi);
    return null;
    }
   start+=left.length();
   int end=Gi.indexOf("|",start);
   if(end<0)
    {
    Output.e("EST_reader: Invalid gi: "+Gi);
    return null;
    }
   Gi=Gi.substring(start,end);
   }
  // The prefix ends in a val= parameter for this identifier and asks for the XML view that the
  // stylesheet reads.
  map.add("url:identifier",Gi);
  map.add("connect:master","http://www.ncbi.nlm.nih.gov/entrez/");
  map.add("connect:action","get");
  map.add("url:prefix","http://www.ncbi.nlm.nih.gov/entrez/viewer.fcgi?view=xml&txt=on&val=");
  map.add("url:suffix","");
     return map;
  }
//////////////////////////////////////////////////////////////////////////////
 public String getXSLT()
  {
  // Returns the stylesheet stored between the Sight:xml-xsl-insert-1 tags in the comment below. It
  // keeps only Bioseq elements that contain IUPACna and maps the gi, title, tissue-type and
  // cell-type subsources and the sequence to the record fields.
  return getXMLFromSelf("Sight:xml-xsl-insert-1");
  }
// This insert will be loaded runtime:
/* <Sight:xml-xsl-insert-1>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:template match="/">
<Sight-result><xsl:apply-templates select="//Bioseq[.//IUPACna]"/></Sight-result>
</xsl:template>
<xsl:template match="Bioseq">
<Sight-record>
<Id><xsl:value-of select="Bioseq_id/Seq-id/Seq-id_gi"/></Id>
<Header><xsl:value-of select="Bioseq_descr/Seq-descr/Seqdesc/Seqdesc_title"/></Header>
<Tissue><xsl:value-of select="Bioseq_descr//SubSource[SubSource_subtype/@value='tissue-type']/SubSource_name"/></Tissue>
<Sequence><xsl:value-of select=".//IUPACna"/></Sequence>
<Cell><xsl:value-of select="Bioseq_descr//SubSource[SubSource_subtype/@value='cell-type']/SubSource_name"/></Cell>
</Sight-record>
</xsl:template>
</xsl:stylesheet>
</Sight:xml-xsl-insert-1> */
//////////////////////////////////////////////////////////////////////////////
 static Class recordClass;
//////////////////////////////////////////////////////////////////////////////
 public Class getRecordClass()
  {
  // Caches the Record class on the first call; the name must match the nested class's binary name.
  return recordClass==null?recordClass=classForName("impl.rna_analysers.EST_reader$Record"):recordClass;
  }
//////////////////////////////////////////////////////////////////////////////
 static public EST_reader Public=new EST_reader();
//////////////////////////////////////////////////////////////////////////////
 static public Agent getAvailableAgent()
  {
  return Public;
  }
//////////////////////////////////////////////////////////////////////////////
 static public Request getDefaultRequest()
  {
  // Returns a fresh Request bound to Public, with the default Id.
  return Public.getRequest();
  }
//////////////////////////////////////////////////////////////////////////////
 private Request getRequest()
  {
  return new Request();
  }
///////////////////////////////////////////////////////////////////////////
 public  EST_reader()
  {

  setDescription("Reads NCBI EST records.");

  // Form and master addresses are the same page here.
  this.setFormURL("http://www.ncbi.nlm.nih.gov/entrez/");
  this.setMasterURL("http://www.ncbi.nlm.nih.gov/entrez/");

  preScan=new preScan();
  cn_maxConnectionLength=80000000;

  }
//////////////////////////////////////////////////////////////////////////////
 public static void main(String[] args)
  {
  try
    {
    // Demonstration: fetches the default Id and prints the level-2 report through the agent. An
    // UnsupportedOperationException from reporting is printed as a message rather than a stack
    // trace.
    Request request=getDefaultRequest();

    Sight.Agents.Request entry=request.submit();

    Result response=(Result) entry.getResult();
    try
     {
    String str=getAvailableAgent().getReport(response,2);

    System.out.println("Report: "+str);
    }
    catch(UnsupportedOperationException ui)
     {
     System.out.println(ui.getMessage());
     }

    }
   catch(Exception exc)
    {
    if(exc!=null)System.out.println(exc.getMessage());
    exc.printStackTrace();
    }
  }
//////////////////////////////////////////////////////////////////////////////
 static Class classForName(String className)
  {
  try
   {
   // Wraps the checked exception as an unchecked error, so callers need not declare it.
   return Class.forName(className);
   }
  catch(ClassNotFoundException e )
   {
   throw new NoClassDefFoundError(e.getMessage());
   }
  }
////////////////////////////////////////////////////////////////////////////
 }
