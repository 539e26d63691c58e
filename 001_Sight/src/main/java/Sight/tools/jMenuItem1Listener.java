/*
 * Passes every action event unchanged to frmCreateRobot.jMenuItem1_actionPerformed, keeping only
 * the frame reference supplied at construction.
 */
package Sight.tools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class jMenuItem1Listener implements ActionListener
  {
    private final frmCreateRobot frame;
    jMenuItem1Listener(frmCreateRobot frame)
      {
        this.frame = frame;
      }

    public void actionPerformed(ActionEvent e)
      {
        frame.jMenuItem1_actionPerformed(e);
      }
  }
