/*
 * Passes every action event unchanged to frmCreateRobot.b10Y_actionPerformed, so the handling
 * lives in the frame, not here.
 */
package Sight.tools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class b10YListener implements ActionListener
  {
    private final frmCreateRobot frame;
    b10YListener(frmCreateRobot frame)
      {
        this.frame = frame;
      }

    public void actionPerformed(ActionEvent e)
      {
        frame.b10Y_actionPerformed(e);
      }
  }
