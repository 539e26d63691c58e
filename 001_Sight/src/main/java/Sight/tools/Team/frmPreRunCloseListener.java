/*
 * Forwards the Close button's clicks to frmPreRun, which sets the result 0 and disposes the
 * dialog.
 */
package Sight.tools.Team;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class frmPreRunCloseListener implements ActionListener{
  private final frmPreRun adaptee;
  frmPreRunCloseListener(frmPreRun adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.bClose_actionPerformed(e);
  }
}
