package Ulm.XML.GUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.StringReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * An XML document shown as a tree of its elements, their attributes ("@name = value") and texts.
 * Above the tree: the path of the selected node and a filter that keeps only the nodes containing
 * its text. "Simplify" shows an element holding only text as one line "name: text"; "structure"
 * shows only the first element of each name under a parent, with the count of such elements.
 */
public class XML_view extends JPanel {
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel pnTop = new JPanel();
  JTextField jPath = new JTextField();
  JPanel pnFilter = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  JLabel jLabel1 = new JLabel();
  JTextField jFilter = new JTextField();
  JScrollPane spTree = new JScrollPane();
  JTree tree = new JTree(new DefaultMutableTreeNode("No document"));
  Document doc = null;
  String problem = "No document";
  boolean simplify = true;
  boolean structure = false;

  public XML_view() {
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    setLayout(borderLayout1);
    pnTop.setLayout(new BoxLayout(pnTop, BoxLayout.Y_AXIS));
    jPath.setEditable(false);
    jPath.setToolTipText("Path of the selected node");
    pnFilter.setLayout(borderLayout2);
    jLabel1.setText("Filter ");
    jFilter.setToolTipText("Show only the nodes that contain this text (press Enter)");
    jFilter.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jFilter_actionPerformed(e);
      }
    });
    tree.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent e) {
        tree_valueChanged(e);
      }
    });
    tree.setCellRenderer(new DefaultTreeCellRenderer() {
      public Component getTreeCellRendererComponent(JTree t, Object value, boolean sel,
          boolean expanded, boolean leaf, int row, boolean focus) {
        super.getTreeCellRendererComponent(t, value, sel, expanded, leaf, row, focus);
        Object o = ((DefaultMutableTreeNode) value).getUserObject();
        // Placeholder roots hold a String, not an item, and keep the usual colour.
        Color c = o instanceof item ? colorOf(((item) o).node) : null;
        if (c != null) setForeground(c);
        return this;
      }
    });
    add(pnTop, BorderLayout.NORTH);
    pnTop.add(jPath);
    pnTop.add(pnFilter);
    pnFilter.add(jLabel1, BorderLayout.WEST);
    pnFilter.add(jFilter, BorderLayout.CENTER);
    add(spTree, BorderLayout.CENTER);
    spTree.getViewport().add(tree);
  }

  /** A tree node's object: the DOM node and its label. */
  static class item {
    Node node;
    String label;

    item(Node node, String label) {
      this.node = node;
      this.label = label;
    }

    public String toString() {
      return label;
    }
  }

  /** Parses and shows the document; a text that does not parse shows the problem instead. */
  public void showString(String xml) {
    try {
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      f.setNamespaceAware(true);
      // Neither an external DTD nor external entities are fetched, so parsing reads only the given
      // string.
      f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      f.setFeature("http://xml.org/sax/features/external-general-entities", false);
      f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      doc = f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }
    catch (Exception exc) {
      // With doc null, rebuild shows this problem as the only tree node.
      doc = null;
      problem = "Not an XML document: " + exc.getMessage();
    }
    rebuild();
  }

  /** The document shown, or null. */
  public Node getTree() {
    return doc;
  }

  public void setPathVisible(boolean visible) {
    jPath.setVisible(visible);
    revalidate();
  }

  public void setFilterVisible(boolean visible) {
    pnFilter.setVisible(visible);
    // A hidden filter is cleared so that it no longer narrows the tree.
    if (!visible) jFilter.setText("");
    rebuild();
    revalidate();
  }

  public void setSimplify(boolean simplify) {
    this.simplify = simplify;
    rebuild();
  }

  public void setStructureVisible(boolean structure) {
    this.structure = structure;
    rebuild();
  }

  void rebuild() {
    DefaultMutableTreeNode root = null;
    // The filter is trimmed and lowercased here, and build compares it with lowercased labels.
    if (doc != null) root = build(doc.getDocumentElement(), jFilter.getText().trim().toLowerCase());
    // A null root means there is no document, or no node contains the filter.
    if (root == null) root = new DefaultMutableTreeNode(doc == null ? problem : "Nothing contains " + jFilter.getText());
    tree.setModel(new DefaultTreeModel(root));
    // getRowCount grows as rows expand, so this opens every level. The 1000 cap bounds the work on
    // large documents.
    for (int i = 0; i < tree.getRowCount() && i < 1000; i++) tree.expandRow(i);
  }

  /** The tree of the node, or null when it is empty text or nothing in it contains the filter. */
  DefaultMutableTreeNode build(Node n, String filter) {
    String label;
    String text = null;
    if (n.getNodeType() == Node.ELEMENT_NODE) {
      label = n.getNodeName();
      if (simplify) {
        text = "";
        // text stays non-null only while every child is text or CDATA; any other child ends the
        // loop with null. An element with no children keeps "".
        for (Node c = n.getFirstChild(); c != null && text != null; c = c.getNextSibling())
          text = c.getNodeType() == Node.TEXT_NODE || c.getNodeType() == Node.CDATA_SECTION_NODE ? text + c.getNodeValue() : null;
        if (text != null && text.trim().length() > 0) label += ": " + text.trim();
      }
    }
    else if (n.getNodeType() == Node.ATTRIBUTE_NODE) label = "@" + n.getNodeName() + " = " + n.getNodeValue();
    else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) label = n.getNodeValue().trim();
    else return null;
    // Whitespace-only text has an empty label and is dropped.
    if (label.length() == 0) return null;
    // Once a node contains the filter, the empty filter keeps its whole subtree.
    if (label.toLowerCase().indexOf(filter) >= 0) filter = "";
    DefaultMutableTreeNode t = new DefaultMutableTreeNode(new item(n, label));
    NamedNodeMap a = n.getAttributes();
    // Only elements have attributes; for other nodes this map is null.
    for (int i = 0; a != null && i < a.getLength(); i++) add(t, build(a.item(i), filter));
    Map counts = new HashMap();
    Set shown = new HashSet();
    // Counts every child by node name (texts under "#text") before any filtering, so the structure
    // count includes siblings the filter hides.
    for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
      Integer k = (Integer) counts.get(c.getNodeName());
      counts.put(c.getNodeName(), new Integer(k == null ? 1 : k.intValue() + 1));
    }
    // An attribute's text is in its label; so is an element's when simplified.
    for (Node c = n.getFirstChild(); c != null && text == null && n.getNodeType() == Node.ELEMENT_NODE; c = c.getNextSibling()) {
      if (structure && c.getNodeType() == Node.ELEMENT_NODE) {
        // In structure mode only the first element of each name is built; texts are not merged.
        if (!shown.add(c.getNodeName())) continue;
      }
      DefaultMutableTreeNode s = build(c, filter);
      int k = ((Integer) counts.get(c.getNodeName())).intValue();
      if (s != null && structure && k > 1) ((item) s.getUserObject()).label += " (" + k + ")";
      add(t, s);
    }
    // With a filter, a node that neither contains it nor keeps a child is dropped. A matching node
    // had its filter cleared and stays, even as a leaf.
    if (t.isLeaf() && filter.length() > 0) return null;
    return t;
  }

  static void add(DefaultMutableTreeNode t, DefaultMutableTreeNode child) {
    if (child != null) t.add(child);
  }

  /** The path of a node, e.g. "/a/b", "/a/b/@c" or "/a/b/text()". */
  public static String path(Node n) {
    if (n == null || n.getNodeType() == Node.DOCUMENT_NODE) return "";
    // An attribute has no parent node, so its path goes through its owner element.
    if (n.getNodeType() == Node.ATTRIBUTE_NODE) return path(((Attr) n).getOwnerElement()) + "/@" + n.getNodeName();
    // Text and CDATA nodes end the path with text().
    if (n.getNodeType() != Node.ELEMENT_NODE) return path(n.getParentNode()) + "/text()";
    return path(n.getParentNode()) + "/" + n.getNodeName();
  }

  /** The DOM node selected in the tree, or null. */
  Node getSelectedNode() {
    if (tree.getSelectionPath() == null) return null;
    Object o = ((DefaultMutableTreeNode) tree.getSelectionPath().getLastPathComponent()).getUserObject();
    // The placeholder root holds a String, so this gives null.
    return o instanceof item ? ((item) o).node : null;
  }

  /** The colour of a node's label; null for the usual one. */
  Color colorOf(Node n) {
    // Hook for subclasses; mXML_view colours marked nodes.
    return null;
  }

  void tree_valueChanged(TreeSelectionEvent e) {
    jPath.setText(path(getSelectedNode()));
  }

  void jFilter_actionPerformed(ActionEvent e) {
    rebuild();
  }
}
