/*
 * Passes every action event unchanged to frmCreateRobot.mnSampleDNA_actionPerformed, so the frame
 * does all handling for this menu item.
 */
package Sight.tools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class mnSampleDNAListener implements ActionListener
  {
    private final frmCreateRobot frame;
    mnSampleDNAListener(frmCreateRobot frame)
      {
        this.frame = frame;
      }

    public void actionPerformed(ActionEvent e)
      {
        frame.mnSampleDNA_actionPerformed(e);
      }
  }
