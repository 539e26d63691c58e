/*
 * Passes each action event unchanged to frmCreateRobot.jMenuItem5_actionPerformed, so this
 * listener keeps only the frame it was given.
 */
package Sight.tools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class jMenuItem5Listener implements ActionListener
  {
    private final frmCreateRobot frame;
    jMenuItem5Listener(frmCreateRobot frame)
      {
        this.frame = frame;
      }

    public void actionPerformed(ActionEvent e)
      {
        frame.jMenuItem5_actionPerformed(e);
      }
  }
