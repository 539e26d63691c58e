package Sight.dds;

import Sight.io.file.XMLStream;

/**
 * A record (or an array of records) of these fields.
 */
public class Records implements dStructure {
  boolean multiple;
  dField[] fields;

  /**
   * @param multiple - true when the result is an array of records; only stored
   */
  public Records(boolean multiple, dField[] fields) {
    this.multiple = multiple;
    this.fields = fields;
  }
  public dField[] getFields() {
    return fields;
  }
  public boolean isMultiple() {
    return multiple;
  }
  public void writeXML_short(XMLStream p) {
    // Null fields are skipped here as in toString.
    p.open("records", "multiple", "" + multiple);
    for (int i = 0; i < fields.length; i++) {
      if (fields[i] == null) continue;
      p.open("field", "name", fields[i].name);
      p.field("type", fields[i].dataType);
      p.field("comment", fields[i].comment);
      p.close("field");
    }
    p.close("records");
  }
  /**
   * The Java expression that builds these records, as the templates print it in generated agents.
   * Null fields are left out.
   */
  public String toString() {
    StringBuffer b = new StringBuffer("new Records (" + multiple + "\n  , new dField[] {\n");
    // The first field is indented and later ones start with a comma, giving one constructor
    // argument per line.
    String sep = "         ";
    for (int i = 0; i < fields.length; i++) {
      if (fields[i] == null) continue;
      b.append(sep).append(fields[i].toJava()).append("\n");
      sep = "        ,";
    }
    return b.append("          }\n  )").toString();
  }
}
