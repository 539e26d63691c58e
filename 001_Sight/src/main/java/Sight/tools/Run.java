package Sight.tools;

import Sight.util.jvmCheck;

/**
 * The program's start: opens the team designer.
 */
public class Run {
  public static void main(String[] args) {
    // The version check comes before any window is created.
    jvmCheck.checkVersion();
    new teamFrame().setVisible(true);
  }
}
