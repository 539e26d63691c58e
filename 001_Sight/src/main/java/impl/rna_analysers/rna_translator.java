/*
 * Sends a nucleotide sequence to a remote translation form and collects one record per reading
 * frame from the HTML reply. getFormParameters posts the sequence with a compact output option.
 * The signatures set in the constructor locate the results, then take each frame's title and its
 * preformatted block. fillRecord stores the title and the sequence with markup removed, and Result
 * shows records only at levels other than 0 and 1.
 */
package impl.rna_analysers;

import Sight.Agents.Agent;
import Sight.Agents.Prototypes.sightGeneratedAgent;
import Sight.Agents.Prototypes.signatureBasedAgent;
import Sight.Agents.Redirectors.preScan;
import Sight.Agents.util.Pind;
import Sight.Structures.AMap;
import Sight.dds.Records;
import Sight.dds.dField;
import Sight.dds.dStructure;

import java.io.Serializable;

/**
* Translates a nucleotide sequence to a protein sequence.
* ExPASy
* http://www.expasy.ch/cgi-bin/dna_aa
*/
 public class rna_translator extends signatureBasedAgent implements Serializable
{
//////////////////////////////////////////////////////////////////////////////
 public class Request extends Sight.Request implements Serializable
  {
  
  /**
   * Has no default value and is posted as pre_text.
   */
  public String Sequence;

                   public Request()
   {
   }

  public Sight.Agents.Request submit()
  {
  // Routes through Public, not the enclosing instance.
  return Sight.Agents.Request.submit(rna_translator.Public,this,getKey());
  }
 public Sight.Agents.Request submit(String key)
  {
  return Sight.Agents.Request.submit(rna_translator.Public,this,key);
  }
  }
//////////////////////////////////////////////////////////////////////////////
 public static class Result extends Sight.Result implements Serializable
  {
  public Record[] a;


  	///////////////////////////////////////////////////////////////////////////  

  	public  CharSequence getReportForRecord(Object ro,int level)
  	 {
	  // Levels 0 and 1 give empty text, so short reports show nothing per record. Any other level
	  // gives the frame title, a line break and the sequence in a three-row, 80-column textarea.
	  final Record r=(Record) ro;
	  switch(level)
	   {
	   case 0:return "";
	   case 1:return "";
	   default:return r.Frame+"<br><textarea rows=\"3\" cols=\"80\">"+r.Sequence+"</textarea>";
	   }
  	 }
 	///////////////////////////////////////////////////////////////////////////
  }
//////////////////////////////////////////////////////////////////////////////
 	public static class Record extends Sight.Record implements Serializable
 	 {
    /**
     * Frame holds the text caught by the first signature, and Sequence holds the cleaned text from
     * the second.
     */
    public CharSequence Frame;

