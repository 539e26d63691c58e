package Sight.tools.xCreator.swing;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A label and a field for one long line of text.
 */
public class pnLongString extends JPanel {
  /**
   * Five pixels of space between the label and the field.
   */
  BorderLayout borderLayout1 = new BorderLayout();
  JLabel jLabel = new JLabel();
  JTextField jText = new JTextField();

  public pnLongString() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(borderLayout1);
    borderLayout1.setHgap(5);
    this.add(jLabel, BorderLayout.WEST);
    this.add(jText, BorderLayout.CENTER);
  }

  public void setLabel(String label) {
    jLabel.setText(label);
  }

  public void setText(String text) {
    jText.setText(text);
    // Puts the caret at the start, so a text longer than the field shows its beginning rather than
    // its end.
    jText.setCaretPosition(0);
  }

  public String getText() {
    return jText.getText();
  }

  public void setEditable(boolean editable) {
    jText.setEditable(editable);
  }
}
