/*
 * Abstract agent that runs an NCBI protein BLAST query and turns each hit of the XML result into a
 * Record. The constructor sets the form and master URLs and two signature sets. One set cuts the
 * five hit fields out of the BlastOutput_iterations block. The other reads the QBlastInfo block of
 * queue pages, which NCBI_BLAST_Redirector uses to build a redirection to the XML result. go takes
 * the parent agent's result and retypes its record array through getRecordClass, and Result
 * renders records either as a one-line Generalizer summary or as an HTML table.
 */
package Sight.Agents.Variants;

import Sight.Agents.Prototypes.signatureBasedAgent;
import Sight.Agents.Redirectors.Redirection;
import Sight.Agents.Redirectors.RedirectionProvider;
import Sight.Agents.Redirectors.preScan;
import Sight.Agents.util.FatalAgentException;
import Sight.dds.Records;
import Sight.dds.dField;
import Sight.dds.dStructure;
import Sight.io.Output;
import Sight.tools.xPlain.multiSignatures;
import Sight.tools.xSignature.Signature;
import Sight.util.Generalizer;

import java.io.Serializable;

public abstract class sBlaster extends signatureBasedAgent implements Serializable {
	/**
	 * Opening tag that Result.getReport writes before the header row of every table report.
	 */
	static public String defaultTableHeader = "<table border=\"1\" width=\"80%\">";
	/**
	 * Reads the QBlastInfoBegin..QBlastInfoEnd block of queue pages in three columns; the
	 * redirector takes column 0 as the key and column 2 as the value.
	 */
	final public multiSignatures  bQsignatures;

	static public class Record extends Sight.Record implements Serializable  {
		public CharSequence Gi, Header, Accession, Lenght;
		public CharSequence E;
		
		/**
		 * Joins Gi and Accession with a colon, so Gi "12345" and Accession "P01234" give
		 * "12345:P01234".
		 */
		public String getKey() {
			return Gi+":"+Accession;
		}
	}

	public Object go(Object request) throws Exception {

		Request r = (Request)request;
		int dl=400;
				// A non-numeric Descriptions is only logged, and the default 400 stays.
				try { dl = Integer.parseInt(r.Descriptions.trim()); } catch (Exception ex) {
				Output.e ("Unable to parse r.Descriptions '"+r.Descriptions+"' to int.");
		}

		// get the basic results from the master agent
		Sight.Result result = (Sight.Result) super.go (request);

		Object[] a = result.getRecordArray();
		// The copy array is sized from the records the parent returned, so every one of them is
		// copied.
		dl = a.length;

		// force the result to correct type
		Object records = java.lang.reflect.Array.newInstance(getRecordClass(), dl);
		int i;
		for (i=0; i<java.lang.reflect.Array.getLength(records); i++) java.lang.reflect.Array.set(records,i,a[i]);

		result.setRecordArray((Object[])records);

		return result;
	}

	/**
	 * Describes the five record fields; the third argument differs from the field name for Lenght
	 * ("Length") and E ("best E") and is null for Header and Accession.
	 */
	public dStructure getResultDds() {
		return new Records(true,
                                   new dField[] {
			new dField("Gi", "CharSequence", "Gi", ""),
			new dField("Header", "CharSequence", null, ""),
			new dField("Accession", "CharSequence", null, ""),
			new dField("Lenght", "CharSequence", "Length", ""),
			new dField("E", "CharSequence", "best E", "")
		}
		);
	}

	/**
	 * The row must hold the five signature values in the order set in the constructor.
	 */
	public Sight.Record createRecord(String[] row) throws Exception {
		return fillRecord(row);
	}

	/**
	 * Static, so it is filled once by the first getRecordClass call and then shared by all
	 * instances.
	 */
	static Class recordClassCache;
	/**
	 * Uses the binary name with '$' for the nested Record class; a lookup failure surfaces as
	 * NoClassDefFoundError.
	 */
	public Class getRecordClass () { return recordClassCache==null?(recordClassCache = classForName("Sight.Agents.Variants.sBlaster$Record")):recordClassCache; }

