/*
 * Forwards every action event to frmCreateRobot.jPasteAnalyse_actionPerformed, so the
 * paste-and-analyse handling is done entirely inside the frame.
 */
package Sight.tools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class jPasteAnalyseListener implements ActionListener
  {
    private final frmCreateRobot frame;
    jPasteAnalyseListener(frmCreateRobot frame)
      {
        this.frame = frame;
      }

    public void actionPerformed(ActionEvent e)
      {
        frame.jPasteAnalyse_actionPerformed(e);
      }
  }
