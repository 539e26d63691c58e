package impl.Blast;

import Sight.Agents.Agent;
import Sight.Agents.Variants.sBlaster;
import Sight.Structures.AMap;
import Sight.dds.Records;
import Sight.dds.dField;
import Sight.dds.dStructure;

import java.io.Serializable;

/**
 * NCBI nucleotide BLAST (blastn) through the QBlast interface. sBlaster follows the queue and
 * parses the XML hits; this class only builds the "Put" form.
 */
public class blastN_ncbi extends sBlaster implements Serializable
  {
    /**
     * Shared instance of this agent.
     */
    public static blastN_ncbi Public=new blastN_ncbi();

    public static class Request extends sBlaster.Request implements Serializable
      {
        public String Query;
        /**
         * These defaults repeat those in getRequestDds; change both together.
         */
        public String Database="nr";
        public String Expect="10";
        public String Word_size="11";

        public Sight.Agents.Request submit()
                { return Sight.Agents.Request.submit(Public,this,getKey());
                }

        public Sight.Agents.Request submit(String key)
                { return Sight.Agents.Request.submit(Public,this,key);
                }
      }

    public static Request getDefaultRequest()
      { return new Request();
      }

    public static Agent getAvailableAgent()
      { return Public;
      }

    /**
     * The QBlast "Put" form; the hit list is asked for as XML.
     */
    protected AMap getFormParameters(Object req)
      {
        // req must be this class's Request, or the cast throws.
        Request request=(Request)req;
        AMap map = new AMap();
        map.add("connect:url","http://www.ncbi.nlm.nih.gov/blast/Blast.cgi");
        map.add("connect:action","POST");
        map.add("connect:master","http://www.ncbi.nlm.nih.gov/blast/");
        map.add("CMD","Put");
        map.add("PROGRAM","blastn");
        map.add("DATABASE",request.Database);
        map.add("QUERY",request.Query);
        map.add("EXPECT",request.Expect);
        map.add("WORD_SIZE",request.Word_size);
        // The one Descriptions value sets both the hit list size and the number of descriptions.
        map.add("HITLIST_SIZE",request.Descriptions);
        map.add("DESCRIPTIONS",request.Descriptions);
        // sBlaster parses the hits as XML, so this format must stay.
        map.add("FORMAT_TYPE","XML");
        return map;
      }

    public dStructure getRequestDds()
      {
        return new Records(true, new dField[] {
          new dField("Query", "CharSequence", "Nucleotide sequence", ""),
          new dField("Database", "CharSequence", "Database", "nr"),
          new dField("Expect", "CharSequence", "Expect", "10"),
          new dField("Word_size", "CharSequence", "Word size", "11"),
          new dField("Descriptions", "CharSequence", "Number of hits", "120")
        });
      }

    public blastN_ncbi()
      { setDescription("NCBI nucleotide BLAST (blastn)");
      }
  }
