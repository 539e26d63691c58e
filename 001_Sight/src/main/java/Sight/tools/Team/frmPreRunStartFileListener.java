/*
 * Forwards checkbox clicks to frmPreRun, which enables the task-file field only while the checkbox
 * is ticked.
 */
package Sight.tools.Team;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class frmPreRunStartFileListener implements ActionListener{
  private final frmPreRun adaptee;
  frmPreRunStartFileListener(frmPreRun adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.cbStartFile_actionPerformed(e);
  }
}
