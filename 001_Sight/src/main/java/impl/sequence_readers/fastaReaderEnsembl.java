/*
 * Reads a protein entry from the Ensembl protein view page by peptide identifier. It cuts the
 * identifier, sequence, length, molecular weight and pI out of the HTML, using the delimiter pairs
 * set in the constructor. getFormParameters gives the base agent the Id with a fixed prefix.
 * resultFromString passes the downloaded HTML to createResultArray. createRecord turns one array
 * of extracted strings into a Record through fillRecord, which reads them by position in the same
 * order as the five signatures. Requests are submitted to the shared Public instance.
 */
package impl.sequence_readers;

import Sight.Agents.Agent;
import Sight.Agents.Prototypes.sightGeneratedAgent;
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

public class fastaReaderEnsembl extends signatureBasedAgent implements Serializable
{
 public class Request extends Sight.Request implements Serializable
 {
  /**
   * The default identifier lets main and getDefaultRequest run without any input.
   */
  public String Id="ENSP00000296184";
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
   * Level 0 shows Id and Length, level 1 adds Mw and Pi, and any higher level shows the Id with
   * the sequence in an HTML textarea.
   */
  public CharSequence getReportForRecord(Object RO,int level)
  {
   Record R=(Record)RO;
   switch( level)
   {
    case 0: return ""+R.Id+" "+R.Length+" ";
    case 1: return ""+R.Id+" "+R.Length+" "+R.Mw+" "+R.Pi+" ";
    default:return R.Id+"<br><textarea rows=\"3\" cols=\"80\">"+R.Sequence+"</textarea>";
   }
  }
 }


  /**
   * The parameter must be a fastaReaderEnsembl.Request. The Id is passed as the identifier, with
   * the peptide view prefix and an empty suffix, and the action is set to get.
   */
  protected AMap getFormParameters(Object parameter)
  {
   Request request=(Request)parameter;
   AMap cgi_parameters=new AMap();
   cgi_parameters.add("url:identifier",request.Id);
   cgi_parameters.add("connect:master","http://www.ensembl.org/Homo_sapiens/");
   cgi_parameters.add("connect:action","get");
   cgi_parameters.add("url:prefix","http://www.ensembl.org/Homo_sapiens/protview?peptide=");
   cgi_parameters.add("url:suffix","");
   return cgi_parameters;
  }

  /**
   * Request is an inner class, so the instance is created on Public, which serves as the enclosing
   * object.
   */
  public static Request getDefaultRequest()
  {
   return Public.getRequest();
  }

  private Request getRequest()
  {
   return new Request();
  }

  /**
   * No form is used; the target is built only from the parameters in getFormParameters.
   */
  public String getFormURL()
  {
   return "";
  }

  public String getMasterURL()
  {
   return "http://www.ensembl.org/Homo_sapiens/";
  }


    public dStructure getRequestDds()
    {
     return new Records(false,new dField[]
            {
             new dField( "Id","CharSequence",null,"ENSP00000296184")
            });
    }

    public dStructure getResultDds()
    {
     return new Records(true,new dField[]
            {
             new dField( "Id","CharSequence",null,""),
             new dField( "Sequence","CharSequence",null,""),
             new dField( "Length","CharSequence",null,""),
             new dField( "Mw","CharSequence",null,""),
             new dField( "Pi","CharSequence",null,"")
            });
    }


  public static class Record extends Sight.Record implements Serializable
  {
    public CharSequence Id;
    public CharSequence Sequence;
    public CharSequence Length;
    public CharSequence Mw;
    public CharSequence Pi;
  }

  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so
   * getRecordClass needs no throws clause.
   */
  static java.lang.Class classForName(String name)
  {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException cnfe) {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }

    public Sight.Record createRecord(String[]a) throws Exception
    {
    return fillRecord(a);
    } 
    
    public java.lang.Class getRecordClass()
    { 
    // Loads the nested Record class once by its binary name, with "$" before the nested name, and
    // keeps it in the static field for later calls.
    return recordClass==null?(recordClass=classForName("impl.sequence_readers.fastaReaderEnsembl$Record")):recordClass;
    }

  static java.lang.Class recordClass;


  /**
   * The array must hold at least five strings (identifier, sequence, length, weight, pI); fewer
   * throw ArrayIndexOutOfBoundsException. Only the sequence has its HTML removed and is reduced to
   * plain letters; the other fields keep their text as extracted.
   */
  Record fillRecord(String[]a) throws Exception
  {
   Record r=new Record();
   r.Id=a[0];
   r.Sequence=sightGeneratedAgent.getPlainSequence(
   noHtml(a[1]));
   r.Length=a[2];
   r.Mw=a[3];
   r.Pi=a[4];
   return r;
  }

  public Sight.Result resultFromString(String html) throws Exception
  {
   
  Result result=new Result(); 
  // The cast assumes createResultArray builds its array from getRecordClass, so its elements are
  // fastaReaderEnsembl.Record.
  result.a=(Record[])createResultArray(html);
  return result;
  }


  
  public static fastaReaderEnsembl Public=new fastaReaderEnsembl();
  public fastaReaderEnsembl()
  {
   // Pages that contain the error text are treated as failures. Extraction starts after the
   // "Peptide sequence" cell and stops at the first indented FORM tag, with no top marker.
   signatures=new multiSignatures();
   signatures.errorCases=new String[]
     {"Ensembl Services Unavailable"};
   signatures.far_start=
     "<TD><B>Peptide sequence</B></TD>";
   signatures.top=null;
   signatures.bottom=
     "        <FORM";

    // Delimiters of identifier, sequence, length, weight and pI.
   signatures.signatures=new Signature[]
    {
     new Signature(
  "\n\t<TR>\n\t  <TD valign=\"top\"><BR><tt><small>&gt;",
        "<br />"),
     new Signature("<br />",
        "</small></tt><br /></TD>" +
        "\n\t  <td valign=\"top\">\n\t" +
        "\t<BR><B>Residues:</B>"),

     new Signature("</small></tt><br /></TD>" +
        "\n\t  <td valign=\"top\">\n\t" +
        "\t<BR><B>Residues:</B>",

     "<BR><B>MW:</B> "),

     new Signature("<BR><B>MW:</B> ",
     "<BR>\n<B>Avg. Res. Wt.:</B>"),

     new Signature("<BR>\n<B>pI:</B> ",
     "<BR>\n")
    };
   setDescription("Read sequences using Ensembl identifier");
   preScan=new preScan();
  }

  public static Agent getAvailableAgent()
  {
   return Public;
  }

  public static void main(String[] A)
  {
   Pind.showConsoles();
   try {
   Request request=getDefaultRequest();
   Sight.Agents.Request submission=request.submit();

   Result response=(Result)submission.getResult();

   System.out.println(response.getReport(2));
   }
   catch( Exception e)
   {
     if(e!=null)
       System.out.println(e.getMessage());
     e.printStackTrace();
   }

  }
}
