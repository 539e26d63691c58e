package Sight.tools.xWrapper;

import Sight.Generators.Form;
import Sight.Generators.formProvider;
import Sight.io.GUI.Layouts.vertFlowLayout;
import Sight.tools.xCreator.Field;
import Sight.tools.xCreator.frmResponseAnalysisFrame;
import Sight.tools.xCreator.javaEditors.multiEdit;
import Sight.tools.xCreator.swing.pnField;
import Sight.tools.xForm.fControls.Control;
import Sight.tools.xForm.feInput;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ScrollPaneConstants;

/**
 * Form for a wrapper robot: request fields become input controls of the generated form, response
 * fields become the result record, and the check boxes set code generation options.
 */
public class frmWrapper extends frmResponseAnalysisFrame implements formProvider {
  /**
   * Intentionally empty; this frame takes no response samples.
   */
  public void addSample(CharSequence text, String sRegExp) {}

  /**
   * Starts from the form of the inherited provider and appends one "input" control per request
   * field, so each call adds fresh controls to whatever that provider returns.
   */
  public Form getForm() {
    Form f = this.getFormProvider().getForm();
    for (int i = 0; i < this.jRequestFields.getComponentCount(); i++) {
      // Only addField puts children into jRequestFields, and it always adds feInput, so this cast
      // holds as long as nothing else adds to that panel.
      feInput fe = (feInput) this.jRequestFields.getComponent(i);
      Control k = new Control();
      k.type = "input";
      k.updateValue(fe);
      f.Add(k);
    }
 return f;
  }

