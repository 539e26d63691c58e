package Sight.tools.xCreator;

import Sight.tools.xCreator.tEngine.Engine;

import java.util.Collection;

/**
 * Base of the code generators: lines are collected into named sections, and each closed section
 * becomes the template variable of the same name.
 */
public abstract class codeGenerator {

    protected Engine context = new Engine();

    /** Spaces put before each line by p(). */
    protected int indent = 4;

    /**
     * openSection must come before p() or closeSection, because section starts out null.
     */
    private String sectionName;
    private StringBuffer section;

    public void openSection(String name) {
        openSection(name, 4);
    }

    public void openSection(String name, int indent) {
        sectionName = name;
        section = new StringBuffer();
        // This indent holds for every later p() until the next openSection.
        this.indent = indent;
    }

    public void closeSection() {
        // The section is not reset. Further p() calls still append, and closing again overwrites
        // the variable with the longer text.
        context.put(sectionName, section.toString());
    }

    public void p(String line) {
        for (int i = 0; i < indent; i++) {
            section.append(' ');
        }
        section.append(line).append('\n');
    }

    /**
     * The text escaped for use inside a Java string literal; null gives "".
     */
    public static String jLiteral(String s) {
        if (s == null) {
            return "";
        }
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                // Only these five characters are escaped. Other control characters pass through
                // unchanged.
                case '\\': b.append("\\\\"); break;
                case '"': b.append("\\\""); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }

    /** Java source of a string literal, or null. */
    public String string(String s) {
        // For example, a"b gives "a\"b" in quotes, while null gives the bare word null for the
        // template.
        return s == null ? "null" : "\"" + jLiteral(s) + "\"";
    }

    public void arr(String lhs, String[] values) {
        StringBuffer b = new StringBuffer(lhs + " = new String[] {");
        for (int i = 0; i < values.length; i++) {
            // Values are joined with commas and no spaces, e.g. x and {"a", null} give x = new
            // String[] {"a",null};. An empty array gives {}.
            b.append(i > 0 ? "," : "").append(string(values[i]));
        }
        p(b.append("};").toString());
    }

    public String jName(String s) {
        return jNameStat(s);
    }

    /**
     * A Java name from any text: the first letter upper-cased and every other character that
     * cannot be in a name replaced by '_', e.g. "file:-i" gives "File__i".
     */
    public static String jNameStat(String s) {
        // Null is treated as empty text and so becomes "_".
        StringBuffer b = new StringBuffer(s == null ? "" : s);
        for (int i = 0; i < b.length(); i++) {
            if (!Character.isJavaIdentifierPart(b.charAt(i))) {
                b.setCharAt(i, '_');
            }
        }
        // An empty name or a leading digit gets '_' in front, e.g. "9x" gives "_9x". Upper-casing
        // leaves '_' unchanged.
        if (b.length() == 0 || !Character.isJavaIdentifierStart(b.charAt(0))) {
            b.insert(0, '_');
        }
        b.setCharAt(0, Character.toUpperCase(b.charAt(0)));
        return b.toString();
    }

    /** Generated code names Fast without a package. */
    public void addImportStatements(Collection b) {
        b.add("Sight.Agents.Prototypes.*");
    }

    public void writePackage(String pkg) {
        context.put("package", pkg);
    }

    public abstract String getTemplateName();

    /** Templates quote text through $gen.jLiteral(..). */
    public String getGeneratedCode() {
        // Put on every call, so the template always sees this generator as $gen.
        context.put("gen", this);
        return context.getGeneratedCode(getTemplateName());
    }
}
