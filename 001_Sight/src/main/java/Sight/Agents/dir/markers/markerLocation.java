/*
 * Serializable chromosome position given as a start offset plus a short size.
 */
package Sight.Agents.dir.markers;

import java.io.Serializable;

/**
* Location object
 */
public class markerLocation implements Serializable {
    public markerLocation () {};
    public markerLocation (long _from, short _size, String _chr) { from = _from; size = _size; chromosome = _chr; };
    /**
     * Size is to minus from cast to short, e.g. 1000..1250 gives 250; spans above 32767 wrap.
     */
    public markerLocation (long _from, long _to, String _chr) { from = _from; size = (short)(_to - _from); chromosome = _chr; };
    public long from = 0;
    /**
     * Stays -1 when the no-argument constructor is used.
     */
    public short size = -1;
    public String chromosome = "";
    public String toString () {
        return "chr "+chromosome+ " from "+from+" size "+size;
    }
}
