package Sight.tools.xCreator.Wizards;

import Sight.Agents.Agent;
import Sight.dds.Records;
import Sight.dds.dField;
import Sight.dds.dStructure;
import Sight.tools.xCreator.Options;
import Sight.tools.xCreator.codeGenerator;
import Sight.tools.xCreator.javaEditors.multiEdit;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows how to use a robot: code that calls it, or its request and response fields.
 */
public class useAgent {
  /**
   * Opens in the Java editor a class whose main sets each request field to its default, submits
   * the request and prints the report.
   */
  public static void Generate(Agent a) {
    // Nested classes have '$' in their binary name but '.' in source, e.g. a$B becomes a.B.
    String agent = a.getClass().getName().replace('$', '.');
    String name = "Use" + a.getClass().getSimpleName();
    StringBuffer b = new StringBuffer();
    b.append("/** Submits a request to " + a.getAgentName() + " and prints the report. */\n");
    b.append("public class " + name + " {\n");
    b.append("  public static void main(String[] args) {\n");
    b.append("    try {\n");
    b.append("      " + agent + ".Request request = " + agent + ".getDefaultRequest();\n");
    dField[] f = fields(a.getRequestDds());
    // Null slots in the field list are skipped.
    for (int i = 0; i < f.length; i++) if (f[i] != null) {
      // Every value is written as a string literal. jLiteral escapes it, and a null default gives
      // an empty string.
      b.append("      request." + f[i].name + " = \"" + codeGenerator.jLiteral(f[i].def) + "\";");
      // The comment is escaped as well, so a line break in it cannot end the // comment and spill
      // code.
      b.append(f[i].comment == null || f[i].comment.length() == 0 ? "\n" : " // " + codeGenerator.jLiteral(f[i].comment) + "\n");
    }
    b.append("      Sight.Agents.Request submission = request.submit();\n");
    b.append("      Sight.Result result = (Sight.Result) submission.getResult();\n");
    b.append("      System.out.println(result.getReport(2));\n");
    b.append("    } catch (Exception e) {\n");
    b.append("      e.printStackTrace();\n");
    b.append("    }\n");
    b.append("  }\n");
    b.append("}\n");
    // The file is named after the public class, as Java requires for it to compile.
    multiEdit.launch_file(new File(Options.current.getJavaFolder(), name + ".java"), b.toString());
  }

  /**
   * Shows the robot's name, description and the fields of its request and response.
   */
  public static void Info(Agent a) {
    String s = a.getAgentName() + "\n" + a.getDescription() + "\n\nRequest:\n" + list(a.getRequestDds())
        + "\nResponse:\n" + list(a.getResultDds());
    JOptionPane.showMessageDialog(null, new JScrollPane(new JTextArea(s, 20, 60)), a.getAgentName(),
        JOptionPane.INFORMATION_MESSAGE);
  }

  static dField[] fields(dStructure d) {
    // Only a Records structure lists fields. Any other structure, or null, gives an empty list.
    return d instanceof Records ? ((Records) d).getFields() : new dField[0];
  }

  static String list(dStructure d) {
    StringBuffer b = new StringBuffer();
    dField[] f = fields(d);
    // Prints the type and then the field's toString.
    for (int i = 0; i < f.length; i++) if (f[i] != null) b.append("  " + f[i].dataType + " " + f[i] + "\n");
    return b.toString();
  }
}
