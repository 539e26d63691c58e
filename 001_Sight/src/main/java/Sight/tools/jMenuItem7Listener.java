/*
 * Forwards each action event to frmCreateRobot.jMenuItem7_actionPerformed, storing nothing but the
 * frame reference received when it was constructed.
 */
package Sight.tools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class jMenuItem7Listener implements ActionListener
  {
    private final frmCreateRobot frame;
    jMenuItem7Listener(frmCreateRobot frame)
      {
        this.frame = frame;
      }

    public void actionPerformed(ActionEvent e)
      {
        frame.jMenuItem7_actionPerformed(e);
      }
  }
