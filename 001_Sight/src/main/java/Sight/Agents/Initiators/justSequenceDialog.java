package Sight.Agents.Initiators;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * Dialog asking for a sequence. After it closes, the caller reads `finish` and jSequence.
 * Submit and Exit both dispose the dialog; only Exit sets `finish`.
 */
class justSequenceDialog extends JDialog {
  JPanel panel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JLabel jLabel1 = new JLabel();
  JScrollPane jScrollPane1 = new JScrollPane();
  JTextArea jSequence = new JTextArea();
  JPanel jPanel1 = new JPanel();
  JButton bSubmit = new JButton();
  JButton bExit = new JButton();
  /**
   * True only after Exit.
   */
  public boolean finish = false;

  /**
   * pack runs after jbInit so the size fits the components. A jbInit failure is only printed,
   * leaving a partly built dialog.
   */
  public justSequenceDialog() {
    try {
      jbInit();
      pack();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  void jbInit() throws Exception {
    panel1.setLayout(borderLayout1);
    // Style 1 is Font.BOLD.
    jLabel1.setFont(new java.awt.Font("Dialog", 1, 12));
    jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel1.setText("Enter the sequence");
    // Long sequences wrap instead of scrolling sideways.
    jSequence.setLineWrap(true);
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
    panel1.add(jLabel1, BorderLayout.NORTH);
    panel1.add(jScrollPane1, BorderLayout.CENTER);
    panel1.add(jPanel1, BorderLayout.SOUTH);
    // The text area is the view of the scroll pane.
    jScrollPane1.getViewport().add(jSequence, null);
    jPanel1.add(bSubmit, null);
    jPanel1.add(bExit, null);
  }

  void bSubmit_actionPerformed(ActionEvent e) {
    // finish stays false, which the caller reads as Submit. Closing by the window frame also
    // leaves it false.
    dispose();
  }

  void bExit_actionPerformed(ActionEvent e) {
    finish = true;
    dispose();
  }
}
