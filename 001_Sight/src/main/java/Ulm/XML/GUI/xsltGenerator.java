package Ulm.XML.GUI;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Writes the XSLT transform that turns the records marked in a view into Sight-record elements
 * under a Sight-result: one template per record path, holding one element per field marked
 * inside that record. The element is named after the marked element, or the owner of the marked
 * text, or "owner_attribute" for an attribute, and holds the whitespace-normalized value.
 */
public class xsltGenerator {

  public String getXSLT(mXML_view view) {
    StringBuffer b = new StringBuffer();
    b.append("<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">\n");
    b.append("<xsl:output method=\"xml\" indent=\"yes\"/>\n");
    b.append("<xsl:template match=\"/\">\n<Sight-result>\n");
    for (Iterator r = view.records.iterator(); r.hasNext(); )
      b.append("  <xsl:apply-templates select=\"" + r.next() + "\"/>\n");
    b.append("</Sight-result>\n</xsl:template>\n");
    for (Iterator r = view.records.iterator(); r.hasNext(); ) {
      String record = (String) r.next();
      b.append("<xsl:template match=\"" + record + "\">\n<Sight-record>\n");
      Set names = new HashSet();
      for (Iterator f = view.fields.iterator(); f.hasNext(); ) {
        String field = (String) f.next();
        // The record's own attributes and text carry its index: /results/hit[1]/@id.
        if (field.startsWith(record + "[")) field = record + field.substring(field.indexOf(']', record.length()) + 1);
        // Fields outside this record are left out of its template.
        if (!field.equals(record) && !field.startsWith(record + "/")) continue;
        // The select is relative to the record; the record itself is ".".
        String select = field.equals(record) ? "." : field.substring(record.length() + 1);
        String last = field.substring(field.lastIndexOf('/') + 1);
        String owner = last.startsWith("@") || last.equals("text()") ? field.substring(0, field.lastIndexOf('/')) : field;
        // Drops an index, e.g. "td[2]" gives "td".
        String name = owner.substring(owner.lastIndexOf('/') + 1).replaceAll("\\[.*", "");
        // A prefixed attribute such as xml:lang on td gives "td_xml_lang".
        if (last.startsWith("@")) name += "_" + last.substring(1).replace(':', '_');
        // Two fields of the same name get different names.
        String unique = name;
        // names is per record: a second td becomes td_2, a third td_3.
        for (int i = 2; !names.add(unique); i++) unique = name + "_" + i;
        b.append("  <" + unique + "><xsl:value-of select=\"normalize-space(" + select + ")\"/></" + unique + ">\n");
      }
      b.append("</Sight-record>\n</xsl:template>\n");
    }
    b.append("</xsl:stylesheet>\n");
    return b.toString();
  }
}
