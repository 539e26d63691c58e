package Sight.tools.xStalker;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The mark buttons over the shown sample: one per field and page region, each marking the
 * selection in its own colour, then Clear and Undo.
 */
class markPanel extends JPanel {
  /**
   * The first entry is the button text and the label of the mark it makes; the order sets each
   * button's colour.
   */
  static String[][] marks = {{"1", "Field 1"}, {"2", "Field 2"}, {"3", "Field 3"}, {"4", "Field 4"},
    {"5", "Field 5"}, {"6", "Field 6"}, {"7", "Field 7"}, {"8", "Field 8"}, {"9", "Field 9"},
    {"\u00BB\u00BB", "Far start"}, {"\u00BB", "Start from"}, {"\u00AB", "End after"},
    {"\u00A7", "Required text"}, {"00", "No result"}, {"E", "Error"}, {"A", "Anchor"}};
  /**
   * Must be set before any button is clicked.
   */
  xStalkerSamplePanel parent;
  FlowLayout flowLayout1 = new FlowLayout();
  JButton bClear = new JButton();
  JButton bUndo = new JButton();
  ActionListener markListener = new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      mark_actionPerformed(e);
    }
  };

  public markPanel() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.LEFT);
    flowLayout1.setHgap(2);
    flowLayout1.setVgap(2);
    for (int i = 0; i < marks.length; i++) {
      JButton b = new JButton(marks[i][0]);
      b.setToolTipText(marks[i][1]);
      b.setMargin(new Insets(1, 3, 1, 3));
      // Hues spread evenly over the 16 marks: button i gets hue i/16, so "1" is red.
      b.setBackground(Color.getHSBColor((float)i / marks.length, 0.45f, 1f));
      b.addActionListener(markListener);
      this.add(b);
    }
    bClear.setMargin(new Insets(1, 3, 1, 3));
    bClear.setText("Clear");
    bClear.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bClear_actionPerformed(e);
      }
    });
    bUndo.setMargin(new Insets(1, 3, 1, 3));
    bUndo.setText("Undo");
    bUndo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bUndo_actionPerformed(e);
      }
    });
    this.add(bClear);
    this.add(bUndo);
  }

  void mark_actionPerformed(ActionEvent e) {
    AbstractButton b = (AbstractButton)e.getSource();
    // The button text is the label of the mark.
    parent.mark(b, b.getText());
  }

  void bClear_actionPerformed(ActionEvent e) {
    parent.clearAll();
  }

  void bUndo_actionPerformed(ActionEvent e) {
    parent.undo();
  }
}
