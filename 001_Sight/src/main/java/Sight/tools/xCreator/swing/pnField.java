package Sight.tools.xCreator.swing;

import Sight.dds.TypeManager;
import Sight.io.GUI.Layouts.vertFlowLayout;
import Sight.tools.xCreator.Field;
import Sight.util.htmlScan;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import tallaNix.JHorizontalList;

/**
 * Editor of one result field of a generator: record name, type, comment, report level and the
 * values the field takes in the samples. setField shows a Field, getField writes the edits back
 * into it.
 */
public class pnField extends JPanel {
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jOptions = new JPanel();
  vertFlowLayout verticalFlowLayout1 = new vertFlowLayout();
  JPanel pnLine = new JPanel();
  JTextField jFieldHeader = new JTextField();
  JPanel pnHeading = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel jLabel2 = new JLabel();
  JTextField jRecordName = new JTextField();
  JLabel tpLabel = new JLabel();
  JComboBox jType = new JComboBox();
  JScrollPane spSamples = new JScrollPane();
  JScrollBar sbSamples = new JScrollBar(JScrollBar.HORIZONTAL);
  JPanel jPanel1 = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  JLabel jLabel1 = new JLabel();
  JHorizontalList jSamples = new JHorizontalList();
  JPanel jPanel4 = new JPanel();
  BorderLayout borderLayout6 = new BorderLayout();
  JLabel jLabel4 = new JLabel();
  JTextField jComment = new JTextField();
  JPanel jPanel5 = new JPanel();
  JCheckBox cbSequence = new JCheckBox();
  JCheckBox cbNoHtml = new JCheckBox();
  JLabel jLabel5 = new JLabel();
  JComboBox jReportLimit = new JComboBox();
  JLabel jLabel6 = new JLabel();
  Field field;
  String[] Samples;

