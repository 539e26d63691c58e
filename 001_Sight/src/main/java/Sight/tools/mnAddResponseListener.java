/*
 * Forwards each action event to frmCreateRobot.mnAddResponse_actionPerformed, keeping only the
 * frame reference supplied when this listener is created.
 */
package Sight.tools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class mnAddResponseListener implements ActionListener
  {
    private final frmCreateRobot frame;
    mnAddResponseListener(frmCreateRobot frame)
      {
        this.frame = frame;
      }

    public void actionPerformed(ActionEvent e)
      {
        frame.mnAddResponse_actionPerformed(e);
      }
  }
