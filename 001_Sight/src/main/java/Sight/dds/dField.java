package Sight.dds;

import java.io.Serializable;

/**
 * One field of a request or result record.
 */
public class dField implements Serializable {
  public String name, dataType, comment, def;
  /** Codes of a choice field and their labels, paired by index. */
  public String[] allowedValues, allowedValuesExp;

  public dField() {
  }
  public dField(String name, String dataType, String comment, String def) {
    this.name = name;
    this.dataType = dataType;
    this.comment = comment;
    this.def = def;
  }
  public dField(String name, String dataType, String comment, String def,
                String[] allowedValues, String[] allowedValuesExp) {
    this(name, dataType, comment, def);
    this.allowedValues = allowedValues;
    this.allowedValuesExp = allowedValuesExp;
  }
  /**
   * The label of the field: its name, followed by the comment when there is one.
   */
  public String toString() {
    // Example: name "seq" with comment " query " gives "seq - query"; a blank comment gives just
    // "seq".
    if (comment == null || comment.trim().length() == 0) return name;
    return name + " - " + comment.trim();
  }
  /**
   * The constructor call that rebuilds this field in generated source.
   */
  public String toJava() {
    StringBuffer b = new StringBuffer("new dField (");
    b.append(literal(name)).append(", ").append(literal(dataType)).append(", ")
     .append(literal(comment)).append(", ").append(literal(def));
    // The six-argument form is written only when allowedValues is set; allowedValuesExp without it
    // is dropped.
    if (allowedValues != null)
      b.append(", ").append(literal(allowedValues)).append(", ").append(literal(allowedValuesExp));
    return b.append(")").toString();
  }
  static String literal(String[] a) {
    if (a == null) return "null";
    StringBuffer b = new StringBuffer("new String[] {");
    for (int i = 0; i < a.length; i++)
      b.append(i > 0 ? ", " : "").append(literal(a[i]));
    return b.append("}").toString();
  }
  static String literal(String s) {
    if (s == null) return "null";
    StringBuffer b = new StringBuffer("\"");
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      // Only backslash, quote, newline, CR and tab are escaped; a"b becomes "a\"b" inside the
      // quotes.
      switch (c) {
        case '\\': b.append("\\\\"); break;
        case '"':  b.append("\\\""); break;
        case '\n': b.append("\\n"); break;
        case '\r': b.append("\\r"); break;
        case '\t': b.append("\\t"); break;
        default:   b.append(c);
      }
    }
    return b.append("\"").toString();
  }
}
