/*
 * Generates the Java source of an XML-based robot from a pnXML panel. create_robot keeps the
 * panel, puts the base class and all fields into the template context, runs the write steps in
 * order, then stores and returns the generated code. The XSLT text is embedded in the code as a
 * commented insert.
 */
package Sight.tools.xXML;

import Sight.Generators.Form;
import Sight.tools.xCreator.Field;

import java.awt.Container;
import java.util.ArrayList;
import java.util.Collection;
import java.util.StringTokenizer;

public class rMaker extends Sight.tools.xSignature.rMaker {
  private pnXML m;
  private Form form;

// Writes getXSLT() and the XSLT itself as a comment insert
  public void writeXSLTtransform() {
String xsltTag = "Sight:xml-xsl-insert-1";
openSection("XSLT");

String xslt = m.jXSLT.getText().trim();
if(xslt.length() == 0)
  {
  p("/* This robot does not transform the received document. */");
  closeSection();
  return;
  }
p("public String getXSLT() {");
p("   return getXMLFromSelf(\"" + xsltTag + "\");");
p("};");

// Indent is set to zero so the embedded XSLT lines keep their own layout, and the saved value is
// restored before the section closes.
int wident = indent;
indent = 0;
p("// This insert will be loaded runtime:");
p("/* <" + xsltTag + ">" );
// Splitting on both CR and LF drops empty lines from the embedded XSLT.
StringTokenizer st = new StringTokenizer(xslt, "\n\r");
while (st.hasMoreTokens()) {
  p( st.nextToken() );
}
p("</" + xsltTag + "> */");
indent = wident;
closeSection();
  }

// Called by pnXML :: bCreate_actionPerformed
public String create_robot(Object controlComponent)
    {
    // Must run before getPanelContainingFields, which reads m.
    m = (pnXML)controlComponent;
    context.put("baseClass", "Sight.Agents.Prototypes.xml_based_agent");
    Field[] f = getFieldArray();
    ArrayList all = new ArrayList(f.length);
    for (int i = 0; i < f.length; i++) {
      all.add(f[i]);
      System.out.println( f[i].getClass().getName() );
    }
    context.put("allFields", all);

    form = m.getForm();

    writeDeclarations(form);
    writeRequestSubmissionPart(form);
    writeResultDataStructure();
    writeReportGenerator();
    writeXSLTtransform();
    writeConstructor(form);

    String s = getGeneratedCode();
    store(s, form);
    return s;
    }

public void addImportStatements(Collection x)
  {
  super.addImportStatements(x);
  x.add("org.w3c.dom.*");
  x.add("Sight.Agents.Redirectors.*");
  }

public String getTemplateName()
  {
  return "xml_Agent.jt";
  }

public Container getPanelContainingFields()
  {
  return m.jFields;
  }

public void writeConstructor(Form f)
  {
  openSection("constructor");
  closeSection();
  }

}
