/*
 * Forwards each action event to frmCreateRobot.jAnalyse_actionPerformed, the same frame method
 * GoThread calls directly after loading a page.
 */
package Sight.tools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class jAnalyseListener implements ActionListener
  {
    private final frmCreateRobot frame;
    jAnalyseListener(frmCreateRobot frame)
      {
        this.frame = frame;
      }

    public void actionPerformed(ActionEvent e)
      {
        frame.jAnalyse_actionPerformed(e);
      }
  }
