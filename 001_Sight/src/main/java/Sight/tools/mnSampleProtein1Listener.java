/*
 * Passes each action event unchanged to frmCreateRobot.mnSampleProtein1_actionPerformed, holding
 * nothing beyond the frame reference given to it when it was constructed.
 */
package Sight.tools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class mnSampleProtein1Listener implements ActionListener
  {
    private final frmCreateRobot frame;
    mnSampleProtein1Listener(frmCreateRobot frame)
      {
        this.frame = frame;
      }

    public void actionPerformed(ActionEvent e)
      {
        frame.mnSampleProtein1_actionPerformed(e);
      }
  }
