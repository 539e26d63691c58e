/*
 * Forwards every action event to frmCreateRobot.mnDeleteCurrent_actionPerformed, so the frame does
 * all handling and this listener keeps only its reference.
 */
package Sight.tools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class mnDeleteCurrentListener implements ActionListener
  {
    private final frmCreateRobot frame;
    mnDeleteCurrentListener(frmCreateRobot frame)
      {
        this.frame = frame;
      }

    public void actionPerformed(ActionEvent e)
      {
        frame.mnDeleteCurrent_actionPerformed(e);
      }
  }
