package tallaNix;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

import jxEdit.TextAreaPainter;

import org.syntax.jedit.JEditTextArea;
import org.syntax.jedit.TextAreaDefaults;

/**
 * Painter of msTextArea: fills the background of each mark in its colour, under the selection.
 */
public class msTextAreaPainter extends TextAreaPainter {
  msHighLightSet marks = new msHighLightSet();

  public msTextAreaPainter(JEditTextArea textArea, TextAreaDefaults defaults) {
    super(textArea, defaults);
  }

  public msHighLightSet getHighLightedRegions() {
    return marks;
  }

  protected void paintHighlight(Graphics g, int line, int y) {
    int start = textArea.getLineStartOffset(line);
    int end = textArea.getLineEndOffset(line) - 1; // the line break
    FontMetrics fm = getFontMetrics();
    // The fill is drawn at a y shifted down by leading and descent. The original y is restored
    // before the superclass paints.
    y += fm.getLeading() + fm.getMaxDescent();
    for (int i = 0; i < marks.length(); i++) {
      sightRegionMark m = marks.at(i);
      // Skips marks that end at or before the line start, or start past its last character.
      if (m.to <= start || m.from > end) continue;
      int x1 = textArea._offsetToX(line, Math.max(m.from, start) - start);
      // A mark that runs past the line end fills to the painter's right edge, so a multi-line mark
      // shows as a continuous band.
      int x2 = m.to > end ? getWidth() : textArea._offsetToX(line, m.to - start);
      Color c = m.color == null ? Color.yellow : m.color;
      // Alpha 110 of 255 lets the text and overlapping marks show through. A mark without a colour
      // is painted yellow.
      g.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), 110));
      g.fillRect(x1, y, x2 - x1, fm.getHeight());
    }
    super.paintHighlight(g, line, y - fm.getLeading() - fm.getMaxDescent());
  }
}
