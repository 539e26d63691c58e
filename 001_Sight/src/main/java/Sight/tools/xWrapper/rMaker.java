package Sight.tools.xWrapper;

import Sight.Generators.Form;
import Sight.dds.Records;
import Sight.tools.xCreator.Field;
import Sight.tools.xCreator.robot_maker;

import java.awt.Container;

public class rMaker extends robot_maker {
  private frmWrapper m;

  public void writeReportGenerator() {
      // Writes the body of a switch over report detail. A field with reportLimit n appears at
      // every level from n upward, e.g. limit 1 shows in case 1 and default but not case 0; limits
      // above 2 show nowhere.
      openSection("report_for_record", 14);
      StringBuffer reportLevel0 = new StringBuffer();
      StringBuffer reportLevel1 = new StringBuffer();
      StringBuffer reportLevel2 = new StringBuffer();
      Field[] fields = getFieldArray();
      for (int i = 0; i < fields.length; i++) {
          Field c = fields[i];
          if (c.reportLimit <= 0) addReport(reportLevel0, c);
          if (c.reportLimit <= 1) addReport(reportLevel1, c);
          // Only the detailed level labels each value with the field comment.
          if (c.reportLimit <= 2) addReport(reportLevel2, c, c.comment);
      }
      // The leading empty string literal makes the generated expression a String even when no
      // field qualifies.
      p(new StringBuffer("case 0:  return \"\"").append(reportLevel0).append(";").toString());
      p(new StringBuffer("case 1:  return \"\"").append(reportLevel1).append(";").toString());
      p(new StringBuffer("default: return \"\"").append(reportLevel2).append(";").toString());
      closeSection();
  }

  public void writeResultDataStructure()
  {
    openSection("record", 8);
    Field[] fields = getFieldArray();
    for (int i = 0; i < fields.length; i++) {
      Field c = fields[i];
      if (c.comment != null && c.comment.length() > 0)
          p(new StringBuffer("/** ").append(c.comment).append(" */").toString());
      p(new StringBuffer("public ").append(c.pn.getDeclarationString(c.name)).append(";").toString());
    }
    this.closeSection();
    // An unselected "one record" box means many records per result, hence the negation.
    this.context.put("Result_dds", new Records(!m.cbSingle.isSelected(), fields));
    writeFillRecord();
  }

  /**
   * Order matters: m must be set before getForm, and the result structure is written before the
   * report generator, which reads the same fields.
   */
  public String create_robot(Object controlComponent) {
      context.put("baseClass", "Sight.Agents.Prototypes.Wrapper");
      m = (frmWrapper) controlComponent;
      Form f = this.m.getForm();
      this.writeDeclarations(f);
      this.context.put("masterURL", f.get("connect:master"));
      this.context.put("Description", f.Description);
      writeResultDataStructure();
      writeRequestSubmissionPart(f);
      writeReportGenerator();
      writeConstructor(f);
      this.context.put("addGo", Boolean.TRUE);
      context.put("single", new Boolean(this.m.cbSingle.isSelected()));
      context.put("no_caching", new Boolean(!this.m.cbCache.isSelected()));
      // Cleared "separate thread" box makes the generated class also implement Fast.
      if (!this.m.cbNoFast.isSelected()) context.put("implements", ", Fast");
      else context.put("implements", "");
      String s = this.getGeneratedCode();
      this.store(s, f);
      return s;
  }

  public void addReport(StringBuffer sb, Field f) {
    // Emits +r.name+" " so each value is followed by a space in the report string.
    sb.append(new StringBuffer("+r.").append(f.name).append("+\" \""));
  }

  public void addReport(StringBuffer sb, Field f, String comment) {
    sb.append(new StringBuffer("+\" ").append(comment).append(": \"+r.").append(f.name).append("+\" \""));
  }

  /**
   * getForm never returns null when the provider form is present, so the result template is chosen
   * only when the inherited provider yields null.
   */
  public String getTemplateName() { return (m.getForm() == null ? "Agent_result.jt" : "Agent_manual.jt"); }

  public Container getPanelContainingFields() { return m.jResponseFields; }

  public void writePreScan(Form f) {}
}
