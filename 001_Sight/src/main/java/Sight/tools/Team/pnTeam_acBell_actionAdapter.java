/*
 * Forwards every action event it receives to the owning pnTeam's acBell_actionPerformed handler,
 * unchanged.
 */
package Sight.tools.Team;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class pnTeam_acBell_actionAdapter implements ActionListener {
  pnTeam adaptee;

  pnTeam_acBell_actionAdapter(pnTeam adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.acBell_actionPerformed(e);
  }
}
