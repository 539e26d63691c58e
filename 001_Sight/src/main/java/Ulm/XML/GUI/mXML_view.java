package Ulm.XML.GUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

/**
 * An XML view whose nodes can be marked: an element as a record (blue), any node as a field of
 * the records above it (red). A mark holds for every node with the same path; the path of a field
 * also tells the place of its element among the elements of the same name, e.g. "/a/tr/td[2]".
 */
public class mXML_view extends XML_view {
  /** Paths of the record elements and of the fields, in the order marked. */
  Set records = new LinkedHashSet();
  /**
   * LinkedHashSet keeps marking order for the marks line and for the order of templates in the
   * generated XSLT.
   */
  Set fields = new LinkedHashSet();
  JPanel pnMarks = new JPanel();
  BorderLayout borderLayout3 = new BorderLayout();
  JPanel pnButtons = new JPanel();
  FlowLayout flowLayout1 = new FlowLayout();
  JButton bRecord = new JButton();
  JButton bField = new JButton();
  JButton bUnmark = new JButton();
  JTextField jMarks = new JTextField();

  public mXML_view() {
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    pnMarks.setLayout(borderLayout3);
    pnButtons.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.LEFT);
    bRecord.setMargin(new Insets(1, 3, 1, 3));
    bRecord.setText("Record");
    bRecord.setToolTipText("Every element with the path of the selected one is a record");
    bRecord.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bRecord_actionPerformed(e);
      }
    });
    bField.setMargin(new Insets(1, 3, 1, 3));
    bField.setText("Field");
    bField.setToolTipText("The selected node, inside a record, is a field of it");
    bField.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bField_actionPerformed(e);
      }
    });
    bUnmark.setMargin(new Insets(1, 3, 1, 3));
    bUnmark.setText("Unmark");
    bUnmark.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bUnmark_actionPerformed(e);
      }
    });
    jMarks.setEditable(false);
    pnTop.add(pnMarks);
    pnMarks.add(pnButtons, BorderLayout.WEST);
    pnMarks.add(jMarks, BorderLayout.CENTER);
    pnButtons.add(bRecord);
    pnButtons.add(bField);
    pnButtons.add(bUnmark);
  }

  public void setMarkPathVisible(boolean visible) {
    pnMarks.setVisible(visible);
    revalidate();
  }

  Color colorOf(Node n) {
    String p = path(n);
    // A record mark wins over a field mark when both match.
    if (records.contains(p)) return Color.blue;
    if (fields.contains(fieldPath(n))) return Color.red;
    return null;
  }

  static String fieldPath(Node n) {
    if (n.getNodeType() == Node.ATTRIBUTE_NODE) return fieldPath(((Attr) n).getOwnerElement()) + "/@" + n.getNodeName();
    if (n.getNodeType() != Node.ELEMENT_NODE) return fieldPath(n.getParentNode()) + "/text()";
    int place = 0, same = 0;
    // place is the 1-based rank of n among the siblings of its name, e.g. the third td gives [3].
    // For the document element the siblings are the document's children.
    for (Node s = n.getParentNode().getFirstChild(); s != null; s = s.getNextSibling())
      if (s.getNodeName().equals(n.getNodeName())) {
        same++;
        if (s == n) place = same;
      }
    // An element alone of its name gets no index, so its field path equals its path.
    return path(n) + (same > 1 ? "[" + place + "]" : "");
  }

  void marked() {
    StringBuffer b = new StringBuffer("Records:");
    for (Iterator i = records.iterator(); i.hasNext(); ) b.append(' ').append(i.next());
    b.append("  Fields:");
    for (Iterator i = fields.iterator(); i.hasNext(); ) b.append(' ').append(i.next());
    jMarks.setText(b.toString());
    // Shows the start of the line.
    jMarks.setCaretPosition(0);
    // Repaint so that the renderer applies the new colours.
    tree.repaint();
  }

  void bRecord_actionPerformed(ActionEvent e) {
    Node n = getSelectedNode();
    // Only elements can be records.
    if (n == null || n.getNodeType() != Node.ELEMENT_NODE) return;
    // Marking one kind removes the other mark from this node.
    fields.remove(fieldPath(n));
    records.add(path(n));
    marked();
  }

  void bField_actionPerformed(ActionEvent e) {
    Node n = getSelectedNode();
    if (n == null) return;
    records.remove(path(n));
    fields.add(fieldPath(n));
    marked();
  }

  void bUnmark_actionPerformed(ActionEvent e) {
    Node n = getSelectedNode();
    if (n == null) return;
    records.remove(path(n));
    fields.remove(fieldPath(n));
    marked();
  }
}
