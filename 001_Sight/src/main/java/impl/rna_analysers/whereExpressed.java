/*
 * Finds where an RNA sequence is expressed. It runs a BLAST search of the sequence against the
 * human EST database through blastN_ncbi, then looks up each hit with EST_reader. The tissue and
 * cell names from every EST record are passed to two exprList collections, and their lists are
 * joined into text for a single result Record. go does all the work itself, so getFormParameters
 * and resultFromString are never reached. go returns null when the search yields null or no hits.
 * Requests are submitted to the shared Public instance.
 */
package impl.rna_analysers;

import Sight.Agents.Agent;
import Sight.Agents.Clones.Clone;
import Sight.Agents.Prototypes.Wrapper;
import Sight.Agents.Variants.sBlaster;
import Sight.Agents.util.Pind;
import Sight.Structures.AMap;
import Sight.dds.Records;
import Sight.dds.dField;
import Sight.dds.dStructure;

import impl.Blast.blastN_ncbi;

import java.io.Serializable;
import java.util.Iterator;

/**
 * Short report, where the provided RNA sequence is
 * expressed.
 */
public class whereExpressed extends Wrapper implements Serializable
{
 /**
  * The argument must be a whereExpressed.Request, or the cast on the query line fails. The method
  * returns null instead of an empty Result when nothing is found, so callers must check for null.
  */
 public Object go(Object a) throws Exception
 {
  // Blast RNA sequence against NCBI EST database.

  blastN_ncbi.Request blastRequest=
      blastN_ncbi.getDefaultRequest();
  // The BLAST request fields are strings: up to 150 descriptions, an expect cutoff of 1E-3 and a
  // word size of 15 against the human EST database.
  blastRequest.Database="est_human";
  blastRequest.Descriptions="150";
  blastRequest.Expect="1E-3";
  blastRequest.Word_size="15";
  blastRequest.Query=((Request)a).Sequence.toString();

  // The cast assumes the BLAST agent's result is an sBlaster.Result; a different type throws
  // ClassCastException out of go.
  sBlaster.Result Similar=(sBlaster.Result)blastRequest.submit().getResult();

  if( Similar==null)
  {
   p("null returned by similarity search");
   return null;
  }
  else
   if( Similar.a.length==0)
   {
    p("No similar sequences found in EST database.");
    return null;
   }
   else
    p("Similarity search returned "+Similar.a.length+" hits");

  // At this point we have hits. Feed them to EST_reader.

  EST_reader eAgent=new EST_reader();
  exprList Cells=new exprList();
  exprList Tissues=new exprList();

  // For each record in similar call eAgent
  // and combine information from different tissues
  // together.
  double E=1;
   // Each hit is looked up separately, so the cost grows with the number of hits, which is at most
   // the 150 descriptions requested above.
   for( int i=0;i<Similar.a.length;i++)
   {
    sBlaster.Record r=Similar.a[i];
    EST_reader.Request estRequest=EST_reader.getDefaultRequest();
    // The hit's Gi serves as the EST identifier, and the same string is passed as the second
    // argument of eAgent.go.
    estRequest.Id=r.Gi.toString();

    // Parse the expect value of the hit.
    try
    {
     // If the text does not parse, the stack trace is printed and E keeps its previous value,
     // which is 1 before the first hit.
     E=Double.parseDouble(r.E.toString().trim());
    }
    catch( Exception ee){ ee.printStackTrace();}

    p("   checking "+estRequest.Id) ;
    EST_reader.Result estResult=
      (EST_reader.Result)eAgent.go(estRequest,estRequest.Id);
    // Logs only the first EST record of each hit; all records are gathered in the next block.
    if( estResult!=null&&estResult.a.length>0)
    p("N:"+estResult.a.length+" "+estResult.getReport(0)
      +" Tissue "+estResult.a[0].Tissue
      +" Cell "+estResult.a[0].Cell);

    if( estResult!=null&&estResult.a.length>0)
    {
     for( int ii=0;ii<estResult.a.length;ii++)
     {
      CharSequence Tissue=estResult.a[ii].Tissue;
      CharSequence Cell=estResult.a[ii].Cell;
      // Null or blank names are skipped, and the others are trimmed before they are recorded, so "
      // liver " and "liver" give the same string.
      if( Tissue!=null&&Tissue.toString().trim().length()>0)
       Tissues.mind(Tissue.toString().trim());
      if( Cell!=null&&Cell.toString().trim().length()>0)
       Cells.mind(Cell.toString().trim());
     }
    }
   }

  // Records are entered into result.
   Result result=new Result();
   StringBuffer tissueText=new StringBuffer();
   StringBuffer cellText=new StringBuffer();;

   // The tissue names are appended in the order getList returns them, with nothing placed between
   // them.
   for( Iterator iter=Tissues.getList().iterator();iter.hasNext();)
    tissueText.append(iter.next());

   for( Iterator iter=Cells.getList().iterator();iter.hasNext();)
    cellText.append(iter.next());

   // A successful result always has exactly one record, holding every tissue and every cell name
   // found.
   result.a=new Record[1];
   result.a[0]=new Record();
   result.a[0].Cell=cellText.toString();
   result.a[0].Tissue=tissueText.toString();

   result.setAgentSignature(getHTMLSignature());
   return result;
 }

