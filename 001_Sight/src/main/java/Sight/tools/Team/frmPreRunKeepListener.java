/*
 * Forwards the Keep button's clicks to frmPreRun, which sets the result 1 and disposes the dialog.
 */
package Sight.tools.Team;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class frmPreRunKeepListener implements ActionListener{
  private final frmPreRun adaptee;
  frmPreRunKeepListener(frmPreRun adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.bKeep_actionPerformed(e);
  }
}
