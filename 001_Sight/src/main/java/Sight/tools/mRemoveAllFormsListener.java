/*
 * Passes each action event unchanged to frmCreateRobot.mRemoveAllForms_actionPerformed, holding
 * nothing but the frame it was built with.
 */
package Sight.tools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class mRemoveAllFormsListener implements ActionListener
  {
    private final frmCreateRobot frame;
    mRemoveAllFormsListener(frmCreateRobot frame)
      {
        this.frame = frame;
      }

    public void actionPerformed(ActionEvent e)
      {
        frame.mRemoveAllForms_actionPerformed(e);
      }
  }
