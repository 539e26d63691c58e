/*
 * Bundles marker, chromosome and build for a Markers lookup.
 */
package Sight.Agents.dir.markers;

/**
* Marker request
 */
public class markerRequest {
    public String marker;
    public String marker_2;
    public String chromosome;
    public String build;
    public markerRequest (String _marker, String _chromosome, String _build)  { marker = _marker; chromosome = _chromosome; build = _build; }
    public String toString () { return marker+"_"+chromosome+"_"+build; }
    /**
     * Same string as toString, e.g. "D3S3636_3_hg6".
     */
    public String getSignature () { return marker+"_"+chromosome+"_"+build; }
}
