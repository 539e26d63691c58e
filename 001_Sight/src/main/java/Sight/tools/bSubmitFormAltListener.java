/*
 * Calls the same frame method as bSubmitFormListener, bSubmitForm_actionPerformed, so both sources
 * of events trigger identical form submission handling.
 */
package Sight.tools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class bSubmitFormAltListener implements ActionListener
  {
    private final frmCreateRobot frame;
    bSubmitFormAltListener(frmCreateRobot frame)
      {
        this.frame = frame;
      }

    public void actionPerformed(ActionEvent e)
      {
        frame.bSubmitForm_actionPerformed(e);
      }
  }
