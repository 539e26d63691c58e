/*
 * Builds a dialog that asks for a genome region as a base-pair range, a chromosome and an
 * organism, each a label above a text field, with Submit and Exit buttons at the end. Both buttons
 * close the dialog, and only Exit sets finish. After a modal showing returns, finish is what tells
 * a stop apart from a submission, and the typed values can still be read from the fields.
 */
package Sight.Agents.Initiators;

import Sight.io.GUI.Layouts.vertFlowLayout;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

class genomeRegionDialog extends JDialog {
  JPanel panel1 = new JPanel();
  vertFlowLayout verticalFlowLayout1 = new vertFlowLayout();
  JLabel jLabel1 = new JLabel();
  JLabel jLabel2 = new JLabel();
  JTextField jFrom = new JTextField();
  JLabel jLabel3 = new JLabel();
  JTextField jTo = new JTextField();
  JLabel jLabel4 = new JLabel();
  JTextField jChromosome = new JTextField();
  JLabel jLabel5 = new JLabel();
  JTextField jOrganism = new JTextField();
  JPanel jPanel1 = new JPanel();
  JButton bSubmit = new JButton();
  JButton bExit = new JButton();
  /**
   * Stays false when Submit is pressed. It is the only record of which button closed the dialog
   * once it is gone.
   */
  public boolean finish = false;

  /**
   * Constructs the dialog asking for a genome region.
   * @param owner Frame
   * @param title String dialog title
   * @param modal boolean modal
   */
  public genomeRegionDialog(Frame owner, String title, boolean modal) {
    super(owner, title, modal);
    // Any exception raised while building the components is printed and swallowed, so the dialog
    // can still be created with a partial layout. pack() sizes it to the preferred sizes of
    // whatever was added.
    try {
      jbInit();
      pack();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Creates the dialog with no owner frame, an empty title and no modality.
   */
  public genomeRegionDialog() {
    this(null, "", false);
  }

  /**
   * Components appear in panel1 in the order they are added here. Both buttons sit together inside
   * jPanel1, which is added last.
   */
  void jbInit() throws Exception {
    panel1.setLayout(verticalFlowLayout1);
    // Style value 1 is Font.BOLD.
    jLabel1.setFont(new java.awt.Font("Dialog", 1, 12));
    jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel1.setText("Specify genome region");
    jLabel2.setText("From (in base pairs);");
    jLabel3.setText("To (in base pairs)");
    jLabel4.setText("Chromosome");
    jLabel5.setText("Organism");
    bSubmit.setText("Submit");
    bSubmit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bSubmit_actionPerformed(e);
      }
    });
    bExit.setText("Exit");
    bExit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bExit_actionPerformed(e);
      }
    });
    getContentPane().add(panel1);
    panel1.add(jLabel1, null);
    panel1.add(jLabel2, null);
    panel1.add(jFrom, null);
    panel1.add(jLabel3, null);
    panel1.add(jTo, null);
    panel1.add(jLabel4, null);
    panel1.add(jChromosome, null);
    panel1.add(jLabel5, null);
    panel1.add(jOrganism, null);
    panel1.add(jPanel1, null);
    jPanel1.add(bSubmit, null);
    jPanel1.add(bExit, null);
  }

  /**
   * Only closes the dialog and leaves finish false, so the entered text stays in the fields for
   * the caller to read.
   */
  void bSubmit_actionPerformed(ActionEvent e) {
    dispose();
  }

  void bExit_actionPerformed(ActionEvent e) {
    finish = true;
    dispose();
  }
}
