/*
 * Builds a form-posting agent that submits a subject and body as a reply to one fixed forum
 * thread, and parses the reply page into one-field records. Callers fill a Request from
 * getDefaultRequest and call submit; the inherited machinery then calls getFormParameters to build
 * the POST fields and resultFromString to turn the reply into a Result. The markers set in the
 * constructor bound the part of the reply that is scanned. The static Public instance is the agent
 * that every Request submits through, whichever instance created it.
 */
package Sight.band.Forums;

import Sight.Agents.Agent;
import Sight.Agents.Prototypes.signatureBasedAgent;
import Sight.Agents.util.Pind;
import Sight.Structures.AMap;
import Sight.dds.Records;
import Sight.dds.dField;
import Sight.dds.dStructure;
import Sight.tools.xSignature.Signature;
import Sight.tools.xSignature.multiSignatures;

import java.io.Serializable;

public class 
Bioinformatics
extends
  signatureBasedAgent
implements 
  Serializable
{
	/**
	 * The argument must be this class's Request, or the cast throws. Every field is fixed except
	 * subject and body, and user_selection is always sent as "Anonymous" whatever
	 * Request.User_selection holds.
	 */
	protected AMap getFormParameters(Object oRequest)
	{
		Request    Request = (Request)oRequest;
		AMap    FormFields = new AMap();
		FormFields.add("connect:url","http://bioinformatics.org/forums/thread.php");
		FormFields.add("connect:action","POST");
		FormFields.add("connect:master","http://bioinformatics.org/forums/thread.php?thread_id=873");
    FormFields.add("post_message","y");
    FormFields.add("et","0");
    FormFields.add("forum_id","1498");
    FormFields.add("thread_id","873");
    FormFields.add("msg_id","1083");
    FormFields.add("is_followup_to","1083");
    FormFields.add("user_selection","Anonymous");
    FormFields.add("subject",Request.Subject);
    FormFields.add("body",Request.Body);
		return FormFields;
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
    return new Records(
      false,
      new dField[] {
        new dField("User_selection","CharSequence",null,"bugs",new String[] {"bugs"},new String[] {"Anonymous"}),
        new dField("Subject","CharSequence",null,""),
        new dField("Body","CharSequence",null,"")
      }
    );
  }

  /**
   * Declares a single field_1, matching the one field that fillRecord copies into Record.
   */
  public dStructure getResultDds()
  {
    return new Records(
      true,
      new dField[] {
        new dField("field_1","CharSequence",null,"")
      }
    );
  }

  public Sight.Record createRecord(String[] sFields) throws Exception 
  {
    return fillRecord(sFields);
  }

  /**
   * Shared by all instances and filled on first call; the nested class needs its binary name with
   * '$'.
   */
  static Class recordClassCache;
  public Class getRecordClass() 
  {
    return recordClassCache==null ? recordClassCache=Bioinformatics.classForName("Sight.band.Forums.Bioinformatics$Record") : recordClassCache;
  }

  
	/**
	 * Only sFields[0] is read, so extra fields are ignored and an empty array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	Record fillRecord(String[] sFields) throws Exception
	{
		Record 
			record = new Record();

    record.field_1 = sFields[0];
		return record;
	}

  public Sight.Result resultFromString(String sReply) throws Exception 
  {
    Sight.band.Forums.Bioinformatics.Result 
      result = new Sight.band.Forums.Bioinformatics.Result()
    ;

    result.a = (Sight.band.Forums.Bioinformatics.Record[])createResultArray(sReply);


    return result;
  }

  public Bioinformatics()
  {
    // Scanning uses a comment marker, the table open and close tags and one row pattern, TR to
    // /TR.
    signatures = new multiSignatures();
    signatures.far_start = "<!-- checking save_date -->";
    signatures.top = "<TABLE";
    signatures.bottom = "</TABLE>";
    signatures.signatures = new Signature[] {
      new Signature("<TR","</TR>")
    };
    setDescription("");
    setFormURL("http://bioinformatics.org/forums/thread.php");
    setMasterURL("http://bioinformatics.org/forums/thread.php?thread_id=873");
    preScan = new Sight.Agents.Redirectors.preScan();
  }

  static public Agent getAvailableAgent() 
  {
    return Public;
  }

  /**
   * Created during class initialisation, so it exists before any static method here can run.
   */
  static public Bioinformatics Public = new Bioinformatics();

  public static void main(String[]saArgs) 
  {
		Pind.showConsoles();
    try 
    {
      Request
        req = getDefaultRequest();
      req.Subject = "Sight user feedback";
      req.Body = "This is a test message";
      Sight.Agents.Request
        submission = req.submit();
      Sight.band.Forums.Bioinformatics.Result
        result = (Sight.band.Forums.Bioinformatics.Result)submission.getResult();
      // Detail 2 takes the default branch of getReportForRecord, so each row prints as " : value
      // ".
      System.out.println(result.getReport(2));
    }
    catch(Exception exc) 
    {
      if (exc==null) return;
      System.out.println(exc.getMessage());
      exc.printStackTrace();
    }
  }

  /**
   * An inner class, so each instance is bound to an enclosing agent; getRequest binds it to its
   * receiver.
   */
  public class 
  Request
  extends
    Sight.Request
  implements 
    Serializable
  {
    public String User_selection = "bugs";
    public String Subject;
    public String Body;
    public Sight.Agents.Request submit() 
    {
      // Both overloads submit through Public, not through the enclosing instance; this one takes
      // its key from getKey.
      return Sight.Agents.Request.submit(Public,this,getKey());
    }
    public Sight.Agents.Request submit(String key) 
    {
      return Sight.Agents.Request.submit(Public,this,key);
    }
  }

  public static class
  Record
  extends
    Sight.Record
  implements 
    Serializable
  {
    public CharSequence field_1;
  }

  public static class
  Result
  extends
    Sight.Result
  implements 
    Serializable
  {

    public Record[] a;
    /**
     * Detail 0 and 1 give the value plus a space, and any other level prefixes " : ". For field_1
     * "abc", detail 0 gives "abc " and detail 2 gives " : abc ". A null field appends as "null".
     */
    public CharSequence getReportForRecord(Object oRecord, int nDetail) 
    {
      Record record = (Record)oRecord;
      StringBuffer report = new StringBuffer("");
      switch (nDetail)
      {
        case 1:
        case 0: report.append((record.field_1));
                report.append(" ");
                return String.valueOf(report);
        default: report.append(" : ");
                report.append((record.field_1));
                report.append(" ");
                return String.valueOf(report);
      }
    }
  }

  static  Class classForName(String name)  
  {
    // The checked ClassNotFoundException is turned into an unchecked NoClassDefFoundError, so
    // getRecordClass need not declare it.
    try { return Class.forName(name); } catch(ClassNotFoundException e) { throw new java.lang.NoClassDefFoundError(e.getMessage()); }
  }

}
