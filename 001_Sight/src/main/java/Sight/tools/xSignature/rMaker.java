package Sight.tools.xSignature;

import Sight.Generators.Form;
import Sight.Generators.formProvider;
import Sight.dds.Records;
import Sight.tools.xCreator.Field;
import Sight.tools.xCreator.robot_maker;
import Sight.tools.xCreator.swing.pnField;

import java.awt.Container;
import java.util.Collection;

/**
 * Generator of an agent that cuts its records out of the response with signatures
 * (signatureBasedAgent). The record fields are the pnFields of the panel given.
 */
public class rMaker extends robot_maker {
  protected multiSignatures signatures;
  protected Container fields;

  public rMaker() {
  }

  public rMaker(multiSignatures signatures, Container fields) {
    this.signatures = signatures;
    this.fields = fields;
  }

  /**
   * @param controlComponent the formProvider of the agent's form
   */
  public String create_robot(Object controlComponent) {
    Form form = ((formProvider)controlComponent).getForm();
    context.put("baseClass", "Sight.Agents.Prototypes.signatureBasedAgent");
    nameFields();
    writeDeclarations(form);
    writeRequestSubmissionPart(form);
    writeResultDataStructure();
    writeReportGenerator();
    String java = getGeneratedCode();
    store(java, form);
    return java;
  }

  /**
   * Gives every field a Java name; a field left without one is called Field1, Field2 ... by its
   * place.
   */
  void nameFields() {
    for (int i = 0; i < fields.getComponentCount(); i++)
      if (fields.getComponent(i) instanceof pnField) {
        pnField p = (pnField)fields.getComponent(i);
        Field f = p.getField();
        if (f == null) continue;
        f.name = jName(f.name.length() == 0 ? "Field" + (i + 1) : f.name);
        p.setField(f);
      }
  }

  public void writeResultDataStructure() {
    openSection("record", 8);
    Field[] f = getFieldArray();
    for (int i = 0; i < f.length; i++) {
      if (f[i].comment != null && f[i].comment.length() > 0)
        p("/** " + f[i].comment + " */");
      p("public " + f[i].pn.getDeclarationString(f[i].name) + ";");
    }
    closeSection();
    context.put("Result_dds", new Records(true, f));
    writeFillRecord();
  }

  /**
   * A field shows at the report levels from its reportLimit up; the detailed level names it by
   * its comment (or name).
   */
  public void writeReportGenerator() {
    openSection("report_for_record", 14);
    StringBuffer[] r = {new StringBuffer(), new StringBuffer(), new StringBuffer()};
    Field[] f = getFieldArray();
    for (int i = 0; i < f.length; i++) {
      if (f[i].reportLimit <= 0) r[0].append("+r." + f[i].name + "+\" \"");
      if (f[i].reportLimit <= 1) r[1].append("+r." + f[i].name + "+\" \"");
      String c = f[i].comment == null || f[i].comment.length() == 0 ? f[i].name : f[i].comment;
      if (f[i].reportLimit <= 2) r[2].append("+\"" + jLiteral(c) + ": \"+r." + f[i].name + "+\" \"");
    }
    p("case 0:  return \"\"" + r[0] + ";");
    p("case 1:  return \"\"" + r[1] + ";");
    p("default: return \"\"" + r[2] + ";");
    closeSection();
  }

  /**
   * The constructor builds the signatures as s and sets them to the agent.
   */
  public void writeConstructor(Form f) {
    openSection("constructor", 8);
    String c = signatures.getClass().getName();
    p(c + " s = new " + c + "();");
    writeSignatures();
    p("signatures = s;");
    closeSection();
  }

  protected void writeSignatures() {
    p("s.far_start = " + string(signatures.far_start) + ";");
    p("s.top = " + string(signatures.top) + ";");
    p("s.bottom = " + string(signatures.bottom) + ";");
    if (signatures.errorCases != null) arr("s.errorCases", signatures.errorCases);
    if (signatures.zeroCases != null) arr("s.zeroCases", signatures.zeroCases);
    if (signatures.requiredStrings != null) arr("s.requiredStrings", signatures.requiredStrings);
    if (signatures.signatures == null) return;
    StringBuffer b = new StringBuffer("s.signatures = new Signature[] {");
    for (int i = 0; i < signatures.signatures.length; i++)
      b.append(i > 0 ? ", " : "").append(signatures.signatures[i].toJava());
    p(b.append("};").toString());
  }

  public void addImportStatements(Collection b) {
    super.addImportStatements(b);
    b.add("Sight.tools.xSignature.*");
  }

  public Container getPanelContainingFields() {
    return fields;
  }
}
