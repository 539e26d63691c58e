/*
 * Gets a FASTA text from NCBI Entrez for an accession number and splits it into the header line
 * and the sequence. getFormParameters gives the base agent the Id with a viewer prefix asking for
 * plain-text FASTA. resultFromString parses the returned text into a single Record. Text with more
 * than one entry, or without a '>' marker, is rejected with a FatalAgentException. Requests are
 * submitted to the shared Public instance.
 */
package impl.sequence_readers;

import Sight.Agents.Agent;
import Sight.Agents.Prototypes.sightGeneratedAgent;
import Sight.Agents.util.FatalAgentException;
import Sight.Agents.util.Pind;
import Sight.Structures.AMap;
import Sight.dds.Records;
import Sight.dds.dField;
import Sight.dds.dStructure;

import java.io.Serializable;

/**
 * Reads sequence and fasta header from NCBI database using given accession number.
 */
public class fastaReaderNCBI extends sightGeneratedAgent implements Serializable
{

  public class Request extends Sight.Request implements Serializable
  {
   public String Id="XP_134428";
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
    * Levels 0 and 1 show only the header; higher levels add the sequence in an HTML textarea.
    */
   public CharSequence getReportForRecord(Object RO,int level)
   {
    Record R=(Record)RO;
    switch( level)
    {
     case 0: return ""+R.Header+" ";
     case 1: return ""+R.Header+" ";
     default:return R.Header+"<br><textarea rows=\"3\" cols=\"80\">"+R.Sequence+"</textarea>";
    }
   }
  }


  /**
   * The parameter must be a fastaReaderNCBI.Request; its Id is placed after a prefix that asks the
   * viewer for text FASTA output.
   */
  protected AMap getFormParameters(Object parameter)
  {
   Request r=(Request)parameter;
   AMap cgi_parameters=new AMap();
   cgi_parameters.add("url:identifier",r.Id);
   cgi_parameters.add("connect:master","http://www.ncbi.nlm.nih.gov/entrez/");
   cgi_parameters.add("connect:action","get");
   cgi_parameters.add("url:prefix","http://www.ncbi.nlm.nih.gov/entrez/viewer.fcgi?txt=on&view=fasta&val=");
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

  public String getFormURL()
  {
   return "";
  }

  public String getMasterURL()
  {
   return "http://www.ncbi.nlm.nih.gov/entrez/";
  }

   public dStructure getRequestDds()
  {
   return new Records(false,new dField[]{
    new dField( "Id","CharSequence",null,"XP_134428")  });
  }


  public dStructure getResultDds()
  {
   return new Records(true,new dField[]{
       new dField( "Header","CharSequence",null,""),
       new dField( "Sequence","CharSequence",null,"") });
  }

  public static class Record extends Sight.Record implements Serializable
  {
    public CharSequence Header;
    public CharSequence Sequence;
  }

  static java.lang.Class classForName(String name)
  {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException cnfe) {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }

    public java.lang.Class getRecordClass()
    { 
    // Resolves the nested Record class once and keeps it in the static field.
    return recordClass==null?(recordClass=classForName("impl.sequence_readers.fastaReaderNCBI$Record")):recordClass;
    }

  static java.lang.Class recordClass;

  /**
   * For ">XP_1 desc\nMKVL\nLL\n", first is 0 and eol is 10. Header becomes ">XP_1 desc", keeping
   * the '>', and the rest is passed to getPlainSequence.
   */
  public Sight.Result resultFromString(String text) throws Exception
  {
   try {
    Result result=new Result();
	int first=text.indexOf(">");
	int eol=text.indexOf("\n");
	// Any '>' after the end of the first line marks a second entry, which is rejected rather than
	// silently dropped.
	if( text.indexOf(">",eol)>=0) throw new FatalAgentException("Multiple entries not supported.");
    Record r=new Record();
	r.Header=text.substring(first,eol).trim();
	r.Sequence=getPlainSequence(text.substring(eol+1));
    result.a=new Record[]{r};
    return result;
   }
   catch( IndexOutOfBoundsException exc){throw new FatalAgentException("Not a FASTA format.");}
  }

  
  public static fastaReaderNCBI Public=new fastaReaderNCBI();
  public fastaReaderNCBI()
  {
   setDescription("Reads sequence and fasta header from NCBI database using given accession number");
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
