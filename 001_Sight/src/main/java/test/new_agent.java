/*
 * Sets up a wrapper agent whose request holds only a command line, sent as a single form entry.
 * Its go method casts the request, ignores its contents and returns a Result holding one empty
 * Record stamped with the HTML signature. Because Record has no fields, the report is empty at
 * every level. main submits the default request through the shared Public instance and prints the
 * report.
 */
package test;

import Sight.Agents.Agent;
import Sight.Agents.Prototypes.Wrapper;
import Sight.Agents.Redirectors.preScan;
import Sight.Agents.util.Pind;
import Sight.Structures.AMap;
import Sight.dds.Records;
import Sight.dds.dField;
import Sight.dds.dStructure;

import java.io.Serializable;

public class new_agent extends Wrapper implements Serializable {

public class Request extends Sight.Request implements Serializable {
 public String Exe_command= "blastall -p blastp -d F:\\Blast\\dx\\K.aa -m 7";

 public Sight.Agents.Request submit() {
  // Both overloads send the request to Public, whichever instance encloses it.
  return Sight.Agents.Request.submit( Public, this, getKey() );
 }
 public Sight.Agents.Request submit(String key) {
  return Sight.Agents.Request.submit( Public, this, key );
 }
}


protected AMap getFormParameters(Object req) {
 Request request = (Request) req;
 AMap map = new AMap();
map.add( "exe:command", request.Exe_command);
 return map;
}

public static Request getDefaultRequest () {
 return Public.getRequest();
}

private Request getRequest () {
 return new Request ();
}

public dStructure getRequestDds () { 
 return new Records (false
  , new dField[] {
         new dField ("Exe_command", "CharSequence", "Command line", "blastall -p blastp -d F:\\Blast\\dx\\K.aa -m 7")
          }
  );
}

 public static class Record 
  extends Sight.Record implements Serializable { 
  public Record () {
  }
};

 public static class Result 
  extends Sight.Result implements Serializable { 
   public Record[] a;

/**
 * Record declares no fields, so every level returns an empty string.
 */
public CharSequence getReportForRecord (Object object, int level) {
 Record row = (Record) object;
 switch ( level ) {
  case 0:
           return 
       new StringBuffer("")
        .toString();
  case 1:
           return 
       new StringBuffer("")
        .toString();
  default:
           return 
       new StringBuffer("")
        .toString();
 }
  }

}

public dStructure getResultDds () { 
 return null;
}

 public Object go (Object o_request) throws Exception {
 // The cast throws ClassCastException for a foreign request; after that the request is not read.
 Request request = (Request) o_request;
 Result result = new Result ();
 
 Record record = new Record();

 // The array always holds exactly one record, whatever the request says.
 result.a = new Record[1];
 result.a[0] = record;

 // Default agent signature
 result.setAgentSignature ( getHTMLSignature () );
 return result;
}

  public new_agent () {
   setDescription ("");
   setFormURL ("");        //Accessible URL
   setMasterURL ("");
  preScan = new preScan ();
  }

  /**
   * Public is created when the class loads, before main or any submit can reach it.
   */
  public static new_agent Public = new new_agent ();

  public static Agent getAvailableAgent () {
   return Public;
  }

  public static void main (String[] args) {
     Pind.showConsoles ();
     try {
         Request request = getDefaultRequest ();
         Sight.Agents.Request submission = request.submit ();
         Result result = (Result) submission.getResult ();
         System.out.println (result.getReport (2));
     }catch (Exception e) {
    if (e != null)
     System.out.println (e.getMessage ());
         e.printStackTrace();
     }
 }
}
