/*
 * Runs a human BLAST search on the Ensembl blastview page and turns the hit table into typed rows.
 * A Request holds the search settings, and getFormParameters maps them onto form fields and the
 * connect:url/action/master keys that the inherited agent machinery posts. While the job is
 * queued, Ensembl_BLAST_Redirector reads each returned page and asks for a delayed re-fetch keyed
 * by the retrieval id, which bQsignatures finds. The constructor sets the signatures that cut the
 * finished page into six-column rows, which fillRecord turns into Records and Result formats as
 * text or HTML. The static Public instance is shared by getDefaultRequest, Request.submit and
 * getAvailableAgent.
 */
package impl.Blast;

import Sight.Agents.Agent;
import Sight.Agents.Prototypes.preformattedResponseAgent;
import Sight.Agents.Redirectors.Redirection;
import Sight.Agents.Redirectors.RedirectionProvider;
import Sight.Agents.Redirectors.preScan;
import Sight.Agents.Variants.sBlaster;
import Sight.Agents.util.Pind;
import Sight.Structures.AMap;
import Sight.dds.Records;
import Sight.dds.dField;
import Sight.dds.dStructure;
import Sight.tools.xSignature.Signature;
import Sight.tools.xSignature.multiSignatures;

public class blast_human_ensembl extends preformattedResponseAgent implements java.io.Serializable
  {
    /**
     * Signatures used to extract the BLAST retrieval id from the queued-job page.
     */
    multiSignatures bQsignatures;

    /**
     * Shared instance of this agent.
     */
    public static blast_human_ensembl Public=new blast_human_ensembl();

    /**
     * Lazily filled cache for getRecordClass; null until the first call.
     */
    static Class recordClass;

    /**
     * Provides the map necessary to construct the native form of this request
     * from a given request object.
     */
    protected AMap getFormParameters(Object req)
      {
        // Any argument that is not this class's Request fails here with a ClassCastException.
        Request request=(Request)req;

        // Protein matrix names are replaced by DNA_MAT for wutblastn queries.
        if((request.Matrix.startsWith("BLOSUM") || request.Matrix.startsWith("PAM")) && request.Blast_type.equals("wutblastn"))
          { request.Matrix="DNA_MAT";
          }

        // Keys starting with "connect:" give the target, method and master page; all other keys
        // are sent as form fields under the names the Ensembl form uses.
        AMap map = new AMap();

        map.add("connect:url","http://www.ensembl.org/Homo_sapiens/blastview");
        map.add("connect:action","POST");
        map.add("connect:master","http://www.ensembl.org/Homo_sapiens/blastview");

        map.add("sequence",request.Sequence);
        map.add("type","blast");
        // Output format, histogram and statistics are fixed and do not come from the request.
        map.add("format","karyo_format");
        
        map.add("database",request.Database);
        map.add("blast_type",request.Blast_type);
        // Both "align" and "descriptions" take the same Descriptions value, so one request setting
        // controls both counts.
        map.add("align",request.Descriptions);
        map.add("repeatmasker",request.Repeatmasker);
        map.add("filtering",request.Filtering);
        map.add("histogram","F");

        map.add("matrix",request.Matrix);
        map.add("expect",request.Expect);
        map.add("descriptions",request.Descriptions);
        map.add("statistics","-sump");

        map.add("sort",request.Sort);
        map.add("filtertype",request.Filtertype);
        map.add("gencode",request.Gencode);
        map.add("altoptions",request.Altoptions);

        return map;
      }

    /**
     * Get a default request.
     */

    public static Request getDefaultRequest()
      { return Public.getRequest();
      }

    /**
     * Creates a new request with default values.
     */
    private Request getRequest()
      { return new Request();
      }

    /**
     * Describes each request field by name, type, label, default and optional choices; each choice
     * array is matched by index to its display-label array, e.g. "wutblastn" pairs with "TBLASTN
     * (protein vs. transl. DNA) default".
     */
    public dStructure getRequestDds()
    {
        return new Records(
                false,
                new dField[]
                {
                    new dField("Sequence", "CharSequence", "Sequence to search", "" ),
                    new dField("Database", "CharSequence", "Database", "'Homo_sapiens.latestgp.fa'",
                                new String[] { "'Homo_sapiens.cdna.genscan.fa'", "'Homo_sapiens.cdna.fa'", "'Homo_sapiens.cdna.known.fa'", "'Homo_sapiens.cdna.novel.fa'", "'Homo_sapiens.latestgp.fa'", "'Homo_sapiens.latestgp.masked.fa'", "'Homo_sapiens.pep.genscan.fa'", "'Homo_sapiens.pep.fa'", "'Homo_sapiens.pep.known.fa'", "'Homo_sapiens.pep.novel.fa'" },
                                new String[] { "Homo sapiens, cDNA (genscan)", "Homo sapiens, cDNA (known + novel)", "Homo sapiens, cDNA (known only)", "Homo sapiens, cDNA (novel only)", "Homo sapiens, genomic sequence default", "Homo sapiens, genomic sequence (masked)", "Homo sapiens, peptides (genscan)", "Homo sapiens, peptides (known + novel)", "Homo sapiens, peptides (known only)", "Homo sapiens, peptides (novel only)" }
                    ),
                    new dField("Blast_type", "CharSequence", "blast type", "wutblastn",
                                new String[] { "wublastn", "wutblastn", "wutblastx" },
                                new String[] { "BLASTN (DNA vs.DNA)", "TBLASTN (protein vs. transl. DNA) default", "TBLASTX (transl. DNA vs. transl DNA)" }
                    ),
                    new dField("Repeatmasker", "CharSequence", "Mask repeats", "T" ),
                    new dField("Filtering", "CharSequence", "Filter", "T" ),
                    new dField("Matrix", "CharSequence", "Matrix", "DNA_MAT",
                                new String[] { "BLOSUM30", "BLOSUM40", "BLOSUM50", "BLOSUM60", "BLOSUM62", "BLOSUM70", "BLOSUM80", "BLOSUM90", "BLOSUM100", "DAYHOFF", "DNA_MAT", "GONNET", "IDENTITY", "PAM30", "PAM60", "PAM90", "PAM120", "PAM150", "PAM180", "PAM210", "PAM240" },
                                new String[] { "blosum30", "blosum40", "blosum50", "blosum60", "blosum62 default", "blosum70", "blosum80", "blosum90", "blosum100", "dayhoff", "dna_mat", "gonnet", "identity", "pam30", "pam60", "pam90", "pam120", "pam150", "pam180", "pam210", "pam240" }
                    ),
                    new dField("Expect", "CharSequence", "E value", "10",
                                new String[] { "0.0001", "0.01", "1", "10", "100", "1000" },
                                new String[] { "0.0001", "0.01", "1", "10 default", "100", "1000" }
                    ),
                    new dField("Descriptions", "CharSequence", "Descriptions", "100",
                                new String[] { "10", "50", "100", "250", "500" },
                                new String[] { "10", "50", "100 default", "250", "500" }
                    ),
                    new dField("Sort", "CharSequence", null, "-sort_by_pvalue",
                                new String[] { "-sort_by_pvalue", "-sort_by_count", "-sort_by_highscore", "-sort_by_totalscore" },
                                new String[] { "pvalue default", "count", "highscore", "totalscore" }
                    ),
                    new dField("Filtertype", "CharSequence", "Filter type", "seg",
                                new String[] { "seg", "xnu", "seg+xnu" },
                                new String[] { "seg default", "xnu", "seg+xnu" }
                    ),
                    new dField("Gencode", "CharSequence", "Genetic code (blastx only)", "1",
                                new String[] { "1", "2", "3", "4", "5", "6", "9", "11", "12", "13", "14" },
                                new String[] { "Standard default", "Vertebrate Mitochondrial", "Yeast Mitochondrial", "Mold Mitochondrial", "Invertebrate Mitochondrial", "Ciliate Nuclear", "Echinoderm Mitochondrial", "Eubacterial", "Alternative Yeast Nuclear", "Ascidian Mitochondrial", "Flatworm Mitochondrial" }
                    ),
                    new dField("Altoptions", "CharSequence", "Advanced options", "" )
                }

            );
    }

    /**
     * Describes the six result columns that fillRecord fills, in the order chromosome, accession,
     * accession_long, length, E, N.
     */
    public dStructure getResultDds()
    {
        return new Records(
                true,
                new dField[]
                {
                    new dField("chromosome", "CharSequence", null, "" ),
                    new dField("accession", "CharSequence", "NCBI compatible accession", "" ),
                    new dField("accession_long", "CharSequence", "accession number like NCBI but with longer suffix", "" ),
                    new dField("length", "CharSequence", null, "" ),
                    new dField("E", "CharSequence", null, "" ),
                    new dField("N", "CharSequence", "N", "number of hits?" )
                }

        );
    }

    public Sight.Record createRecord(String[] row ) throws Exception
      {
        return fillRecord( row );
      }

    public Class getRecordClass()
      {
        // Loads the nested Record class by its binary name (outer$inner) once and returns the
        // cached Class afterwards.
        return recordClass==null ? recordClass=classForName("impl.Blast.blast_human_ensembl$Record") : recordClass;
      }

    /**
     * Expects at least six cells per row; fields[1] is not read, and a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    Record fillRecord(String[] fields) throws Exception
      {
        Record r=new Record();
        r.chromosome=fields[0];
        r.accession_long=noHtml(fields[2]);
        String ac=r.accession_long.toString();
        // The short accession is everything before the first dot, e.g. "NM_000546.5" gives
        // "NM_000546"; with no dot it equals accession_long.
        int dotIndex=ac.indexOf('.');
        if(dotIndex>=0)
          r.accession=ac.substring(0,dotIndex);
        else
          r.accession=ac;
        r.length=fields[3];
        r.E=fields[4];
        r.N=fields[5];
        return r;
      }

    public Sight.Result resultFromString(String html) throws Exception
      {
        Result r=new Result();
        // The cast assumes the inherited parser returns a Record[], which holds when its rows are
        // built through createRecord.
        r.a=(Record[])createResultArray(html);
        return r;
      }

    /* --- Inner classes --- */

    /**
     * Follows the queued-job page of the Ensembl BLAST server, polling with
     * the retrieval id until the results are ready.
     */
    public class Ensembl_BLAST_Redirector extends preScan implements RedirectionProvider,Cloneable
          {
            /**
             * The retrieval id persists across calls so later "not ready" pages can be polled with
             * it; rtoe is the wait passed with each redirection.
             */
            String rid=null;
            int rtoe=10;

            /**
             * Three outcomes: a queue page yields a redirection with a new id, a "not ready" page
             * yields another with a longer wait, and any other page ends polling and resets state.
             * A queue page whose id cannot be read also falls through to the reset and returns
             * null.
             */
            public Redirection getRedirection(String text) throws SpecialStateException
                {
                  if( text.indexOf("query has been added to the queue") >= 0 )
                    { try
                        {
                          // Ids are looked for between "BLAST RETRIEVAL ID" and "</table>"; the
                          // first field of the first match is taken as the id.
                          String[][] ids = blast_human_ensembl.this.bQsignatures.getIds(text);
                          if(ids!=null && ids.length!=0)
                            {
                              rid=ids[0][0];
                            }

                          if(rid!=null)
                            { blast_human_ensembl.this.p("Rid "+rid+" expected time "+rtoe);
                              return new Redirection(rid,rtoe,"Initiation"+rid);
                            }
                        }
                      catch(Exception exc)
                        { exc.printStackTrace();
                        }
                    }
                  else
                    if( text.indexOf("RESULTS NOT READY") >= 0 )
                      { if(rid==null)
                          { blast_human_ensembl.this.p("Rid lost!!!!");
                            return null;
                          }
                        // Each not-ready page adds 20 to the wait, so a first job waits 10, then
                        // 30, then 50.
                        rtoe+=20;
                        return new Redirection(rid,rtoe,"still not ready "+rid);
                      }

                  // Reset Rid value. If reusing this object, we want to know when we're starting a new submission
                  rid=null;

                  // After a finished job the starting wait becomes 120, so a reused redirector's
                  // next queued job starts at 120 and then 140 instead of 10 and 30.
                  rtoe=120;
                  return null;
                }

            /**
             * The superclass finalizer runs only while a retrieval id is still held.
             */
            protected void finalize() throws Throwable
                {
                  if( rid != null )
                    super.finalize();
                }

            /**
             * Object.clone makes a shallow copy that carries over the current rid and rtoe;
             * implementing Cloneable is what keeps CloneNotSupportedException from being thrown by
             * Object.clone.
             */
            public RedirectionProvider getCopy()
              { try
                  { return (RedirectionProvider)clone();
                  }
                catch(CloneNotSupportedException exc)
                  { throw new Error("This should never happen.");
                  }
              }
          }

    public static class Result extends Sight.Result implements java.io.Serializable
          {
            public Record[] a;

            /**
             * @return report for record at the given verbosity level, excluding report signature
             */
            public CharSequence getReportForRecord(Object obj, int level)
              {
                // Level 0 gives a short line such as " chr7 NM_000546 (1e-50) "; every other level
                // gives an HTML table row using the long accession.
                Record r=(Record)obj;
                switch(level)
                  {  case 0:
                      return " chr"+r.chromosome+" "+r.accession+" ("+r.E+") ";
                    default:
                      return "<tr><td>"+r.chromosome+"</td><td>"+r.accession_long+"</td><td>"+r.E+"</td></tr>";
                  }
              }

            public String getReport(Object[] records,int verbosityLevel)
              {
                boolean singleLine=records.length<=1;
                StringBuffer b=new StringBuffer();
                // Only levels 1 and up carry the agent signature prefix.
                if(verbosityLevel>=1)
                  {
                    b.append(getAgentSignature());
                    b.append(": ");
                  }

                if(verbosityLevel==0)
                  for(int i=0; i<records.length; i++)
                    { b.append(getReportForRecord(records[i],0));
                      b.append(", ");
                      // Stops after index 13, so at most 14 hits are listed; with 20 records the
                      // text ends with "... (20 hits)". Each listed hit, including the last, is
                      // followed by ", ".
                      if(i>12)
                        { b.append(" ... ("+records.length+" hits)");
                          break;
                        }
                    }
                else
                  {
                    b.append(sBlaster.defaultTableHeader);

                    b.append("<tr><td>Chr</td><td>accession</td><td>E</td></tr>");

                    for(int i=0; i<records.length; i++)
                      { b.append(getReportForRecord(records[i],verbosityLevel));
                        // Level 1 stops after six rows (index 5) and higher levels after 22 rows
                        // (index 21), each time adding a row with the total count.
                        if(i>=5 && verbosityLevel==1 || i>=21 )
                          { b.append("<tr><td colspan=\"3\">(truncated, "+records.length+" hits in total)<td></tr>" );
                            break;
                          }
                      }
                    b.append("</table>");
                  }

                return b.toString();
              }
          }

    /**
     * Plain holder for one hit; all values are stored as text, including length and E.
     */
    public static class Record extends Sight.Record implements java.io.Serializable
          {
            public CharSequence chromosome;
            public CharSequence accession;
            public CharSequence accession_long;
            public CharSequence length;
            public CharSequence E;
            public CharSequence N;
          }

    /**
     * Being an inner class, a Request needs an enclosing agent, which is why getRequest creates it
     * through Public. With the default Matrix "BLOSUM62" and Blast_type "wutblastn",
     * getFormParameters sends "DNA_MAT" and overwrites the field.
     */
    public class Request extends Sight.Request implements java.io.Serializable
      {
        public String Sequence;

        /**
         * The single quotes are part of the value, matching the choices listed in getRequestDds.
         */
        public String Database="'Homo_sapiens.latestgp.fa'";
        public String Blast_type="wutblastn";

        public String Repeatmasker="T";
        public String Filtering="T";

        public String Matrix="BLOSUM62";
        public String Expect="10";
        public String Descriptions="100";

        public String Sort="-sort_by_pvalue";
        public String Filtertype="seg";
        public String Gencode="1";

        public String Altoptions="";

        /**
         * Submits to the shared Public agent under the key getKey() returns; the other overload
         * takes a caller-supplied key.
         */
        public Sight.Agents.Request submit()
                { return Sight.Agents.Request.submit(Public,this,getKey());
                }

        public Sight.Agents.Request submit(String key)
                { return Sight.Agents.Request.submit(Public,this,key);
                }
      }

    /**
     * Initializes this Agent. Assigns a signature to the agent
     * prototype from which structural information can be derived
     * about the strcture of the returned object.
     */
    public blast_human_ensembl()
    { signatures=new Sight.tools.xPlain.multiSignatures();
      // The result rows lie between the alignment-summary header line and " </center> </pre>",
      // split into six columns in the order fillRecord reads.
      signatures.far_start=null;
      signatures.top = "Sequences producing significant alignments:                  Score  P(N)      N";
      signatures.bottom = " </center> </pre>";
      signatures.Columns = 6;
      bQsignatures=new multiSignatures();
      bQsignatures.far_start = null;
      bQsignatures.top = "BLAST RETRIEVAL ID";
      bQsignatures.bottom = "</table>";
      // The retrieval id is taken from the href value of a centred table cell's link, ending at
      // the closing quote.
      bQsignatures.signatures = new Signature[]{new Signature(" <td align=\"center\"><a href=\"","\"")};
      setDescription("Ensebl human blast");
      setFormURL("http://www.ensembl.org/Homo_sapiens/blastview");
      setMasterURL("http://www.ensembl.org/Homo_sapiens/blastview");
      preScan=new preScan();
      // The redirector reads bQsignatures through this agent at call time, so it sees the
      // signatures set above.
      addRedirector(new Ensembl_BLAST_Redirector());
    }

    /**
     * Returns the shared instance rather than creating a new agent.
     */
    public static Agent getAvailableAgent()
      { return Public;
      }

    /**
     * Demonstration run: opens the consoles, submits the default request with a fixed DNA
     * sequence, waits for the result and prints its report at level 2.
     */
    public static void main(String[] args)
      {
        Pind.showConsoles();
        try
          {
            Request request = getDefaultRequest();

request.Sequence="GTTATTGCAATACATACAAAAAAGTTAAAGATTTTATGTATCACTAACATTAGAAGTTTTTTGCACCACTAATTTTTTAAAAATGGAAGGTAAACTGCATAGCCCAGAGAAAGATAAGTAAATATTTAAGAACATATTGAACAACTTTGCTATTTAAAGATATTATCCAAGTACATAAATTACTCCGTTCTCTATCAGTTAAAGCTATTGAATATAATACTTAGCTTTACAAGAGAAAACCCATATTTGATGGGCAGAGATTATATCCCTATCTTCTTTTTCATGTAAACCACTGGTCACAAATGAACTGATCTCTGTATCCCATTATTACTATAAGAGGTGGGAATCCCAAAACTGCTTAGATTGCAGTACATGAGTTTACACAAAGACTTCAACAATTGCACATCTTCATTCTCCCAACTGAGTGTAGTATGTGGAGCATAAAACAGCATATTCTTAGTATTTCATGAATATCAGATGGTCTTTAAATGTCTCTTTATGGATGTATTGTTCACATTATGGCTTTAAAATAATGAATATGTAAAAGTGAGGTAGTGAACATCCTAAATTTCTACACTGGAATTACTAAATAATCTTATTTCATAAAATGGGAAATATATGTTAAATGACATCACTGGATGAACTTGAAGATCTTTTACTTGTTAACAAAAAAATACTATGGACAGCTTTCTGATTGTTGGGGTAAATAG"; 

            Sight.Agents.Request submission=request.submit();
            Result response=(Result)submission.getResult();
            System.out.println(response.getReport(2));
          }
        catch(Exception exc)
          {
            if(exc!=null) System.out.println(exc.getMessage());
            exc.printStackTrace();
          }
      }

     /**
      * Turns the checked ClassNotFoundException into a NoClassDefFoundError so getRecordClass
      * needs no throws clause.
      */
     static Class classForName(String className)
      {
        try
          { return Class.forName(className);
          }
        catch(java.lang.ClassNotFoundException e)
          { throw new java.lang.NoClassDefFoundError(e.getMessage());
          }
      }
  }
