package impl.manipulators;

import Sight.Agents.Agent;
import Sight.Agents.Prototypes.Fast;
import Sight.Agents.Prototypes.Wrapper;
import Sight.dds.Records;
import Sight.dds.dField;
import Sight.dds.dStructure;
import Sight.io.file.XMLStream;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


/** Agent that finds all occurrences of a regular expression in a sequence. */
public class regExpFinder extends Wrapper implements Serializable, Fast{

public class Request extends Sight.Request implements Serializable{
	//	This is accessor to submit this request via the default agent of this class
	public Sight.Agents.Request submit() {
		// Both submit methods send to Public, whichever agent created the request.
		return Sight.Agents.Request.submit(Public, this, getKey());
		}


	//	This is accessor to submit this request to a specific agent instance
	public Sight.Agents.Request submit(String key) {
		return Sight.Agents.Request.submit(Public, this, key);
		}

	/** Regular expression to find. See http://java.sun.com/j2se/1.4/docs/api/java/util/regex/Pattern.html for syntax.*/
	public CharSequence Expression ;
	  
	/** Sequence to search.*/
	public CharSequence Sequence ;
	
	};

private Request getRequest(){
	return new Request();
	};

///	Return a new Request for the shared agent
public static Request getDefaultRequest(){
	// Request is an inner class, so it needs an enclosing agent, and the shared Public instance
	// provides it.
	return Public.getRequest();
	};



public dStructure getRequestDds(){
	return new Records (true, new dField[]{
		new dField(	"Expression", "CharSequence"
			,"Regular expression to find. See http://java.sun.com/j2se/1.4/docs/api/java/util/regex/Pattern.html for syntax.","")
			
		, new dField(	"Sequence", "CharSequence"
			,"Sequence to search.","")

	});
	};


/** Record matching one result to the query */
public static class Record extends Sight.Record implements Serializable  {

	/** Start of the found expression, inclusive*/
	public CharSequence From ;
	  
	/** End of the found expression, inclusive*/
	public CharSequence To ;
	  
	/** String, matching the found expression*/
	public CharSequence Inside ;
	  
	/** Upstream sequence of the found expression*/
	public CharSequence Upstream ;
	  
	/** Downstream sequence of the found expression*/
	public CharSequence Downstream ;
	  
	};

/** Array of records that matches the query */
public static class Result extends Sight.Result implements Serializable  {
	public Record[] a;
	public CharSequence getReportForRecord(Object object, int level){
		Record r = (Record)object;
		
		// Level 0 gives only the range and level 1 adds the matched text. Any other level also
		// adds upstream and downstream.
		switch(level){
			case 0: return "["+r.From+".."+r.To+"]";
			case 1: return "["+r.From+".."+r.To+"] found <textarea>"+XMLStream.text(""+r.Inside)+"</textarea>";
			}
		return "["+r.From+".."+r.To+"] found"
			+"<br>Inside:<textarea>"+XMLStream.text(""+r.Inside)+"</textarea>"
			+"<br>Upstream:<textarea>"+XMLStream.text(""+r.Upstream)+"</textarea>"
			+"<br>Downstream:<textarea>"+XMLStream.text(""+r.Downstream)+"</textarea>"
			;
		
		};

	};

public dStructure getResultDds(){
	return new Records (false, new dField[]{
		new dField(	"From", "CharSequence"
			,"Start of the found expression, inclusive","")
			
		, new dField(	"To", "CharSequence"
			,"End of the found expression, inclusive","")
			
		, new dField(	"Inside", "CharSequence"
			,"String, matching the found expression","")
			
		, new dField(	"Upstream", "CharSequence"
			,"Upstream sequence of the found expression","")
			
		, new dField(	"Downstream", "CharSequence"
			,"Downstream sequence of the found expression","")

	});
	};


Pattern pattern = null;

final Result EMPTY;







public Object go(Object object) throws Exception{
	Request request = (Request)object;
	{ //	<editor-fold defaultstate="collapsed" desc=" user-defined code part ">


	// The compiled pattern is kept on the instance and rebuilt only when the expression text
	// changes. String.equals is true only for a String argument, so a non-String Expression is
	// recompiled on every call. A null Expression fails at toString().
	if (pattern==null || !pattern.pattern().equals(request.Expression)){
		//  Create a pattern that does NOT depend on the case of letters in the sequence.	
		pattern = Pattern.compile(request.Expression.toString(), Pattern.CASE_INSENSITIVE);
		}

	//  This holds all retrieved records
	ArrayList list = new ArrayList();

	//	Match everything that matches the patter
	Matcher m = pattern.matcher(request.Sequence);

	// Matches come in order and never overlap, because each find() resumes after the previous
	// match.
	while(true)
		{
		try{
			//	When no further match is found, m.start() throws and ends the loop
			m.find();
			Record r = new Record();
			r.From = ""+m.start();
			// To is inclusive, hence end()-1. With the sample in main, "34A6" spans the
			// end-exclusive range 2..6 and is stored as From 2, To 5. An empty match at 5 gives
			// From 5, To 4.
			r.To = ""+(m.end()-1);
			r.Inside = request.Sequence.subSequence(m.start(), m.end());
			// Upstream, Inside and Downstream joined in that order always rebuild the whole
			// Sequence.
			r.Upstream = request.Sequence.subSequence(0, m.start());
			r.Downstream = request.Sequence.subSequence(m.end(), request.Sequence.length());
			list.add(r);
			
		}catch(IllegalStateException ise){
			break;
			}
		}
	
	
	Result result = new Result();
	// The raw list is copied into a typed array. A sequence with no match gives a zero-length
	// array, not null.
	result.a = new Record[list.size()];
	for(int i=0; i<result.a.length; i++){
		result.a[i] = (Record)list.get(i);
		}
	// The signature shows the compiled pattern text, which equals Expression after the cache
	// check, HTML-escaped as the report is HTML.
	result.setAgentSignature("search for '"+XMLStream.text(pattern.pattern())+"'");
	return result;

	

	}//</editor-fold>
	
}



///	Finish constructing this instance
{
setDescription("Find the given regular expression in your sequence");
setMasterURL("http://java.sun.com/j2se/1.4/docs/api/java/util/regex/Pattern.html");

	EMPTY = new Result(); EMPTY.a=new Record[0];
	setWriteCache(false);
	setReadCache(false);
}

/** This is the only agent for which all attributes and opeartions are statically accessible*/
public static regExpFinder Public = new regExpFinder();


public static Agent getAvailableAgent(){
	return Public;
	};





///	Manual test method
public static void main(String args[]){
	try {
		//	Create the request
		Request request = getDefaultRequest();


		//	Fill the request with example values
		if(true){
			// The expected matches are "34A6" at [2..5] and "34B6" at [11..14].
			request.Sequence = "1234A67891234B6789";
			request.Expression = "34.6";
			}
		
		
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
