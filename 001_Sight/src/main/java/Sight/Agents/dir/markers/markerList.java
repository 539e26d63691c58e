/*
 * Sorted map from marker name to markerLocation with typed add and get methods; put replaces any
 * earlier entry under the same name.
 */
package Sight.Agents.dir.markers;

import java.io.Serializable;
import java.util.TreeMap;

/**
* Registry of markers
*/
public class markerList extends TreeMap implements Serializable {

  public markerList () {}

  /**
   * Returns null for an unknown name.
   */
  public markerLocation getLocation (String markerName) {
    return (markerLocation) get (markerName);
  }

  public void add (String name, long pos, short len, String chr) {
    put (name, new markerLocation (pos, len, chr));
  }

  public void add (String name, long from, long to, String chr) {
    put (name, new markerLocation (from, to, chr));
  }  
}
