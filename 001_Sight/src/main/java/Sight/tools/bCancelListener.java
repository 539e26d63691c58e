/*
 * Hands each action event straight to frmCreateRobot.bCancel_actionPerformed, keeping only the
 * frame reference given at construction.
 */
package Sight.tools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class bCancelListener implements ActionListener
  {
    private final frmCreateRobot frame;
    bCancelListener(frmCreateRobot frame)
      {
        this.frame = frame;
      }

    public void actionPerformed(ActionEvent e)
      {
        frame.bCancel_actionPerformed(e);
      }
  }
