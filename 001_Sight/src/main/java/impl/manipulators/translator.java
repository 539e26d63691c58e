package impl.manipulators;

import Sight.Agents.Agent;
import Sight.Agents.Prototypes.Wrapper;
import Sight.Agents.util.Pind;
import Sight.dds.Records;
import Sight.dds.dField;
import Sight.dds.dStructure;
import Sight.util.Translator;
import Sight.util.na;

import java.io.Serializable;
import java.util.ArrayList;


/** Translate RNA sequence to amyno acid sequence.*/ 
public class translator extends Wrapper implements Serializable{

public class Request extends Sight.Request implements Serializable{
	//	This is accessor to submit this request via the default agent of this class
	public Sight.Agents.Request submit() {
		return Sight.Agents.Request.submit(Public, this, getKey());
		}


	//	This is accessor to submit this request to a specific agent instance
	public Sight.Agents.Request submit(String key) {
		return Sight.Agents.Request.submit(Public, this, key);
		}

	/** RNA sequence to translate*/
	public CharSequence rna_sequence ;
	  
	/** Frame to translate*/
	public CharSequence Frame ;
	
	};

private Request getRequest(){
	return new Request();
	};

///	Return a new Request for the shared agent
public static Request getDefaultRequest(){
	return Public.getRequest();
	};



public dStructure getRequestDds(){
	// The stored values are "0" for the first frame only, "++" for the three plus-strand frames
	// and "+-" for all six. go() recognizes only these three.
	return new Records (true, new dField[]{
		new dField(	"Frame", "CharSequence"
			,"Frame to translate","0"
				,new String[]{"0"	, "++","+-"}
				,new String[]{"First", "all 3 on plus strand","all 6 on both strands"}
				)
		, new dField(	"rna_sequence", "CharSequence"
			,"RNA sequence to translate","")

	});
	};


/** One translated protein sequence and its frame */
public static class Record extends Sight.Record implements Serializable  {

	/** Translated protein sequence*/
	public CharSequence protein_Sequence ;
	
	/** Frame of the translated protein sequence*/
	public CharSequence Frame ;
	  
	};

/** Array of records that matches the query */
public static class Result extends Sight.Result implements Serializable  {
	public Record[] a;
	public CharSequence getReportForRecord(Object object, int level){
		Record r = (Record)object;
		
		switch(level){
			case 0: return r.protein_Sequence.length()+" aa, "+r.Frame ;
			default:
			StringBuffer result=new StringBuffer(""+r.protein_Sequence.length())
				.append(" aa, ").append(r.Frame);
			   result.append("<br><textarea>").append(r.protein_Sequence).append("</textarea>");
			   return result;
			}
		
		};

	};

public dStructure getResultDds(){
	return new Records (false, new dField[]{
		new dField(	"protein_Sequence", "CharSequence"
			,"Translated protein sequence","")
	
		, new dField(	"Frame", "CharSequence"
			,"Frame of the translated protein sequence","") 	});
	};







//	Translate one sequence and label the record with the given frame
private Record translate(String seq, String frame){
	Record r = new Record();
	r.protein_Sequence = translatorEngine.translate(seq);
	r.Frame = frame;
	return r;
	}


/**
 * One Translator is reused for every call to this agent instance.
 */
Translator translatorEngine = new Translator();

public Object go(Object object) throws Exception{
	Request request = (Request)object;
	Result 		result = new Result();
	ArrayList 	list = new ArrayList();
	String 		seq = request.rna_sequence.toString();

	// The call is request.Frame.equals, so a StringBuilder or other non-String Frame matches none
	// of the values. A Frame other than "0", "++" or "+-" yields zero records, and a null Frame
	// fails here.
	if (request.Frame.equals("0")){
		list.add(translate(seq, "0"));
		}
	else if (request.Frame.equals("++")){
		list.add(translate(seq, "+.0"));
		// Frames +.1 and +.2 start 1 and 2 bases in; for the sample in main they begin "GTG" and
		// "TGA". A sequence shorter than 2 characters makes substring(2) throw.
		list.add(translate(seq.substring(1), "+.1"));
		list.add(translate(seq.substring(2), "+.2"));
		}
	else if (request.Frame.equals("+-")){
		list.add(translate(seq, "+.0"));
		list.add(translate(seq.substring(1), "+.1"));
		list.add(translate(seq.substring(2), "+.2"));

		// seq is replaced here, so the minus-frame offsets count from the start of the reverse
		// complement.
		seq = na.reverse_complement(seq);
		list.add(translate(seq, "-.0"));
		list.add(translate(seq.substring(1), "-.1"));
		list.add(translate(seq.substring(2), "-.2"));
		}
	

	
	//	A typical method to return result	
	result.a = new Record[list.size()];
	for(int i=0; i<result.a.length; i++){
		result.a[i] = (Record)list.get(i);
		}
	result.setAgentSignature("Translate "+request.Frame);
	return result;
	}

///	Finish constructing this instance
{
setDescription("Translate rna sequence into protein, using standard (human) genetic code.");
setMasterURL("");
	setWriteCache(false);
	setReadCache(false);
}
/** This is the only agent for which all attributes and opeartions are statically accessible*/
public static translator Public = new translator();


public static Agent getAvailableAgent(){
	return Public;
	};






///	Manual test method
public static void main(String args[]){
	Pind.showConsoles();
	try {
		//	Create the request
		Request request = getDefaultRequest();

		//	Fill the request with example values
		if(true){
			// "+-" gives six records, labelled +.0, +.1, +.2, -.0, -.1 and -.2 in that order.
			request.Frame = "+-";
			request.rna_sequence = "GGTGACAACGTTTGGAAGGGCCAGGGCGACCGGCAGTGTG";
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
