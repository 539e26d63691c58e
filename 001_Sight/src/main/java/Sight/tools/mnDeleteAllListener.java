/*
 * Hands each action event straight to frmCreateRobot.mnDeleteAll_actionPerformed, storing nothing
 * but the frame passed to its constructor.
 */
package Sight.tools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class mnDeleteAllListener implements ActionListener
  {
    private final frmCreateRobot frame;
    mnDeleteAllListener(frmCreateRobot frame)
      {
        this.frame = frame;
      }

    public void actionPerformed(ActionEvent e)
      {
        frame.mnDeleteAll_actionPerformed(e);
      }
  }
