package Sight.tools.xWrapper;

import Sight.Generators.Form;
import Sight.dds.Records;
import Sight.tools.xCreator.Field;
import Sight.tools.xCreator.robot_maker;

import java.awt.Container;

/**
 * Generates a robot's Java source from the settings of the frmWrapper passed to create_robot,
 * building it from generated sections and context entries.
 */
public class rMaker extends robot_maker {
  /**
   * Assigned only in create_robot, yet writeResultDataStructure, getTemplateName and
   * getPanelContainingFields all read it, so create_robot must run before them.
   */
  private frmWrapper wrapper;




  /**
   * Builds three report expressions in one pass over the fields. A field with reportLimit 0 joins
   * all three, 1 joins case 1 and default, 2 joins only default, and a higher limit joins none.
   */
  public void writeReportGenerator() {
    this.openSection("report_for_record", 14);

    StringBuffer report0 = new StringBuffer();
    StringBuffer report1 = new StringBuffer();
    StringBuffer report2 = new StringBuffer();
    Field[] fields = getFieldArray();
    for (int i = 0; i < fields.length; i++) {
      Field f = fields[i];
      if (f.reportLimit <= 0) {
        addReport(report0, f);
      }
      if (f.reportLimit <= 1) {
        addReport(report1, f);
      }
      if (f.reportLimit <= 2) {
        // The default report labels each value with the field's comment, or with its name when the
        // comment is null or empty.
        addReport(report2, f, f.comment != null && f.comment.length() > 0 ? f.comment : f.name);
      }
    }
    // The leading empty literal makes the appended + terms string concatenation. An empty buffer
    // yields return "".
    this.p("case 0:  return \"\"" + report0 + ";");
    this.p("case 1:  return \"\"" + report1 + ";");
    this.p("default: return \"\"" + report2 + ";");
    this.closeSection();
  }

  /**
   * Writes the record structure holding the robot's results
   * and stores its description in the context.
   */
  public void writeResultDataStructure() {
    this.openSection("record",8);
    Field[] fields=getFieldArray();
    for(int j=0;j<fields.length;j++) {
      Field f=fields[j];
      if(f.comment!=null&&f.comment.length()>0) {
        this.p("/** "+f.comment+" */");
      }
      this.p("public "+f.pn.getDeclarationString(f.name)+";");
    }
    this.closeSection();
    // The Records entry gets the negation of the single checkbox, together with the same field
    // array used for the record section.
    this.context.put("Result_dds",new Records(!this.wrapper.cbSingle.isSelected(),fields));
    writeFillRecord();
  }

  /**
   * The baseClass entry and the wrapper are set before any section writer runs, because
   * writeResultDataStructure reads the wrapper.
   */
  public String create_robot(Object controlComponent) {
    context.put("baseClass", "Sight.Agents.Prototypes.Wrapper");
    this.wrapper=(frmWrapper)controlComponent;

    Form form=wrapper.getForm();
    this.writeDeclarations(form);
    this.context.put("masterURL",form.get("connect:master"));
    this.context.put("Description",form.Description);

    writeResultDataStructure();
    writeRequestSubmissionPart(form);
    writeReportGenerator();
    writeConstructor(form);
    context.put("addGo",Boolean.TRUE);
    context.put("single",new Boolean(wrapper.cbSingle.isSelected()));
    context.put("no_caching",new Boolean(!wrapper.cbCache.isSelected()));
    // The value starts with a comma, so it can follow an existing interface list in the template.
    if(!wrapper.cbNoFast.isSelected()) {
      this.context.put("implements",", Fast");
    } else {
      this.context.put("implements","");
    }

    String java=getGeneratedCode();
    this.store(java,form);
    return java;
  }


  public void addReport(StringBuffer b, Field field) {
    // For field x this appends +r.x+" ".
    b.append("+r." + field.name + "+\" \"");
  }

  public void addReport(StringBuffer b, Field field, String comment) {
    // For comment Price and field p this appends +" Price: "+r.p+" ", with the comment passed
    // through jLiteral.
    b.append("+\" "+jLiteral(comment)+": \"" + "+r." + field.name );
    b.append("+\" \"");
  }

  /**
   * Returns the name of the template used to create this code. getForm never returns null when
   * the provider form is present, so the result template is chosen only when the provider yields
   * null.
   * @return String
   */
  public String getTemplateName() {
    if(wrapper.getForm()==null) {
      return "Agent_result.jt";
    } else {
      return "Agent_manual.jt";
    }
  }

  public Container getPanelContainingFields() {
    return wrapper.jResponseFields;
  }

  /**
   * There is nothing to be done here
   * @param form Form
   */
  public void writePreScan(Form form) {
    ; //pass
  }

}
