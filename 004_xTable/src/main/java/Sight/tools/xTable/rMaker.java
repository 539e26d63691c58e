package Sight.tools.xTable;

import Sight.Generators.Form;
import Sight.dds.Records;
import Sight.tools.xCreator.Field;
import Sight.tools.xCreator.robot_maker;

import java.util.ArrayList;

/**
 * Generator of a table reading agent (base tableBasedAgent, as impl.protein_analysers.CDD_ncbi):
 * one record per table row, one record field per included column, plus its hyperlink when asked.
 */
public class rMaker extends robot_maker {
  private pnTResultMaker panel;

  public String create_robot(Object controlComponent) {
    panel = (pnTResultMaker) controlComponent;
    context.put("baseClass", "Sight.Agents.Prototypes.tableBasedAgent");
    Form f = panel.getForm();
    writeDeclarations(f);
    writeRequestSubmissionPart(f);
    writeResultDataStructure();
    writeReportGenerator();
    String s = getGeneratedCode();
    store(s, f);
    return s;
  }

  /**
   * The table settings go to the constructor of the agent.
   */
  public void writeConstructor(Form f) {
    openSection("constructor", 8);
    p("ignoreFirstLine = " + panel.cbNoFirstRow.isSelected() + ";");
    p("ignoreLastLine = " + panel.cbNoLastRow.isSelected() + ";");
    p("table_position = " + string(panel._header) + ";");
    closeSection();
  }

  /**
   * The column editors of the panel; rmColumn is not seen by robot_maker.getFieldArray.
   */
  rmColumn[] getColumns() {
    ArrayList a = new ArrayList();
    for (int i = 0; i < panel.jFields.getComponentCount(); i++) {
      rmColumn c = (rmColumn) panel.jFields.getComponent(i);
      if (c.getColumn().include) a.add(c);
    }
    return (rmColumn[]) a.toArray(new rmColumn[a.size()]);
  }

  public void writeResultDataStructure() {
    rmColumn[] columns = getColumns();
    ArrayList fields = new ArrayList();
    openSection("record", 8);
    for (int i = 0; i < columns.length; i++) {
      Column c = columns[i].getColumn();
      if (c.comment != null && c.comment.length() > 0) p("/** " + c.comment + " */");
      p("public " + columns[i].getDeclarationString(c.name) + ";");
      fields.add(c);
      if (c.urlInclude && c.urlExists) {
        p("public CharSequence " + c.recUrlName + ";");
        Field u = new Field();
        u.name = c.recUrlName;
        u.dataType = "URL";
        u.comment = c.name + " url";
        u.def = "";
        fields.add(u);
      }
    }
    closeSection();
    context.put("Result_dds", new Records(true, (Field[]) fields.toArray(new Field[fields.size()])));

    // A short row leaves the fields of its missing cells null.
    openSection("fillRecord", 8);
    for (int i = 0; i < columns.length; i++) {
      Column c = columns[i].getColumn();
      String cell = "fields[" + (c.recNum - 1) + "]";
      p("if (fields.length >= " + c.recNum + ") {");
      p("    r." + c.name + " = " + columns[i].getAssigmentString(cell) + ";");
      if (c.urlInclude && c.urlExists) p("    r." + c.recUrlName + " = getURL(" + cell + ");");
      p("}");
    }
    closeSection();
  }

  /**
   * A column shows at every report level from its own upward; the highest level names each value
   * by its comment, or else by its name.
   */
  public void writeReportGenerator() {
    rmColumn[] columns = getColumns();
    StringBuffer[] levels = {new StringBuffer(), new StringBuffer(), new StringBuffer()};
    for (int i = 0; i < columns.length; i++) {
      Column c = columns[i].getColumn();
      for (int l = Math.max(0, c.reportLimit); l < 3; l++) {
        if (l == 2) levels[l].append("+\" " + jLiteral(c.comment.length() > 0 ? c.comment : c.name) + ": \"");
        if (c.urlInclude && c.urlExists)
          levels[l].append("+\"<a href=\\\"\"+r." + c.recUrlName + "+\"\\\">\"+r." + c.name + "+\"</a> \"");
        else
          levels[l].append("+r." + c.name + "+\" \"");
      }
    }
    openSection("report_for_record", 14);
    p("case 0:  return \"\"" + levels[0] + ";");
    p("case 1:  return \"\"" + levels[1] + ";");
    p("default: return \"\"" + levels[2] + ";");
    closeSection();
  }
}
