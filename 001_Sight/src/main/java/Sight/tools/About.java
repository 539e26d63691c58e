package Sight.tools;

import javax.swing.JOptionPane;

/**
 * The "About Sight" message.
 */
public class About {
  public static void Show() {
    JOptionPane.showMessageDialog(null,
        "Sight 2.1.1\n" +
        "Robot framework for bioinformatics web servers.\n" +
        "Java " + System.getProperty("java.version") + "\n" +
        "Templates: Semiotek WebMacro, GPL",
        "About Sight", JOptionPane.INFORMATION_MESSAGE);
  }
}
