package tallaNix;

import Sight.Structures.Strings;
import Sight.tools.xCreator.Signatures.Location;
import Sight.tools.xCreator.Signatures.TextFragmentListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A marking text area under a tool bar of mark buttons. A mark button marks the selected text with
 * its label in its colour; Unmark removes the marks under the selection or the caret. As a
 * TextFragmentListener it marks each item found, green, as its field number and "+".
 */
public class msEditorPanel extends JPanel implements TextFragmentListener {
  /**
   * Public so users of the panel can reach the text area and its marks directly.
   */
  public msTextArea jE = new msTextArea();
  BorderLayout borderLayout1 = new BorderLayout();
  BorderLayout borderLayout2 = new BorderLayout();
  FlowLayout flowLayout1 = new FlowLayout();
  JPanel pnToolBar = new JPanel();
  JPanel pnMarks = new JPanel();
  JButton bUnmark = new JButton();
  Color markingColor = Color.orange;

  /** Mark names and their labels; "Field n" is n, "Field n left" (n, "Field n right" n). */
  static String[][] labels = {{"Variable region", "V"}, {"Far start", "\u00BB\u00BB"},
    {"Start from", "\u00BB"}, {"End after", "\u00AB"}, {"Required text", "\u00A7"},
    {"No result", "00"}, {"Error", "E"}, {"Stop", "\u00AB\u00AB"}};

  /**
   * One listener serves every mark button; the clicked button supplies the mark's label and
   * colour.
   */
  ActionListener markListener = new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      mark_actionPerformed(e);
    }
  };

  public msEditorPanel() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(borderLayout1);
    pnToolBar.setLayout(borderLayout2);
    pnMarks.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.LEFT);
    flowLayout1.setHgap(2);
    flowLayout1.setVgap(2);
    bUnmark.setMargin(new Insets(1, 3, 1, 3));
    bUnmark.setText("Unmark");
    bUnmark.setToolTipText("Remove the marks in the selected text");
    bUnmark.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bUnmark_actionPerformed(e);
      }
    });
    this.add(pnToolBar, BorderLayout.NORTH);
    this.add(jE, BorderLayout.CENTER);
    pnToolBar.add(pnMarks, BorderLayout.CENTER);
    pnMarks.add(bUnmark);
  }

  /**
   * Maps a mark name to its button label. "Field 3" gives "3", "Field 3 left" gives "(3" and
   * "Field 3 right" gives "3)". Names in labels give their short form, and any other name is its
   * own label.
   */
  static String label(String name) {
    if (name.startsWith("Field ")) {
      String n = name.substring(6);
      if (n.endsWith(" left")) return "(" + n.substring(0, n.length() - 5);
      if (n.endsWith(" right")) return n.substring(0, n.length() - 6) + ")";
      return n;
    }
    for (int i = 0; i < labels.length; i++)
      if (labels[i][0].equals(name)) return labels[i][1];
    return name;
  }

  /** One mark button for each of the comma separated names. */
  public void specifyPossibleMarks(String names) {
    // This also removes bUnmark, which is added back last so it stays at the end of the row.
    pnMarks.removeAll();
    String[] n = names.split(",");
    for (int i = 0; i < n.length; i++) {
      JButton b = new JButton(label(n[i].trim()));
      b.setToolTipText(n[i].trim());
      b.setMargin(new Insets(1, 3, 1, 3));
      // Hues are spread evenly over the names. With 4 names they are 0, 0.25, 0.5 and 0.75, all at
      // the same pale saturation.
      b.setBackground(Color.getHSBColor((float) i / n.length, 0.45f, 1f));
      b.addActionListener(markListener);
      pnMarks.add(b);
    }
    pnMarks.add(bUnmark);
    // The buttons change after the panel may already be shown, so the layout and painting are
    // redone.
    pnMarks.revalidate();
    pnMarks.repaint();
  }

  public void setRightControlComponent(Component c) {
    pnToolBar.add(c, BorderLayout.EAST);
  }

  public void setMarkControlsVisible(boolean b) {
    pnMarks.setVisible(b);
  }

  public void setToolBarVisible(boolean b) {
    pnToolBar.setVisible(b);
  }

  /** Colour of the marks findSelect makes. */
  public void setMarkingColor(Color c) {
    markingColor = c;
  }

  /** Marks the first place of text (if any) with label. */
  public void findSelect(String text, String label, int mode) {
    if (text == null || text.length() == 0) return;
    // Only the first occurrence is marked.
    int i = jE.getText().indexOf(text);
    if (i >= 0) jE.mark(new sightRegionMark(i, i + text.length(), label, markingColor), mode);
  }

  public void findSelect(Strings texts, String label, int mode) {
    if (texts == null) return;
    for (int i = 0; i < texts.length; i++) findSelect(texts.at(i), label, mode);
  }

  public void item(int no, Location l, int offset) {
    // no counts from 0, so item 0 is labelled "1+". The item positions are shifted by offset to
    // place them in this text.
    jE.mark(new sightRegionMark(offset + l.getItemStart(), offset + l.getItemEnd(),
                                (no + 1) + "+", Color.green.darker()), Insert.NO_OVERRIDE);
  }

  public void setText(String s) {
    jE.setText(s);
    jE.setCaretPosition(0);
  }

  public String getText() {
    return jE.getText();
  }

  public void paste() {
    jE.paste();
  }

  public void setFont(Font f) {
    super.setFont(f);
    if (jE != null) jE.setFont(f); // null while JPanel's constructor sets the default font
  }

  void mark_actionPerformed(ActionEvent e) {
    JButton b = (JButton) e.getSource();
    int s = jE.getSelectionStart();
    int t = jE.getSelectionEnd();
    // An empty selection (s == t) makes no mark.
    if (s < t) jE.mark(new sightRegionMark(s, t, b.getText(), b.getBackground()), Insert.NO_OVERRIDE);
  }

  void bUnmark_actionPerformed(ActionEvent e) {
    final int from = jE.getSelectionStart();
    final int to = jE.getSelectionEnd();
    // ok is overridden, so the null label plays no part.
    jE.unMarkMatching(new sStringFilter(null) {
      public boolean ok(sightRegionMark r) {
        // Inclusive bounds. A mark that only touches the selection or caret is removed too, e.g.
        // caret at 5 removes [2, 5).
        return r.from <= to && r.to >= from;
      }
    });
  }
}
