/*
 * Passes each action event unchanged to frmCreateRobot.mnFormFromURL_actionPerformed, holding
 * nothing beyond the frame reference given at construction.
 */
package Sight.tools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class mnFormFromURLListener implements ActionListener
  {
    private final frmCreateRobot frame;
    mnFormFromURLListener(frmCreateRobot frame)
      {
        this.frame = frame;
      }

    public void actionPerformed(ActionEvent e)
      {
        frame.mnFormFromURL_actionPerformed(e);
      }
  }
