package tallaNix;

import java.awt.Color;

/**
 * A marked region [from, to) of a text, with its label and the colour it is painted in.
 */
public class sightRegionMark {
  /**
   * from is the first marked offset and to the offset after the last. Users rely on 0 <= from <=
   * to <= text length.
   */
  public int from;
  public int to;
  public String label;
  public Color color;

  public sightRegionMark() {
  }

  public sightRegionMark(int from, int to, String label, Color color) {
    this.from = from;
    this.to = to;
    this.label = label;
    this.color = color;
  }
}