  public pnField() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(borderLayout1);
    jOptions.setLayout(verticalFlowLayout1);
    pnLine.setPreferredSize(new Dimension(390, 4));
    pnLine.setBorder(BorderFactory.createRaisedBevelBorder());
    pnLine.setBackground(new Color(125, 199, 52));
    jFieldHeader.setBackground(new Color(217, 217, 217));
    jFieldHeader.setBorder(BorderFactory.createRaisedBevelBorder());
    jFieldHeader.setEditable(false);
    jFieldHeader.setText("Field");
    pnHeading.setLayout(gridBagLayout1);
    jLabel2.setText("Record name");
    tpLabel.setText("Type");
    jLabel1.setText("Values");
    jPanel1.setLayout(borderLayout2);
    borderLayout2.setHgap(5);
    // The scroll bar is always shown, so the panel's height does not change with the number of
    // samples.
    spSamples.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    spSamples.setHorizontalScrollBar(sbSamples);
    sbSamples.setPreferredSize(new Dimension(48, 8));
    jPanel4.setLayout(borderLayout6);
    borderLayout6.setHgap(5);
    jLabel4.setText("Comment on this field ");
    cbSequence.setText("plain sequence");
    cbNoHtml.setText("no html");
    cbNoHtml.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cbNoHtml_actionPerformed(e);
      }
    });
    jLabel5.setText("Include in reports with level");
    jLabel6.setText("and higher");
    this.add(jFieldHeader, BorderLayout.NORTH);
    this.add(jOptions, BorderLayout.CENTER);
    jOptions.add(pnLine, null);
    jOptions.add(pnHeading, null);
    pnHeading.add(jLabel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    pnHeading.add(jRecordName, new GridBagConstraints(1, 0, 1, 1, 2.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pnHeading.add(tpLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 8, 0, 5), 0, 0));
    pnHeading.add(jType, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jOptions.add(spSamples, null);
    spSamples.getViewport().add(jPanel1, null);
    jPanel1.add(jLabel1, BorderLayout.WEST);
    jPanel1.add(jSamples, BorderLayout.CENTER);
    jOptions.add(jPanel4, null);
    jPanel4.add(jLabel4, BorderLayout.WEST);
    jPanel4.add(jComment, BorderLayout.CENTER);
    jOptions.add(jPanel5, null);
    jPanel5.add(cbSequence, null);
    jPanel5.add(cbNoHtml, null);
    jPanel5.add(jLabel5, null);
    jPanel5.add(jReportLimit, null);
    jPanel5.add(jLabel6, null);
    // The order sets the level: the item index is stored as reportLimit, from 0 to 2.
    jReportLimit.addItem("0 - one word");
    jReportLimit.addItem("1 - one sentence");
    jReportLimit.addItem("2 - details");
    String[][] types = TypeManager.getTypes();
    // The combo shows column 0 of each type. The index maps back to the code in column 1 and the
    // template in column 2.
    for(int i=0;i<types.length;i++)
      jType.addItem(types[i][0]);
  }

  /**
   * Shows f and makes this panel its editor (f.pn). The number and the sample values are always
   * taken; name, comment, type and report level only from a field with a name, so a nameless
   * Field just brings new sample values and the edits shown stay.
   */
  public void setField(Field f) {
    field = f;
    // Links the field back to this editor, so whoever holds the Field reaches the panel.
    f.pn = this;
    // recNum counts from 0; the header counts from 1.
    jFieldHeader.setText("Field "+(f.recNum+1));
    if(f.name != null) {
      jRecordName.setText(f.name);
      jComment.setText(f.comment);
      String[][] t = TypeManager.getTypes();
      for(int i=0;i<t.length;i++)
        if(t[i][1].equals(f.dataType))
          jType.setSelectedIndex(i);
      // A level outside the list leaves the previous choice.
      if(f.reportLimit >= 0 && f.reportLimit < jReportLimit.getItemCount())
        jReportLimit.setSelectedIndex(f.reportLimit);
    }
    setSamples(f.sampleValues);
  }

  /**
   * Writes the edits into the field last set and returns it; null when no field was set.
   */
  public Field getField() {
    if(field == null) return null;
    // The name is trimmed; the comment is kept as typed.
    field.name = jRecordName.getText().trim();
    field.comment = jComment.getText();
    // JComboBox selects the first item added, so a type is chosen whenever TypeManager gives any.
    field.dataType = TypeManager.getTypes()[jType.getSelectedIndex()][1];
    field.reportLimit = jReportLimit.getSelectedIndex();
    return field;
  }

  public String getDeclarationString(String name) {
    // The Java type in column 1 of the types table, followed by name.
    return TypeManager.getTypes()[jType.getSelectedIndex()][1]+" "+name;
  }

  /**
   * The expression that converts from into the field's type: noHtml first, then
   * getPlainSequence, then the type template whose last '&' stands for the value.
   */
  public String getAssigmentString(String from) {
    // The wrapping order gives getPlainSequence(noHtml(v)) when both boxes are checked.
    if(cbNoHtml.isSelected())
      from="noHtml("+from+")";
    if(cbSequence.isSelected())
      from="getPlainSequence("+from+")";
    String t = TypeManager.getTypes()[jType.getSelectedIndex()][2];
    // Only the last '&' is replaced, e.g. template x(&) with from v gives x(v).
    return t.substring(0,t.lastIndexOf('&'))+from+t.substring(t.lastIndexOf('&')+1);
  }

  void setSamples(String[] sample) {
    // The raw samples are kept, so toggling no html can strip the tags or restore them.
    Samples=sample;
    if(cbNoHtml.isSelected() && sample != null) {
      // Stripping works on a copy, and Samples stays raw.
      String[] n = new String[sample.length];
      for(int i=0;i<n.length;i++)
        n[i]=htmlScan.noHtmlTags(sample[i]);
      jSamples.setList(n);
    }else
      jSamples.setList(sample);
  }

  void cbNoHtml_actionPerformed(ActionEvent e) {
    // Redraws from the raw samples with the new check box state.
    setSamples(Samples);
  }
}
