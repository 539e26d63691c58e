package Sight.tools.xCreator.swing;

import Sight.dds.dField;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Editor of the value of one request field of a ready agent: a choice when the field has allowed
 * values, a text field otherwise. Starts with the field's default.
 */
public class pnFieldFinal extends JPanel {
  BorderLayout borderLayout1 = new BorderLayout();
  JLabel jName = new JLabel();
  JTextField jValue = new JTextField();
  JComboBox jChoice = new JComboBox();
  dField field;

  public pnFieldFinal(dField f) {
    field = f;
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
    jName.setText(field.toString());
    this.add(jName, BorderLayout.WEST);
    if (field.allowedValues != null) {
      for (int i = 0; i < field.allowedValues.length; i++) {
        // Shows the explanation with the code in brackets. allowedValuesExp must be at least as
        // long as allowedValues.
        jChoice.addItem(field.allowedValuesExp[i] + "   [" + field.allowedValues[i] + "]");
        // The default is selected when it is one of the codes. Otherwise the first item added
        // stays selected.
        if (field.allowedValues[i].equals(field.def)) jChoice.setSelectedIndex(i);
      }
      this.add(jChoice, BorderLayout.CENTER);
    } else {
      // A null default leaves the text field empty.
      jValue.setText(field.def);
      this.add(jValue, BorderLayout.CENTER);
    }
  }

  /**
   * The code of the chosen value, or the text typed; null when a field without default is left
   * empty.
   */
  public String getValue() {
    if (field.allowedValues != null) {
      int i = jChoice.getSelectedIndex();
      // The index is -1 only when allowedValues is empty.
      return i < 0 ? null : field.allowedValues[i];
    }
    String t = jValue.getText();
    // An empty entry gives null only when there is no default. With a default, an empty string is
    // returned as typed.
    if (t.length() == 0 && field.def == null) return null;
    return t;
  }
}
