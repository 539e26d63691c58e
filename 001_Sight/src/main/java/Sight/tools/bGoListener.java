/*
 * Forwards each action event to frmCreateRobot.bGo_actionPerformed, so all Go handling stays in
 * the frame this listener holds.
 */
package Sight.tools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class bGoListener implements ActionListener
  {
    private final frmCreateRobot frame;
    bGoListener(frmCreateRobot frame)
      {
        this.frame = frame;
      }

    public void actionPerformed(ActionEvent e)
      {
        frame.bGo_actionPerformed(e);
      }
  }