  /**
   * Request carrying the RNA sequence to analyse.
   */
  public class Request extends Sight.Request implements Serializable
  {
   public String Sequence="";
   public Request(){};
   /**
    * Sends this request to the shared Public agent, using the key from getKey; the overload below
    * lets the caller choose the key.
    */
   public Sight.Agents.Request submit()
   {
    return Sight.Agents.Request.submit(
              whereExpressed.Public,
              this,getKey());
   }
   public Sight.Agents.Request submit(String key)
   {
    return Sight.Agents.Request.submit(
              whereExpressed.Public,
              this,key);
   }
  }
   /**
    * go never builds a form, so any call here is treated as a programming error.
    */
   protected AMap getFormParameters(Object parameter)
   {
    throw new Error(
       "The method is not used "+
       "by this class and must never be called.");
   }

   /**
    * Request is an inner, non-static class, so it needs an enclosing instance; getRequest creates
    * it on Public.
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
   * Fields: Tissue, Cell.
   */
  
  public static class Record extends Sight.Record implements Serializable
  {
   public CharSequence Tissue="";
   public CharSequence Cell="";
  }

  /**
   * Results.
   */
  public static class Result extends Sight.Result implements Serializable
  {
   public Record[] a;

   /**
    * Level 0 gives tissue and cell separated by a space; every other level adds the labels.
    */
   public CharSequence getReportForRecord(Object ro,int level)
   {
    Record r=(Record)ro;
    switch( level)
    {
     case 0:
         return ""+r.Tissue+" "+r.Cell+" ";
     default:
         return " Tissue: "+r.Tissue+" Cell:"+r.Cell+" ";
    }
   }
  }

   public Sight.Result resultFromString(String a)
     throws Exception
    {
     throw new Error("The method is not used "+
     "by this class and must never be called.");
    }


  /**
   * Describes the two Record fields, Tissue and Cell, both as CharSequence with empty defaults.
   */
  public dStructure getResultDds()
  {
   return new Records(true,new dField[]{
       new dField( "Tissue","CharSequence",null,""),
       new dField( "Cell","CharSequence",null,"")
     });
  }

  public whereExpressed()
  {
   setDescription(new String(
     "Short report, where the provided RNA sequence is "+
     "expressed. Uses EST_reader and NCBI EST BLAST."
     ));
   setMasterURL("http://www.ncbi.nlm.nih.gov/");
   setReadCache(false);

  }

  public static whereExpressed Public=new whereExpressed();
  public dStructure getRequestDds()
  {
   return new Records(true,new dField[]{
    new dField("Sequence","CharSequence",null,"")
   });
  }

  public static Agent getAvailableAgent()
  {
   return Public;
  }

  /**
   * Runs a demonstration that takes the sequence of clone NM_014193, submits it and prints the
   * level-2 report; errors are printed, not rethrown.
   */
  public static void main(String[] A)
  {
   Pind.showConsoles();

   try {

    Request request=getDefaultRequest();
   request.Sequence=(new Clone("NM_014193")).getSequence();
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
