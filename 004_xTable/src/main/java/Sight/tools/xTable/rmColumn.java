/*
 * Swing panel that edits the settings of one table column: record name, value type, hyperlink
 * handling, comment, report level and sample values. setColumn copies a Column into the widgets
 * and remembers its record number and samples, while getColumn builds a new Column from the
 * current widget state. getAssigmentString turns a source expression into code by optionally
 * wrapping it in noHtml and getPlainSequence calls and then inserting it into the selected type's
 * template from TypeManager. The "no html" checkbox also changes how the stored samples are shown,
 * through setSamples.
 */
package Sight.tools.xTable;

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
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import tallaNix.JHorizontalList;

public class rmColumn extends JPanel {
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jOptions = new JPanel();
  vertFlowLayout verticalFlowLayout1 = new vertFlowLayout();
  JPanel pnHyperlink = new JPanel();
  JPanel jHyperlinkNamePanel = new JPanel();
  JTextField jURLRecordName = new JTextField();
  BorderLayout borderLayout4 = new BorderLayout();
  JLabel jLabel3 = new JLabel();
  /**
   * Its enabled state carries whether the column has a URL, because getColumn reads urlExists back
   * from isEnabled rather than from a separate field.
   */
  JCheckBox chIncludeURL = new JCheckBox();

