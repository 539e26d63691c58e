package Sight.tools.xCreator.Components;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

/**
 * One generator in the generator chooser: its name as a radio button and its description below.
 */
public class pnGenerator extends JPanel {
  BorderLayout borderLayout1 = new BorderLayout();
  public JRadioButton jRadioButton = new JRadioButton();
  public JTextArea jTextArea1 = new JTextArea();
  public generatorDef def;

  public pnGenerator() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(borderLayout1);
    // Read-only and word-wrapped, so the height follows the width the chooser gives.
    jTextArea1.setEditable(false);
    jTextArea1.setLineWrap(true);
    jTextArea1.setWrapStyleWord(true);
    jTextArea1.setOpaque(false);
    // The 24-pixel left inset sets the description in under the radio button. Without opacity the
    // panel background shows through, so the text reads as a label.
    jTextArea1.setBorder(BorderFactory.createEmptyBorder(0, 24, 4, 4));
    this.add(jRadioButton, BorderLayout.NORTH);
    this.add(jTextArea1, BorderLayout.CENTER);
  }
}
