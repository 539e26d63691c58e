/*
 * Maps a marker name to a clone id in two NCBI page fetches. It first submits the marker to the
 * STS query form and follows the link in the first table cell after "FetchQueryResult". It then
 * reads the E-PCR section of that STS page and takes the uid from the first Entrez query link. Any
 * missing section returns null, and exceptions are logged with Output.e and also return null.
 */
package Sight.Agents.dir.markers;

import Sight.Agents.Agent;
import Sight.Structures.AMap;
import Sight.Structures.Strings;
import Sight.io.Output;
import Sight.util.priv.tokenizer;

/**
* Retrieves BAC clone name for the
* given marker string
* Tries NCBI database trough E-PCR module.
 */
public class cloneGetter extends Agent {
    /**
     * Shared instance, used by main.
     */
    static public cloneGetter Public = new cloneGetter();
    
    public cloneGetter() {
        // A failure in jbInit is printed, and the instance is still built.
        try  {
            jbInit();
        }  catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Sends fixed form fields plus EXPR set to the marker; the connect:url and connect:action
     * entries give post the target and the GET method.
     */
    public String getInfo (String marker) throws Exception {
        AMap args = new AMap();
        args.set ("SITE", "111");
        args.set ("EXPR", marker);
        args.set ("submit", "Go");
        args.set ("ORG", "Hs");
        args.set ("connect:url", getFormURL() );
        args.set ("connect:action", "GET");
        
        p ( "Trying to find the clone for "+marker );
        
        // connect
        Strings r = post (args);
        try {
            // A negative position means the text was not found.
            int p = r._scan ("FetchQueryResult", 0);
            if ( p < 0 ) {
                p ("Marker is not known for the NCBI database.");
                return null;
            }
            p = r.scan ("<table", p);
            p = r.scan ("<td>", p);
            // parse url
            // <td><a href="http://www.ncbi.nlm.nih.gov/genome/sts/sts.cgi?uid=D4Z4">
            String s = tokenizer.getURL (r.at(p) );
            
            // request new page
            AMap up = new AMap();
            // The parsed link is resolved against the genome/sts/ directory.
            up.set ("connect:url", "http://www.ncbi.nlm.nih.gov/genome/sts/"+s );
            up.set ("connect:action", "GET");
            
            r = post (up);
            // parse clone out of uid page
            p = r._scan ("<!--- Epcr data --->", 0);
            if ( p < 0 ) {
                p ("E PCR data not present in the marker record. ");
                return null;
            }
            String q = "http://www.ncbi.nlm.nih.gov/htbin-post/Entrez/query?uid=";
            p = r.scan (q,p);
            s = r.at(p);
            int l = s.indexOf(  q  );
            l += q.length();
            int le = s.indexOf( "&" , l);
            // get clone info
            s = s.substring ( l , le );
            p ("Found in clone "+s);
            return s;
        }
        catch (Exception exc)  { Output.e(exc); }
        return null;
    }
    
    /**
     * Sets the form URL that getInfo posts to, plus the agent's name and description.
     */
    private void jbInit() throws Exception {
        setMasterURL ("http://www.ncbi.nlm.nih.gov/genome/sts/epcr.cgi");
        setFormURL ("http://www.ncbi.nlm.nih.gov/genome/sts/query.cgi");
        setAgentName ("Marker-clone mapper");
        setDescription ("Finds clone for the given marker");
    }
    
    
    public static void main(String[] args) {
        try {
            cloneGetter l = cloneGetter.Public;
            String clone = l.getInfo ("D8S565");
            System.out.println(clone);
        } catch (Exception exc) { exc.printStackTrace(); }
    }
}
