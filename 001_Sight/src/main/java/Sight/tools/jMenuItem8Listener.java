/*
 * Passes every action event unchanged to frmCreateRobot.jMenuItem8_actionPerformed, so the frame
 * does all handling and this class only forwards.
 */
package Sight.tools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class jMenuItem8Listener implements ActionListener
  {
    private final frmCreateRobot frame;
    jMenuItem8Listener(frmCreateRobot frame)
      {
        this.frame = frame;
      }

    public void actionPerformed(ActionEvent e)
      {
        frame.jMenuItem8_actionPerformed(e);
      }
  }