	/**
	 * Needs at least five fields, or indexing throws. Example: Gi "gi|12345|ref|x" is lowercased,
	 * start becomes 0+3=3, end is the next '|' at 8, and Gi becomes "12345". A Gi without '|' is
	 * kept unchanged, case included.
	 */
	Record fillRecord (String fields[])	throws Exception {
		Record r = new Record();
		r.Gi = fields[0];
		r.Header = fields[1];
		r.Accession = fields[2];
		r.Lenght = fields[3];
		r.E = fields[4];

		String Gi = r.Gi.toString().toLowerCase();
		// extract the id from the gi|...| format
		if (Gi.indexOf ("|") >= 0) {
			String left = "gi|";
			int start = Gi.indexOf (left);
			// A value containing '|' but no "gi|" is rejected, as is one with no '|' after "gi|".
			if (start < 0) throw new FatalAgentException ("Invalid gi: "+Gi);
			start += left.length();
			int end = Gi.indexOf("|", start);
			if (end < 0) throw new FatalAgentException ("Invalid gi: "+Gi);

			Gi = Gi.substring(start, end);
			r.Gi = Gi;
		}

		return r;
	}

	public sBlaster () {
		setFormURL ("http://www.ncbi.nlm.nih.gov/blast/Blast.cgi");
		setMasterURL ("http://www.ncbi.nlm.nih.gov/blast/");
		bQsignatures = new multiSignatures();
		bQsignatures.top = "QBlastInfoBegin";
		bQsignatures.bottom = "QBlastInfoEnd";
		bQsignatures.Columns = 3;
		bQsignatures.errorCases = new String[] { "ERROR:","Can't find the requested web page" };
		setDescription("NCBI protein BLAST");
		bQsignatures.zeroCases = new String[] { "No hits are being saved" };

		addRedirector ( new NCBI_BLAST_Redirector());

		signatures = new Sight.tools.xSignature.multiSignatures();
		// The order of these signatures fixes the order of the fields array in fillRecord: Gi,
		// Header, Accession, Lenght, E.
		signatures.signatures = new Signature[] {
			new Signature ("<Hit_id>", "</Hit_id>"),
			new Signature ("<Hit_def>", "</Hit_def>"),
			new Signature ("<Hit_accession>", "</Hit_accession>"),
			new Signature ("<Hit_len>", "</Hit_len>"),
			new Signature ("<Hsp_evalue>", "</Hsp_evalue>")
		};
		// Scanning starts after this tag, and the closing tag must match including its two leading
		// spaces.
		signatures.far_start = "<BlastOutput_iterations>";
		signatures.bottom = "  </BlastOutput_iterations>";
	}

	/**
	* Follows NCBI queue pages by redirecting to the result of the queued request.
	*/
        public class NCBI_BLAST_Redirector extends preScan implements RedirectionProvider, Cloneable {
		/**
		 * Request id from the last queue page; while it is non-null, finalize sends a Delete for
		 * it.
		 */
		String rid = null;
                /**
                 * Wait value passed to each Redirection, starting at 100.
                 */
                int rtoe = 100;

		public Redirection getRedirection (String text) throws preScan.SpecialStateException {
			// Grows by half on every call, e.g. 100 to 150 to 225, so repeated queue pages without
			// an RTOE wait longer; a parsed RTOE replaces it.
			rtoe = rtoe * 3 / 2;
			if ( text.indexOf ("Status=WAITING") >= 0 ||
                             text.indexOf ("request has been successfully submitted and put into the Blast Queue")>=0 ||
                             text.indexOf ("wait and reload the page") >= 0 ) {
				// ok, find RID
				try {
					// Row 0 of the result holds the keys and row 2 the values.
					String[][] ids = bQsignatures.getIds (text);
					for (int i=0; i<ids[0].length; i++) {
                            if ( ids[0][i].equalsIgnoreCase("RID") ) rid = ids[2][i];
						if ( ids[0][i].equalsIgnoreCase("RTOE") ) {
							try { rtoe = Integer.parseInt(ids[2][i]); }  catch (NumberFormatException exc) {
								Output.e ("Strange RTOE: "+ids[2][i]);
							}
                                                        // Clamps the wait to the range 30..312, so RTOE 500
                                                        // gives 312 and RTOE 10 gives 30; an unparsable RTOE
                                                        // keeps the grown value and is clamped the same way.
                                                        if(rtoe > 312) rtoe = 312;
                                                        if (rtoe<30) rtoe = 30;
						}
					}
                                   // Without an RID the page falls through to the reset below and
                                   // no redirection is returned.
                                   if(rid!=null) {
                                     p ("Rid "+rid+" expected time "+rtoe);
                                     return new Redirection( "http://www.ncbi.nlm.nih.gov/blast/Blast.cgi?RID="+rid+"&CMD=Get&FORMAT_TYPE=XML",
				     rtoe, "status=WAITING, RID "+rid);
                                   }
                                   
				} catch (Exception exc) {
					// Parsing errors are printed and the page is then treated as a non-queue page.
					exc.printStackTrace();
				}
			}
			// Resets the state after any page that yields no redirection, so finalize sends no
			// Delete and the next wait starts at 120.
			rid = null;
			rtoe = 120;
			return null;
		} 
		
