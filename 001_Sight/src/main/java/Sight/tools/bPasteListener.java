/*
 * Passes every action event unchanged to frmCreateRobot.bPaste_actionPerformed, storing nothing
 * but the frame it was built with.
 */
package Sight.tools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class bPasteListener implements ActionListener
  {
    private final frmCreateRobot frame;
    bPasteListener(frmCreateRobot frame)
      {
        this.frame = frame;
      }

    public void actionPerformed(ActionEvent e)
      {
        frame.bPaste_actionPerformed(e);
      }
  }
