/*
 * Passes every action event unchanged to frmCreateRobot.mnClose_actionPerformed, so the frame
 * handles it and this class only forwards.
 */
package Sight.tools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class mnCloseListener implements ActionListener
  {
    private final frmCreateRobot frame;
    mnCloseListener(frmCreateRobot frame)
      {
        this.frame = frame;
      }

    public void actionPerformed(ActionEvent e)
      {
        frame.mnClose_actionPerformed(e);
      }
  }
