/*
 * A file chooser filter that shows every folder and any file whose path ends with the given
 * suffix, ignoring case, with a fixed or given description.
 */
package Sight.io.GUI.fileControl;

public class typeFilter extends javax.swing.filechooser.FileFilter {
  String type;
  String def;

  public typeFilter(String _type) {
    this.type=_type.toLowerCase()+"";
    this.def="Option set, including task.";
  }

  public typeFilter(String _type, String _def) {
    this.type=_type.toLowerCase();
    this.def=_def;
  }

  public boolean accept(java.io.File f) {
    return f.isDirectory()||f.getAbsolutePath().toLowerCase().endsWith(this.type);
  }

  public String getDescription() {
    return this.def;
  }
}
