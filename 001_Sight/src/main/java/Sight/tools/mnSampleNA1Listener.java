/*
 * Hands each action event directly to frmCreateRobot.mnSampleNA1_actionPerformed, storing nothing
 * but the frame reference received at construction.
 */
package Sight.tools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class mnSampleNA1Listener implements ActionListener
  {
    private final frmCreateRobot frame;
    mnSampleNA1Listener(frmCreateRobot frame)
      {
        this.frame = frame;
      }

    public void actionPerformed(ActionEvent e)
      {
        frame.mnSampleNA1_actionPerformed(e);
      }
  }
