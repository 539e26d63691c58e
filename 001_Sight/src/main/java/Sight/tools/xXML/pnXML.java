/*
 * Swing panel for building an XML robot: the user pastes XML samples that become sample tabs,
 * edits an XSLT in its own tab, test-runs it on every sample, derives fields from the samples'
 * expected results, and then generates robot code. Sample text flows from the Add sample editor
 * into pnSample tabs. The XSLT editor text feeds both the test transform and, through rMaker, the
 * generated code. Fields are pnField rows in jFields, built from Sight-record elements, and rMaker
 * reads them back from that panel. The XSLT can be saved to and loaded from a file whose path is
 * kept in fileName.
 */
package Sight.tools.xXML;

import Sight.Generators.Form;
import Sight.io.GUI.Layouts.vertFlowLayout;
import Sight.tools.xCreator.codeGenerator;
import Sight.tools.xCreator.javaEditors.multiEdit;
import Sight.tools.xCreator.swing.pnField;

import Ulm.XML.GUI.XML_view;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.xml.transform.Source;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

import tallaNix.msEditorPanel;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

class pnXML extends JPanel {
  frmXML parent = null;
  BorderLayout borderLayout1 = new BorderLayout();
  JTabbedPane jTabs = new JTabbedPane();
  JTabbedPane jSamples = new JTabbedPane();
  /**
   * Editor for the XSLT text. The test transform reads it, save and load write and fill it, and
   * rMaker embeds it in the generated robot.
   */
  msEditorPanel jXSLT = new msEditorPanel();
  JPanel pnAddSample = new JPanel();
  msEditorPanel msXMLSample = new msEditorPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  JPanel addSampleButtons = new JPanel();
  JButton bPaste = new JButton();
  JButton bAdd = new JButton();
  private Form form;
  JMenuBar jMenu = new JMenuBar();
  JMenu mnGenerate = new JMenu();
  JMenuItem mnTestTransform = new JMenuItem();
  JMenuItem mnCreate = new JMenuItem();
  JMenu mnSamples = new JMenu();
  JMenuItem mnDeleteCurrentSample = new JMenuItem();
  JMenuItem mnDeleteAllSamples = new JMenuItem();
  JMenu mnXSLT = new JMenu();
  JMenuItem mXSLTSaveAs = new JMenuItem();
  JMenuItem mXSLTOpen = new JMenuItem();
  JMenuItem mXSLTSave = new JMenuItem();
  /**
   * Path of the XSLT file. It is null until the first Open or Save as, so save falls back to
   * save_as.
   */
  private String fileName;
  JPanel pnFields = new JPanel();
  JScrollPane spFields = new JScrollPane();
  JMenu mnFields = new JMenu();
  JMenuItem mnExtraField = new JMenuItem();
  GridLayout gridLayout1 = new GridLayout();
  /**
   * Holds one pnField row per field in vertical flow. rMaker reads this panel, so its children
   * define the robot's fields.
   */
  JPanel jFields = new JPanel();
  vertFlowLayout verticalFlowLayout1 = new vertFlowLayout();
  JMenuItem mnCreateFields = new JMenuItem();
  JMenuItem mnRemoveFields = new JMenuItem();
  /**
   * Placeholder tab shown before the first sample. addXMLResponse removes it and sets this to
   * null, so the removal happens once.
   */
  JTextField jNote = new JTextField();

