package Sight.tools.xCreator;

import Sight.tools.frmCreateRobot;

import java.awt.Dimension;
import java.awt.Toolkit;

/**
 * Opens the robot creator.
 */
public class Generators {
  public static void main(String[] args) {
    frmCreateRobot frame = new frmCreateRobot();
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // The frame is preferred at 800 by 640 and cut down to the screen size, so the centring below
    // never gives a negative position.
    Dimension frameSize = new Dimension(800, 640);
    if (frameSize.height > screenSize.height) {
      frameSize.height = screenSize.height;
    }
    if (frameSize.width > screenSize.width) {
      frameSize.width = screenSize.width;
    }
    frame.setSize(frameSize);
    frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
    frame.setVisible(true);
  }
}
