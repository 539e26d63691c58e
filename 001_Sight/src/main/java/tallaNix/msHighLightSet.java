package tallaNix;

import Sight.Structures.Strings;

import java.util.ArrayList;

/**
 * Marks kept in the order of their start in the text.
 */
public class msHighLightSet {
  ArrayList marks = new ArrayList();

  public void add(sightRegionMark m) {
    int i = marks.size();
    while (i > 0 && at(i - 1).from > m.from) i--;
    marks.add(i, m);
  }

  public int length() {
    return marks.size();
  }

  public sightRegionMark at(int i) {
    return (sightRegionMark) marks.get(i);
  }

  /** Removes the marks the filter accepts. */
  public void remove(sStringFilter f) {
    // Going backwards keeps the indices still to visit valid after a removal.
    for (int i = marks.size() - 1; i >= 0; i--)
      if (f.ok(at(i))) marks.remove(i);
  }

  /** The texts of the accepted marks, in text order. */
  public Strings getMarkedRegions(String text, sStringFilter f) {
    Strings s = new Strings();
    for (int i = 0; i < length(); i++)
      if (f.ok(at(i))) s.add(text.substring(at(i).from, at(i).to));
    return s;
  }

  /** The text of the first accepted mark, null if none. */
  public String getMarkedRegion(String text, sStringFilter f) {
    Strings s = getMarkedRegions(text, f);
    return s.length == 0 ? null : s.at(0);
  }
}
