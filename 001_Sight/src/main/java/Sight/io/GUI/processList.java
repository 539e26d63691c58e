package Sight.io.GUI;

import Sight.io.GUI.Layouts.vertFlowLayout;

import javax.swing.JPanel;

/**
 * The subtask list of the monitor: Pind.setBatch adds one label per subtask, in order, so the
 * component index is the subtask index.
 */
public class processList extends JPanel {
  vertFlowLayout verticalFlowLayout1 = new vertFlowLayout();

  public processList() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    // The vertical flow keeps the labels in the order they were added, one per subtask.
    this.setLayout(verticalFlowLayout1);
  }
}
