/*
 * Generates the Java source of an agent class from a Form by filling a template context and
 * passing generated lines to the inherited section helpers. writeDeclarations puts the form's
 * name, timing settings and package into the context and writes the sorted import list.
 * writeRequestSubmissionPart then emits the request fields, the getFormParameters body, the
 * pre-scan setup and the record layout. store writes the finished text to a file under the form's
 * output folder. Field lists are read from the components of the panel returned by
 * getPanelContainingFields, which subclasses can replace, and create_robot must be overridden.
 */
package Sight.tools.xCreator;

import Sight.Agents.Redirectors.preScan;
import Sight.Generators.Form;
import Sight.dds.Records;
import Sight.dds.dField;
import Sight.tools.xCreator.swing.pnField;
import Sight.tools.xForm.fControls.Control;
import Sight.tools.xForm.fControls.Select;
import Sight.tools.xForm.pntFormElement;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class robot_maker extends codeGenerator {

    public void writeConstructor(Form f) {
        context.put("constructor", "");
    }

    public void writeResultDataStructure() {
    }

    public void writeReportGenerator() {
    }

    public String create_robot(Object controlComponent) {
        // Always throws here, so any caller that reaches this method needs a subclass that
        // overrides it.
        throw new UnsupportedOperationException("You must always override creat_robot method.");
    }

    public void writeRequestSubmissionPart(Form f) {
        if (f != null) {
            context.put("note", "");
            writeFormSection(f);
        } else {
            context.put("note", "/** @todo: write request submission part (no form is known so far) */\n");
        }
    }

    public void writeDeclarations(Form f) {
        context.put("name", f.agentName);
        context.put("CacheExpirationTime", f.CacheExpirationTime);
        context.put("WaitingTimeSeries", f.WaitingTimeSeries);
        context.put("Generalize", f.Generalize);
        putImportStatements();
        writeConstructor(f);
        writePackage(f.Package);
    }

    public void store(String s, Form f) {
        try {
            // Dots become folders only after the trailing slash is added, so "a.b" gives "a/b/"
            // and the file lands at outputFolder/a/b/<agentName>.java. An empty or blank package
            // puts the file directly in outputFolder.
            String pkg = f.Package.trim();
            if (pkg.length() > 0) {
                pkg += "/";
            }
            pkg = pkg.replace('.', '/');
            File fout = new File(f.outputFolder + "/" + pkg + f.agentName + ".java");
            // Creates any missing package folders first, because FileOutputStream does not create
            // directories.
            fout.getParentFile().mkdirs();
            System.out.println("Generated to " + fout.getAbsolutePath());
            PrintStream p = new PrintStream(new FileOutputStream(fout));
            p.print(s);
            p.flush();
            p.close();
            // Reached only after the file is fully written, so a failed save leaves the current
            // options' package name unchanged.
            Sight.tools.xCreator.Options.current.setPackageName(f.Package);
        } catch (Exception exc) {
            // Any failure, including a null Package, which throws at trim, or an I/O error, ends
            // here with only a dialog and is not rethrown.
            JOptionPane.showMessageDialog(null, "Unable to save.");
        }
    }

    public void addImportStatements(Collection b) {
        super.addImportStatements(b);
        b.add("Sight.*");
        b.add("Sight.Agents.*");
        b.add("Sight.Structures.*");
        b.add("java.io.Serializable");
        b.add("Sight.dds.*");
        b.add("java.net.URL");
        b.add("Sight.Agents.Redirectors.*");
        b.add("Sight.Agents.util.*");
    }

    public void writeFormSection(Form form) {
        // Mandatory fields get no initializer in the request section; their name="value"
        // assignments are collected here and handed to the template through the context.
        Collection mandatoryAssignments = new ArrayList(); // Strings.
        openSection("request");
        Control control;
        Iterator iter;
        iter = form.iterator();
        while (iter.hasNext()) {
            control = (Control) iter.next();
            // Only included parameter controls become public String fields of the request.
            // Included non-parameter controls appear later as fixed values.
            if (control.isIncluded && control.isParameter) {
                if (control instanceof Select) {
                    Select se = (Select) control;
                    StringBuffer b = new StringBuffer();
                    b.append("  /** Choices for " + control.name + ": \n    * ");
                    // w counts the characters written since the last break, and a new comment line
                    // starts once it passes 80. With 31-character entries, the break comes after
                    // the third choice, at 93.
                    int w = 0; // line width...
                    for (int i = 0; i < se.choices.length; i++) {
                        String s = se.choices.at(i).toString() + ' ';
                        b.append(s);
                        w += s.length();
                        if (w > 80) {
                            w = 0;
                            b.append("\n    * ");
                        }
                    }
                    // The default is documented only for optional controls, which matches the
                    // initializer written below.
                    if (!control.isMandatory) {
                        b.append(", default=" + jLiteral(control.value) + ".");
                    }
                    b.append(" */");
                    p(b.toString());
                } else if (!control.isMandatory) {
                    p("/** default=" + jLiteral(control.value) + " */");
                }
                if (!control.isMandatory) {
                    p("public String " + jName(control.name) + "=\"" + jLiteral(control.value) + "\"; // " + control.type);
                } else {
                    p("public String " + jName(control.name) + "; // required.");
                    mandatoryAssignments.add(jName(control.name) + "=\"" + jLiteral(control.value) + "\"");
                }
            }
        }
        closeSection();

        //
        // write the getFormParameters method.
        //
        openSection("getFormParameters");
        context.put("mandatoryAssignments", mandatoryAssignments);
        iter = form.iterator();
        while (iter.hasNext()) {
            control = (Control) iter.next();
            // Parameters are read from the request object, while non-parameter controls are sent
            // with the constant value taken from the form.
            if (control.isIncluded) {
                if (control.isParameter) {
                    p(" map.add(\"" + jLiteral(control.name) + "\", request." + jName(control.name) + "); // " + control.type);
                } else {
                    p(" map.add(\"" + jLiteral(control.name) + "\", \"" + jLiteral(control.value) + "\"); // " + control.type);
                }
            }
        }
        closeSection();

        // With direct reading, the master URL replaces the connect URL as the form address.
        // masterURL below is set in both cases.
        if (!form.directReading) {
            context.put("formURL", form.get("connect:url"));
        } else {
            context.put("formURL", form.get("connect:master"));
        } // If direct reading

        context.put("masterURL", form.get("connect:master"));
        context.put("Description", form.Description);

        dField[] fields = form.getFieldDefinitions();
        // Null slots are skipped. Names are rewritten in place on the returned array before it
        // goes into the Records layout.
        for (int i = 0; i < fields.length; i++) {
            if(fields[i]!=null)
            fields[i].name = jName(fields[i].name); // corrects the name for a java name.
        }

        Records records = new Records(false, fields); // no binary slots.
        context.put("Request_dds", records);


        //
        // Prescanner
        //
        openSection("preScan");
        preScan ps = form.preScan; // simplify.
        if (ps != null) {
            // The section is filled only when both hyperlink signatures are set or either case
            // list exists. far_from, from and until alone do not trigger it, and with no pre-scan
            // the section stays empty.
            if ((ps.left != null && ps.right != null) || (ps.zeroCases != null || ps.errorCases != null)) {
                p("// define pre scan section.");
                p("preScan = new preScan();");
                if (ps.far_from != null) {
                    p("preScan.far_from=" + string(ps.far_from) + ";");
                }
                if (ps.from != null) {
                    p("preScan.from=" + string(ps.from) + ";");
                }
                if (ps.until != null) {
                    p("preScan.until=" + string(ps.until) + ";");
                }
                if (ps.left != null && ps.right != null) {
                    p("// auto continue hyperlink signatures:");
                    p("preScan.left=" + string(ps.left) + ";");
                    p("preScan.right=" + string(ps.right) + ";");
                }
                if (ps.zeroCases != null) {
                    arr("preScan.zeroCases", ps.zeroCases);
                }
                if (ps.errorCases != null) {
                    arr("preScan.errorCases", ps.errorCases);
                }
            } // end if 
        } // end if ps.
        closeSection();

        context.put("FormInsertion", form.extraInsertion);
    }

    public String getTemplateName() {
        return "Agent.jt";
    }

    public void putImportStatements() {
        openSection("import", 0);

        // The TreeSet sorts the imports and drops duplicates, so entries added twice, once through
        // the overriding method and again through the parent call, print once.
        TreeSet s = new TreeSet();
        addImportStatements(s);
        super.addImportStatements(s);

        Iterator iter = s.iterator();
        while (iter.hasNext()) {
            p("import " + iter.next().toString() + ";");
        }
        closeSection();
    }

    public Field[] getFieldArray() {
        return getFieldArray(getPanelContainingFields());
    }

    /**
     * Walks only the direct children of the panel, in component order, so nested containers are
     * not searched. A pnField with no field is skipped, while each pntFormElement always yields a
     * Field built from its data definition.
     */
    public Field[] getFieldArray(Container panel) {
        ArrayList fields = new ArrayList();
        for (int i = 0; i < panel.getComponentCount(); i++) {
            Component c = panel.getComponent(i);
            if (c instanceof pnField) {
                pnField f = (pnField) c;
                Field field = f.getField();
                if (field != null) {
                    fields.add(field);
                }
            } else if (c instanceof pntFormElement) {
                pntFormElement e = (pntFormElement) c;
                fields.add(new Field(e.getDataDefinition()));
            }
        }

        // Copies the list into a typed array; an empty panel gives a zero-length array.
        Field[] rt = new Field[fields.size()];
        for (int i = 0; i < rt.length; i++) {
            rt[i] = (Field) fields.get(i);
        }
        return rt;
    }

    /**
     * Writes the fillRecord section assigning the record fields.
     */
    public void writeFillRecord() {
        Container panel = getPanelContainingFields();
        ArrayList fields = new ArrayList();
        for (int i = 0; i < panel.getComponentCount(); i++) {
            Component c = panel.getComponent(i);
            if (c instanceof pnField) {
                pnField f = (pnField) c;
                Field field = f.getField();
                // Null fields are kept so that the index used for fields[i] stays equal to the
                // field's position among the pnField components. For example, with a null first
                // field, the second field is assigned from fields[1].
                fields.add(field);
            }
        }
        // Unlike getFieldArray, this method ignores pntFormElement components.
        openSection("fillRecord", 8);
        for (int i = 0; i < fields.size(); i++) {
            Field c = (Field) fields.get(i);
            if (c != null) {
                p("r." + c.name + "=" + c.pn.getAssigmentString("fields[" + i + "]") + ";");
            }
        }
        closeSection();
    }

    public Container getPanelContainingFields() {
        // Returns a fresh empty panel, so on this class getFieldArray yields no fields and
        // fillRecord is written empty until a subclass supplies the real panel.
        return new JPanel();
    }
}
