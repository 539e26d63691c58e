package impl.manipulators;

import Sight.Agents.Agent;
import Sight.Agents.Prototypes.Fast;
import Sight.Agents.Prototypes.Wrapper;
import Sight.Log.LogFileOpener;
import Sight.dds.Records;
import Sight.dds.dField;
import Sight.dds.dStructure;
import Sight.io.Output;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.Date;


/** Event listener: stores the messages about the events that occur where it is connected. */
public class SignalMan extends Wrapper implements Serializable, Fast{

/**
 * An inner class: each Request needs an agent instance, which getDefaultRequest takes from Public.
 */
public class Request extends Sight.Request implements Serializable{
	//	This is accessor to submit this request via the default agent of this class
	public Sight.Agents.Request submit() {
		return Sight.Agents.Request.submit(Public, this, getKey());
		}

	//	This is accessor to submit this request to a specific agent instance
	public Sight.Agents.Request submit(String key) {
		// The key does not change the agent: it is always Public.
		return Sight.Agents.Request.submit(Public, this, key);
		}

	/** The message to store*/
	public CharSequence Message ;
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
		new dField(	"Message", "CharSequence"
			,"The message to store","")
	});
	};

/** The stored message */
public static class  Record extends Sight.Record implements Serializable {
	public CharSequence Message ;

	/** When it was stored*/
	public CharSequence Time ;
	};

public static class Result extends Sight.Result implements Serializable  {
	public Record[] a;
	public CharSequence getReportForRecord(Object object, int level){
		Record r = (Record)object;
		switch(level){
			// Level 0 shows only the message; higher levels put the time before it.
			case 0: return r.Message+"" ;
			default: return r.Time+": "+r.Message ;
			}
		}
	};

public dStructure getResultDds(){
	return new Records (false, new dField[]{
		new dField(	"Message", "CharSequence"
			,"The message","")
		, new dField(	"Time", "CharSequence"
			,"When it was stored","")
	});
	};

/**
 * Appends "time TAB message" to Log/signals.log and to the main console. Synchronized so that
 * the log lines do not interleave.
 */
public synchronized Object go(Object object) throws Exception{
	Request request = (Request)object;
	Record r=new Record();
	r.Message = request.Message;
	// The Date's toString, in the local time zone.
	r.Time = new Date().toString();
	PrintStream log=LogFileOpener.Append("signals");
	log.println(r.Time+"\t"+r.Message);
	// The log is opened and closed per message, so each line is written out before go returns.
	log.close();
	Output.a(r.Time+"\t"+r.Message);
	Result result=new Result();
	result.a = new Record[]{r};
	result.setAgentSignature("<b>Signalman</b> ");
	return result;
	}

///	Finish constructing this instance
{
setDescription("Stores the messages about the events that occur where it is connected.");
setMasterURL("");
	// Caching is off: every message must be logged, repeats included.
	setWriteCache(false);
	setReadCache(false);
}

/** This is the only agent for which all attributes and opeartions are statically accessible*/
public static SignalMan Public = new SignalMan();

public static Agent getAvailableAgent(){
	return Public;
	};
}
