/*
 * Diagnostic panel for the Recycled pool. The Collect checkbox turns Recycled.debug on or off, and
 * Update copies the Recycled.getSituation report into the text area. The two gc buttons ask the
 * JVM to collect garbage, so after a later Update, objects already reclaimed show as "deleted".
 * Only allocations made while Collect is on appear in the report.
 */
package Sight.util.Recycler;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class Leak_control_bean extends JPanel {
  BorderLayout borderLayout1 = new BorderLayout();
  JScrollPane jScrollPane1 = new JScrollPane();
  JTextArea sit = new JTextArea();
  JPanel jPanel1 = new JPanel();
  JButton Update = new JButton();
  JButton System_gc = new JButton();
  JButton Runtime_gc = new JButton();
  JCheckBox Collect = new JCheckBox();

  public Leak_control_bean() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    this.setLayout( borderLayout1 );
    // A wide tab lines up the count and class-name columns of the tab-separated report lines.
    sit.setTabSize(24);
    Update.setText("Update");
    Update.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Update_actionPerformed(e);
      }
    });
    System_gc.setText("System.gc");
    System_gc.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        System_gc_actionPerformed(e);
      }
    });
    Runtime_gc.setText("Runtime.gc");
    Runtime_gc.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Runtime_gc_actionPerformed(e);
      }
    });
    Collect.setText("Collect info");
    Collect.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Collect_actionPerformed(e);
      }
    });
    this.add(jScrollPane1, BorderLayout.CENTER);
    this.add(jPanel1, BorderLayout.NORTH);
    jPanel1.add(Collect, null);
    jPanel1.add(Update, null);
    jPanel1.add(System_gc, null);
    jPanel1.add(Runtime_gc, null);
    // The text area is placed in the viewport so that long reports scroll.
    jScrollPane1.getViewport().add(sit, null);
  }
  void Update_actionPerformed(ActionEvent e) {
    sit.setText(Recycled.getSituation());
  }
  void System_gc_actionPerformed(ActionEvent e) {
    System.gc();
  }
  void Runtime_gc_actionPerformed(ActionEvent e) {
    Runtime.getRuntime().gc();
  }
  void Collect_actionPerformed(ActionEvent e) {
    // Turning this off stops new registrations; entries already in the list stay in later reports.
    Recycled.debug = Collect.isSelected();
  }
}
