package Sight.Agents.Initiators;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import javax.swing.JFileChooser;

/**
 * Initiator that reads its tasks from a file.
 */
public abstract class FileReadTaskInitiator extends TaskInitiator {
  /** The task file, null until initialize succeeds */
  protected transient BufferedReader reader;

  /**
   * Opens the task file: "-f file", or a single plain argument; otherwise the user chooses it.
   */
  public void initialize(String[] args) throws Exception {
    String name = null;
    if (args != null && args.length == 1) name = args[0];
    // A "-f file" pair is used over the single argument rule, and with several pairs the last one
    // is used.
    for (int i = 0; args != null && i < args.length - 1; i++)
      if (args[i].equals("-f")) name = args[i + 1];
    if (name == null) {
      JFileChooser c = new JFileChooser();
      // Cancelling the chooser ends the task normally, not as an error.
      if (c.showOpenDialog(null) != JFileChooser.APPROVE_OPTION)
        throw new JobDoneException("No input file chosen.");
      name = c.getSelectedFile().getPath();
    }
    // A missing file throws here, and reader then stays null.
    reader = new BufferedReader(new FileReader(new File(name)));
  }
}
