/*
 * Forwards every action event to frmCreateRobot.mnSampleNA_actionPerformed, so the frame handles
 * it and this listener keeps only its reference.
 */
package Sight.tools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class mnSampleNAListener implements ActionListener
  {
    private final frmCreateRobot frame;
    mnSampleNAListener(frmCreateRobot frame)
      {
        this.frame = frame;
      }

    public void actionPerformed(ActionEvent e)
      {
        frame.mnSampleNA_actionPerformed(e);
      }
  }
