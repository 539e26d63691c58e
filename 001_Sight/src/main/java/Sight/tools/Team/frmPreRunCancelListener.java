/*
 * Forwards the Cancel button's clicks to frmPreRun, which sets the result 2 and disposes the
 * dialog.
 */
package Sight.tools.Team;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class frmPreRunCancelListener implements ActionListener{
  private final frmPreRun adaptee;
  frmPreRunCancelListener(frmPreRun adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.bCancel_actionPerformed(e);
  }
}
