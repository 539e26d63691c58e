/*
 * Hands every action event to frmCreateRobot.mnJava_actionPerformed, so the frame handles it
 * entirely and this class only forwards.
 */
package Sight.tools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class mnJavaListener implements ActionListener
  {
    private final frmCreateRobot frame;
    mnJavaListener(frmCreateRobot frame)
      {
        this.frame = frame;
      }

    public void actionPerformed(ActionEvent e)
      {
        frame.mnJava_actionPerformed(e);
      }
  }