  /**
   * Any error in jbInit is only printed, which can leave a partly built panel.
   */
  public pnXML() {
    try {
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Builds tabs and menus and wires each button or menu item to its handler. Several menu handlers
   * just forward to the b* methods. The menu bar is not attached here; the owner fetches it with
   * getMenu.
   */
  void jbInit() throws Exception {
    setLayout(borderLayout1);
    jXSLT.setMarkControlsVisible(false);
    jXSLT.setToolBarVisible(false);
    jXSLT.setText("");
    jXSLT.setFont(new java.awt.Font("Monospaced", 0, 12));
    pnAddSample.setLayout(borderLayout2);
    msXMLSample.setToolBarVisible(false);
    msXMLSample.setText("  <!--Paste your XML sample here -->");
    msXMLSample.setFont(new java.awt.Font("Monospaced", 0, 12));
    bPaste.setText("Paste");
    bPaste.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bPaste_actionPerformed(e);
      }
    });
    bAdd.setText("Add this document");
    bAdd.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bAdd_actionPerformed(e);
      }
    });
    mnGenerate.setText("Generate");
    mnTestTransform.setText("Test transform");
    mnTestTransform.setAccelerator(javax.swing.KeyStroke.getKeyStroke(KeyEvent.
        VK_F9, 0, false));
    mnTestTransform.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnTestTransform_actionPerformed(e);
      }
    });
    mnCreate.setToolTipText("Generate robot (mark items and generate XSLT first)");
    mnCreate.setText("Create robot");
    mnCreate.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnCreate_actionPerformed(e);
      }
    });
    mnSamples.setText("Samples");
    mnDeleteCurrentSample.setText("Delete current sample");
    mnDeleteCurrentSample.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnDeleteCurrentSample_actionPerformed(e);
      }
    });
    mnDeleteAllSamples.setText("Delete all samples");
    mnDeleteAllSamples.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnDeleteAllSamples_actionPerformed(e);
      }
    });
    mnXSLT.setText("XSLT");
    mXSLTSaveAs.setText("Save as");
    mXSLTSaveAs.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mXSLTSaveAs_actionPerformed(e);
      }
    });
    mXSLTOpen.setText("Open");
    mXSLTOpen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mXSLTOpen_actionPerformed(e);
      }
    });
    mXSLTSave.setText("Save");
    mXSLTSave.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mXSLTSave_actionPerformed(e);
      }
    });
    pnFields.setLayout(gridLayout1);
    spFields.setVerticalScrollBarPolicy(javax.swing.JScrollPane.
                                        VERTICAL_SCROLLBAR_ALWAYS);
    spFields.setPreferredSize(new Dimension(640, 480));
    mnFields.setText("Fields");
    mnExtraField.setText("Add extra field");
    mnExtraField.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnExtraField_actionPerformed(e);
      }
    });
    // The fixed 4000-pixel preferred height lets spFields scroll through a long list of field
    // rows.
    jFields.setPreferredSize(new Dimension(100, 4000));
    jFields.setLayout(verticalFlowLayout1);
    mnCreateFields.setText("Create fields");
    mnCreateFields.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnCreateFields_actionPerformed(e);
      }
    });
    mnRemoveFields.setText("Remove fields");
    mnRemoveFields.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnRemoveFields_actionPerformed(e);
      }
    });
    jNote.setText(
        "Parsing XML document, please wait several minutes...");
    add(jTabs, BorderLayout.CENTER);
    jTabs.add(jSamples, "Samples");
    jSamples.add(jNote, "Note");
    jTabs.add(pnAddSample, "Add sample");
    pnAddSample.add(msXMLSample, BorderLayout.CENTER);
    pnAddSample.add(addSampleButtons, BorderLayout.SOUTH);
    addSampleButtons.add(bPaste, null);
    addSampleButtons.add(bAdd, null);
    jTabs.add(jXSLT, "XSLT");
    jTabs.add(pnFields, "Fields");
    pnFields.add(spFields, null);
    spFields.getViewport().add(jFields, null);
    jMenu.add(mnGenerate);
    jMenu.add(mnSamples);
    jMenu.add(mnXSLT);
    jMenu.add(mnFields);
    mnGenerate.add(mnCreate);
    mnSamples.add(mnDeleteCurrentSample);
    mnSamples.add(mnDeleteAllSamples);
    mnXSLT.add(mnTestTransform);
    mnXSLT.addSeparator();
    mnXSLT.add(mXSLTOpen);
    mnXSLT.add(mXSLTSave);
    mnXSLT.add(mXSLTSaveAs);
    mnFields.add(mnCreateFields);
    mnFields.addSeparator();
    mnFields.add(mnExtraField);
    mnFields.add(mnRemoveFields);
    jXSLT.jE.setEditable(true);
    msXMLSample.jE.setEditable(true);
  }

  /**
   * Clears the editor before pasting, so the clipboard text replaces the default hint or earlier
   * text instead of being merged into it.
   */
  void bPaste_actionPerformed(ActionEvent e) {
    msXMLSample.setText("");
    msXMLSample.paste();
  }

  /**
   * Adds the editor text as a new sample, then shows the Samples tab with the newest tab selected.
   * The last index is the new tab because addTab appends.
   */
  void bAdd_actionPerformed(ActionEvent e) {
    addXMLResponse(msXMLSample.getText());
    jSamples.setSelectedIndex(jSamples.getComponentCount() - 1);
    jTabs.setSelectedComponent(jSamples);
  }

  /**
   * Wraps xml in a new pnSample that links back to this panel and appends it as a tab. The note is
   * removed before counting, so the first sample is titled Sample 1 (count 0 plus 1), the next
   * Sample 2.
   */
  public void addXMLResponse(String xml) {
    System.out.println("AddXML called.");
    pnSample p = new pnSample();
    p.parent = this;
    p.setSample(xml);
    if (jNote != null) {
      jSamples.remove(jNote);
      jNote = null;
    }
    jSamples.addTab("Sample " + (jSamples.getComponentCount() + 1), p);
    jSamples.setSelectedComponent(p);
  }

  /**
   * Removes whichever tab is selected, which may be the note. With no tabs nothing happens.
   */
  void bClearSample_actionPerformed(ActionEvent e) {
    Component sc = jSamples.getSelectedComponent();
    if (sc != null) {
      jSamples.remove(sc);
    }
  }

  /**
   * Blank or whitespace-only XSLT shows a message instead of transforming. In both cases the
   * Samples tab is brought to front.
   */
  void bTransform_actionPerformed(ActionEvent e) {
    String XSLT = jXSLT.getText().trim();
    if (XSLT.length()==0) {
      JOptionPane.showMessageDialog(this,
                  "If you want to use XML transform, define it in XSLT tab first.");
    }
    else {
    resolver r = new resolver();
    // Every sample tab is transformed with the same XSLT text and resolver; the placeholder note
    // is skipped.
    for (int i = 0; i < jSamples.getComponentCount(); i++) {
      if (!(jSamples.getComponentAt(i) instanceof pnSample)) continue;
      pnSample s = (pnSample) jSamples.getComponentAt(i);
      s.doTransform(XSLT, r);
    }
    }
    jTabs.setSelectedComponent(jSamples);
  }

  public class resolver implements URIResolver {
// Resolves every referenced document to an empty one

    public Source resolve(String href, String base) {
      return new StreamSource(new StringReader(""));
    }

  }

  /**
   * Needs at least one field row; otherwise it explains how to create fields and stops. rMaker
   * builds the robot source from this panel, and the code is opened together with the form in
   * multiEdit.
   */
  void bCreate_actionPerformed(ActionEvent e) {
    if (jFields.getComponentCount() == 0) {
           JOptionPane.showMessageDialog(this,
               "You need to create and adjust\n"+
               "the response fields first.\n"+
               "Please use Fields|Create fields from menu");
           return;
         }
        rMaker r = new rMaker();
        String java = r.create_robot(this);
        multiEdit.launch_form(getForm(), java);
  }

  void mnTestTransform_actionPerformed(ActionEvent e) {
    bTransform_actionPerformed(e);
  }

  void mnCreate_actionPerformed(ActionEvent e) {
    bCreate_actionPerformed(e);
  }

  void mnDeleteCurrentSample_actionPerformed(ActionEvent e) {
    bClearSample_actionPerformed(e);
  }

  /**
   * Removes every tab, including the note if still present. Later samples then start numbering
   * again at Sample 1.
   */
  void mnDeleteAllSamples_actionPerformed(ActionEvent e) {
    jSamples.removeAll();
  }

  public JMenuBar getMenu() {
    return jMenu;
  }

  void mXSLTSave_actionPerformed(ActionEvent e) {
    this.save();
  }

  /**
   * Asks for a path, starting at the current file's location, stores it in fileName and writes the
   * XSLT. Cancelling leaves fileName and the disk unchanged.
   */
  void save_as() {
    JFileChooser chooser = new JFileChooser(getFileName());
    int returnVal = chooser.showOpenDialog(null);
    if (returnVal != JFileChooser.APPROVE_OPTION) {
      return;
    }
    File file = new File(chooser.getSelectedFile().getAbsolutePath());
    setFileName(file.getAbsolutePath());
    this._save();
  }

  /**
   * Saves to the known path without asking, and prompts only when no path is set yet.
   */
  void save() {
    if (fileName != null) {
      this._save();
    }
    else {
      this.save_as();
    }
  }

  /**
   * Writes the editor text unchanged, replacing earlier file content, in the platform default
   * encoding. Any failure shows one generic message.
   */
  void _save() {
    try {
      PrintStream p = new PrintStream(new FileOutputStream(fileName));
      p.print(jXSLT.getText());
      p.flush();
      p.close();
    }
    catch (Exception exc) {
      JOptionPane.showMessageDialog(this,"Unable to save.");
    }
  }

  /**
   * Reads the file line by line and joins the lines with a newline, so CRLF files come back with
   * LF endings and each line, the last included, ends in a newline. On failure the editor keeps
   * its old text.
   */
  void _load() {
    try {
      File f = new File(fileName);
      StringBuffer b = new StringBuffer( (int) f.length());
      BufferedReader reader = new BufferedReader(new FileReader(f));
      String s;
      while ( (s = reader.readLine()) != null) {
        b.append(s);
        b.append('\n');
      }
      reader.close();
      jXSLT.setText(b.toString());
    }
    catch (Exception exc) {
      JOptionPane.showMessageDialog(this,"Unable to load.");
    }
  }

  /**
   * A path that does not exist is rejected before fileName changes, so a failed choice keeps the
   * previous file as the save target.
   */
  void load() {
    JFileChooser chooser = new JFileChooser(getFileName());
    int returnVal = chooser.showOpenDialog(null);
    if (returnVal != JFileChooser.APPROVE_OPTION) {
      return;
    }
    File file = new File(chooser.getSelectedFile().getAbsolutePath());
    if(! file.exists() )
      {
      JOptionPane.showMessageDialog(null, file.getAbsolutePath() + " not found.");
      return;
      }
    setFileName(file.getAbsolutePath());
    this._load();
  }

  public void setFileName(String newFileName) {
    fileName = newFileName;
  }

  public String getFileName() {
    return fileName;
  }

  void mXSLTSaveAs_actionPerformed(ActionEvent e) {
    this.save_as();
  }

  void mXSLTOpen_actionPerformed(ActionEvent e) {
    this.load();
  }

  /**
   * Delegates to parent, which the owner must set before robot creation or field creation that
   * needs the form.
   */
  public Form getForm() {
    return parent.getForm();
  }

  /**
   * Wraps the field in a pnField row and appends it to jFields, the list rMaker reads later.
   */
  void addField(xmlField field) {
    pnField p = new pnField();
    p.setField(field);
    jFields.add(p);
  }

  /**
   * Adds a blank field for the user to fill in by hand. Errors are only printed.
   */
  void mnExtraField_actionPerformed(ActionEvent e) {
    try {
      this.addField(new xmlField());
    }
    catch (Exception exc) {
      if(exc != null) System.out.println( exc.getMessage() );
      exc.printStackTrace();
    }
  }

  /**
   * Walks the tree depth first looking for elements named Sight-record and turns each one into
   * fields. It stops at a record and does not descend, so records nested inside a record are
   * ignored. known is passed through to suppress duplicates.
   */
  void createFields(final org.w3c.dom.Node v, final Set known) {
    if (v == null) {
      return;
    }
    new java.lang.Object() {
// Traverses the document and creates fields with ::createFieldsForThis
      void traverse(Node n, int depth) {
        if (n == null) {
          return;
        }
// if node name equals Sight-record
        if (n.getNodeName() != null) {
          if (n.getNodeName().equals("Sight-record")) {
            System.out.println("Record found.");
            createFieldsForThis(n, known);
            return;
          }
        }
// iterate subnodes:
        Node iter = n.getFirstChild();
        while (iter != null) {
          traverse(iter, depth + 1);
          iter = iter.getNextSibling();
        }
      }

    }.traverse(v, 0);
  }

  /**
   * Makes one field per direct child of the record and one per attribute of that child, named
   * child&attribute. Example: a record holding a title element with attribute lang yields the
   * fields title and title&lang. Grandchildren get no field.
   */
  void createFieldsForThis(Node v, Set known) {
    if (v == null) {
      return;
    }
    Node iter = v.getFirstChild();
    while (iter != null) {
      addField(iter.getNodeName(), known);
      if (iter != null) {
        NamedNodeMap attr = iter.getAttributes();
        if (attr != null) {
          for (int i_attr = 0; i_attr < attr.getLength(); i_attr++) {
            Node arg = attr.item(i_attr);
            addField(iter.getNodeName() + "&" + arg.getNodeName(), known);
          }
        }
      }
      iter = iter.getNextSibling();
    }
  }