  /**Construct the panel*/
  public rmColumn() {
    // If initialization throws, the trace is printed and the panel remains only partly built
    // instead of failing construction.
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**Component initialization*/
  private void jbInit() throws Exception  {
    this.setLayout(borderLayout1);
    jOptions.setLayout(verticalFlowLayout1);
    jHyperlinkNamePanel.setLayout(borderLayout4);
    borderLayout4.setHgap(5);
    jLabel3.setText("Hyperlink record name");
    pnHyperlink.setLayout(gridBagLayout3);
    chIncludeURL.setText("Include hyperlink into result");
    chIncludeURL.setSelected(true);
    jPanel1.setLayout(borderLayout2);
    borderLayout2.setHgap(5);
    jLabel1.setText("Values");
    // Both scroll panes always show a horizontal bar and use the thin bars sized at 48x8 further
    // down, so long sample or comment rows scroll sideways instead of widening the panel.
    spSamples.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    spSamples.setHorizontalScrollBar(sbSamples);
    jPanel4.setLayout(borderLayout6);
    spComment.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    spComment.setHorizontalScrollBar(sbComment);
    borderLayout6.setHgap(5);
    jLabel4.setText("Comment on this field ");
    sbSamples.setPreferredSize(new Dimension(48, 8));
    sbComment.setPreferredSize(new Dimension(48, 8));
    jLabel5.setText("Include in reports wiht level");
    jLabel6.setText("and higher");
    bDefineType.setMargin(new Insets(2, 4, 2, 4));
    bDefineType.setText("New...");
    bDefineType.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bDefineType_actionPerformed(e);
      }
    });
    tpLabel.setText("Type");
    pnHeading.setLayout(gridBagLayout1);
    cbNoHtml.setText("no html");
    cbNoHtml.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cbNoHtml_actionPerformed(e);
      }
    });
    jLabel2.setText("Record name");
    pnLine.setPreferredSize(new Dimension(390, 4));
    pnLine.setBorder(BorderFactory.createRaisedBevelBorder());
    pnLine.setBackground(new Color(125, 199, 52));
    cbSequence.setText("plain sequence");
    // Starts selected so the option rows are visible; its listener hides or shows jOptions to
    // match.
    chInclude.setSelected(true);
    chInclude.setText("Include into result");
    chInclude.setActionCommand("Include into result");
    chInclude.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        chInclude_actionPerformed(e);
      }
    });
    jColHeader.setBackground(new Color(217, 217, 217));
    jColHeader.setBorder(BorderFactory.createRaisedBevelBorder());
    jColHeader.setEditable(false);
    jColHeader.setText("Column 1");
    jPanel6.setLayout(gridBagLayout2);
    // Every option row sits in jOptions in the centre, while the header and the include checkbox
    // sit in jPanel6 at the top, so unticking "Include into result" hides the options but keeps
    // the toggle reachable.
    this.add(jOptions, BorderLayout.CENTER);
    jOptions.add(pnLine, null);
    jOptions.add(pnHeading, null);
    pnHeading.add(jLabel2,        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    pnHeading.add(jRecordName,        new GridBagConstraints(1, 0, 1, 1, 2.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pnHeading.add(tpLabel,        new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 8, 0, 5), 0, 0));
    pnHeading.add(jType,      new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pnHeading.add(bDefineType,    new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jOptions.add(spSamples, null);
    spSamples.getViewport().add(jPanel1, null);
    jPanel1.add(jLabel1, BorderLayout.WEST);
    jPanel1.add(jSamples, BorderLayout.CENTER);
    jOptions.add(pnHyperlink, null);
    pnHyperlink.add(chIncludeURL,        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pnHyperlink.add(jHyperlinkNamePanel,   new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jHyperlinkNamePanel.add(jLabel3, BorderLayout.WEST);
    jHyperlinkNamePanel.add(jURLRecordName, BorderLayout.CENTER);
    jOptions.add(spComment, null);
    jOptions.add(jPanel5, null);
    jPanel5.add(cbSequence, null);
    jPanel5.add(cbNoHtml, null);
    jPanel5.add(jLabel5, null);
    jPanel5.add(jReportLimit, null);
    jPanel5.add(jLabel6, null);
    this.add(jPanel6, BorderLayout.NORTH);
    jPanel6.add(jColHeader,     new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jPanel6.add(chInclude,   new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    spComment.getViewport().add(jPanel4, null);
    jPanel4.add(jLabel4, BorderLayout.WEST);
    jPanel4.add(jComment, BorderLayout.CENTER);
    // Item order matters: getColumn stores the selected index as reportLimit, so item i stands for
    // level i (0 to 2).
    jReportLimit.addItem("0 - one word");
    jReportLimit.addItem("1 - one sentence");
    jReportLimit.addItem("2 - details");
    // Combo items are added in TypeManager row order, so a combo index is also a row index.
    // getDeclarationString relies on this. Column 0 of a row is the name shown here.
    String[][] types = TypeManager.getTypes();
    for(int i=0;i<types.length;i++)
      jType.addItem(types[i][0]);
  }
  /**
   * noHtml is applied first and getPlainSequence wraps it, so with both boxes ticked "x" becomes
   * "getPlainSequence(noHtml(x))" before the type template is applied.
   */
  public String getAssigmentString(String from) {
    if(cbNoHtml.isSelected())
      from="noHtml("+from+")";
    if(cbSequence.isSelected())
      from="getPlainSequence("+from+")";
    return _getAssigmentString(from);
  }
  /**
   * Finds the type row whose name matches the selection, ignoring case, and replaces the last '&'
   * in its template (column 2) with from. For example, a template "T.parse(&)" with from "s" gives
   * "T.parse(s)". The template must contain '&', otherwise substring(0,-1) throws.
   */
  String _getAssigmentString(String from) {
    String si = (String)jType.getSelectedItem();
    String[][] t = TypeManager.getTypes();
    for(int i=0;i<t.length;i++)
      if(t[i][0].equalsIgnoreCase(si))
        return t[i][2].substring(0,t[i][2].lastIndexOf('&'))+from+t[i][2].substring(t[i][2].lastIndexOf('&')+1);
    // Reached only when no row name matches; it falls back to a constructor call on the selected
    // name, with a leading space.
    return " new "+si+"("+from+")";
  }
  /**
   * Static variant that takes the row index directly and applies none of the checkbox wrapping;
   * idx must be a valid row and its template must contain '&'.
   */
  public static String getAssigmentString(String from, int idx) {
    String[] t = TypeManager.getTypes()[idx];
    return t[2].substring(0,t[2].lastIndexOf('&'))+from+t[2].substring(t[2].lastIndexOf('&')+1);
  }
  /**
   * Builds "declaredType name" from column 1 of the selected row; a type must be selected, since
   * index -1 would be out of range.
   */
  public String getDeclarationString(String from) {
    String[] t = TypeManager.getTypes()[jType.getSelectedIndex()];
    return t[1]+" "+from;
  }
  /**
   * Hides the hyperlink row and disables its checkbox when the column has no URL; the disabled
   * state is what getColumn later reports as urlExists.
   */
  public void setColumn(Column column) {
    pnHyperlink.setVisible(column.urlExists);
    chIncludeURL.setSelected(column.urlInclude);
    chIncludeURL.setEnabled(column.urlExists);
    chInclude.setSelected(column.include);
    jRecordName.setText(column.name);
    jURLRecordName.setText(column.recUrlName);
    jComment.setText(column.comment);
    jColHeader.setText("Column "+column.recNum);
    colNum = column.recNum;
    // The raw samples are kept so that toggling "no html" can re-filter them later.
    Samples = column.sampleValues;
    setSamples(column.sampleValues);
  }
  /**
   * Returns a fresh Column on each call. Names are trimmed but the comment is not, and recNum
   * comes from colNum, which is set by setColumn.
   */
  public Column getColumn() {
    Column column = new Column();
    column.name=jRecordName.getText().trim();
    column.recUrlName=jURLRecordName.getText().trim();
    column.include=chInclude.isSelected();
    column.urlInclude=chIncludeURL.isSelected();
    column.urlExists=chIncludeURL.isEnabled();
    column.recNum=colNum;
    // Selected index 0 to 2 narrowed to a byte; it would be -1 if nothing were selected.
    column.reportLimit = (byte)jReportLimit.getSelectedIndex();
    column.comment=jComment.getText();
    return column;
  }
  /**
   * Returns the same object as getColumn, typed as a Field.
   */
  public Field getField() {
    return getColumn();
  }
  /**
   * Stays -1 until setColumn supplies a record number.
   */
  int colNum=-1;
  /**
   * Always the unfiltered values, never the tag-stripped copy shown in the list.
   */
  String[] Samples;
  JScrollPane spSamples = new JScrollPane();
  JPanel jPanel1 = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  JLabel jLabel1 = new JLabel();
  JPanel jPanel4 = new JPanel();
  JTextField jComment = new JTextField();
  JScrollPane spComment = new JScrollPane();
  BorderLayout borderLayout6 = new BorderLayout();
  JLabel jLabel4 = new JLabel();
  JHorizontalList jSamples = new JHorizontalList();
  JPanel jPanel5 = new JPanel();
  JLabel jLabel5 = new JLabel();
  JLabel jLabel6 = new JLabel();
  JComboBox jReportLimit = new JComboBox();
  JScrollBar sbSamples = new JScrollBar(JScrollBar.HORIZONTAL);
  JScrollBar sbComment = new JScrollBar(JScrollBar.HORIZONTAL);
  JComboBox jType = new JComboBox();
  JButton bDefineType = new JButton();
  JLabel tpLabel = new JLabel();
  JPanel pnHeading = new JPanel();
  JCheckBox cbNoHtml = new JCheckBox();
  JTextField jRecordName = new JTextField();
  JLabel jLabel2 = new JLabel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  JPanel pnLine = new JPanel();
  JCheckBox cbSequence = new JCheckBox();
  JCheckBox chInclude = new JCheckBox();
  JTextField jColHeader = new JTextField();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  JPanel jPanel6 = new JPanel();
  /**
   * Stores the raw array, then shows a tag-stripped copy only when "no html" is ticked and the
   * array is non-null. The original array is left unchanged, so unticking restores the raw text.
   */
  public void setSamples(String[] sample) {
    Samples=sample;
    if(cbNoHtml.isSelected() && sample != null) {
      String[] n = new String[sample.length];
      for(int i=0;i<n.length;i++)
        n[i]=htmlScan.noHtmlTags(sample[i]);
      jSamples.setList(n);
    }else
      jSamples.setList(sample);
  }

  /**
   * Re-renders the stored raw samples under the new checkbox state.
   */
  void cbNoHtml_actionPerformed(ActionEvent e) {
    setSamples(Samples);
  }
  void bDefineType_actionPerformed(ActionEvent e) {
  }

  /**
   * Only the option rows are hidden; the column header and this checkbox stay visible in the top
   * panel.
   */
  void chInclude_actionPerformed(ActionEvent e) {
    jOptions.setVisible(chInclude.isSelected());
  }
}
