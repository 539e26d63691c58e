/*
 * Hands every action event to frmCreateRobot.mnAbout_actionPerformed, so the frame does all of the
 * handling for this item.
 */
package Sight.tools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class mnAboutListener implements ActionListener
  {
    private final frmCreateRobot frame;
    mnAboutListener(frmCreateRobot frame)
      {
        this.frame = frame;
      }

    public void actionPerformed(ActionEvent e)
      {
        frame.mnAbout_actionPerformed(e);
      }
  }
