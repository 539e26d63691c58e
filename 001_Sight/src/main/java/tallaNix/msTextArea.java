package tallaNix;

import Sight.Structures.Strings;

import jxEdit.JEditTextArea;

import org.syntax.jedit.TextAreaDefaults;
import org.syntax.jedit.TextAreaPainter;

/**
 * The text area of msEditorPanel: its painter, an msTextAreaPainter, holds and paints the marks.
 */
public class msTextArea extends JEditTextArea {

  public msTextArea() {
    setLineHighlightEnabled(false);
  }

  protected TextAreaPainter createPainter(TextAreaDefaults defaults) {
    // The marks live in the painter, and marks() relies on it being an msTextAreaPainter.
    return new msTextAreaPainter(this, defaults);
  }

  msHighLightSet marks() {
    return ((msTextAreaPainter) getPainter()).getHighLightedRegions();
  }

  public void mark(sightRegionMark m, int mode) {
    // Every mark is added next to the existing ones, whatever mode is.
    marks().add(m);
    getPainter().repaint();
  }

  public void unMarkMatching(sStringFilter f) {
    marks().remove(f);
    getPainter().repaint();
  }

  public void unMarkAll() {
    unMarkMatching(new sStringFilter(null));
  }

  /** The texts marked as fields 1, 2, ... : [field][item], in text order. */
  public String[][] getMarkedIds() {
    // n is the largest purely numeric label. "1+", "(1", "V" and the like fail to parse and are
    // skipped. Labels 1 and 3 give three rows, the second with no items.
    int n = 0;
    for (int i = 0; i < marks().length(); i++)
      try {
        n = Math.max(n, Integer.parseInt(marks().at(i).label));
      } catch (NumberFormatException e) {}
    String[][] ids = new String[n][];
    for (int f = 0; f < n; f++)
      ids[f] = getMarkedRegions("" + (f + 1)).toStringArray();
    return ids;
  }

  public Strings getMarkedRegions(String label) {
    return marks().getMarkedRegions(getText(), new sStringFilter(label));
  }

  public String getMarkedRegion(String label) {
    return marks().getMarkedRegion(getText(), new sStringFilter(label));
  }
}
