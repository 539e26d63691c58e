package impl.manipulators;

import Sight.Agents.Agent;
import Sight.Agents.Prototypes.Fast;
import Sight.Agents.Prototypes.Wrapper;
import Sight.Agents.util.FatalAgentException;
import Sight.dds.Records;
import Sight.dds.dField;
import Sight.dds.dStructure;

import java.io.Serializable;


/** Agent that passes a record only if its field is a number between Min and Max. */
public class numberFilter extends Wrapper implements Serializable, Fast{

public class Request extends Sight.Request implements Serializable{
	//	This is accessor to submit this request via the default agent of this class
	public Sight.Agents.Request submit() {
		return Sight.Agents.Request.submit(Public, this, getKey());
		}

	//	This is accessor to submit this request to a specific agent instance
	public Sight.Agents.Request submit(String key) {
		return Sight.Agents.Request.submit(Public, this, key);
		}

	/** Lowest allowed value (empty: no lower bound)*/
	public CharSequence Min ;

	/** Highest allowed value (empty: no upper bound)*/
	public CharSequence Max ;

	/** Field that must be a number between Min and Max*/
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
	return new Records (true, new dField[]{
		new dField(	"Min", "CharSequence"
			,"Lowest allowed value (empty: no lower bound)","")
		, new dField(	"Max", "CharSequence"
			,"Highest allowed value (empty: no upper bound)","")
		, new dField(	"Filter_object", "CharSequence"
			,"Field that must be a number between Min and Max","")
	});
	};

/** Record matching one result to the query */
public static class  Record extends Sight.Record implements Serializable {

	/** Field that passed the filter*/
	public CharSequence Filter_object ;

	/** Bounds used for selection*/
	public CharSequence Min, Max ;
	};

/** Array of records that matches the query */
public static class Result extends Sight.Result implements Serializable  {
	public Record[] a;
	public CharSequence getReportForRecord(Object object, int level){
		Record r = (Record)object;
		String  cnd = "<font color=\"#A00000\"><b>["+r.Min+"; "+r.Max+"]</b></font>";
		switch(level){
			case 0: return "In "+cnd ;
			case 1: return r.Filter_object + " IN "+cnd ;
			default:
			return new StringBuffer("Interval, used for selection: ").append(cnd)
			.append("<br>Field that passed the filter: ").append( r.Filter_object);
			}
		}
	};

public dStructure getResultDds(){
	return new Records (false, new dField[]{
		new dField(	"Filter_object", "CharSequence"
			,"Field that passed the filter","")
		, new dField(	"Min", "CharSequence"
			,"Lowest allowed value","")
		, new dField(	"Max", "CharSequence"
			,"Highest allowed value","")
	});
	};

/**
 * A result with no records, returned for every rejected value.
 */
final Result EMPTY;

/**
 * Null or blank means no value. rangeSelector uses this too.
 */
static boolean isSet(CharSequence s){
	return s!=null && s.toString().trim().length()>0;
	}

/**
 * One record if Filter_object is a number not below Min and not above Max (an empty bound does
 * not limit); otherwise the EMPTY result.
 */
public Object go(Object object) throws Exception{
	Request request = (Request)object;
	// A missing field is fatal; a field that is not a number only gives EMPTY.
	if (request.Filter_object==null){
		p("ERROR: filter object was not set.");
		throw new FatalAgentException("Filter object not set!");
		}
	double x;
	try {
		// Double.parseDouble also accepts forms such as "1e3" and "-0.5".
		x = Double.parseDouble(request.Filter_object.toString().trim());
	} catch (NumberFormatException exc){
		p(request.Filter_object+" is not a number");
		return EMPTY;
		}
	// Both bounds are inclusive: with Min 1 and Max 5, "5" passes and "5.01" does not. A bound
	// that is not a number throws NumberFormatException out of go.
	if (isSet(request.Min) && x<Double.parseDouble(request.Min.toString().trim())
	 || isSet(request.Max) && x>Double.parseDouble(request.Max.toString().trim())){
		p(request.Filter_object+" is not in ["+request.Min+"; "+request.Max+"]");
		return EMPTY;
		}
	Record r=new Record();
	r.Filter_object = request.Filter_object;
	r.Min = request.Min;
	r.Max = request.Max;
	Result result=new Result();
	result.a = new Record[]{r};
	result.setAgentSignature("<b>Number filter <i>["+request.Min+"; "+request.Max+"]</i></b> ");
	return result;
	}

///	Finish constructing this instance
{
setDescription("Filter records where selected field is a number in the given interval.");
setMasterURL("");
	setWriteCache(false);
	setReadCache(false);

	// EMPTY is final, so it is set here, once per instance.
	EMPTY = new Result(); EMPTY.a=new Record[0];
}

/** This is the only agent for which all attributes and opeartions are statically accessible*/
public static numberFilter Public = new numberFilter();

public static Agent getAvailableAgent(){
	return Public;
	};
}
