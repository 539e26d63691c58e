package Sight.io.GUI.sightfilechooser;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The dialog behind SFileChooser: the path line, the chooser, and Up, Roots, OK and Cancel.
 * After it closes, the caller reads OK and the chooser selection.
 */
class frame extends JDialog {
  JPanel panel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JLabel jPath = new JLabel();
  JScrollPane jScroll = new JScrollPane();
  chooser jChooser = new chooser();
  JPanel jPanel1 = new JPanel();
  JButton bUp = new JButton();
  JButton bRoots = new JButton();
  JButton bOK = new JButton();
  JButton bCancel = new JButton();
  /** True only after OK */
  boolean OK = false;

  public frame() {
    // The chooser reads parent.jScroll when it lists a folder, so the parent is set first.
    jChooser.parent = this;
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  void jbInit() throws Exception {
    panel1.setLayout(borderLayout1);
    // The path label is filled before the buttons exist; a null current folder shows "Computer".
    folderChangedTo(null, jChooser.current);
    bUp.setText("Up");
    bUp.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bUp_actionPerformed(e);
      }
    });
    bRoots.setText("Roots");
    bRoots.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bRoots_actionPerformed(e);
      }
    });
    bOK.setText("OK");
    bOK.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bOK_actionPerformed(e);
      }
    });
    bCancel.setText("Cancel");
    bCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bCancel_actionPerformed(e);
      }
    });
    getContentPane().add(panel1);
    panel1.add(jPath, BorderLayout.NORTH);
    panel1.add(jScroll, BorderLayout.CENTER);
    panel1.add(jPanel1, BorderLayout.SOUTH);
    // The chooser becomes the view of jScroll, the pane it reads while listing a folder.
    jScroll.getViewport().add(jChooser, null);
    jPanel1.add(bUp, null);
    jPanel1.add(bRoots, null);
    jPanel1.add(bOK, null);
    jPanel1.add(bCancel, null);
  }

  /**
   * Shows the new folder; null means the roots view.
   */
  void folderChangedTo(File from, File to) {
    jPath.setText(to == null ? "Computer" : to.getAbsolutePath());
  }

  void bUp_actionPerformed(ActionEvent e) {
    jChooser.up();
  }

  void bRoots_actionPerformed(ActionEvent e) {
    jChooser.roots();
  }

  void bOK_actionPerformed(ActionEvent e) {
    // OK is set before dispose, so it reads true once the dialog is gone; Cancel and closing the
    // window leave it false.
    OK = true;
    dispose();
  }

  void bCancel_actionPerformed(ActionEvent e) {
    dispose();
  }
}