    public CharSequence Sequence;
 	}
//////////////////////////////////////////////////////////////////////////////
 	public Sight.Record createRecord(String[] row) throws Exception
 	 {
 	return fillRecord(row);
 	 }
//////////////////////////////////////////////////////////////////////////////
 	Record fillRecord(String[] fields) throws Exception
 	 {
 	Record r=new Record();

					// fields[0] comes from the text between "\">" and "</A><BR>", and fields[1]
					// from the PRE block. noHtml runs before getPlainSequence, so tags inside the
					// block are removed first.
					r.Frame=fields[0];
					r.Sequence=sightGeneratedAgent.getPlainSequence(noHtml(fields[1]));

 	return r;
 	 }
//////////////////////////////////////////////////////////////////////////////
 	public Sight.Result resultFromString(String htmlString) throws Exception
  	{
  	Result r=new Result();
  	// The cast holds only if createResultArray returns an actual Record[].
  	r.a=(Record[])createResultArray(htmlString);
  	return r;
 	}
//////////////////////////////////////////////////////////////////////////////
  public dStructure getResultDds()
   {
    // Names match Record's two fields.
    return new Sight.dds.Records(true,
    new dField[]
    {
    new dField("Frame","CharSequence",null,""),
    new dField("Sequence","CharSequence",null,"")
    });

   }
//////////////////////////////////////////////////////////////////////////////
 public dStructure getRequestDds()
  {
 return new Records(false,
  new dField[]
  {
  new dField("Sequence","CharSequence",null,"")
  });

  }
//////////////////////////////////////////////////////////////////////////////
 protected AMap getFormParameters(Object req)
  {
  final Request request=(Request)req;
  AMap map= new AMap();
  // The connect: keys set target, method and master page, matching the setFormURL and setMasterURL
  // calls in the constructor. pre_text and output are the posted fields.
  map.add("connect:url", "http://www.expasy.ch/cgi-bin/dna_aa");
  map.add("connect:action", "POST");
  map.add("connect:master", "http://www.expasy.ch/tools/dna.html");
  map.add("pre_text", request.Sequence);
  // The output value is the literal option text, with its quotes escaped in Java.
  map.add("output", "Compact (\"M\", \"-\", no spaces)");
     return map;
  }
//////////////////////////////////////////////////////////////////////////////
 static Class recordClass;
//////////////////////////////////////////////////////////////////////////////
 public Class getRecordClass()
  {
  // Caches the Record class on the first call; the name must match the nested class's binary name.
  return recordClass==null?recordClass=classForName("impl.rna_analysers.rna_translator$Record"):recordClass;
  }
//////////////////////////////////////////////////////////////////////////////
 static public rna_translator Public=new rna_translator();
//////////////////////////////////////////////////////////////////////////////
 static public Agent getAvailableAgent()
  {
  return Public;
  }
//////////////////////////////////////////////////////////////////////////////
 static public Request getDefaultRequest()
  {
  // Returns a fresh Request bound to Public, with no sequence set.
  return Public.getRequest();
  }
//////////////////////////////////////////////////////////////////////////////
 private Request getRequest()
  {
  return new Request();
  }
//////////////////////////////////////////////////////////////////////////////
 public  rna_translator()
  {

  // Parsing starts after the far_start text and then after the top line, and with bottom null no
  // end marker is set. Each row takes two fields in this order: the text between "\">" and
  // "</A><BR>" as the frame title, then the PRE block as its sequence, as fillRecord expects.
  signatures=new Sight.tools.xSignature.multiSignatures();
  signatures.far_start="Translate Tool - Results of translation";
  signatures.top="Please select one of the following frames:<P>";
  signatures.bottom=null;
  signatures.signatures=
  	  new Sight.tools.xSignature.Signature[]
	  {
	   new Sight.tools.xSignature.Signature("\">","</A><BR>"),
	   new Sight.tools.xSignature.Signature("<PRE>","</PRE>")
	  };

  setDescription("Translates a nucleotide sequence to a protein sequence, ExPASy.");

  this.setFormURL("http://www.expasy.ch/cgi-bin/dna_aa");
  this.setMasterURL("http://www.expasy.ch/tools/dna.html");

  preScan=new preScan();

  }
//////////////////////////////////////////////////////////////////////////////
  public static void main(String[] args)
  {
  // Demonstration: opens the console windows, submits a request and prints the level-2 report, the
  // level at which records show.
  Pind.showConsoles();

  try
    {
    Request request=getDefaultRequest();
    request.Sequence="";

    Sight.Agents.Request entry=request.submit();

    Result response=(Result) entry.getResult();

    System.out.println(response.getReport(2));

    }
   catch(Exception exc)
    {
    if(exc!=null)System.out.println(exc.getMessage());
    exc.printStackTrace();
    }
  }
////////////////////////////////////////////////////////////////////////////

 static Class classForName(String className)
  {
  try
   {
   // Wraps the checked exception as an unchecked error, so getRecordClass need not declare it.
   return Class.forName(className);
   }
  catch(ClassNotFoundException e )
   {
   throw new NoClassDefFoundError(e.getMessage());
   }
  }
////////////////////////////////////////////////////////////////////////////
 }
