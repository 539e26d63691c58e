/*
 * Hands each action event directly to frmCreateRobot.jMenuItem9_actionPerformed, keeping only the
 * frame reference passed to its constructor.
 */
package Sight.tools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class jMenuItem9Listener implements ActionListener
  {
    private final frmCreateRobot frame;
    jMenuItem9Listener(frmCreateRobot frame)
      {
        this.frame = frame;
      }

    public void actionPerformed(ActionEvent e)
      {
        frame.jMenuItem9_actionPerformed(e);
      }
  }
