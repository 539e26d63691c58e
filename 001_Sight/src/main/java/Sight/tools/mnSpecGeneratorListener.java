/*
 * Forwards each action event to frmCreateRobot.mnSpecGenerator, a frame method without the usual
 * _actionPerformed suffix, keeping only the frame reference.
 */
package Sight.tools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class mnSpecGeneratorListener implements ActionListener
  {
    private final frmCreateRobot frame;
    mnSpecGeneratorListener(frmCreateRobot frame)
      {
        this.frame = frame;
      }

    public void actionPerformed(ActionEvent e)
      {
        frame.mnSpecGenerator(e);
      }
  }
