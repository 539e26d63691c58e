/*
 * Finds a marker's chromosome position by fetching the UCSC text browser listing of the stsMap
 * table for one chromosome and build, then scanning its preformatted block for the marker name.
 * getLocation wraps the arguments in a markerRequest and hands it, with its signature, to the
 * Agent's go(request, signature); the one-argument go unpacks it and calls _getLocation. Pind.Net
 * reports the network state as the lookup progresses.
 */
package Sight.Agents.dir.markers;

import Sight.Agents.Agent;
import Sight.Agents.util.Pind;
import Sight.Agents.util.xReader;

import java.util.StringTokenizer;

/**
* Markers - UCSC located markers
*/
public class Markers extends Agent {
    /**
     * Shared instance.
     */
    static public Markers Public = new Markers();
    public markerLocation getLocation ( String marker, String chromosome , String build ) throws Exception {
        markerRequest r = new markerRequest (marker, chromosome, build);
        return (markerLocation) go (r, r.getSignature());
    }
    public static void main(String[] args) {
        try {
            Markers l = new Markers();
            markerLocation location = l.getLocation ("D3S3636", "3", "hg6");
            System.out.println(location);
        } catch (Exception exc) { exc.printStackTrace(); }
    }
    
    public Object go(Object request) throws Exception {
        markerRequest r = (markerRequest) request;
        return _getLocation (r.marker, r.chromosome, r.build);
    }
    /**
     * Returns null when the page has no <PRE> block or no row matches; the chromosome is prefixed
     * with "chr", so "3" becomes chr3.
     */
    public markerLocation _getLocation ( String marker, String chromosome , String build ) throws Exception {
        String markerURL = "http://genome.ucsc.edu/cgi-bin/textBrowser?field1=1&field2=1&field3=1&field4=1&chrom=chr"+chromosome+"&startPos=&endPos=&submit=submit&db="+build+"&table=stsMap&phase=2";
        p ("Opening "+markerURL);
        Pind.Net ("", Pind.NET_ON, marker);
        
        xReader r = OpenReader (markerURL);
        p ("Connected.");
        String s;
        int lc = 0;
        while ( (s = r.readLine() ) != null )
            if ( s.indexOf ("<PRE>") >= 0 ) break;
        // Reaching end of input without finding <PRE> leaves s null.
        if ( s == null ) { r.close(); return null; }
        // The two lines after <PRE> are discarded before rows are read.
        r.readLine(); // skip
        r.readLine(); // skip headers
        StringTokenizer st;
        for (;(s=r.readLine())!=null;) {
            if ( s.indexOf ("</PRE>") >= 0 ) break;
            Pind.Net ("", Pind.NET_RECEIVING, Integer.toString(lc++));
            // A row needs four whitespace-separated tokens (chr, from, to, name), or nextToken
            // throws; non-numeric from or to throws when that row matches.
            st = new StringTokenizer (s, " \t\r\n");
            String chr = st.nextToken();
            String from = st.nextToken();
            String to = st.nextToken();
            String name = st.nextToken();
            // The first name that matches, ignoring case, wins.
            if ( name.equalsIgnoreCase(marker)) {
                r.close();
                Pind.Net ("", Pind.INFO_WAITING, marker);
                p (marker+" located at "+from+".. "+to+" chr "+chr);
                // The size is stored as to minus from, cast to short.
                return new markerLocation (Long.parseLong(from), Long.parseLong(to), chr);
            }
        }
        // Reached on </PRE> or end of input without a match.
        r.close();
        Pind.Net ("", Pind.ERROR, "?"+marker);
        p ("Unable to locate "+marker+" on the chromosome "+chromosome);
        return null;
    }
}
