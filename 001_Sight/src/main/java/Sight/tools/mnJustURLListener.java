/*
 * Forwards each action event to frmCreateRobot.mnJustURL_actionPerformed, keeping only the frame
 * reference that was passed to its constructor.
 */
package Sight.tools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class mnJustURLListener implements ActionListener
  {
    private final frmCreateRobot frame;
    mnJustURLListener(frmCreateRobot frame)
      {
        this.frame = frame;
      }

    public void actionPerformed(ActionEvent e)
      {
        frame.mnJustURL_actionPerformed(e);
      }
  }
