/*
 * Hands every action event to frmCreateRobot.bWake_actionPerformed, so the wake handling is done
 * entirely by the frame.
 */
package Sight.tools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class bWakeListener implements ActionListener
  {
    private final frmCreateRobot frame;
    bWakeListener(frmCreateRobot frame)
      {
        this.frame = frame;
      }

    public void actionPerformed(ActionEvent e)
      {
        frame.bWake_actionPerformed(e);
      }
  }
