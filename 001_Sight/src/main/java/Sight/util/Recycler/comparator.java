/*
 * Orders report lines by their leading whitespace-separated integer, largest first, with ties
 * broken by full string order.
 */
package Sight.util.Recycler;

import java.util.Comparator;
import java.util.StringTokenizer;

// порядок убывания, при равенстве сортировать по строке
class comparator implements Comparator {
  public int compare(Object A, Object B) {
    try {
      StringTokenizer a = new StringTokenizer( (String) A);
      StringTokenizer b = new StringTokenizer( (String) B);
      int aa = Integer.parseInt(a.nextToken());
      int bb = Integer.parseInt(b.nextToken());
      int eq = bb - aa;
      if (eq != 0)return eq;
      return ( (String) A).compareTo((String) B);
    }
    catch (Exception exc) {
      // Any line without a leading integer compares as greater, so it is placed after the other
      // line.
      return 1;
    }
  }
}
