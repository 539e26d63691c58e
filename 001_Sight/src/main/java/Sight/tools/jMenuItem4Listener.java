/*
 * Forwards every action event to frmCreateRobot.jMenuItem4_actionPerformed, holding nothing beyond
 * the frame reference passed in at construction.
 */
package Sight.tools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class jMenuItem4Listener implements ActionListener
  {
    private final frmCreateRobot frame;
    jMenuItem4Listener(frmCreateRobot frame)
      {
        this.frame = frame;
      }

    public void actionPerformed(ActionEvent e)
      {
        frame.jMenuItem4_actionPerformed(e);
      }
  }
