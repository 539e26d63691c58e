/*
 * Hands each action event directly to frmCreateRobot.jMenuItem2_actionPerformed, so all handling
 * for this item stays in the frame.
 */
package Sight.tools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class jMenuItem2Listener implements ActionListener
  {
    private final frmCreateRobot frame;
    jMenuItem2Listener(frmCreateRobot frame)
      {
        this.frame = frame;
      }

    public void actionPerformed(ActionEvent e)
      {
        frame.jMenuItem2_actionPerformed(e);
      }
  }
