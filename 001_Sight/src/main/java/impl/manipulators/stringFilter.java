package impl.manipulators;

import Sight.Agents.Agent;
import Sight.Agents.Prototypes.Fast;
import Sight.Agents.Prototypes.Wrapper;
import Sight.Agents.util.FatalAgentException;
import Sight.Agents.util.Pind;
import Sight.dds.Records;
import Sight.dds.dField;
import Sight.dds.dStructure;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


/** Agent that passes a record only if its field matches (or does not match) a regular expression. */
public class stringFilter extends Wrapper implements Serializable, Fast{

public class Request extends Sight.Request implements Serializable{
	//	This is accessor to submit this request via the default agent of this class
	public Sight.Agents.Request submit() {
		return Sight.Agents.Request.submit(Public, this, getKey());
		}


	//	This is accessor to submit this request to a specific agent instance
	public Sight.Agents.Request submit(String key) {
		return Sight.Agents.Request.submit(Public, this, key);
		}

	/** Regular expression that must match filter object. Syntax defined in http://java.sun.com/j2se/1.4/docs/api/java/util/regex/Pattern.html*/
	public CharSequence Filter ;
	  
	/** The filter condition*/
	public CharSequence Condition = "yes";
	  
	/** Field that must match the 'Filter' regular exprassion*/
	public CharSequence Filter_object ;
	
	};

private Request getRequest(){
	return new Request();
	};

///	Return a new Request for the shared agent
public static Request getDefaultRequest(){
	return Public.getRequest();
	};



public dStructure getRequestDds(){
	// Condition offers the stored values "yes" and "no" with the labels shown beside them. Its
	// default "yes" equals the initial value of the Request field.
	return new Records (true, new dField[]{
		new dField(	"Filter", "CharSequence"
			,"Regular expression that must match filter object. Syntax defined in http://java.sun.com/j2se/1.4/docs/api/java/util/regex/Pattern.html","")

		, new dField(	"Condition", "CharSequence"
			,"The filter condition","yes",
				new String[]{"yes", "no"},
				new String[]{"must match", "must NOT match"}
				)
			
		, new dField(	"Filter_object", "CharSequence"
			,"Field that must match the 'Filter' regular exprassion","")

	});
	};


/** Record matching one result to the query */
public static class  Record extends Sight.Record implements Serializable {

	/** Filter, used for selection*/
	public CharSequence Filter ;
	  
	/** Field that passed the filter*/
	public CharSequence Filter_object ;
	
	/** Must match or must NOT match (yes or no)*/
	public CharSequence Condition ;
	};

/** Array of records that matches the query */
public static class Result extends Sight.Result implements Serializable  {
	public Record[] a;
	public CharSequence getReportForRecord(Object object, int level){
		Record r = (Record)object;
		String  cnd = "<font color=\"#A00000\"><b>"+r.Condition+"</b></font> '"+r.Filter+"'";
		switch(level){
			case 0: return "Matches "+cnd ;
			case 1: return r.Filter_object + " MATHCES "+cnd ;
			default:
			// Any level other than 0 and 1, including a negative one, gets the full text, and that
			// text leaves out Condition.
			return new StringBuffer("Filter, used for selection: ")
			.append( r.Filter)
			.append("<br>Field that passed the filter: ")
			.append( r.Filter_object)
			;
			}
		}

	};




public dStructure getResultDds(){
	return new Records (false, new dField[]{
		new dField(	"Filter", "CharSequence"
			,"Filter, used for selection","")
			
		, new dField(	"Filter_object", "CharSequence"
			,"Field that passed the filter","")
			
		, new dField(	"Condition", "CharSequence"
			,"Must match or must NOT match (yes or no)","")
		

	});
	};

String 
	patternText = null;
 Pattern 
	pattern = null;

final Result EMPTY;







public Object go(Object object) throws Exception{
	Request request = (Request)object;
	
	Result result=new Result();
	Record r=new Record();
	
	
	//	<editor-fold defaultstate="collapsed" desc=" user-defined code part ">


	  String filterText = request.Filter.toString();
	  // The pattern and its text are kept on the instance and recompiled only when the Filter text
	  // changes. A null Filter fails at toString() before any other check.
	  if (patternText==null || !patternText.equals(filterText)){
		  //  Create a pattern that does NOT depend on the case of letters in the sequence.	
		  patternText = filterText;
		  pattern = Pattern.compile(patternText, Pattern.CASE_INSENSITIVE);
		  }
	  
	// This check runs after compiling, so an invalid Filter raises PatternSyntaxException even
	// when Filter_object is missing.
	if (request.Filter_object==null){
		p("ERROR: filter object was not set.");
		throw new FatalAgentException("Filter object not set!");
		}
	  Matcher m = pattern.matcher(request.Filter_object);
	  // find() accepts a match anywhere in the field, so filter "34" passes "12345". Anchor the
	  // expression with ^ and $ to require the whole field.
	  boolean passes=m.find();
	  
	  //	Condition "no" inverts the match
	  if (request.Condition!=null && request.Condition.toString().trim().equalsIgnoreCase("no")) passes=!passes;
	  
	  // Only "no" inverts, after trimming and in any case. Null, "yes" or any other text means the
	  // field must match.
	  if (!passes){
		  p( request.Filter_object+""
			  + " does not match "+request.Condition+":'"
			  + " "+patternText+ "'" );
		  // Every rejected request gets the same EMPTY result, with a zero-length array and never
		  // null.
		  return EMPTY;
	     }
	
	  
	  p( request.Filter_object+""
			  + " MATHCES '"+request.Condition+":'"
			  + " "+patternText+ "'" );
	  
	  
		{
	

		// A passing request yields exactly one record, echoing the request's Filter, Condition and
		// Filter_object.
		result.a = new Record[1];
		result.a[0]=r;


		r.Filter = request.Filter;
		r.Condition = request.Condition;
		r.Filter_object = request.Filter_object;
		
		
		}
	result.setAgentSignature("<b>String filter <i>"+patternText+"</i></b> ");
	return result;
	//	</editor-fold>
	}




///	Finish constructing this instance
{
setDescription("Filter records where selected field matches the given regular expression.");
setMasterURL("http://java.sun.com/j2se/1.4/docs/api/java/util/regex/Pattern.html");
	setWriteCache(false);
	setReadCache(false);

	// EMPTY is final, so it must be assigned exactly once, here.
	EMPTY = new Result(); EMPTY.a=new Record[0];
}

/** This is the only agent for which all attributes and opeartions are statically accessible*/
public static stringFilter Public = new stringFilter();


public static Agent getAvailableAgent(){
	return Public;
	};





///	Manual test method
public static void main(String args[]){
	Pind.showConsoles();
	try {
		//	Create the request
		Request request = getDefaultRequest();


		Sight.Agents.Request agentRequest = request.submit();


		//	The Request.getResult() waits for the result
		Result response = (Result)agentRequest.getResult();

		System.out.println(response.getReport(2));
		} 
	
	catch(Exception e){
		if(e!=null){
			System.out.println(e.getMessage());
			}
		e.printStackTrace();
		}
	}

}
