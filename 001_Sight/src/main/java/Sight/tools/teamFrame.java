package Sight.tools;

import Sight.tools.Team.pnTeam;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import javax.swing.JFrame;

/**
 * The window of the team designer.
 */
public class teamFrame extends JFrame {
  pnTeam team = new pnTeam();

  public teamFrame() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    team.frame = this;
    setJMenuBar(team.getMenu());
    getContentPane().add(team, BorderLayout.CENTER);
    setTitle("New unititled team");
    // Closing the designer ends the whole program.
    setDefaultCloseOperation(EXIT_ON_CLOSE);
    setSize(900, 650);
    setLocationRelativeTo(null);
    // "new robot" hides this frame and opens the robot creator; closing the creator shows it again.
    Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
      public void eventDispatched(AWTEvent e) {
        creator_windowEvent(e);
      }
    }, AWTEvent.WINDOW_EVENT_MASK);
  }
  void creator_windowEvent(AWTEvent e) {
    // WINDOW_CLOSED comes when a creator is disposed, by its close box or its Close item. Any
    // creator closing shows this frame.
    if (e.getID() == WindowEvent.WINDOW_CLOSED && e.getSource() instanceof frmCreateRobot) setVisible(true);
  }
}