		protected void finalize () throws Throwable {
			// if RID is present and the destination
			// directed object is not necessary any more - release NCBI resources
			if (rid != null) { 
				p ("Deleting "+rid+" from NCBI server.");
				readToString ("http://www.ncbi.nlm.nih.gov/blast/Blast.cgi?RID="+rid+"&CMD=Delete");
				super.finalize();
			}
		}
		
                /**
                 * Object.clone copies the fields shallowly, so the copy keeps the current rid and
                 * rtoe.
                 */
                public RedirectionProvider getCopy () {
                  try {
                    return (RedirectionProvider) clone();
                  } catch (CloneNotSupportedException exc) { throw new Error ("This should never happen."); }
                }
	}

	static public class Result extends Sight.Result implements Serializable {
		public Record[] a;

		// create string representation for Record
		public CharSequence getReportForRecord (Object ro, int level) {
			// Level 0 gives "Accession (E) "; any other level gives an HTML row with the five
			// cells in header order.
			Record r = (Record) ro;

			switch (level) {
			case 0: return "" + r.Accession +" ("+r.E+") ";
			default: return 
				"<tr><td>"+
				r.Gi + "</td><td>" +
				r.Header + "</td><td>" +
				r.Accession + "</td><td>" +
				r.Lenght + "</td><td>" +
				r.E + "</td></tr>";
			}
		}

		// assemble string representation
		public String getReport(Object[] x, int verbosityLevel) {
			boolean singleLine = (x.length <= 1);
			StringBuffer b = new StringBuffer();
			// Verbosity 1 and above starts the report with the agent signature.
			if (verbosityLevel >= 1) {
				b.append(getAgentSignature());
				b.append(": ");
			}

			if (verbosityLevel == 0) {
				// whole report one-line
				Generalizer g = new Generalizer();

				int i;
				for (i=0; i<x.length; i++) {
					Record r = (Record) x[i];
					try {
						// A non-numeric E is recorded as -1.0.
						g.add(r.Header.toString(), Double.parseDouble(r.E.toString().trim()));
					} catch (Exception exc) {
						g.add(r.Header.toString(), -1.0);
					}
				}

				return g.toString();
			}

			b.append(defaultTableHeader);
			b.append ("<tr><td>id</td><td>header</td><td>accession</td><td>length</td><td>E</td></tr>");
			for (int i = 0; i < x.length; i++) {
				b.append(getReportForRecord(x[i], verbosityLevel));
				// Verbosity 1 stops after six rows (i=5), and higher levels after 22 rows (i=21).
				// For example, 30 hits at verbosity 2 show 22 rows and then the note "30 hits in
				// total".
				if ((i >= 5 && verbosityLevel == 1) || (i >= 21)) {
					b.append("<tr><td colspan=\"4\">(truncated, "+x.length+" hits in total)<td></tr>");
					break;
				}
			}

			b.append("</table>");

			return b.toString();
		}
	}

	static public class Request extends  Sight.Request {
		/**
		 * Parsed as an int by go, with "120" as its default.
		 */
		public String Descriptions = "120";
	}

	public Sight.Result resultFromString (String html) throws Exception {
		Result r = new Result();
		// The cast only succeeds if createResultArray returns a Record[].
		r.a = (Record[]) createResultArray (html);
		return r;
	}

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, so callers need no try
	 * block.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError (e.getMessage());
		}
	}
}
