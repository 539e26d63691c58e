/*
 * Puts a JFileChooser-like interface over the modal frame dialog. Settings wait in fields until
 * showOpenDialog copies them into the dialog's chooser, and the chosen file or files are read back
 * only when the dialog closes with OK. The static open helpers each build a fresh instance, set
 * the start folder, and return the choice or null.
 */
package Sight.io.GUI.sightfilechooser;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * A modal file chooser dialog with a JFileChooser-like interface.
 */
public class SFileChooser {
  FileFilter fileFilter;
  File selectedFile;
  File[] selectedFiles;
  private boolean multipleSelectionEnabled;
  private File currentFolder;

  public int showOpenDialog(Component parent) {
    frame frame1 = new frame();
    frame1.setModal(true);
    //Center the window
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // The dialog is always sized 300 by 300 before the clamping, so the clamping only affects the
    // centering; for example, a 1024 by 768 screen puts the corner at (362, 234).
    Dimension frameSize = new Dimension(300, 300);
    frame1.setSize(frameSize);
    if (frameSize.height > screenSize.height) {
      frameSize.height = screenSize.height;
    }
    if (frameSize.width > screenSize.width) {
      frameSize.width = screenSize.width;
    }
    frame1.setLocation( (screenSize.width - frameSize.width) / 2,
                       (screenSize.height - frameSize.height) / 2);

    // setup
    frame1.jChooser.setMultipleSelectionEnabled(isMultipleSelectionEnabled());
    if (fileFilter != null) {
      frame1.jChooser.setFileFilter(fileFilter);
    }
    // A start folder that does not exist is ignored, and the chooser keeps its own default folder.
    if (currentFolder != null && currentFolder.exists()) {
      frame1.jChooser.setCurrentFolder(currentFolder);
    }

    // show it
    frame1.show();

    // show() blocks until the modal dialog closes. Both results are cleared first, so only the one
    // that matches the mode is set, and the folder the user ended in is kept for the next call.
    if (frame1.OK) {
      // no selection by default
      selectedFile = null;
      selectedFiles = null;
      if (multipleSelectionEnabled) {
        selectedFiles = frame1.jChooser.getSelectedFiles();
      }
      else {
        selectedFile = frame1.jChooser.getSelectedFile();
      }
      this.currentFolder=frame1.jChooser.current;
      return JFileChooser.APPROVE_OPTION;
    }
    return JFileChooser.CANCEL_OPTION;
  }

  public static File open() {
    return open(null);
  }

  public static File[] openMultiple() {
    return openMultiple(null);
  }

  /**
   * Provides a dialogue for opening a file.
   * @return null if there is none, file otherwise.
   */
  public static File open(String dir) {
    SFileChooser c = new SFileChooser();
    if (dir != null && dir.length() > 0) {
      c.setCurrentFolder(new File(dir));
    }
    // A cancel returns null.
    if (c.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
      return c.getSelectedFile();
    }
    else {
      return null;
    }
  }

  public static File[] openMultiple(String dir) {
    SFileChooser c = new SFileChooser();
    c.setMultipleSelectionEnabled(true);
    if (dir != null && dir.length() > 0) {
      c.setCurrentFolder(new File(dir));
    }
    if (c.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
      return c.getSelectedFiles();
    }
    else {
      return null;
    }
  }

  public void setFileFilter(FileFilter newFileFilter) {
    fileFilter = newFileFilter;
  }

  public File getSelectedFile() {
    return selectedFile;
  }

  public File[] getSelectedFiles() {
    return selectedFiles;
  }

  public void setMultipleSelectionEnabled(boolean newMultipleSelectionEnabled) {
    multipleSelectionEnabled = newMultipleSelectionEnabled;
  }

  public boolean isMultipleSelectionEnabled() {
    return multipleSelectionEnabled;
  }

  public void setCurrentFolder(File newCurrentFolder) {
    currentFolder = newCurrentFolder;
  }

  public File getCurrentFolder() {
    return currentFolder;
  }
}
