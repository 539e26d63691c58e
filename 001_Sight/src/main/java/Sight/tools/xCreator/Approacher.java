package Sight.tools.xCreator;

import java.io.Serializable;

/**
 * Cuts the informative region out of a response: after far_start, then after top, up to the next
 * bottom. Unset (null) markers are skipped.
 */
public class Approacher implements Serializable {
  public String far_start, top, bottom;
  public String[] errorCases, zeroCases, requiredStrings;

  public static class ReturnEmptyResultException extends Exception {
    public ReturnEmptyResultException(String msg) {super(msg);}
  }
  public static class ReturnErrorException extends Exception {
    public ReturnErrorException(String msg) {super(msg);}
  }

  public String approach(String source) throws ReturnEmptyResultException, ReturnErrorException {
    int[] b = bounds(source);
    // When start equals end, the region is empty.
    return source.substring(b[0], b[1]);
  }

  /**
   * Returns {start, end} of the region. An error case or a missing required string is an error; a
   * zero case or a marker that is set but not found gives an empty result.
   */
  protected int[] bounds(String source) throws ReturnEmptyResultException, ReturnErrorException {
    // Error cases are checked first, so a page with both an error case and a zero case is an
    // error.
    String s = firstIn(source, errorCases);
    if (s != null) throw new ReturnErrorException("Error case found: " + s);
    s = firstIn(source, zeroCases);
    if (s != null) throw new ReturnEmptyResultException("Zero case found: " + s);
    // Required strings are looked for in the whole source, not in the region.
    if (requiredStrings != null)
      for (int i = 0; i < requiredStrings.length; i++)
        if (source.indexOf(requiredStrings[i]) < 0)
          throw new ReturnErrorException("Required string missing: " + requiredStrings[i]);
    int start = after(source, far_start, 0);
    // top is searched only after far_start, so a top earlier in the page does not count.
    start = after(source, top, start);
    // For example, "xx<b>data</b>" with top "<b>" and bottom "</b>" gives start 5 and end 9, so
    // the region is "data". Without a bottom, the region runs to the end.
    int end = bottom == null ? source.length() : source.indexOf(bottom, start);
    if (end < 0) throw new ReturnEmptyResultException("Not found: " + bottom);
    return new int[] {start, end};
  }

  static String firstIn(String source, String[] cases) {
    if (cases != null)
      for (int i = 0; i < cases.length; i++)
        if (source.indexOf(cases[i]) >= 0) return cases[i];
    return null;
  }

  static int after(String source, String marker, int from) throws ReturnEmptyResultException {
    if (marker == null) return from;
    int i = source.indexOf(marker, from);
    if (i < 0) throw new ReturnEmptyResultException("Not found: " + marker);
    return i + marker.length();
  }
}
