/*
 * Swing panel that shows a sample XML document across five tabs: a tree view of the initial
 * document, a tree view of the transformed document, an error log, the raw source and the raw
 * transformed output. setSample feeds one XML string to both the source editor and the initial
 * tree view. doTransform compiles an XSLT string, applies it to the tree held by the initial view,
 * and routes the result to the transformed tabs or a stack trace to the Errors tab. The toggle
 * buttons switch display options on the initial view only, and Generate hands a generated
 * stylesheet to the owning pnXML panel.
 */
package Sight.tools.xXML;

import Ulm.XML.GUI.mXML_view;
import Ulm.XML.GUI.xsltGenerator;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import tallaNix.msEditorPanel;

import org.w3c.dom.Node;

public class pnSample extends JPanel {
  private static Font ButtonFont = new Font("Dialog", Font.PLAIN, 10);
  /**
   * Stays null unless assigned from outside; Generate only pushes its stylesheet onward when this
   * is set.
   */
  pnXML parent = null;

  BorderLayout borderLayout1 = new BorderLayout();
  JTabbedPane jS1 = new JTabbedPane();
  mXML_view msXML = new mXML_view();
  mXML_view msXML_transformed = new mXML_view();

  public pnSample() {
    // Init failures are printed and swallowed, so a failed build still yields a panel, possibly
    // half assembled.
    try { jbInit(); } catch (Exception ex) { ex.printStackTrace(); }
  }

  /**
   * Fields declared further down are initialised before the constructor body runs, so every
   * component used here already exists.
   */
  void jbInit() throws Exception {
    this.setLayout(borderLayout1);
    this.msXML_transformed.setPathVisible(false);
    this.msXML_transformed.setSimplify(false);
    this.msXML_transformed.setMarkPathVisible(false);
    bGenerate.setText("Generate and try XML transform");
    bGenerate.setFont(ButtonFont);
    bGenerate.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
          bGenerate_actionPerformed(e);
      }
    });
    bSimplify.setFont(ButtonFont);
    bSimplify.setMargin(new Insets(2, 2, 2, 2));
    bSimplify.setText("Simplify");
    bSimplify.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bSimplify_actionPerformed(e);
      }
    });
    msSource.setMarkControlsVisible(false);
    msSource.setText("");
    psSourceTransformed.setMarkControlsVisible(false);
    psSourceTransformed.setText("");
    msXML.setPathVisible(false);
    msXML.setSimplify(false);
    msXML.setFilterVisible(false);
    msXML.setMarkPathVisible(true);
    bPath.setMargin(new Insets(2, 2, 2, 2));
    bPath.setText("Path");
    bPath.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        bPath_actionPerformed(e);
      }
    });
    bFilter.setMargin(new Insets(2, 2, 2, 2));
    bFilter.setFont(ButtonFont);
    bFilter.setText("Filter");
    bFilter.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        bFilter_actionPerformed(e);
      }
    });
    bStructure.setMargin(new Insets(2, 1, 2, 1));
    bStructure.setFont(ButtonFont);
    bStructure.setText("Structure");
    bStructure.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        bStructure_actionPerformed(e);
      }
    });
    this.add(jS1, BorderLayout.CENTER);
    jS1.add(msXML, "Initial document");
    msXML.add(jPanel1, BorderLayout.SOUTH);
    jPanel1.add(bGenerate, null);
    jPanel1.add(bSimplify, null);
    jPanel1.add(bPath, null);
    jS1.add(msXML_transformed, "Transformed document");
    jS1.add(spErrors, "Errors");
    jS1.add(msSource, "Source");
    jS1.add(psSourceTransformed, "Output");
    spErrors.getViewport().add(jErrors, null);
    jPanel1.add(bFilter, null);
    jPanel1.add(bStructure, null);
  }

  String xml = "";

  /**
   * Only the initial views are refreshed; the transformed tabs and xsl keep whatever the previous
   * transform left.
   */
  public void setSample(String xml) {
      this.xml = xml;
      this.msSource.setText(xml);
      this.msXML.showString(xml);
  }

  JScrollPane spErrors = new JScrollPane();
  JTextArea jErrors = new JTextArea();

    /**
     * getExpectedResult treats a non-blank value here as proof that a transform was attempted.
     */
    public String xsl = "";
    JPanel jPanel1 = new JPanel();
    JButton bGenerate = new JButton();
    JToggleButton bSimplify = new JToggleButton();
    msEditorPanel msSource = new msEditorPanel();
    msEditorPanel psSourceTransformed = new msEditorPanel();
    JToggleButton bPath = new JToggleButton();
    JToggleButton bFilter = new JToggleButton();
    JToggleButton bStructure = new JToggleButton();

    public void doTransform(String xslt, URIResolver resolver) {
      // Stored before compiling, so even a stylesheet that fails still counts as set for
      // getExpectedResult.
      this.xsl = xslt;
      try {
        // Cleared first so the Errors tab only ever shows the latest run's failure.
        this.jErrors.setText("");
        TransformerFactory tFactory = TransformerFactory.newInstance();
        StreamSource XSLSource = new StreamSource(new StringReader(xslt));
        XSLSource.setSystemId("");
        Transformer transformer = tFactory.newTransformer(XSLSource);
        // Without a resolver the transformer keeps the factory's default URI handling.
        if (resolver != null) transformer.setURIResolver(resolver);
        StringWriter r = new StringWriter();
        StreamResult result = new StreamResult(r);
        // Input is the parsed tree from the initial view, not the stored xml string.
        transformer.transform(new DOMSource(msXML.getTree()), result);
        String transformed = r.toString();
        this.msXML_transformed.showString(transformed);
        this.psSourceTransformed.setText(transformed);
      } catch (Exception exc) {
        StringWriter sw = new StringWriter();
        PrintWriter s = new PrintWriter(sw);
        exc.printStackTrace(s);
        s.flush();
        this.jErrors.setText(sw.toString());
        this.jS1.setSelectedComponent(spErrors);
      }
    }

  /**
   * For example, xsl of "  " trims to empty, so the initial tree is returned. A non-blank xsl with
   * an empty transformed view yields null and falls back to the initial tree as well.
   */
  public Node getExpectedResult() {
      Node n = null;
      if (xsl != null && xsl.trim().length() > 0)
          n = msXML_transformed.getTree();
      if (n == null) n = msXML.getTree();
      return n;
  }

  /**
   * xsl is replaced even with no parent, but then no transform runs and the tab does not change.
   */
  void bGenerate_actionPerformed(ActionEvent e) {
      xsltGenerator generator = new xsltGenerator();
      this.xsl = generator.getXSLT(msXML);
      if (parent != null) {
        parent.jXSLT.setText(xsl);
        // Run after the stylesheet text is placed in the parent's XSLT field, so the parent's test
        // action sees the new stylesheet.
        parent.mnTestTransform_actionPerformed(e);
        this.jS1.setSelectedComponent(msXML_transformed);
      }
  }

  /**
   * Each toggle handler copies its button's selected state straight into the matching option of
   * the initial tree view.
   */
  void bSimplify_actionPerformed(ActionEvent e) {
      msXML.setSimplify(bSimplify.isSelected());
  }

  void bPath_actionPerformed(ActionEvent e) {
      msXML.setPathVisible(bPath.isSelected());
  }

  void bFilter_actionPerformed(ActionEvent e) {
    msXML.setFilterVisible(bFilter.isSelected());
  }

  void bStructure_actionPerformed(ActionEvent e) {
    msXML.setStructureVisible(bStructure.isSelected());
  }
}
