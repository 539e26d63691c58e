/*
 * Dialog that chooses between the built-in Java compiler and an alternative compiler given as a
 * jar path plus main class name, stored under the keys java_compiler_class and java_compiler_path
 * in Options.current.properties. d_setup fills the fields, first from the class that
 * compiler.getCompilerMainClass reports and, if that throws, from the stored properties. The
 * checkbox handler switches the fields between read-only and editable. Set writes or removes the
 * properties, and Set and Cancel both close the dialog.
 */
package Sight.util.Pizza.Swing;

import Sight.io.GUI.Layouts.vertFlowLayout;
import Sight.io.GUI.fileControl.JFile;
import Sight.tools.xCreator.Options;
import Sight.util.Pizza.compiler;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class frmAlterCompiler extends JDialog {
  JFile jPath = new JFile();
  JPanel jPanel1 = new JPanel();
  JTextField jClass = new JTextField();
  JLabel jClassLabel = new JLabel();
  BorderLayout borderLayout1 = new BorderLayout();
  vertFlowLayout verticalFlowLayout1 = new vertFlowLayout();
  JLabel jLabel2 = new JLabel();
  JLabel jLabel3 = new JLabel();
  JLabel jLabel4 = new JLabel();
  JPanel jPanel2 = new JPanel();
  JButton bSet = new JButton();
  JButton bCancel = new JButton();
  JCheckBox cbDefaultCompiler = new JCheckBox();

  public frmAlterCompiler() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    // The vertical flow layout stacks components in the order they are added, so the add calls
    // below set the on-screen order.
    getContentPane().setLayout( verticalFlowLayout1 );
    jPath.setText("Path to .jar");
    jPath.setEnabled(false);
    jClassLabel.setEnabled(false);
    jClassLabel.setText("Compiler class:");
    jPanel1.setLayout( borderLayout1 );
    borderLayout1.setHgap(5);
    jLabel2.setText("Set the path to the compiler jar file:");
    jLabel3.setText("Specify the main compiler class:");
    jLabel4.setText("The compiler must support -classpath and -d options.");
    bSet.setText("Set this compiler");
    bSet.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bSet_actionPerformed(e);
      }
    });
    bCancel.setText("Cancel");
    bCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bCancel_actionPerformed(e);
      }
    });
    cbDefaultCompiler.setSelected(true);
    cbDefaultCompiler.setText("Use default built-in java compiler");
    cbDefaultCompiler.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cbDefaultCompiler_actionPerformed(e);
      }
    });
    jClass.setEnabled(false);
    setTitle("Set alternative java compiler");
    // Resulting top-to-bottom order: jar path, class prompt, class row, option note, buttons, jar
    // prompt, checkbox.
    getContentPane().add(jPath, null);
    getContentPane().add(jLabel3, null);
    getContentPane().add(jPanel1, null);
    jPanel1.add(jClassLabel, BorderLayout.WEST);
    jPanel1.add(jClass, BorderLayout.CENTER);
    getContentPane().add(jLabel4, null);
    getContentPane().add(jPanel2, null);
    jPanel2.add(bSet, null);
    jPanel2.add(bCancel, null);
    getContentPane().add(jLabel2, null);
    getContentPane().add(cbDefaultCompiler, null);
    d_setup();
  }

  void d_setup() {
    try {
      // Any Throwable from here to the path lookup, including a null class loader or resource URL,
      // sends control to the fallback that reads the stored properties.
      Class mainClass = compiler.getCompilerMainClass();
      String className = mainClass.getName();
      jClass.setText(className);
      // Turns the class name into a resource path, e.g. a.b.Main becomes a/b/Main, and the lookup
      // below asks for a/b/Main.class.
      className = className.replace('.', '/');
      URL resourceUrl = mainClass.getClassLoader().getResource(
          className + ".class");
      // The resource URL is passed to compiler.file and its result is shown as the jar path.
      String file = compiler.file(resourceUrl);
      jPath.setFileName(file);
    }
    catch (Throwable exc) {
      String compilerClass = Options.current.properties.getProperty(
          "java_compiler_class", "");
      jClass.setText(compilerClass);
      jPath.setFileName(Options.current.properties.getProperty(
          "java_compiler_path", ""));
      // The built-in option is chosen when the stored class is missing or blank after trimming;
      // for example "  " counts as no alternative compiler.
      cbDefaultCompiler.setSelected(compilerClass == null ? true :
                                    compilerClass.trim().length() <= 0);
      // Applies the checkbox state to the fields; with a null event it does not call d_setup again.
      cbDefaultCompiler_actionPerformed(null);
    }
  }

  /**
   * Also called with a null event from d_setup, which then only updates the fields.
   */
  void cbDefaultCompiler_actionPerformed(ActionEvent e) {
    boolean selected = cbDefaultCompiler.isSelected();
    // Only a real click that turns the checkbox on reloads the fields; a click that turns it off
    // keeps the current text for editing.
    if (selected && e != null) {
      // temporarily drop the alternative class so d_setup shows the built-in compiler, then restore it
      String compilerClass = Options.current.properties.
          getProperty("java_compiler_class");
      Options.current.properties.remove("java_compiler_class");
      d_setup();
      if (compilerClass != null) {
        Options.current.properties.setProperty("java_compiler_class",
                                               compilerClass);
      }
    }
    // The class and path fields can be edited only while the built-in option is off.
    jClass.setEnabled(!selected);
    jPath.setEnabled(!selected);
    jClassLabel.setEnabled(!selected);
  }

  void bCancel_actionPerformed(ActionEvent e) {
    dispose();
  }

  void bSet_actionPerformed(ActionEvent e) {
    // Choosing the built-in compiler removes only the class key; the stored jar path stays in the
    // properties.
    if (cbDefaultCompiler.isSelected()) {
      Options.current.properties.remove("java_compiler_class");
    }
    else {
      Options.current.properties.setProperty("java_compiler_class",
                                             jClass.getText().trim());
      Options.current.properties.setProperty("java_compiler_path",
                                             jPath.getFileName());
    }
    dispose();
  }
}
