/*
 * Hands every action event straight to frmCreateRobot.jMenuItem6_actionPerformed, leaving all the
 * handling logic for it in the frame.
 */
package Sight.tools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class jMenuItem6Listener implements ActionListener
  {
    private final frmCreateRobot frame;
    jMenuItem6Listener(frmCreateRobot frame)
      {
        this.frame = frame;
      }

    public void actionPerformed(ActionEvent e)
      {
        frame.jMenuItem6_actionPerformed(e);
      }
  }
