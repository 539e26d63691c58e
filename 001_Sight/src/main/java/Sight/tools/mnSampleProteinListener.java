/*
 * Hands every action event straight to frmCreateRobot.mnSampleProtein_actionPerformed, so the
 * frame does all handling for this menu item.
 */
package Sight.tools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class mnSampleProteinListener implements ActionListener
  {
    private final frmCreateRobot frame;
    mnSampleProteinListener(frmCreateRobot frame)
      {
        this.frame = frame;
      }

    public void actionPerformed(ActionEvent e)
      {
        frame.mnSampleProtein_actionPerformed(e);
      }
  }