// Adds the given name to current field collection
  private void addField(String name, Set known) {
    // Text is known as #text
    if(name.startsWith("#")) return;

    // known holds XML names already turned into fields, so a name that appears in several records
    // or samples yields one field.
    if(known.contains(name)) return;

    System.out.println("Add name " + name);
    xmlField f = new xmlField();
    f.xml = name;
    // The xml name is kept verbatim for lookup, while the Java identifier comes from jNameStat.
    f.name = codeGenerator.jNameStat(name);

    addField(f);
    known.add(name);
  }

  void mnCreateFields_actionPerformed(ActionEvent e) {
    createFields();
  }

  // Creates fields from the expected results of the current samples
  public void createFields() {
    // Existing rows are discarded, so extra fields added by hand are lost on each rebuild.
    jFields.removeAll();
    // One set spans all samples, so field names are deduplicated across samples as well as
    // records.
    SortedSet known = new TreeSet();
    Iterator iter = getCurrentXMLResponses().iterator();
    while (iter.hasNext()) {
      createFields( (Node) iter.next(), known);
    }
    // Create robot is enabled even when no field came out; bCreate_actionPerformed still checks
    // the row count.
    mnCreate.setEnabled(true);
    jTabs.setSelectedComponent(pnFields);
    if (jFields.getComponentCount() == 0) {
      JOptionPane.showMessageDialog(this,
          "The fields cannot be created.\n"+
          "Please be sure that you marked\n"+
          "the needed items and generated XSLT transform.");
    }
  }

// Returns the expected results of all XML samples:
  public Collection getCurrentXMLResponses() {
    // Holds one expected result per sample tab, in tab order, skipping the placeholder note;
    // entries may be nodes that createFields treats as empty and skips.
    Collection c = new java.util.ArrayList(jSamples.getComponentCount() + 1);
    for (int i = 0; i < jSamples.getComponentCount(); i++) {
      if (!(jSamples.getComponent(i) instanceof pnSample)) continue;
      pnSample s = (pnSample) jSamples.getComponent(i);
      c.add(s.getExpectedResult());
    }
    return c;
  }

  /**
   * Returns the XML view of the selected sample, or of the first tab when none is selected. The
   * tab is cast to pnSample.
   */
  public XML_view getView() {
    pnSample s = (pnSample) jSamples.getSelectedComponent();
    if(s==null) s = (pnSample)jSamples.getComponentAt(0);
    return s.msXML;
  }
  /**
   * Clears all field rows, after which Create robot refuses to run until fields are rebuilt.
   */
  void mnRemoveFields_actionPerformed(ActionEvent e) {
    jFields.removeAll();
  }

}
