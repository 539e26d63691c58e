package impl.manipulators;

import Sight.Agents.Agent;
import Sight.Agents.Prototypes.Fast;
import Sight.Agents.Prototypes.Wrapper;
import Sight.Agents.util.FatalAgentException;
import Sight.dds.Records;
import Sight.dds.dField;
import Sight.dds.dStructure;

import java.io.Serializable;


/**
 * Agent that selects the range From..To of a sequence. Positions are 1-based and inclusive, as in
 * "12..30" features; an empty From or To means the start or end of the sequence, and the range is
 * clamped to the sequence. Note that regExpFinder reports 0-based positions: add 1 to its From and To
 * when chaining the two.
 */
public class rangeSelector extends Wrapper implements Serializable, Fast{

public class Request extends Sight.Request implements Serializable{
	//	This is accessor to submit this request via the default agent of this class
	public Sight.Agents.Request submit() {
		return Sight.Agents.Request.submit(Public, this, getKey());
		}

	//	This is accessor to submit this request to a specific agent instance
	public Sight.Agents.Request submit(String key) {
		return Sight.Agents.Request.submit(Public, this, key);
		}

	/** The sequence*/
	public CharSequence Sequence ;

	/** First position, 1-based (empty: sequence start)*/
	public CharSequence From ;

	/** Last position, inclusive (empty: sequence end)*/
	public CharSequence To ;
	};

private Request getRequest(){
	return new Request();
	};

///	Return a new Request for the shared agent
public static Request getDefaultRequest(){
	return Public.getRequest();
	};

public dStructure getRequestDds(){
	return new Records (true, new dField[]{
		new dField(	"Sequence", "CharSequence"
			,"The sequence","")
		, new dField(	"From", "CharSequence"
			,"First position, 1-based (empty: sequence start)","")
		, new dField(	"To", "CharSequence"
			,"Last position, inclusive (empty: sequence end)","")
	});
	};

/** The selected range */
public static class  Record extends Sight.Record implements Serializable {

	/** The subsequence*/
	public CharSequence Sequence ;

	/** Its first and last position in the given sequence*/
	public CharSequence From, To ;
	};

public static class Result extends Sight.Result implements Serializable  {
	public Record[] a;
	public CharSequence getReportForRecord(Object object, int level){
		Record r = (Record)object;
		switch(level){
			case 0: return r.From+".."+r.To ;
			case 1: return "range "+r.From+".."+r.To+", length "+r.Sequence.length() ;
			default:
			return new StringBuffer("Range ").append(r.From).append("..").append(r.To)
			.append(": ").append(r.Sequence);
			}
		}
	};

public dStructure getResultDds(){
	return new Records (false, new dField[]{
		new dField(	"Sequence", "CharSequence"
			,"The subsequence","")
		, new dField(	"From", "CharSequence"
			,"First position","")
		, new dField(	"To", "CharSequence"
			,"Last position","")
	});
	};

final Result EMPTY;

/**
 * One record with the subsequence; the EMPTY result if the clamped range holds nothing.
 */
public Object go(Object object) throws Exception{
	Request request = (Request)object;
	if (request.Sequence==null){
		p("ERROR: sequence was not set.");
		throw new FatalAgentException("Sequence not set!");
		}
	String s = request.Sequence.toString();
	// The defaults cover the whole sequence, 1..length.
	int from = 1, to = s.length();
	// Bounds are clamped: on a sequence of length 10, From 8 and To 20 give 8..10. A From or To
	// that is not an integer, e.g. "2.0", throws NumberFormatException.
	if (numberFilter.isSet(request.From)) from = Math.max(from, Integer.parseInt(request.From.toString().trim()));
	if (numberFilter.isSet(request.To)) to = Math.min(to, Integer.parseInt(request.To.toString().trim()));
	// Nothing is left when From is past To or past the end, when To is below 1, or when the
	// sequence is empty (1..0).
	if (from>to){
		p("Range "+request.From+".."+request.To+" is outside the sequence of length "+s.length());
		return EMPTY;
		}
	Record r=new Record();
	// This converts 1-based inclusive positions for substring: From 2 and To 4 on "ACGTAC" give
	// "CGT".
	r.Sequence = s.substring(from-1, to);
	// The clamped positions are reported, not the requested ones.
	r.From = String.valueOf(from);
	r.To = String.valueOf(to);
	Result result=new Result();
	result.a = new Record[]{r};
	result.setAgentSignature("<b>Range selector <i>"+from+".."+to+"</i></b> ");
	return result;
	}

///	Finish constructing this instance
{
setDescription("Select the range From..To (1-based, inclusive) of the sequence.");
setMasterURL("");
	setWriteCache(false);
	setReadCache(false);

	// EMPTY is final, so it is set here, once per instance.
	EMPTY = new Result(); EMPTY.a=new Record[0];
}

/** This is the only agent for which all attributes and opeartions are statically accessible*/
public static rangeSelector Public = new rangeSelector();

public static Agent getAvailableAgent(){
	return Public;
	};
}