  public frmWrapper() {
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try {
      jbInit();
    }
    catch (java.lang.IllegalArgumentException e1) {
      System.out.println(e1.getMessage());
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  //Component initialization
  private void jbInit() throws Exception {
    contentPane = (JPanel) this.getContentPane();
    contentPane.setLayout(borderLayout1);
    this.setSize(new Dimension(415, 300));
    this.setTitle("Direct result section generator");
    jMainPanel.setLayout(borderLayout2);
    // Width 10 with height 0 makes the label act purely as a left spacer in the WEST slot.
    jLeftMargin.setPreferredSize(new Dimension(10, 0));
    jResponseFields.setLayout(verticalFlowLayout2);
    pnResponseFields.setLayout(gridLayout1);
    spFields.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    // The tall preferred height gives the vertical flow layout room for many fields; the scroll
    // pane, whose bar is always shown, lets the user reach them.
    jResponseFields.setPreferredSize(new Dimension(100, 4000));
    bAddField.setMargin(new Insets(2, 2, 2, 2));
    bAddField.setText("Add field");
    bAddField.addActionListener(new frmWrapper_bAddField_actionAdapter(this));
    bGenerate.setMargin(new Insets(2, 2, 2, 2));
    bGenerate.setText("Generate");
    bGenerate.addActionListener(new frmWrapper_bGenerate_actionAdapter(this));
    cbSingle.setSelected(true);
    cbSingle.setText("one record");
    jPanel1.setLayout(verticalFlowLayout1);
    // The leading spaces indent this label under the check box so the two read as one option.
    cbSingle_2.setText("      per result");
    jRequestFields.setPreferredSize(new Dimension(100, 4000));
    jRequestFields.setLayout(verticalFlowLayout3);
    pnRequestFields.setLayout(gridLayout2);
    spFields1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    pnRequestFields.setPreferredSize(new Dimension(480, 480));
    pnResponseFields.setPreferredSize(new Dimension(480, 480));
    bRemoveField.addActionListener(new frmWrapper_bRemoveField_actionAdapter(this));
    bRemoveField.setText("Remove");
    bRemoveField.setMargin(new Insets(2, 2, 2, 2));
    cbCache.setSelected(true);
    cbCache.setText("cache");
    jLabel3.setText("      results");
    cbNoFast.setSelected(true);
    cbNoFast.setText("Run in a");
    jLabel1.setText("      separate thread");
    contentPane.setPreferredSize(new Dimension(640, 480));
    jTabs.add(this.pnRequestFields, "Request fields");
    pnRequestFields.add(spFields1, null);
    jTabs.add(this.pnResponseFields, "Response fields");
    pnResponseFields.add(spFields, null);
    this.spFields1.getViewport().add(jRequestFields, null);
    this.spFields.getViewport().add(jResponseFields, null);
    contentPane.add(jMainPanel, BorderLayout.NORTH);
    contentPane.add(jLeftMargin, java.awt.BorderLayout.WEST);
    contentPane.add(jPanel1, java.awt.BorderLayout.EAST);
    jPanel1.add(bAddField, null);
    jPanel1.add(bRemoveField, null);
    jPanel1.add(cbSingle, null);
    jPanel1.add(cbSingle_2, null);
    jPanel1.add(cbCache, null);
    jPanel1.add(jLabel3, null);
    jPanel1.add(cbNoFast, null);
    jPanel1.add(jLabel1, null);
    jPanel1.add(bGenerate, null);
    contentPane.add(jTabs, java.awt.BorderLayout.CENTER);

    // Adds contentPane to getContentPane(), which is the same panel cast at the top of jbInit.
    this.getContentPane().add(contentPane, null);
  }

  /**
   * Adds an empty field to whichever tab is showing. Ids come from the current child count, so
   * after Remove and Add again a name is reused, e.g. three fields op_0..op_2, remove one, the
   * next is op_2 again.
   */
  public void addField() {
    JPanel fields = null;
    if (this.jTabs.getSelectedComponent() == this.pnRequestFields) {
      fields = this.jRequestFields;
      feInput f = new feInput();
      String name = "op_".concat(String.valueOf(fields.getComponentCount()));
      f.setLabel("option:");
      f.setId(name);
      f.setNameEditable(true);
      f.setParameter(true);
      f.setIncluded(true);
      fields.add(f);
    } else if (this.jTabs.getSelectedComponent() == this.pnResponseFields) {
      fields = this.jResponseFields;
      String name = "field_".concat(String.valueOf(fields.getComponentCount()));
      pnField p = new pnField();
      Field field = new Field();
      // recNum is the zero-based position of the field at the moment it is created.
      field.recNum = fields.getComponentCount();
      field.name = name;
      field.pn = p;
      p.setField(field);
      fields.add(p);
    } else System.out.println("Cannot find the selected tab!");
    // fields stays null when neither tab matches, so no relayout happens then.
    if (fields != null) {
      fields.revalidate();
      fields.repaint();
    }
  }

  /**
   * Removes only the last field of the visible tab; does nothing on an empty tab.
   */
  void removeField() {
    JPanel fields = null;
    if (jTabs.getSelectedComponent() == this.pnRequestFields) {
      fields = jRequestFields;
    } else if (jTabs.getSelectedComponent() == this.pnResponseFields) {
      fields = this.jResponseFields;
    } else System.out.println("Cannot find the selected tab!");
    if (fields != null && fields.getComponentCount() > 0) {
      fields.remove(fields.getComponentCount() - 1);
      fields.revalidate();
      fields.repaint();
    }
  }

  void mnExtraField_actionPerformed(ActionEvent e) {
    try {
      addField();
    } catch (Exception exc) {
      // exc can never be null inside a catch, so this check always passes.
      if (exc != null) System.out.println(exc.getMessage());
      exc.printStackTrace();
    }
  }

  /**
   * Generates the robot source from this frame, then opens it with the form in the editor. getForm
   * runs again here, after rMaker has already called it.
   */
  void mnGenerateJava_actionPerformed(ActionEvent e) {
    rMaker r = new rMaker();
    String java = r.create_robot(this);
    multiEdit.launch_form(this.getForm(), java);
  }

  JPanel contentPane;
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jMainPanel = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  JTabbedPane jTabs = new JTabbedPane();
  JLabel jLeftMargin = new JLabel();
  JPanel jResponseFields = new JPanel();
  JPanel pnResponseFields = new JPanel();
  GridLayout gridLayout1 = new GridLayout();
  JScrollPane spFields = new JScrollPane();
  vertFlowLayout verticalFlowLayout2 = new vertFlowLayout();
  JPanel jPanel1 = new JPanel();
  JButton bAddField = new JButton();
  JButton bGenerate = new JButton();
  JCheckBox cbSingle = new JCheckBox();
  vertFlowLayout verticalFlowLayout1 = new vertFlowLayout();
  JLabel cbSingle_2 = new JLabel();
  JPanel jRequestFields = new JPanel();
  GridLayout gridLayout2 = new GridLayout();
  JPanel pnRequestFields = new JPanel();
  vertFlowLayout verticalFlowLayout3 = new vertFlowLayout();
  JScrollPane spFields1 = new JScrollPane();
  JButton bRemoveField = new JButton();
  JCheckBox cbCache = new JCheckBox();
  JLabel jLabel3 = new JLabel();
  JCheckBox cbNoFast = new JCheckBox();
  JLabel jLabel1 = new JLabel();

  void bAddField_actionPerformed(ActionEvent e) {
    mnExtraField_actionPerformed(e);
  }

  void bGenerate_actionPerformed(ActionEvent e) {
    mnGenerateJava_actionPerformed(e);
  }

  void bRemoveField_actionPerformed(ActionEvent e) {
    removeField();
  }
}

class frmWrapper_bAddField_actionAdapter implements java.awt.event.ActionListener {
  frmWrapper adaptee;

  frmWrapper_bAddField_actionAdapter(frmWrapper adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.bAddField_actionPerformed(e);
  }
}

class frmWrapper_bGenerate_actionAdapter implements java.awt.event.ActionListener {
  frmWrapper adaptee;

  frmWrapper_bGenerate_actionAdapter(frmWrapper adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.bGenerate_actionPerformed(e);
  }
}

class frmWrapper_bRemoveField_actionAdapter implements java.awt.event.ActionListener {
  frmWrapper adaptee;

  frmWrapper_bRemoveField_actionAdapter(frmWrapper adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.bRemoveField_actionPerformed(e);
  }
}
