/*
 * Forwards each action event to frmCreateRobot.bSubmitForm_actionPerformed; bSubmitFormAltListener
 * routes its events to this same frame method.
 */
package Sight.tools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class bSubmitFormListener implements ActionListener
  {
    private final frmCreateRobot frame;
    bSubmitFormListener(frmCreateRobot frame)
      {
        this.frame = frame;
      }

    public void actionPerformed(ActionEvent e)
      {
        frame.bSubmitForm_actionPerformed(e);
      }
  }
