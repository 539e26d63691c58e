/*
 * Panel that turns a parsed table into one rmColumn editor per column and builds a robot from
 * them. setTable sizes the columns to the widest row, flags columns whose kept cells contain
 * links, and stores the table so the first/last-row checkboxes can refill the samples later
 * through changeSamples. makeRobot gets the robot text from rMaker and opens it in multiEdit with
 * the form from the form provider, so setFormProvider must be called first.
 */
package Sight.tools.xTable;

import Sight.Generators.Form;
import Sight.Generators.formProvider;
import Sight.Structures.Strings;
import Sight.io.GUI.Layouts.vertFlowLayout;
import Sight.tools.xCreator.javaEditors.multiEdit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class pnTResultMaker
    extends JPanel
{
  BorderLayout borderLayout1 = new BorderLayout();
  JScrollPane jScroll = new JScrollPane();
  JPanel jFields = new JPanel();
  vertFlowLayout verticalFlowLayout1 = new vertFlowLayout();
  JPanel jPanel1 = new JPanel();
  JTextField jTableIdentifier = new JTextField();
  vertFlowLayout verticalFlowLayout2 = new vertFlowLayout();
  JPanel jPanel2 = new JPanel();
  JCheckBox cbNoFirstRow = new JCheckBox();
  JLabel jLabel1 = new JLabel();
  JCheckBox cbNoLastRow = new JCheckBox();
  /**
   * Last table and header given to setTable, reused whenever a row checkbox changes.
   */
  Strings[] _table;
  String _header;

  public pnTResultMaker()
  {

    try
    {
      jbInit();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  void jbInit() throws Exception
  {
    this.setLayout(borderLayout1);
    jFields.setLayout(verticalFlowLayout1);
    jScroll.setVerticalScrollBarPolicy(
        JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    jScroll.setPreferredSize(new Dimension(400, 300));
    jTableIdentifier.setBackground(new Color(255, 241, 112));
    jTableIdentifier.setFont(new Font("Dialog", 0, 12));
    jTableIdentifier.setBorder(BorderFactory.createRaisedBevelBorder());
    jTableIdentifier.setText("Table 1.1.1 - creating robot");
    jPanel1.setLayout(verticalFlowLayout2);
    verticalFlowLayout2.setHgap(0);
    verticalFlowLayout2.setVgap(0);
    cbNoFirstRow.setText("first");
    cbNoFirstRow.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        cbNoFirstRow_actionPerformed(e);
      }
    });
    jLabel1.setText("Ignore rows:");
    cbNoLastRow.setText("last");
    cbNoLastRow.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        cbNoLastRow_actionPerformed(e);
      }
    });
    jFields.setPreferredSize(new Dimension(100, 8000));
    verticalFlowLayout1.setHgap(0);
    verticalFlowLayout1.setVgap(2);
    bCreate.setText("Create robot");
    bCreate.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        bCreate_actionPerformed(e);
      }
    });
    this.add(jScroll, BorderLayout.CENTER);
    this.add(jPanel1, BorderLayout.NORTH);
    jPanel1.add(jTableIdentifier, null);
    jPanel1.add(jPanel2, null);
    jPanel2.add(jLabel1, null);
    jPanel2.add(cbNoFirstRow, null);
    jPanel2.add(cbNoLastRow, null);
    jPanel2.add(bCreate, null);
    jScroll.getViewport().add(jFields, null);
  }

  public void addColumn(Column c)
  {
    // Appends an editor without clearing the existing ones, unlike setTable.
    rmColumn cp = new rmColumn();
    cp.setColumn(c);
    jFields.add(cp);
  }

  public void setTable(Strings[] table, String header)
  {
    jTableIdentifier.setText("Table " + header + " - creating robot.");
    // nCols is the widest row, so short rows still fit; an empty table gives no columns.
    int nCols = 0;
    for (int row = 0; row < table.length;row++)
      if (table[row].length > nCols)
        nCols = table[row].length;
    Column[] cols = new Column[nCols];
    for (int i = 0; i < cols.length; i++)
    {
      cols[i] = new Column();
      // Numbering is 1-based, so index 0 becomes recNum 1, name col_1 and URL name col_1_url.
      cols[i].recNum = (i + 1);
      cols[i].name = "col_" + (i + 1);
      cols[i].recUrlName = "col_" + (i + 1) + "_url";
    }
    // With 5 rows and both boxes checked, rows 1 to 3 are kept. With a single row and first
    // checked, rowFrom 1 exceeds rowTo 0, so no row is scanned.
    int rowFrom = 0, rowTo = table.length - 1;
    Strings[] csv = null;

    if (cbNoFirstRow.isSelected()) rowFrom = 1;
    if (cbNoLastRow.isSelected()) rowTo--;
    if (rowTo >= rowFrom)
    {
      for (int row = rowFrom; row <= rowTo;row++)
      {
        Strings cells = table[row];
        csv = new Strings[cells.length];
        for (int i = 0; i < cells.length; i++)
          csv[i] = new Strings();
        for (int i = 0; i < cells.length; i++)
        {

          csv[i].add(cells.at(i));
          // A column is flagged when any kept cell contains href in any letter case; the flag is
          // only ever set, never cleared.
          cols[i].urlExists |= cells.at(i).toLowerCase().indexOf("href") >= 0;
        }
      }
    }

    // Old editors are dropped so that editor i matches column i, an order that changeSamples
    // depends on.
    jFields.removeAll();
    for (int i = 0; i < cols.length;i++)
    {
      rmColumn pc = new rmColumn();
      pc.setColumn(cols[i]);
      jFields.add(pc);
    }
    _table = table;
    _header = header;
    // Samples are filled only after the editors exist, and they follow the current checkbox state.
    changeSamples(_table, _header);
  }

  JButton bCreate = new JButton();
  private formProvider formProvider;

  void cbNoFirstRow_actionPerformed(ActionEvent e)
  {
    // Refilters the samples of the stored table with the new checkbox state; the columns
    // themselves are not rebuilt.
    changeSamples(_table, _header);
  }

  void cbNoLastRow_actionPerformed(ActionEvent e)
  {
    changeSamples(_table, _header);
  }

  void changeSamples(Strings[] table, String header)
  {
    int nCols = 0;
    for (int row = 0; row < table.length; row++)
      if (table[row].length > nCols)
        nCols = table[row].length;
    // Sized the same way as in setTable, so there is one sample list per editor.
    Strings[] cols = new Strings[nCols];
    for (int i = 0; i < cols.length; i++)
      cols[i] = new Strings();

    // The same row range rule as setTable, so samples and URL flags come from the same rows.
    int rowFrom = 0, rowTo = table.length - 1;
    if (cbNoFirstRow.isSelected()) rowFrom = 1;
    if (cbNoLastRow.isSelected()) rowTo--;
    if (rowTo >= rowFrom)
    {
      for (int row = rowFrom; row <= rowTo; row++)
      {
        Strings cells = table[row];
        for (int i = 0; i < cells.length; i++)
          cols[i].add(cells.at(i));
      }
    }
    // Component i receives the values of column i, so jFields must hold exactly the rmColumn
    // editors built by setTable, in order.
    for (int i = 0; i < jFields.getComponentCount(); i++)
    {
      rmColumn pc = (rmColumn) jFields.getComponent(i);
      pc.setSamples(cols[i].toStringArray());
    }
  }

	void bCreate_actionPerformed(ActionEvent e)
	{
		makeRobot();
	}

	public void makeRobot() {
		// rMaker builds the robot text from this panel's state.
		String robot=new rMaker().create_robot(this);

		// The form comes from the provider, which must have been set beforehand.
		multiEdit.launch_form(getForm(), robot);

		}

	/**
	 * Appends a string-concatenation fragment for one column. For name col_1 it appends +col_1+"
	 * ", and with urlInclude it appends +"<a href="+col_1_url+">col_1</a>".
	 */
	private void addReport(StringBuffer b, Column c)
	{
		if (c.urlInclude)
			b.append("+\"<a href=\"+"+c.recUrlName+"+\">"+c.name+"</a>\"");
		else
			b.append("+"+c.name+"+\" \"");
	}

    public void setFormProvider(formProvider newFormProvider) {
        formProvider = newFormProvider;
    }

    public formProvider getFormProvider() {
        return formProvider;
    }

	/**
	 * @return Form
	 */
	public Form getForm() {
		// Delegates to the provider; there is no fallback if none was set.
		return formProvider.getForm();
	}
}
