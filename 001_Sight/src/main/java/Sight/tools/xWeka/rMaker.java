package Sight.tools.xWeka;

import Sight.Generators.Form;
import Sight.dds.Records;
import Sight.tools.xCreator.Field;
import Sight.tools.xCreator.robot_maker;
import Sight.tools.xCreator.swing.pnField;

import java.awt.Container;

/**
 * Generator of a Weka robot: a wrapper whose go() passes the request fields to the result when
 * the trained classifier of frmWeka finds the request text "positive". The classifier is carried
 * in the source, encoded by btCoder.
 */
public class rMaker extends robot_maker {
  private frmWeka weka;
  /** The first negative and the first positive training example. */
  public String negativeExample, positiveExample;

  public String create_robot(Object controlComponent) {
    weka = (frmWeka) controlComponent;
    context.put("baseClass", "Sight.Agents.Prototypes.Wrapper");
    // The request fields become input controls of the form; the first (the text) shows the
    // positive example by default.
    Form form = weka.getForm();
    nameFields(weka.jRequestFields);
    nameFields(weka.jResponseFields);
    Field[] request = getFieldArray(weka.jRequestFields);
    StringBuffer values = new StringBuffer();
    for (int i = 0; i < request.length; i++) {
      form.Add("input", request[i].name, i == 0 ? positiveExample : "");
      values.append(i == 0 ? "" : ", ").append("request." + jName(request[i].name));
    }
    writeDeclarations(form);
    writeResultDataStructure();
    writeRequestSubmissionPart(form);
    writeReportGenerator();
    writeConstructor(form);
    context.put("no_caching", new Boolean(!weka.cbCache.isSelected()));
    context.put("implements", weka.cbNoFast.isSelected() ? "" : ", Fast");
    writeClassifier(form, values.toString(), request[0].name);

    String java = getGeneratedCode();
    store(java, form);
    return java;
  }

  /** The go() method and the classifier, after the form's own insertion. */
  void writeClassifier(Form form, String values, String text) {
    openSection("FormInsertion");
    if (form.extraInsertion != null) p(form.extraInsertion);
    p("/** Examples the classifier was trained on. */");
    p("public static final String positiveExample = " + string(positiveExample) + ",");
    p("    negativeExample = " + string(negativeExample) + ";");
    p("");
    p("static Sight.tools.xWeka.msgcInstance classifier;");
    p("");
    p("public Object go(Object o_request) throws Exception {");
    p("    Request request = (Request) o_request;");
    p("    Result result = new Result();");
    p("    if (classify(request." + jName(text) + ").equals(\"positive\"))");
    p("        result.a = new Record[] {fillRecord(new String[] {" + values + "})};");
    p("    else");
    p("        result.a = new Record[0];");
    p("    result.setAgentSignature(getHTMLSignature());");
    p("    return result;");
    p("}");
    p("");
    p("/** \"positive\" for a text like the positive examples. */");
    p("public static synchronized String classify(String text) throws Exception {");
    p("    if (classifier == null) {");
    p("        classifier = new Sight.tools.xWeka.msgcInstance(Sight.util.Libraries.Manager.Install(");
    p("            Sight.tools.xCreator.Options.current.properties.getProperty(\"weka_folder\", \"\"), \"weka.jar\"),");
    p("            " + string(weka.classifier.classifier.getClass().getName()) + ", new String[] {" + keywords() + "});");
    p("        classifier.classifier = Sight.tools.xWeka.btCoder.decode(String.join(\"\", model));");
    p("    }");
    p("    return classifier.classifyMessage(text);");
    p("}");
    p("");
    p("/** The trained classifier, encoded by Sight.tools.xWeka.btCoder. */");
    p("static final String[] model = {");
    String code;
    try {
      code = btCoder.encode(weka.classifier.classifier);
    } catch (Exception exc) {
      throw new RuntimeException(exc);
    }
    for (int i = 0; i < code.length(); i += 1000)
      p("    \"" + code.substring(i, Math.min(code.length(), i + 1000)) + "\",");
    p("};");
    closeSection();
  }

  /** A field left without a name is called Field1, Field2 ... by its place. */
  void nameFields(Container panel) {
    for (int i = 0; i < panel.getComponentCount(); i++) {
      pnField p = (pnField) panel.getComponent(i);
      Field f = p.getField();
      if (f.name.length() == 0) {
        f.name = "Field" + (i + 1);
        p.setField(f);
      }
    }
  }

  String keywords() {
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < weka.m_Keywords.length; i++)
      b.append(i == 0 ? "" : ", ").append(string(weka.m_Keywords[i]));
    return b.toString();
  }

  public void writeResultDataStructure() {
    openSection("record", 8);
    Field[] fields = getFieldArray();
    for (int i = 0; i < fields.length; i++) {
      if (fields[i].comment != null && fields[i].comment.length() > 0) p("/** " + fields[i].comment + " */");
      p("public " + fields[i].pn.getDeclarationString(fields[i].name) + ";");
    }
    closeSection();
    context.put("Result_dds", new Records(false, fields));
    writeFillRecord();
  }

  public void writeReportGenerator() {
    openSection("report_for_record", 14);
    StringBuffer b = new StringBuffer();
    Field[] fields = getFieldArray();
    for (int i = 0; i < fields.length; i++)
      b.append("+r." + fields[i].name + "+\" \"");
    p("default: return \"\"" + b + ";");
    closeSection();
  }

  public Container getPanelContainingFields() {
    return weka.jResponseFields;
  }
}
