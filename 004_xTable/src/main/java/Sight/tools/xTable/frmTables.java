/*
 * Window for picking one table out of a response's HTML. The editor tab holds the source, and
 * analysing it parses every table with htmlScan and adds each one to the found-tables panel,
 * together with the current base. setHTML and addSample load the text and analyse it at once, so
 * the table list matches the editor after either call. The final menu item passes the selected
 * table's parsed rows and name to frmTResultMaker.launch, with this frame as the form provider.
 */
package Sight.tools.xTable;

import Sight.Generators.formProvider;
import Sight.tools.xCreator.frmResponseAnalysisFrame;
import Sight.util.htmlScan;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import tallaNix.msEditorPanel;

public class frmTables
    extends frmResponseAnalysisFrame implements formProvider
{
  JPanel contentPane;
  BorderLayout borderLayout1 = new BorderLayout();
  JTabbedPane jTabs = new JTabbedPane();
  pntTableList pnTables = new pntTableList();
  JPanel pnHTML = new JPanel();
  msEditorPanel jHTML = new msEditorPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  JMenuBar jMenu = new JMenuBar();
  JMenu mnuHtml = new JMenu();
  JMenuItem mnuAnalyse = new JMenuItem();
  JMenuItem mnuFinal = new JMenuItem();
  /**
   * Base for resolving relative links, handed to every table added to the list; only addSample
   * sets it.
   */
  String base;

  /**construct the frame*/
  public frmTables()
  {
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**Component initialization*/
  private void jbInit() throws Exception
  {
    contentPane = (JPanel) this.getContentPane();
    contentPane.setLayout(borderLayout1);
    this.setJMenuBar(jMenu);
    this.setSize(new Dimension(400, 300));
    this.setTitle("Tabled - based analysis");
    pnHTML.setLayout(borderLayout2);
    mnuHtml.setText("Generate");
    mnuAnalyse.setText("Analyse the given html content");
    mnuAnalyse.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        mnuAnalyse_actionPerformed(e);
      }
    });
    pnHTML.setToolTipText("Html content of the response to analyse");
    pnTables.setToolTipText("All tables, found in the document");
    mnuFinal.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        mnuFinal_actionPerformed(e);
      }
    });
    mnuFinal.setText("Use current table for subsequent analysis");
    jHTML.setMarkControlsVisible(false);
    jHTML.setText("");
    contentPane.add(jTabs, BorderLayout.CENTER);
    pnHTML.add(jHTML, BorderLayout.CENTER);
    jTabs.add(pnHTML, "HTML source");
    jTabs.add(pnTables, "Found tables");
    jMenu.add(mnuHtml);

    this.mnuHtml.add(mnuAnalyse);

    this.mnuHtml.add(mnuFinal);
  }

  /**
   * The event argument is unused, and callers pass null. The list is cleared before refilling, so
   * a null collection from the scan leaves it empty. An exception is only printed, and any tables
   * added before it stay in the list.
   */
  void bAnalyse_actionPerformed(ActionEvent e)
  {
    try
    {
      String html = jHTML.getText();
      htmlScan scan = new htmlScan();
      java.io.StringReader r = new java.io.StringReader(html);
      java.util.Collection tables = scan.getAllTables(r);
      pnTables.clear();
      if (tables != null)
      {
        java.util.Iterator iter = tables.iterator();
        while (iter.hasNext())
          pnTables.addTable(iter.next().toString(), base);
      }
      // Switches to the found-tables tab so the result of the analysis is shown at once.
      jTabs.setSelectedComponent(pnTables);
    }
    catch (Exception exc)
    {
      if (exc != null)
        System.out.println(exc.getMessage());
              exc.printStackTrace();
    }
  }

  public void setHTML(String html)
  {
    jHTML.setText(html);
    // Loading HTML triggers analysis immediately, which rebuilds the table list from the new text.
    bAnalyse_actionPerformed(null);
  }

  public String getHTML()
  {
    return jHTML.getText();
  }

  void mnuAnalyse_actionPerformed(ActionEvent e)
  {
    bAnalyse_actionPerformed(null);
  }

  void mnuFinal_actionPerformed(ActionEvent e)
  {
    // Acts on whichever found-table tab is selected in the list panel; its markup is parsed again
    // by getParsedTable.
    pntTable tab = (pntTable) pnTables.jTabs.getSelectedComponent();
    frmTResultMaker.launch(tab.getParsedTable(), tab.getTableName(),this );
  }

  void mnuSignatures_actionPerformed(ActionEvent e)
  {
    pntTable tab = (pntTable) pnTables.jTabs.getSelectedComponent();
    System.out.println("Use "+tab.getTableName()+" for signatures.");
  }

  public void addSample(CharSequence text,String _base)
  {
    // base is assigned before setHTML because the analysis it triggers passes base to each new
    // table.
    base=_base;
    setHTML(text.toString());
  }
}
